package com.calnera.apps.app.plan;

import com.calnera.apps.app.core.SurrogateObject;

import java.io.Serializable;

/**
 * JPO Class for Sourcing Plan Division Attribute Value
 * 
 * 
 */
public class SourcingPlanDivisionAttrValue extends
		AbstractSourcingPlanDivisionAttrValue implements Serializable {
	private static final long serialVersionUID = 20081217L;

	/**
	 * Default Constructor
	 */
	public SourcingPlanDivisionAttrValue() {
		super();
	}

	/**
	 * Constructor
	 * 
	 * @param id
	 *            Object ID
	 */
	public SourcingPlanDivisionAttrValue(String id) {
		super(id);
	}

	/**
	 * Constructor for Object
	 * 
	 * @param mxObject
	 *            MxObject for SourcingPlanDivisionAttrValue
	 */
	public SourcingPlanDivisionAttrValue(SurrogateObject mxObject) {
		super(mxObject.getObjectId());
	}

	/**
	 * Create a DivisionAttrValue Object for the passed in MxObject
	 * 
	 * @param attributeValue
	 *            Attribute value for the new object
	 * @param givenObject
	 *            To which new object should be connected
	 */
	@Override
	public void createInstance(String attributeValue, SurrogateObject givenObject) {
		// The new object is created first, so the connect acts on it. Reversing the two calls
		// would connect before the object exists.
		super.createInstance(attributeValue);
		// Links the new value to givenObject as its division.
		connectSRCPlanDivision(givenObject);
	}

}
