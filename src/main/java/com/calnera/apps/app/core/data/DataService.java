package com.calnera.apps.app.core.data;

/**
 * The <code>DataService</code> interface represents a message object within the DataFlow. The intent
 * is to provide an object that represents some data operations.
 */
public interface DataService
{
    /**
     * The <code>run</code> method processes the service.
     */
	public void run();
	
	/**
	 * Set the executor
	 * @param executor
	 */
	public void setExecutor(DataServiceExecutor executor);

	/**
	 * Gets the executor
	 * @return the executor
	 */
	public DataServiceExecutor getExecutor();

}
