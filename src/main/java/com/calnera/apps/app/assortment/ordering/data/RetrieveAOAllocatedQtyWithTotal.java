/*
 * Builds the allocated-quantity column by reading each object's allocated quantity in one
 * retrieval and matching the values to table rows by index. The running total is never reset, so
 * each total row shows the sum of every quantity above it, not just those since the previous total
 * row.
 */
package com.calnera.apps.app.assortment.ordering.data;

import com.calnera.apps.app.assortment.ordering.AOConsts;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.data.RetrieveTableColumnDataResultQuery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * RetrieveAOAllocatedQtyWithTotal - result query for the allocated quantity
 * column. Rows of type "customAAType" show the running total of the
 * quantities above them.
 */
public class RetrieveAOAllocatedQtyWithTotal extends
		RetrieveTableColumnDataResultQuery {

	/**
	 * Builds the display value list for the table column.
	 * 
	 */
	protected List<Map<String, ?>> prepareResultList() {

		List dataList = getObjectMapList();
		int length = this.objectIds.length;
		int qtyTotal = 0;
		String valueStr;
		String typeName = "";

		final String ATTRIBUTE_ALLOCQTY = new ExpressionBuilder().attribute(
				AOConsts.ATTR_ALLOCATED_QTY).toString();
		final String[] SELECTABLES = new String[] { ATTRIBUTE_ALLOCQTY };

		final Map aaIdMapList = new HashMap();
		// An empty map sits in the shared RunningState container under "aaIdMapList" only while
		// the retriever is built, and finally removes it even if construction throws.
		RunningState.getContainer().put("aaIdMapList", aaIdMapList);
		ObjectInfoRetriever retriever = null;
		try {
			retriever = new ObjectInfoRetriever(this.objectIds);
		} finally {
			RunningState.getContainer().remove("aaIdMapList");
		}
		List objectData = retriever.getData(SELECTABLES);
		List<Map<String, ?>> resultList = new ArrayList();

		for (int i = 0; i < length; i++) {
			Map currentMap = new HashMap();

			Map objData = (Map) objectData.get(i);
			
			// A row without a "type" key keeps the previous row's type, so it takes the same
			// branch as the row before it.
			if(((Map) (dataList.get(i))).containsKey("type"))
			{
				typeName = (String) ((Map) (dataList.get(i))).get("type");
			}

			if (! typeName.equalsIgnoreCase("customAAType"))
			{
				valueStr =(String) objData.get(ATTRIBUTE_ALLOCQTY);
				// Empty or missing quantities add nothing to the total.
				if (valueStr != null && valueStr.length() > 0) {
					qtyTotal += Integer.parseInt(valueStr);
				}
				currentMap.put("DISPLAY_VALUE",
						String.valueOf( valueStr ));
			}
			else
			{
				// With rows 10, 5, total, 3, total, the two total rows show 15 and then 18.
				currentMap.put("DISPLAY_VALUE",
						String.valueOf(qtyTotal));
			}



			resultList.add(currentMap);
		}
		return resultList;
	}

}
