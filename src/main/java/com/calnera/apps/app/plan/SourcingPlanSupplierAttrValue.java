package com.calnera.apps.app.plan;

import com.calnera.apps.app.core.SurrogateObject;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * JPO Class for Sourcing Plan Supplier Attribute Value
 * 
 * 
 */
public class SourcingPlanSupplierAttrValue extends
		AbstractSourcingPlanSupplierAttrValue implements Serializable {
	private static final long serialVersionUID = 20081217L;

	/**
	 * Default Constructor
	 */
	public SourcingPlanSupplierAttrValue() {
		super();
	}

	/**
	 * Constructor
	 * 
	 * @param id
	 *            Object ID
	 */
	public SourcingPlanSupplierAttrValue(String id) {
		super(id);
	}

	/**
	 * Constructor for Object
	 * 
	 * @param mxObject
	 *            MxObject for SourcingPlanSupplierAttrValue
	 */
	public SourcingPlanSupplierAttrValue(SurrogateObject mxObject) {
		super(mxObject.getObjectId());
	}

	/**
	 * Create a SupplierAttrValue Object for the passed in MxObject
	 * 
	 * @param attributeValue
	 *            Attribute value for the new object
	 * @param givenObject
	 *            To which new object should be connected
	 */

	@Override
	public void createInstance(String attributeValue, SurrogateObject givenObject) {
		// The new object is created first, and then it is connected to givenObject as its
		// supplier. Reversing the two calls would connect before the object exists.
		super.createInstance(attributeValue);
		connectSRCPlanSupplier(givenObject);
	}

	/**
	 * Get Suppliers for Sourcing Plan Attribute Value
	 * 
	 * @param objectSelectable
	 *            Object Select Attributes to get
	 * @param relationSelectable
	 *            Relationship Select Attributes to get
	 * @return Sourcing PlanSupplier contained in Supplier Attribute Value
	 */
	@Override
	public Map getSRCPlanSupplier(List<String> objectSelectable, List<String> relationSelectable) {
		// Follows REL_SRC_PLAN_SUPPLIER and returns a single map of the selected object and
		// relationship values, not a list.
		return getRelatedObject(PlanConsts.REL_SRC_PLAN_SUPPLIER, true, objectSelectable, relationSelectable);
	}
}
