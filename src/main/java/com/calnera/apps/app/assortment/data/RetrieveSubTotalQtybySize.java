/*
 * Computes the sub total quantity by size column in one of two ways. When the running container
 * holds a "Qty By Size Values" list, each entry is treated as a list of quantity strings that are
 * summed position by position into one subtotal per row, tagged with the row's type and emitted;
 * the container entry is then removed, so it feeds exactly one call. Without that entry,
 * getOriginalInternalTask reads each object's QtyBySize total and accumulates current allocation
 * and order totals for the "customAAType" rows.
 */
package com.calnera.apps.app.assortment.data;

import static com.calnera.apps.app.core.actions.ui.TextColumn.DISPLAY_VALUE;
import static com.calnera.apps.app.core.data.Selectables.*;
import com.calnera.apps.app.assortment.QtyBySize;
import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.assortment.ordering.AOConsts;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.data.RetrieveTableColumnDataResultQuery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *	This class helps in retrieving the sub total qty by size for a table
 */
public class RetrieveSubTotalQtybySize extends RetrieveTableColumnDataResultQuery
{
	/**
	 * Stored and returned through its accessors; prepareResultList does not read it.
	 */
	private String keyIdentifier = null;
	
    public String getKeyIdentifier() {
    		return keyIdentifier;
    }
    
    public void setKeyIdentifier(String key) {
		this.keyIdentifier = key;
	}

	protected List<Map<String, ?>> prepareResultList()
	{
		int size = objectIds.length;
		Map<?, ?> container = (Map<?, ?>)RunningState.getContainer();
		List<?> qtyBySizeValues = (List<?>)container.get("Qty By Size Values");
		List<Map<String, ?>> filteredObjectMapList = new ArrayList<Map<String, ?>>();
		if (qtyBySizeValues != null) {
			// One slot per object id. Each inner list is indexed by column, so an inner list
			// longer than objectIds throws ArrayIndexOutOfBoundsException. For example,
			// [["2","","3"],["1","4","5"]] sums to subtotals [3,4,8]; empty strings are skipped,
			// and a non-numeric string throws NumberFormatException.
			int[] subtotals = new int[size];
			for(int ctr=0; ctr<qtyBySizeValues.size(); ctr++) 
			{
				List<?> m = (List<?>)qtyBySizeValues.get(ctr);
				int size_arr = m.size();
				for (int ctr_arr=0; ctr_arr<size_arr; ctr_arr++)
				{
					String subtotal = (String)m.get(ctr_arr);
					if (subtotal != null && subtotal.length() > 0)
					{
						subtotals[ctr_arr] += Integer.parseInt(subtotal);
					}
				}
			}
			List<Map<String, ?>> objectList = (List)getObjectMapList();
			for (int ctr=0; ctr<subtotals.length; ctr++) {
				Map<String, Object> dataMap = new HashMap<String, Object>();
				dataMap.put(DISPLAY_VALUE, String.valueOf(subtotals[ctr]));
				// Assumes the object map list has at least as many entries as objectIds; a null
				// entry leaves the map without SELECT_TYPE.
				Map<String, ?> ob = (Map<String, ?>) objectList.get(ctr);
				if (ob != null) {
					dataMap.put(SELECT_TYPE, ob.get(SELECT_TYPE));
				}
				filteredObjectMapList.add(dataMap);
			}
			container.remove("Qty By Size Values");
		} else { // qtyBySizeValues == null
			filteredObjectMapList = getOriginalInternalTask();
		}
		return filteredObjectMapList;
	}

	/**
	 * Emits one map per entry of the object map list, in order. Custom rows get no QtyBySize
	 * lookup: "customAAType" shows the running allocation total and "customType" shows an empty
	 * string.
	 */
	private List<Map<String, ?>> getOriginalInternalTask() {		
		List<Map<String, ?>> objectList = (List)getObjectMapList();
		int size = objectList.size();
		
		List<Map<String, ?>> filteredObjectList = new ArrayList<Map<String, ?>>();
		
		String strObjectType = "";

		int allocationTotal = 0;
		HashMap<String, String> aaIdMap = new HashMap<String, String>();
		// An empty map is placed in the container for the duration of the loop; the finally block
		// removes it even when a QtyBySize lookup throws.
		RunningState.getContainer().put("aaIdMapList", aaIdMap);
		try {
			for (int ctr=0; ctr<size; ctr++) {
				// A row without SELECT_TYPE inherits the type of the previous row, or "" for the
				// first row.
				if (((Map<String, ?>)objectList.get(ctr)).containsKey(SELECT_TYPE)) {
					strObjectType = (String)((Map<String, ?>)objectList.get(ctr)).get(SELECT_TYPE);
				}
				String strObjectId = (String)((Map<String, ?>)objectList.get(ctr)).get(SELECT_ID);
				// allocationTotal is never reset, so for rows allocation 10, order 5,
				// customAAType, allocation 2, customAAType the two custom rows show "15" and "17".
				if (strObjectType.equalsIgnoreCase("customType") || strObjectType.equalsIgnoreCase("customAAType")) {
					Map<String, Object> dataMap = new HashMap<String, Object>();
					if (strObjectType.equals("customAAType"))
						dataMap.put(DISPLAY_VALUE, String.valueOf(allocationTotal));
					else
						dataMap.put(DISPLAY_VALUE, "");
					dataMap.put(SELECT_TYPE, strObjectType);
					filteredObjectList.add(dataMap);
				} else {
					QtyBySize qtyBySize = new QtyBySize(strObjectId);
					int total = qtyBySize.getTotalQtyBySize();
					if (strObjectType.equals(AAConsts.TYPE_CURRENT_ASSORTMENT_ALLOCATION) ||
						strObjectType.equals(AOConsts.TYPE_CURRENT_ASSORTMENT_ORDER)) {
						allocationTotal += total;
					}
					Map<String, Object> dataMap = new HashMap<String, Object>();
					dataMap.put(DISPLAY_VALUE,  String.valueOf(total));
					dataMap.put(SELECT_TYPE, strObjectType);
					filteredObjectList.add(dataMap);
				}
			}
		} finally {
			RunningState.getContainer().remove("aaIdMapList");
		}
		return filteredObjectList;
	}
}
