/*
 * Demote check for an agent sourcing plan that reads the current state of the connected sourcing
 * plan and refuses when that plan is Active or Archived. objectId is only stored through its
 * accessor pair; doAction does not read it.
 */
package com.calnera.apps.app.plan.sourcing.actions;

import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.validation.Checkee;
import com.calnera.apps.app.core.validation.rules.AbstractSuperUserValidationRule;
import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.sourcing.SPStates;

public class StateActiveDemoteCheckAgentPlan extends AbstractSuperUserValidationRule {
	
	private String objectId = null;

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public boolean doAction(Checkee checkee) {
		boolean result = true;
		// get current state of connecting SRC Plan
		String currentState = checkee.getData(new ExpressionBuilder().from(PlanConsts.REL_SRC_PLAN).
				to().current().toString());
		
		// Any other state of the sourcing plan passes the check.
		if(currentState.equals(SPStates.Active.getState()) ||
				currentState.equals(SPStates.Archived.getState())){
			result = false;
		}
		return result;
	}

}
