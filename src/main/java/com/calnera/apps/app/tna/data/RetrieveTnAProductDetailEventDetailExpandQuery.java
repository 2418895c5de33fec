/*
 * Gathers the event rows of a product detail and then those of its dependency material detail, if
 * there is one, into one list with product events first. Each row gets an extra entry whose key is
 * the event's id and whose value is the id of the detail that owns it.
 * RetrieveTnAEventsExpandQuery reads this entry to make a date column editable only for the detail
 * being expanded.
 */
package com.calnera.apps.app.tna.data;

import com.calnera.apps.app.tna.TnADetail;
import com.calnera.apps.app.tna.TnAMaterialDetail;
import com.calnera.apps.app.tna.TnAProductDetail;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Retrieves events for TnA product and material detail objects.
 */

public class RetrieveTnAProductDetailEventDetailExpandQuery extends	AbstractRetrieveTnAEventDetail
{
	/**
	 * @see com.calnera.apps.app.core.data.BaseQueryDataService#execute()
	 */
	@SuppressWarnings("unchecked")
	public Serializable execute()
	{
		List<Map>eventRows = new ArrayList<Map>();
		TnADetail tnaDetailObj = this.getTnaDetailObj();
		String[] objSelects = this.getObjSelects();	
		String[] relSelects = this.getRelSelects();
		List<Map> eventDetailList = null;
		
		
		// Retrieve events for product detail object.
		TnAProductDetail productDetailObj = new TnAProductDetail(tnaDetailObj);
		eventDetailList = productDetailObj.getTnAEventDetail(objSelects, relSelects);
		
		Map<String, String> row;
		if(eventDetailList != null){
			// Set the product detail object id as the group object value.
			String productDetailId = productDetailObj.getId();
			for(Iterator iter = eventDetailList.iterator(); iter.hasNext();){
				row = (Map<String, String>)iter.next();
				// For example, event "E1" of product detail "P1" gains the entry E1 -> P1.
				row.put(row.get("id"), productDetailId);
				eventRows.add(row);
			}
		}
		
		// Retrieve events for related material detail object.
		TnAMaterialDetail materialDetailObj = productDetailObj.getDependencyMaterialDetail();
		// With no dependency material detail, only the product's events are returned.
		if(materialDetailObj != null){
			eventDetailList = materialDetailObj.getTnAEventDetail(objSelects, relSelects);
			if(eventDetailList != null){
				String materialDetailId = materialDetailObj.getId();
				for(Iterator iter = eventDetailList.iterator(); iter.hasNext();){
					row = (Map<String, String>)iter.next();
					row.put(row.get("id"), materialDetailId);
					eventRows.add(row);
				}
			}
		}

		return (Serializable) eventRows;
	}
}
