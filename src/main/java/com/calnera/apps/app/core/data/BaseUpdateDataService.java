package com.calnera.apps.app.core.data;

/**
 * The <code>BaseUpdateDataService</code> class is service type found in UI data flows. 
 * Services of this type allows data modification on the Matrix Database. 
 */
public abstract class BaseUpdateDataService implements UpdateDataService
{
	private DataServiceExecutor executor = null ;

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.calnera.apps.app.core.data.UpdateDataService#execute()
	 */
	@Override
	abstract public void execute();
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.calnera.apps.app.core.data.DataService#run()
	 */
	@Override
	public void run()
	{
		// Update services produce no result, so run only executes.
		this.execute();
	}
	

	@Override
	public void setExecutor(DataServiceExecutor executor)
	{
		this.executor = executor ;
	}
	
	@Override
	public DataServiceExecutor getExecutor()
	{
		return this.executor ;
	}
	

}
