/*
 * Promotion action for the sourcing plan named by objectId: it sets the activated and
 * active-before flags to "true" unless they already parse as true.
 */
package com.calnera.apps.app.plan.sourcing.actions;

import com.calnera.apps.app.core.action.Response;
import com.calnera.apps.app.core.actions.process.AbstractSuperUserUpdateBusinessProcessAction;
import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.sourcing.SourcingPlan;

public class StateAllocatedtoAgentPromoteAction extends
		AbstractSuperUserUpdateBusinessProcessAction {
	
	private String objectId = null;
	

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public Response doAction() {
		SourcingPlan sp = new SourcingPlan(objectId);
		// parseBoolean treats null or any text other than true, ignoring case, as false, so an
		// unset attribute is written too.
		if(!Boolean.parseBoolean(sp.getAttributeValue(PlanConsts.ATTR_IS_ACTIVATED))){
			sp.setAttributeValue(PlanConsts.ATTR_IS_ACTIVATED,Boolean.TRUE.toString().toLowerCase());
		}
		
		if(!Boolean.parseBoolean(sp.getAttributeValue(PlanConsts.ATTR_IS_ACTIVE_BEFORE))){
			sp.setAttributeValue(PlanConsts.ATTR_IS_ACTIVE_BEFORE,Boolean.TRUE.toString().toLowerCase());
		}
		
		return Response.SUCCESS;
	}

}
