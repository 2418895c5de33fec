package com.calnera.apps.app.plan;

import com.calnera.apps.app.core.SurrogateObject;

import java.io.Serializable;

/**
 * JPO Class for Sourcing Plan Aggregated Node
 * 
 * 
 */
public class SourcingPlanAggregatedNode extends
		AbstractSourcingPlanAggregatedNode implements Serializable {
	private static final long serialVersionUID = 20081217L;

	/**
	 * Default Constructor
	 */
	public SourcingPlanAggregatedNode() {
		super();
	}

	/**
	 * Constructor
	 * 
	 * @param id
	 *            Object ID
	 */
	public SourcingPlanAggregatedNode(String id) {
		super(id);
	}

	/**
	 * Constructor for Object
	 * 
	 * @param mxObject
	 *            MxObject for Specification
	 */
	public SourcingPlanAggregatedNode(SurrogateObject mxObject) {
		// Only the object id of the given object is kept. A null mxObject throws
		// NullPointerException here.
		super(mxObject.getObjectId());
	}

	/**
	 * create wrapper object for sourcing plan aggregated node
	 * 
	 */
	public void createInstance() {
		String name = "";
		// The name is passed empty, and the revision and attribute map are null. Type and policy
		// come from this object's symbolic names.
		create(getSymbolicTypeName(), getSymbolicDefaultPolicyName(), null,
				null, null, name, null);
	}
}
