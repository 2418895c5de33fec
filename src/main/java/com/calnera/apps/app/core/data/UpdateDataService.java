package com.calnera.apps.app.core.data;

/**
 * A <code>DataService</code> which requires an updatable connection, and so needs to be run within 
 * a transaction with write access.  This is a marker interface which allows the correct
 * <code>DataServiceExecutor</code> to be selected when running this service
 *
 */
public interface UpdateDataService extends DataService {
	/**
	 * Marker for services that need a write transaction, so the update executor is picked for
	 * them.
	 */
	public void execute();
	
}
