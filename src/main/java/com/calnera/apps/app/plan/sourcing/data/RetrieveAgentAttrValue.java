/*
 * Retrieves sourcing plan attribute values exactly as the inherited query does, passing the plan
 * OID and attribute names to the parent and changing only the reported object type.
 */
package com.calnera.apps.app.plan.sourcing.data;

import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.data.RetrieveSourcingPlanAttributeValue;

public class RetrieveAgentAttrValue extends RetrieveSourcingPlanAttributeValue {
	
    public RetrieveAgentAttrValue(String sourcingPlanOID,
            String[] attributeNames) {
        super(sourcingPlanOID, attributeNames);
    }

    @Override
    public String getType(){
        return PlanConsts.TYPE_SOURCING_PLAN_AGENT_ATTR_VALUE;
    }

}
