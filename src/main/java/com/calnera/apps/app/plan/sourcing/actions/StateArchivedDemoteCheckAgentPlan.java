/*
 * Demote check for an agent sourcing plan that fails only when the connected sourcing plan is in
 * the Archived state. validate runs the check as a Runnable through ImpersonatedExecutor and reads
 * its result afterwards, while doAction runs the same state check directly on the checkee.
 */
package com.calnera.apps.app.plan.sourcing.actions;

import com.calnera.apps.app.core.ImpersonatedExecutor;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.validation.Checkee;
import com.calnera.apps.app.core.validation.rules.AbstractSuperUserValidationRule;
import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.sourcing.SPStates;

public class StateArchivedDemoteCheckAgentPlan extends
		AbstractSuperUserValidationRule {
	private String objectId = null;

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}
	
	public boolean validate(Checkee object){
		InnerTask task = new InnerTask(object);
		// The result is read only after execute returns; result starts false, so it stays false if
		// run never sets it.
		new ImpersonatedExecutor().execute(task);
		
		return task.getResult();
	}
	private static final class InnerTask implements Runnable {
		
		private boolean result = false;
		private Checkee object;
		
		private InnerTask(final Checkee object) {
			this.object = object;
		}
		
		/**
		 * Builds the selectable for the connected sourcing plan's current state and compares it
		 * with Archived on the wrapped checkee.
		 */
		public void run() {
			
			String sCurrentStateOfConnectedSRCPlan = new ExpressionBuilder().from(
					PlanConsts.REL_SRC_PLAN).to().current().toString();

			String currentState = this.object.getData(sCurrentStateOfConnectedSRCPlan);
			
			if(currentState.equals(SPStates.Archived.getState())){
				this.result = false;
			}else{
				this.result = true;
			}
		}

		public boolean getResult(){
			return this.result;
		}
	}

	/**
	 * Same Archived comparison as InnerTask, without going through the executor.
	 */
	public boolean doAction(Checkee checkee) {
		boolean result = true;
		// get current state of connecting SRC Plan
		
		String sCurrentStateOfConnectedSRCPlan = new ExpressionBuilder().from(
				PlanConsts.REL_SRC_PLAN).to().current().toString();

		String currentState = checkee.getData(sCurrentStateOfConnectedSRCPlan);
		
		if(currentState.equals(SPStates.Archived.getState())){
			result = false;
		}
		return result;
	}

}
