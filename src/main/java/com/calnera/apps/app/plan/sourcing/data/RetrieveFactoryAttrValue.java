/*
 * Behaves as the sourcing-plan attribute value retriever it extends, differing only in reporting
 * the sourcing plan factory attribute value type from getType.
 */
package com.calnera.apps.app.plan.sourcing.data;

import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.data.RetrieveSourcingPlanAttributeValue;

public class RetrieveFactoryAttrValue extends RetrieveSourcingPlanAttributeValue {
	
    public RetrieveFactoryAttrValue(String objectId, String[] attributeNames){
    	super(objectId, attributeNames);
    }

    @Override
    public String getType() {
		return PlanConsts.TYPE_SOURCING_PLAN_FACTORY_ATTR_VALUE;
	}
    
}
