/*
 * Gives the internal-node subtype of SourcingPlanNode its own type name and the node default
 * policy. It adds no relationships and no state, so its other behaviour is inherited.
 */
package com.calnera.apps.app.plan;

import com.calnera.apps.app.core.SurrogateObject;

import java.io.Serializable;

/**
 * SurrogateObject AbstractSourcingPlanInternalNode
 */
public abstract class AbstractSourcingPlanInternalNode
	extends SourcingPlanNode
	implements Serializable
{
/**
 * Fixed serialization id for this class, so previously serialized internal nodes stay loadable.
 */
private static final long serialVersionUID = 20081217L;

	//************************************************************//
	//
	// Constructors
	//
	//************************************************************//

	public AbstractSourcingPlanInternalNode() {
		super();
	}

	//************************************************************//

	public AbstractSourcingPlanInternalNode(final String objectId) {
		super(objectId);
	}

	//************************************************************//

	public AbstractSourcingPlanInternalNode(final SurrogateObject object) {
		// Takes only the argument's object id; a null argument throws NullPointerException.
		super(object.getObjectId());
	}

	//************************************************************//
	//
	// Overrides
	//
	//************************************************************//

	@Override
	public String getSymbolicTypeName() {
		return "type_SourcingPlanInternalNode";
	}

	//************************************************************//

	@Override
	public String getTypeName() {
		// Internal-node type name from PlanConsts, overriding the one inherited from
		// SourcingPlanNode.
		return PlanConsts.TYPE_SOURCING_PLAN_INTERNAL_NODE;
	}

	//************************************************************//

	@Override
	public String getSymbolicDefaultPolicyName() {
		// Node policy key, which is separate from the attribute policy used by the attribute-value
		// classes.
		return "policy_SourcingPlanNode";
	}

	//************************************************************//

	@Override
	public String getDefaultPolicyName() {
		return PlanConsts.POLICY_SOURCING_PLAN_NODE;
	}
}
