/*
 * Ties the aggregated sourcing plan node type to its schema type and policy names by overriding
 * four getters with fixed values, adding no other behaviour to SourcingPlanNode.
 */
package com.calnera.apps.app.plan;

import com.calnera.apps.app.core.SurrogateObject;

import java.io.Serializable;

public abstract class AbstractSourcingPlanAggregatedNode extends SourcingPlanNode
implements Serializable {

    private static final long serialVersionUID = 20081217L;

    public AbstractSourcingPlanAggregatedNode() {
        super();
    }

    public AbstractSourcingPlanAggregatedNode(String objectId) {
        super(objectId);
    }

    /**
     * Only the surrogate's object id is passed on, and a null surrogate throws
     * NullPointerException before the superclass runs.
     */
    public AbstractSourcingPlanAggregatedNode(SurrogateObject surrogate) {
        super(surrogate.getObjectId());
    }

    @Override
    public String getSymbolicTypeName() {
        return "type_SourcingPlanAggregatedNode";
    }
        
    @Override
    public String getTypeName() {
        return PlanConsts.TYPE_SOURCING_PLAN_AGGREGATED_NODE;
    }

    /**
     * Uses the node policy name, not a policy of its own.
     */
    @Override
    public String getSymbolicDefaultPolicyName() {
        return "policy_SourcingPlanNode";
    }
        
    @Override
    public String getDefaultPolicyName() {
        return PlanConsts.POLICY_SOURCING_PLAN_NODE;
    }

    
}
