/*
 * Promotion action for the agent sourcing plan named by objectId. It marks the plan as activated
 * and active-before, then asks the parent sourcing plan to send an activation-ready mail when
 * ActivatedAgentPlanValidationRule accepts that sourcing plan.
 */
package com.calnera.apps.app.plan.sourcing.actions;

import com.calnera.apps.app.core.action.Response;
import com.calnera.apps.app.core.actions.process.AbstractSuperUserUpdateBusinessProcessAction;
import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.sourcing.AgentSourcingPlan;
import com.calnera.apps.app.plan.sourcing.SourcingPlan;

public class StateAllocatedToSupplierPromoteAction extends
		AbstractSuperUserUpdateBusinessProcessAction {
	
	private String objectId = null;

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public Response doAction() {
		AgentSourcingPlan asp = new AgentSourcingPlan(this.objectId);
		// Boolean.parseBoolean gives false for null or any text other than true, ignoring case, so
		// a missing value is set as well; an attribute that is already true is left untouched.
		if(!Boolean.parseBoolean(asp.getData(PlanConsts.ATTR_IS_ACTIVATED))){
			asp.setAttributeValue(PlanConsts.ATTR_IS_ACTIVATED,"true");
		}
		
		if(!Boolean.parseBoolean(asp.getData(PlanConsts.ATTR_IS_ACTIVE_BEFORE))){
			asp.setAttributeValue(PlanConsts.ATTR_IS_ACTIVE_BEFORE,Boolean.TRUE.toString().toLowerCase());
		}
		
		//Notify agent or Owners
		this.notifyOwners();
		
		return Response.SUCCESS;
	}
	
	protected void notifyOwners() {
		// Loads the agent plan again by the same id to reach its sourcing plan, and the mail goes
		// out only when the rule validates that sourcing plan.
		AgentSourcingPlan accp = new AgentSourcingPlan(this.objectId);		
		
		SourcingPlan sp = accp.getSourcingPlan();
		ActivatedAgentPlanValidationRule rule = new ActivatedAgentPlanValidationRule();
		
		if(rule.validate(sp)){
			sp.sendActivationReadyMail();
		}
	}

}
