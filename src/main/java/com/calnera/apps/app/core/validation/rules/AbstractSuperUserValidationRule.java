/*
 * Runs a subclass check through an ImpersonatedExecutor. validate wraps the checkee in a Runnable
 * whose run calls doAction and stores the boolean it returns, then reads that boolean back after
 * execute returns.
 */
package com.calnera.apps.app.core.validation.rules;

import com.calnera.apps.app.core.ImpersonatedExecutor;
import com.calnera.apps.app.core.validation.Checkee;
import com.calnera.apps.app.core.validation.Rule;

public abstract class AbstractSuperUserValidationRule implements Rule {
	private final class InnerTask implements Runnable{
		private Checkee checkee = null;
		/**
		 * Stays false until run completes, so validate reports failure if the task has not run by
		 * the time execute returns.
		 */
		private boolean result = false;
		
		public InnerTask(Checkee target){
			this.checkee = target;
        }

		public void run() {
			result = doAction(checkee);
		}
		
		public boolean getResult(){
			return this.result;
		}
	}
	
	protected Checkee target;

	public boolean validate(Checkee checkee) {
		// run impersonated
		ImpersonatedExecutor fExec = new ImpersonatedExecutor();
		//convert into a Runnable
		InnerTask theTask = new InnerTask(checkee);
		
		// run the task
		fExec.execute(theTask);
		return theTask.getResult();
	}

	public abstract boolean doAction(Checkee checkee);

	public Checkee getTarget() {
		return target;
	}

	public void setTarget(Checkee target) {
		this.target = target;
	}
}
