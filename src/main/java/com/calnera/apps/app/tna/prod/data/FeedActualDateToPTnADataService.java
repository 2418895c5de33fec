/*
 * Copies actual dates from BMC demand lines and deliveries onto the TnA events of a production
 * TnA. For each material detail that has an assortment line, two queries keyed by the assortment
 * TnA material id supply the greige issued and color issued dates and the material AC date. Each
 * qualifying event is matched by its definition's feed-from value to one of these dates. A
 * non-empty date is written as the task's actual finish date. The object id must be set before
 * execute.
 */
package com.calnera.apps.app.tna.prod.data;

import com.calnera.apps.app.bmm.BMMConsts;
import com.calnera.apps.app.bmm.DemandLineStates;
import com.calnera.apps.app.core.data.BaseUpdateDataService;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.tna.TnAConsts;
import com.calnera.apps.app.tna.TnAMaterialDetail;
import com.calnera.apps.app.tna.events.TnAEvent;
import com.calnera.apps.app.tna.prod.ProductionTnA;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FeedActualDateToPTnADataService extends BaseUpdateDataService {
	
	private String objectId;
	
	/**
	 * Path from the material detail to its assortment TnA material detail, then its BMC detail,
	 * then the assortment line relationship; compared with "True" in execute so only material
	 * details that have an assortment line are processed.
	 */
	private static final String SELECT_HAS_ASSORTMENT_LINE_EXPR=new ExpressionBuilder()
	                                                            .to(TnAConsts.REL_ASSORTMENT_TNA_MATERIAL_DETAIL)
	                                                            .from()
	                                                            .from(TnAConsts.REL_ASSORTMENT_TNA_BMC_DETAIL)
	                                                            .to()
	                                                            .to(BMMConsts.REL_BMC_ASSORTMENT_LINE)
	                                                            .toString();
	/**
	 * The assortment TnA material id read through this expression keys both actual date queries.
	 */
	private static final String SELECT_ASSORMENT_TNA_MATERIAL_ID_EXPR=new ExpressionBuilder()
                                                            .to(TnAConsts.REL_ASSORTMENT_TNA_MATERIAL_DETAIL)
                                                            .from()
                                                            .id()
                                                            .toString();
	
	private static final String SELECT_TNA_EVENT_DEF_NAME_EXPR=new ExpressionBuilder()
                                                            .from(TnAConsts.REL_TNA_EVENT)
                                                            .to()
                                                            .name()
                                                            .toString();
	
	private static final String SELECT_TNA_EVENT_DEF_ATTR_ACTUAL_DATE_FEED_FROM_EXPR=new ExpressionBuilder()
                                                                                  .from(TnAConsts.REL_TNA_EVENT)
                                                                                  .to()
                                                                                  .attribute(TnAConsts.ATTR_ACTUAL_DATE_FEED_FROM)
                                                                                  .toString();
	
	
	/**
	 * Built on first use and reused for every material detail in the run.
	 */
	private String eventDefinitionWhereCondition = null;
	
	public String getObjectId() 
	{
		return objectId;
	}

	public void setObjectId(String objectId) 
	{
		this.objectId = objectId;
	}
	
	@Override
	public void execute() 
	{
		ProductionTnA productionTnA = new ProductionTnA(objectId);
		FilterCondition whereCondition = new FilterCondition(SELECT_HAS_ASSORTMENT_LINE_EXPR, ConditionOperator.EQUAL, "True");
		
		List materialDetailSelectItems = new ArrayList<String>();
		materialDetailSelectItems.add("id");
		materialDetailSelectItems.add(SELECT_ASSORMENT_TNA_MATERIAL_ID_EXPR);
		
		List eventDetailSelectItems = new ArrayList<String>();
		eventDetailSelectItems.add("id");
		eventDetailSelectItems.add(SELECT_TNA_EVENT_DEF_NAME_EXPR);
		eventDetailSelectItems.add(SELECT_TNA_EVENT_DEF_ATTR_ACTUAL_DATE_FEED_FROM_EXPR);
		
        // Only material details whose path resolves to an assortment line come back.
        List<Map<String,String>> materialDetailList=productionTnA.getMaterialDetail(materialDetailSelectItems, whereCondition.toString());
        for(Map<String,String> materialDetail : materialDetailList)
        {
        	String materialId=materialDetail.get(SELECT_ASSORMENT_TNA_MATERIAL_ID_EXPR);
        	// Both queries run once per material detail row, so the number of backend calls grows
        	// with the row count.
        	RetrieveBMCDemandLineActualDateQuery bmcDemandLineActualDateQuery = new RetrieveBMCDemandLineActualDateQuery();
        	bmcDemandLineActualDateQuery.setObjectId(materialId);
        	bmcDemandLineActualDateQuery.execute();
        	// The greige date is the demand line actual date for the greige issued state and the
        	// color date is the one for color issued; either may be null or empty, which later
        	// means no update.
        	String gryieghFinishDate = bmcDemandLineActualDateQuery.getActualDate(DemandLineStates.GREIGE_ISSUED.getState());
        	String colorFinishCommitDate = bmcDemandLineActualDateQuery.getActualDate(DemandLineStates.COLOR_ISSUED.getState());
        	
        	RetrieveBMCDeliveryColorLevelActualDateQuery bmcDeliveryColorLevelActualDateQuery = new RetrieveBMCDeliveryColorLevelActualDateQuery();
        	bmcDeliveryColorLevelActualDateQuery.setObjectId(materialId);
        	bmcDeliveryColorLevelActualDateQuery.execute();
        	// Delivery date at color level; it feeds events whose source is the material AC date.
        	String materiaACDate = bmcDeliveryColorLevelActualDateQuery.getActualDate();
        	
			
        	String tnaMeterialDetailId=materialDetail.get("id");
        	TnAMaterialDetail tnAMaterialDetail = new TnAMaterialDetail(tnaMeterialDetailId);
        	List<Map<String,String>> eventDetailList=tnAMaterialDetail.getTnAEventDetail(eventDetailSelectItems, null, getTnAEventDefinitionWhereCondition());
        	for(Map<String,String> eventDetail : eventDetailList)
        	{
        	  String eventId = eventDetail.get("id");
        	  String feedFrom = eventDetail.get(SELECT_TNA_EVENT_DEF_ATTR_ACTUAL_DATE_FEED_FROM_EXPR);
        	  String actualDate = "";
        	  // Greige commit due takes the greige issued date, material AC date takes the
        	  // delivery date, and color finish commit due takes the color issued date; any other
        	  // feed-from value keeps the empty string.
        	  if("BMC Greige Commit Due".equals(feedFrom))
        	  {
        		  actualDate = gryieghFinishDate;
        	  }
        	  else if("BMC Actual Material AC Date".equals(feedFrom))
        	  {
        		  actualDate = materiaACDate;
        	  }
        	  else if("BMC Color Finish Commit Due".equals(feedFrom))
        	  {
        		  actualDate = colorFinishCommitDate;
        	  }
        	  // Null or empty dates leave the event untouched, so an existing actual finish date
        	  // is never cleared here.
        	  if(actualDate != null && actualDate.length()>0)
        	  {
        		  TnAEvent tnaEvent = new TnAEvent(eventId);
        		  tnaEvent.setAttributeValue(TnAConsts.ATTR_TASK_ACTUAL_FINISH_DATE, actualDate);
        	  }
        	}
        }
	}
	
	/**
	 * Produces the condition: feed-from is not "User Input" AND (name is "Greige Commit Due" OR
	 * "Material AC Date" OR "Color/Finish Commit Due"). The three name tests form one composite
	 * condition that is joined to the feed-from test by AND.
	 */
	private String getTnAEventDefinitionWhereCondition(){
		if(this.eventDefinitionWhereCondition == null)
		{	
		  // An event that passes this filter still gets no date unless its feed-from is one of the
		  // three values tested in execute.
		  FilterCondition fc = new FilterCondition(
				  SELECT_TNA_EVENT_DEF_ATTR_ACTUAL_DATE_FEED_FROM_EXPR,
				  ConditionOperator.NOT_EQUAL,
				  "User Input");
		  FilterCondition orCondition = new FilterCondition();
		  FilterCondition fc1 = new FilterCondition(SELECT_TNA_EVENT_DEF_NAME_EXPR, ConditionOperator.EQUAL, "Greige Commit Due");
		  FilterCondition fc2 = new FilterCondition(SELECT_TNA_EVENT_DEF_NAME_EXPR, ConditionOperator.EQUAL, "Material AC Date");
		  FilterCondition fc3 = new FilterCondition(SELECT_TNA_EVENT_DEF_NAME_EXPR, ConditionOperator.EQUAL, "Color/Finish Commit Due");
          orCondition.addCondition(LogicalOperator.NONE, fc1);
          orCondition.addCondition(LogicalOperator.OR, fc2);
          orCondition.addCondition(LogicalOperator.OR, fc3);
          orCondition.setComposite(true);
		  fc.addCondition(LogicalOperator.AND,orCondition);
		  this.eventDefinitionWhereCondition = fc.toString();
		}
		  return this.eventDefinitionWhereCondition;
	}

}
