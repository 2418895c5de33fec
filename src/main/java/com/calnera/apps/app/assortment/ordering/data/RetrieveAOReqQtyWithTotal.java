/*
 * Fills the requested quantity column of an assortment order summary, reading each row object's
 * allocation quantity in one batch query. Regular rows show their own quantity and add it to a
 * running total. A row whose type is customAAType shows the total summed so far. Rows are matched
 * by position across objectIds, the query result and the object map list.
 */
package com.calnera.apps.app.assortment.ordering.data;

import static com.calnera.apps.app.core.actions.ui.TextColumn.DISPLAY_VALUE;
import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.data.RetrieveTableColumnDataResultQuery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Class files to retrieve the Data for Request Quantity on Summary of Assortment Order 
 *
 */
public class RetrieveAOReqQtyWithTotal extends RetrieveTableColumnDataResultQuery {

	protected List<Map<String, ?>> prepareResultList()
	{
		List<Map<String, String>> objectMapList = (List<Map<String,String>>) (List)getObjectMapList();
		int noOfObjects = objectIds.length;

		int totalReqQty = 0;

		String reqQty="";

		String type = "";

		ExpressionBuilder exp = new ExpressionBuilder();
		// A plain attribute select on the row object itself, also used as the key in each returned
		// map.
		String expDisplayValue =  exp.attribute(AAConsts.ATTR_ALLOCATION_QTY).toString();	

		java.util.Map<String, Map<String, String>> aaIdMapList = null;				

		List< Map < String, String> > objectList = null;
		ObjectInfoRetriever objectInfoRetrieverReleased = null;
		aaIdMapList = new HashMap<String, Map<String, String>>();
		// aaIdMapList is in the running container only while the retriever is constructed; it is
		// removed before getData runs.
		RunningState.getContainer().put("aaIdMapList", aaIdMapList);
		try{		
			objectInfoRetrieverReleased = new ObjectInfoRetriever(objectIds);					
		}finally{
			RunningState.getContainer().remove("aaIdMapList");	
		}	
		objectList = objectInfoRetrieverReleased.getData(new String[]{expDisplayValue});
		List<Map<String, ?>> resultList = new ArrayList<Map<String, ?>>();
		Map<String, String> resultMap = null;
		Map<String, String> objectMap = null;
		Map<String, String> tempMap = null;
		
		for( int i = 0 ; i < noOfObjects ; i++)
		{					
			objectMap = objectList.get(i);	
			resultMap = new HashMap<String, String>();
			tempMap=objectMapList.get(i);
			// type keeps the previous row's value when a row map has no type key. It starts empty,
			// which counts as a regular row.
			if(tempMap.containsKey("type"))
			{
			   type=tempMap.get("type");
			}		
			// The custom row shows the running total of the rows above it
			if(!type.equalsIgnoreCase("customAAType"))				
			{
				reqQty = objectMap.get(expDisplayValue);
				if(reqQty!= null && reqQty.length() > 0)
				{
					// Missing or empty quantities are shown but not added, and a non-integer value
					// makes parseInt throw. Example: 3, 5, then a custom row shows 3, 5, 8.
					totalReqQty = totalReqQty + Integer.parseInt(reqQty);
				}
				// String.valueOf turns a missing quantity into the text null.
				resultMap.put( DISPLAY_VALUE, String.valueOf(reqQty));				
			}
			else
			{								
				// The total is never reset, so a second custom row shows the sum of every regular
				// row before it, including rows before the first custom row.
				resultMap.put(DISPLAY_VALUE, String.valueOf(totalReqQty));
			}
			resultList.add(resultMap);
		}			
		return resultList;

	}
}
