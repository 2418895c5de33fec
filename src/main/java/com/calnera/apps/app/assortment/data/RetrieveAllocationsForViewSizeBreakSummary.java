/*
 * Lists the allocations related to an assortment zone for a size-break summary view, with each row
 * cut down to seven fields and sorted. execute reads the zone id from the program map. It asks
 * that object for objects related over the assortment-allocation relationship, using the where
 * clause from buildCondition, and trims each row through reArrange. It then registers the
 * drop-date column as a date, sorts by customer choice, channel and drop date, and turns the rows
 * back into string maps. The program map and the viewAASizes flag are read during execute, so both
 * must be set before it runs; with no program map the result is an empty list.
 */
package com.calnera.apps.app.assortment.data;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.assortment.allocation.AAStates;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.RetrieveQuery;
import com.calnera.apps.app.core.data.Vaults;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.core.util.TranslationFieldInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RetrieveAllocationsForViewSizeBreakSummary extends RetrieveQuery
{
	/**
	 * Type pattern passed to getRelatedObjects to filter the related objects; it stays empty
	 * unless setType is called.
	 */
	private String type="";
	private String[] selectObjItems = new String[] { "*" };
    private static final String ASSORTMENT_REVISION = "1";
    /**
     * Returned by getVault; it defaults to the production vault constant.
     */
    private String vault = Vaults.E_SERVICE_PRODUCTION;
	/**
	 * Supplied by the caller: execute reads its "objectId" entry and buildCondition reads its
	 * "parentId" entry, which are two different keys.
	 */
	private Map programMap=null;
	/**
	 * When true, buildCondition also leaves out allocations in the cancelled state.
	 */
	private boolean viewAASizes = false;
	public String[] getSelectObjItems() {
		return selectObjItems;
	}

	public void setSelectObjItems(String[] selectObjItems) {
		this.selectObjItems = selectObjItems;
	}

	public RetrieveAllocationsForViewSizeBreakSummary()
	{
	}

	public String getType() {
		return type;
	}

	/**
	 * Builds the where clause as revision equals "last", AND the id at the far end of the
	 * allocation project-space relationship equals the map's "parentId", AND the customer-choice
	 * expression equals "True", with an optional AND on current state not cancelled. With a null
	 * program map no clause is added and the string of the empty condition is returned.
	 */
	protected String buildCondition()
	{
		FilterCondition condition = new FilterCondition();
		
		if (programMap != null) {
			if (programMap != null) {
				String assortZoneID = (String) programMap.get("parentId");
				String assortmentZone = "";

				ExpressionBuilder builder =new ExpressionBuilder();
				builder.from(AAConsts.REL_ASSORTMENT_ALLOCATION_PROJECT_SPACE).to().id();
				assortmentZone = builder.toString();

				FilterCondition projectCondition=new FilterCondition(assortmentZone,ConditionOperator.EQUAL,assortZoneID);
				
			    builder =new ExpressionBuilder();
			    builder.from(AAConsts.REL_ALLOCATION_CUSTOMER_CHOICE);
				String customerChoice=builder.toString();
				FilterCondition choiceCondition=new FilterCondition(customerChoice,ConditionOperator.EQUAL,"True");

			    builder =new ExpressionBuilder();
			    builder.revision();
				String revision=builder.toString();
				FilterCondition revCondition=new FilterCondition(revision,ConditionOperator.EQUAL,"last");
			
				// The first clause takes NONE because nothing comes before it; every later clause
				// is joined with AND.
				condition.addCondition(LogicalOperator.NONE, revCondition);
				condition.addCondition(LogicalOperator.AND,projectCondition);
				condition.addCondition(LogicalOperator.AND, choiceCondition);
				if(viewAASizes) {
				FilterCondition stateCondition = new FilterCondition("current",ConditionOperator.NOT_EQUAL,AAStates.CANCELLED.getState() );
				condition.addCondition(LogicalOperator.AND, stateCondition);
				}
			}
		
		}
		return condition.toString();
	}
	public void setProgramMap (Map programMap)
	{
		this.programMap = programMap;
	}
	
	public Map getProgramMap ()
	{
		return programMap;
	}
	
	public Serializable execute()
	{
		List result = new ArrayList();
		
		List retVal = new ArrayList();
		
		// Without a program map no query runs and the empty list is returned.
		if (programMap != null) {
			String parentId =(String)programMap.get("objectId");
			
	  		// Three path expressions: the customer choice and channel names at the far end of
	  		// their relationships, and the delivery date attribute on the drop date object. Their
	  		// string forms serve as selectables, row keys and sort keys.
	  		ExpressionBuilder customerChoice=new ExpressionBuilder();
	  		customerChoice.from(AAConsts.REL_ALLOCATION_CUSTOMER_CHOICE).to().name();
			ExpressionBuilder channel=new ExpressionBuilder();
			channel.from(AAConsts.REL_ALLOCATION_CHANNEL).to().name();
			ExpressionBuilder DropDate=new ExpressionBuilder();
			DropDate.from(AAConsts.REL_ALLOCATION_DROP_DATE).to().attribute(AAConstants.ATTR_DELIVERY_DATE1);

			TranslationFieldInfo translationFieldInfo=new TranslationFieldInfo();
      		Class dataType = null;
    		SurrogateObject assortZoneObj = new SurrogateObject(parentId);  
    		List<String> selectables = new ArrayList<String>();
    		selectables.add(customerChoice.toString());
    		selectables.add(channel.toString());
    		selectables.add(DropDate.toString());
    		selectables.add("id");
    		selectables.add("revision");
    		selectables.add("name");
    		selectables.add("type");
    		ArrayList relPattern =new ArrayList();
	   		// Fetches related objects over the assortment-allocation relationship using the type
	   		// filter, the two flags true and a level of 0. The where clause is built at this point
	   		// from the current program map and viewAASizes.
	   		List basicData = assortZoneObj.getRelatedObjects(AAConsts.REL_ASSORTMENT_ALLOCATION,type,true, true, 0,selectables, relPattern, buildCondition(), "", "", "", null);
	   	
	   		List customerBasic =reArrange(basicData,customerChoice.toString(),channel.toString(),DropDate.toString());
	   		// Registers the drop-date column with the Date class for the translation step below;
	   		// no other column is registered.
	   		translationFieldInfo.addColumns(Date.class,new String[]{DropDate.toString()});
	   		
	   		
	    	List translatedObjects=com.calnera.apps.app.core.util.Collections.toTranslatedMapList(customerBasic,translationFieldInfo);
	    	// Sorts the translated rows with the flag true, by customer choice first, then
	    	// channel, then drop date as tie-breakers.
	    	com.calnera.apps.app.core.util.Collections.sort(translatedObjects,true,new  String[]{customerChoice.toString(),channel.toString(),DropDate.toString()});
	    	// Converts the sorted rows back to string maps, which form the serializable result.
	    	result = com.calnera.apps.app.core.util.Collections.toStringMapList(translatedObjects);
	    }
		
		return ((Serializable)result);
	}

	/**
	 * This method rearrange  list 
	 */
	private List<Map<String, String>> reArrange(List<Map<String, String>> rawData,String customerChoice,String channel, String DropDate)
	{
		List newMap= new ArrayList();
		for(Map<String,String> map :rawData)
		{
			Map<String, String> arrangedMap=new HashMap<String, String>();
			arrangedMap.put("id",map.get("id"));
			arrangedMap.put("revision",map.get("revision"));
			arrangedMap.put("name",map.get("name"));
			arrangedMap.put(customerChoice.toString(),map.get(customerChoice.toString()));
			arrangedMap.put(DropDate.toString(),map.get(DropDate.toString()));
			arrangedMap.put("type",map.get("type"));
			arrangedMap.put(channel.toString(),map.get(channel.toString()));
			newMap.add(arrangedMap);			
		}
		return newMap;		
	}
   
	public boolean isViewAASizes() {
		return viewAASizes;
	}

	public void setViewAASizes(boolean viewAASizes) {
		this.viewAASizes = viewAASizes;
	}
	
	public void setType(String type) {
		this.type=type;
	}
	 public String getVault()
	 {
	        return vault;
	 }
	 /**
	  * Returns the constant "1", whatever revision the queried objects have.
	  */
	 public String getRevision()
	    {
	        return ASSORTMENT_REVISION;
	    }
}
