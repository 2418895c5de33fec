package com.calnera.apps.app.assortment.allocation.actions;

import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.actions.process.AbstractSuperUserOperation;
import com.calnera.apps.domain.util.CacheUtil;
import com.calnera.apps.domain.util.FrameworkException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Super user operation that retrieves the related current Assortment Allocation objects
 * using the business object, selectables and where expression kept in the cache.
 *
 *
 */

public class GetSuperReleasedDiffCostType extends AbstractSuperUserOperation {

	
	/**
	 * Returns the cached where expression.
	 * @return the where expression.
	 */
	public String getWhereExp() {
		// On a cache failure the trace is printed and "" returned; the other getters return null
		// in that case.
		String whereExp = "";
		try
		{
			whereExp = (String) CacheUtil.getCacheObject(RunningState.getContext(),"GetSuperReleasedDiffCostType_whereExp");
		}
		catch(FrameworkException e)
		{
			e.printStackTrace();
		}
		
		return whereExp;
	}

	/**
	 * Caches the where expression.
	 */
	public void setWhereExp(String whereExp) {
		try
		{
			CacheUtil.setCacheObject(RunningState.getContext(),"GetSuperReleasedDiffCostType_whereExp", whereExp);
		}
		catch(FrameworkException e)
		{
			e.printStackTrace();
		}

	}
	/**
	 *  Get Business object 
	 * @return Business Object
	 */
	public SurrogateObject getBusinessObject() {
		SurrogateObject businessObject = null;
		try
		{
			businessObject = (SurrogateObject)CacheUtil.getCacheObject(RunningState.getContext(),"GetSuperReleasedDiffCostType_businessObject");

		}
		catch(FrameworkException e)
		{
			e.printStackTrace();
		}
		return businessObject;
	}

	/**
	 * Caches the business object.
	 * 
	 * @param businessObject 
	 * 
	 */

	public void setBusinessObject(SurrogateObject businessObject) {
		try
		{
			CacheUtil.setCacheObject(RunningState.getContext(),"GetSuperReleasedDiffCostType_businessObject", businessObject);
		}
		catch(FrameworkException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public List<Map> execute() {

		// The list is the value returned by doAction below.
		List <Map> mapList = (List <Map>) super.execute();

		return mapList;
	}


	/**
	 * Returns the objects related to the cached business object, filtered by the cached where expression.
	 * 
	 * @return a list of map.
	 */
	@SuppressWarnings("unchecked")
	public static List <Map> cellEditAccess() {
		List<String> selectables = new ArrayList<String>();
		List <Map> mapList = null;
		try
		{
			
			// Reads the business object, object selectables and where expression from the cache,
			// so their setters must run first. A FrameworkException is rethrown unchecked.
			mapList = ((SurrogateObject)CacheUtil.getCacheObject(RunningState.getContext(),
					"GetSuperReleasedDiffCostType_businessObject")).getRelatedObjects(													AAConsts.REL_ASSORTMENT_ALLOCATION,													AAConsts.TYPE_CURRENT_ASSORTMENT_ALLOCATION,													true,													true,													0,													(List<String>) CacheUtil.getCacheObject(RunningState.getContext(),
							"GetSuperReleasedDiffCostType_tempObjItems"),selectables,													(String)CacheUtil.getCacheObject(RunningState.getContext(),
									"GetSuperReleasedDiffCostType_whereExp"),													"",													"",													"",													null);
		}
		catch(FrameworkException e)
		{
			throw new com.calnera.apps.app.core.FrameworkException(e);
		}

		return mapList;
	}

	@Override
	/**
	 * overriding doAction method
	 * 
	 */

	public Object doAction() {
		// Delegates to the static method so SuperData can run the same query.
		return cellEditAccess();
	}

	/**
	 * Worker class that fetches the super user data
	 *
	 */
	static final class SuperData implements Runnable {
		
		/** Data needed to perform super user activities */
		@SuppressWarnings("rawtypes")
		public List<Map> data = null;

		/**
		 * Gets a list of super column data
		 * @return a list of maps
		 */
		@SuppressWarnings("rawtypes")		
		public List<Map> getData() {
			return this.data;
		}

		/**
		 * Sets the super data
		 * @param data super data
		 */
		@SuppressWarnings("rawtypes")		
		public void setData(List<Map> data) {
			this.data = data;
		}

		
		public void run() {
			// Stores the result so the caller can read it with getData after run.
			setData(cellEditAccess());
		}

	}
	/**
	 * getter method
	 * get the cached Object
	 * @return tempObjitems List
	 * 
	 */
	public List<String>  getTempObjItems()
	{
		List<String>  tempObjItems = null;
		try
		{
			tempObjItems =   (List<String>)CacheUtil.getCacheObject(RunningState.getContext(),
					"GetSuperReleasedDiffCostType_tempObjItems");
		}
		catch(FrameworkException e)
		{
			e.printStackTrace();
		}
		return tempObjItems;
	}

	/** 
	 * Caches the object selectables
	 */

	public void setTempObjItems(List<String> tpObjItems)
	{
		try
		{
			CacheUtil.setCacheObject(RunningState.getContext(),"GetSuperReleasedDiffCostType_tempObjItems", tpObjItems);
		}
		catch(FrameworkException e)
		{
			e.printStackTrace();
		}

	}

}
