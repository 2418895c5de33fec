/*
 * Builds one row of type TYPE_TNA_EVENT for each input map in objectList that carries a "TnA
 * Detail Id", with a "date" read from that detail's events that belong to the event definition
 * tnaEventDefId. The values of eventAttribute are the select expressions fetched for every detail,
 * and the row's "name" picks which of them supplies the date. eventAttribute, objectList and
 * tnaEventDefId must all be set before execute runs, because the loops read them without checking
 * for null.
 */
package com.calnera.apps.app.tna.data;

import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectsQuery;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.tna.TnAConsts;
import com.calnera.apps.app.tna.TnADetail;
import com.calnera.apps.app.tna.TnAProductDetail;
import com.calnera.apps.app.tna.events.TnAEventDefinition;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RetrieveTnAEventAttributeQuery extends ObjectsQuery
{
	/**
	 * Input rows, read in order. Rows without a "TnA Detail Id" key produce no output, so the
	 * result can be shorter than this list.
	 */
	private List<Map> objectList;
	/**
	 * Maps a row name to the select expression holding that row's date.
	 */
	private Map<String, String> eventAttribute = null;
	private String tnaEventDefId;
	
	private static final String SELECT_KEY_TNA_DETAIL_ID = "TnA Detail Id";
	
	private static final String SELECT_TNA_EVENT_DEFINITION_ID_EXPR = new ExpressionBuilder().from(TnAConsts.REL_TNA_EVENT).to().id().toString();
	
	
	public String getTnaEventDefId()
	{
		return this.tnaEventDefId;
	}

	public void setTnaEventDefId(String tnaEventDefId)
	{
		this.tnaEventDefId = tnaEventDefId;
	}

	public List<Map> getObjectList()
	{
		return this.objectList;
	}

	public void setObjectList(List<Map> objectList)
	{
		this.objectList = objectList;
	}

	public Map<String, String> getEventAttribute()
	{
		return this.eventAttribute;
	}

	public void setEventAttribute(Map<String, String> eventAttribute)
	{
		this.eventAttribute = eventAttribute;
	}
	
    protected Serializable execute() 
    {
		List<Map>tnaEventList = new ArrayList<Map>();
		List<String> eventAttributes = new ArrayList<String>();
		
		String eventDate; 
		eventAttributes.add("id");
		
		for (Map.Entry<String, String> eventAttr : this.eventAttribute.entrySet()) 
		{
			eventAttributes.add(eventAttr.getValue());
		}
		
		// Keeps only events whose definition id equals tnaEventDefId. Its string form is passed to
		// getTnAEventDetail for every detail.
		FilterCondition filterCond = new FilterCondition(SELECT_TNA_EVENT_DEFINITION_ID_EXPR, ConditionOperator.EQUAL, this.tnaEventDefId);
		
		
		Map mObjMap;
		Map<String, String> eventMap;
		List<Map> eventDetailList;
		String eventName;
		TnADetail eventDetailObj = null;
		for (Object object : this.objectList) 
		{
			mObjMap = (Map) object;
			eventDate = "";
			eventMap = new HashMap<String, String>();
			if (mObjMap.containsKey(SELECT_KEY_TNA_DETAIL_ID))
			{
				eventName = (String) mObjMap.get("name");
				String tnaDetailId =  (String) mObjMap.get(SELECT_KEY_TNA_DETAIL_ID);
				eventDetailObj = new TnADetail(tnaDetailId);
				
				
				// A material event definition is read from the product detail's dependency
				// material detail instead. When that material detail is null, the date stays "".
				if (new TnAEventDefinition(this.tnaEventDefId).isKindOf(TnAConsts.TYPE_TNA_MATERIAL_EVENT_DEFINITION) 
						&& eventDetailObj.isKindOf(TnAConsts.TYPE_TNA_PRODUCT_DETAIL)) 
				{
					TnAProductDetail productDetailObj = new TnAProductDetail(tnaDetailId);
					eventDetailObj = productDetailObj.getDependencyMaterialDetail();
				}
				
				if (eventDetailObj != null) 
				{
					eventDetailList = eventDetailObj.getTnAEventDetail(eventAttributes, null, filterCond.toString());
					
					// Only the first matching event is used. For example, with eventAttribute
					// {"Cut" -> X} and row name "Cut", the date is that event's value for X. Any
					// other name leaves the date as "".
					if ((eventDetailList.size() > 0) && ( this.eventAttribute != null ) && this.eventAttribute.containsKey(eventName))  
					{
						Map<String, String> eventDetail = (Map<String, String>) eventDetailList.get(0);
						String eventAttr = this.eventAttribute.get(eventName);
						eventDate = eventDetail.get(eventAttr);
					}
				}
				
				
				// The output row keeps only type and date. The input name and detail id are not
				// copied into it.
				eventMap.put("type", TnAConsts.TYPE_TNA_EVENT);
				eventMap.put("date", eventDate);
				tnaEventList.add(eventMap);
			}	
		}
		
		return (Serializable)tnaEventList;
    }
}
