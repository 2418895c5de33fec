/*
 * Builds one display cell per object id for an allocation-quantity column, reading each object's
 * allocation quantity and keeping a running total. Rows of type "customAAType" show the total of
 * all earlier rows instead of their own quantity.
 */
package com.calnera.apps.app.assortment.allocation.data;

import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.data.RetrieveTableColumnDataResultQuery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RetrieveAAReqQtyWithTotal extends RetrieveTableColumnDataResultQuery {
	
	/* OVERRIDDEN METHODS */
	@Override
	protected List<Map<String, ?>> prepareResultList() {
		List<Map<String, ?>> objectMapList = (List)this.getObjectMapList();
		int length = objectIds.length;
		int total = 0;
		String type = "";
		String sAllocationQtySelAttr =new ExpressionBuilder().attribute(AAConsts.ATTR_ALLOCATION_QTY).toString();
		ObjectInfoRetriever objectInfoRetriever = new ObjectInfoRetriever(objectIds);
		List<Map<String, String>> objFieldList = objectInfoRetriever.getData(new String[]{sAllocationQtySelAttr});
				
		List<Map<String, ?>> resultList = new ArrayList<Map<String, ?>>();
		// Rows are matched to objectMapList and objFieldList by index, so both must follow the
		// order of objectIds.
		for(int i = 0; i < length; i++){
			Map<String, Object> objectInfoMap = new HashMap<String, Object>();
			Map<String, String> objectMap;
			// A row without "type" keeps the previous row's type, so rows after a custom row also
			// show the total until a typed row appears.
			if(!((Map<String, ?>) objectMapList.get(i)).containsKey("type"))
			{
				objectMap = objFieldList.get(i);        		
			}
			else
			{
				 type =(String) ((Map<String, ?>) objectMapList.get(i)).get("type");
				 objectMap = objFieldList.get(i);        		        		
			}			
			// Example: quantities 10 and 5 followed by a custom row display 10, 5 and 15; the
			// total is never reset. A missing quantity adds nothing and displays as "null".
			if(!(type.equalsIgnoreCase("customAAType")))
			{
				String sAllocationQty = objectMap.get(sAllocationQtySelAttr);
				if(sAllocationQty != null && sAllocationQty.length() > 0)
					total+=Integer.parseInt(sAllocationQty);
				objectInfoMap.put("DISPLAY_VALUE", String.valueOf(sAllocationQty));
			}
			else
			{
				objectInfoMap.put("DISPLAY_VALUE", String.valueOf(total));
			}
			resultList.add(objectInfoMap);			
		}
		return resultList;
	}
}
