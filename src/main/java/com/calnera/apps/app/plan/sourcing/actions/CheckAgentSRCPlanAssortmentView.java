/*
 * Grants the assortment view of an agent sourcing plan only when the is-activated attribute
 * reached across the plan relationship reads as true.
 */
package com.calnera.apps.app.plan.sourcing.actions;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.actions.security.AbstractSuperUserSecurityCheckAction;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.sourcing.AgentSourcingPlan;

public class CheckAgentSRCPlanAssortmentView extends AbstractSuperUserSecurityCheckAction {

	/**
	 * Must be an AgentSourcingPlan, because doAction casts it without checking.
	 */
	private SurrogateObject businessObject = null;
	private boolean requireValid = false;
	
	public SurrogateObject getBusinessObject() {
		return businessObject;
	}

	public void setBusinessObject(SurrogateObject businessObject) {
		this.businessObject = businessObject;
	}

	public boolean isRequireValid() {
		return requireValid;
	}

	public void setRequireValid(boolean requireValid) {
		this.requireValid = requireValid;
	}

	@Override
	public Boolean doAction() {
		AgentSourcingPlan plan = (AgentSourcingPlan) businessObject;
		
		// The expression starts from this plan on REL_SRC_PLAN, moves to the object at the other
		// end and reads ATTR_IS_ACTIVATED; null or any value other than true, in any case, denies
		// access.
		return Boolean.parseBoolean(plan.getData(
				new ExpressionBuilder()
				.from(PlanConsts.REL_SRC_PLAN)
				.to()
				.attribute(PlanConsts.ATTR_IS_ACTIVATED)));
	}

}
