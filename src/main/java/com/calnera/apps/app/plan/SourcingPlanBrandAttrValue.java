package com.calnera.apps.app.plan;

import com.calnera.apps.app.core.SurrogateObject;

import java.io.Serializable;

/**
 * JPO Class for Sourcing Plan Brand Attribute Value
 * 
 * 
 */
public class SourcingPlanBrandAttrValue extends
		AbstractSourcingPlanBrandAttrValue implements Serializable {
	private static final long serialVersionUID = 20081217L;

	/**
	 * Default Constructor
	 */
	public SourcingPlanBrandAttrValue() {
		super();
	}

	/**
	 * Constructor
	 * 
	 * @param id
	 *            Object ID
	 */
	public SourcingPlanBrandAttrValue(String id) {
		super(id);
	}

	/**
	 * Constructor for Object
	 * 
	 * @param mxObject
	 *            MxObject for SourcingPlanBrandAttrValue
	 */
	public SourcingPlanBrandAttrValue(SurrogateObject mxObject) {
		super(mxObject.getObjectId());
	}

	/**
	 * Create a Brand Attribute Value Object for the passed in MxObject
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
		// Links the new value to givenObject as its brand.
		connectSRCPlanBrand(givenObject);
	}
}
