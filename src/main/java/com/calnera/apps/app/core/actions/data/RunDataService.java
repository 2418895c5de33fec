package com.calnera.apps.app.core.actions.data;

import com.calnera.apps.app.core.data.DataServiceExecutor;
import com.calnera.apps.app.core.data.QueryExecutor;

/**
 * execute picks an executor, and subclasses do the work in internalExecute.
 */
public abstract class RunDataService<T> {

	private DataServiceExecutor executor = null;
	
	/**
	 * Get the current query executor
	 * @return the executor used to execute the service request
	 */
	public DataServiceExecutor getExecutor() {
		return executor;
	}

	/**
	 * Set the executor to use to execute the service request. This can be useful in case
	 * of part of several service request and one needs to make sure all of them used the
	 * same service executor instance.
	 * @param executor
	 */
	public void setExecutor(DataServiceExecutor executor) {
		this.executor = executor;
	}
	
	/**
	 * The entry point of the action to start the execution.
	 * @return the result of the service request.
	 */
	public T execute() {
		DataServiceExecutor exec = this.executor;
		// The default executor is created on each call and never stored, so successive calls
		// without setExecutor do not share one.
		if(exec == null) { // assign one if none assigned.
			exec = getDefaultExecutor();
		}
		return internalExecute(exec);
	}
	
	/**
	 * Executes the service request with the given executor.
	 * @param exec
	 * @return the query result.
	 */
	protected abstract T internalExecute(DataServiceExecutor exec);
	
	/**
	 * Get a reference to the default executor. By default, it creates a new QueryExecutor.
	 * @return an instance of the <code>QueryExecutor</code>.
	 */
	protected DataServiceExecutor getDefaultExecutor() {
		// Subclasses override this to supply a different default executor.
		return new QueryExecutor();
	}
}
