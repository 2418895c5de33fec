package com.calnera.apps.app.core.action;

import com.calnera.apps.app.core.ImpersonatedExecutor;

/**
 * This class provides a clean support to execute() actions as Super User. 
 * Users of this class will need to 
 * 1. write the !!!execute()!!! code in the <code>internalExecute()</code> method. And
 * 2. ensure that this is the only method that need SuperUser access.
 * Subclasses of this class can call the utility method to run the code in
 * <code>internalExecute()</code> as Super User.
 *
 */
public abstract class ImpersonateRunner<T> {
	
	protected abstract T internalExecute();
	
	/**
	 * Runs internalExecute through ImpersonatedExecutor; the result stays null if the task never
	 * runs.
	 */
	public T execute() {
		ImpersonatedExecutor toExec = new ImpersonatedExecutor();
		InnerTask task = new InnerTask(this);
		toExec.execute(task);
		return task.getResult();
	}
	
	/**
	 * Adapts the runner to Runnable, which returns nothing, so the result is kept in a field.
	 */
	private final class InnerTask implements Runnable {
		
		private ImpersonateRunner<T> runner;
		
		private T result = null;
		
		public InnerTask(ImpersonateRunner<T> owningObject) {
			runner = owningObject;
		}

		public void run() {
			result = runner.internalExecute();
		}
		
		public T getResult() {
			return result;
		}
		
	}

}
