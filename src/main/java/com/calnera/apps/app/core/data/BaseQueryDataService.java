package com.calnera.apps.app.core.data;

import com.calnera.apps.app.core.util.DataMassagist;

import java.io.Serializable;

/**
 * The <code>BaseQueryDataService</code> class is service type found in UI data flows. 
 * Services of this type will return data that caller interested.
 * For example, all subclass of this type should return result of Serializable.
 */
public abstract class BaseQueryDataService implements QueryDataService
{
	/**
	 * Holds the result of the last run, and stays null until run or runWithResult has been called.
	 */
	private Serializable result = null ;
	private DataServiceExecutor executor = null ;
	private DataMassagist<Serializable> massagist = null ;
	
	/**
	 * Gets the massagist.
	 * 
	 * @return Returns the massagist.
	 */
	public DataMassagist<Serializable> getMassagist()
	{
		return massagist;
	}
	/**
	 * Sets the massagist.
	 * 
	 * @param massagist The massagist to set.
	 */
	public void setMassagist(DataMassagist<Serializable> massagist)
	{
		this.massagist = massagist;
	}

	/**
	 * Do the execution on this service.
	 * 
	 * @return the result of the operation. It could be null.
	 */
	protected abstract Serializable execute();
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.calnera.apps.app.core.data.DataService#run()
	 */
	@Override
	public void run()
	{
	   // run and runWithResult both store the result, so getResult afterwards returns it.
	   this.result = this.runWithResult();
	}
	
	@Override
	public Serializable runWithResult() 
	{
	   // Order: execute, then processResult, then the massagist on the processed value.
	   Serializable originalResult = this.execute();
	   this.result = this.processResult(originalResult);
	   DataMassagist<Serializable> massagist = this.getMassagist();
	   // The same object is returned after massage, so any adjustment must be made in place.
	   if(massagist != null){
		   massagist.massage(this.result);
	   }
	   return this.result;
	}
	
	/**
	 * Converts the raw result of the execute method to the service result.
	 * @param result the raw result
	 * @return the processed result
	 */
	protected Serializable processResult(Object result)
	{
	   // The raw result must already be Serializable, or this cast fails.
	   return (Serializable)result;
	}
	
	/**
	 * Gets the result of the last run.
	 */
	@Override
	public Serializable getResult(){
		return this.result;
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
