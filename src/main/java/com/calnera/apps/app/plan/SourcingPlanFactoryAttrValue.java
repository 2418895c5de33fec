package com.calnera.apps.app.plan;

import com.calnera.apps.app.core.SurrogateObject;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * JPO Class for Sourcing Plan Factory Attribute Value
 * 
 * 
 */
public class SourcingPlanFactoryAttrValue extends
		AbstractSourcingPlanFactoryAttrValue implements Serializable {
	private static final long serialVersionUID = 20081217L;

	/**
	 * Default Constructor
	 */
	public SourcingPlanFactoryAttrValue() {
		super();
	}

	/**
	 * Constructor
	 * 
	 * @param id
	 *            Object ID
	 */
	public SourcingPlanFactoryAttrValue(String id) {
		super(id);
	}

	/**
	 * Constructor for Object
	 * 
	 * @param mxObject
	 *            MxObject for SourcingPlanFactoryAttrValue
	 */
	public SourcingPlanFactoryAttrValue(SurrogateObject mxObject) {
		super(mxObject.getObjectId());
	}

	/**
	 * Create a FactoryAttrValue Object for the passed in MxObject
	 * 
	 * @param attributeValue
	 *            Attribute value for the new object
	 * @param givenObject
	 *            To which new object should be connected
	 */
	@Override
	public void createInstance(String attributeValue, SurrogateObject givenObject) {
		// The new object is created first, and then it is connected to givenObject as its factory.
		// Reversing the two calls would connect before the object exists.
		super.createInstance(attributeValue);
		connectSRCPlanFactory(givenObject);
	}

	/**
	 * Get Factories for Sourcing Plan Attribute Value
	 * 
	 * @param objectSelectable
	 *            Object Select Attributes to get
	 * @param relationSelectable
	 *            Relationship Select Attributes to get
	 * @return Sourcing Plan Factory contained in Factory Attribute Value
	 */
	@Override
	public Map getSRCPlanFactory(List<String> objectSelectable, List<String> relationSelectable) {
		// Follows REL_SRC_PLAN_FACTORY and returns a single map of the selected object and
		// relationship values, not a list.
		return getRelatedObject(PlanConsts.REL_SRC_PLAN_FACTORY, true, objectSelectable, relationSelectable);
	}
}
