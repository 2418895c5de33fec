/*
 * Builds a display column for an allocation quantity, reached from each row object through the
 * assortment order relationship. One batch query reads the related id and its allocation quantity
 * for all rows. Only the first row that reaches a given related id shows the quantity; later rows
 * with the same id get an empty display value, so a shared quantity appears once. Results come
 * back in objectIds order.
 */
package com.calnera.apps.app.assortment.ordering.data;

import static com.calnera.apps.app.core.actions.ui.TextColumn.DISPLAY_VALUE;
import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.assortment.ordering.AOConsts;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.data.RetrieveTableColumnDataResultQuery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Class files to retrieve the Data for Alloc on the Summary page of Assortment Order 
 */
public class RetrieveAOApplyReqQtyDisplay extends RetrieveTableColumnDataResultQuery {
	protected List< Map < String, ? > > prepareResultList() {		
		List<Map> objectMapList = getObjectMapList();
		int noOfObjects = objectIds.length;
		Set<String> aaIdSet = new HashSet<String>();
		List<Map<String, ?>> resultList = new ArrayList<Map<String, ?>>();

		ExpressionBuilder expr1 = new ExpressionBuilder();
		ExpressionBuilder expr2 = new ExpressionBuilder();		
		// Both expressions follow the same relationship. The id one keys the duplicate check, and
		// the attribute one supplies the shown value; each string is also the key into the maps
		// that getData returns.
		String relExpAAID = expr1.from(AOConsts.REL_ASSORTMENT_ORDER).to().id().toString();
		String relExpAllocQty = expr2.from(AOConsts.REL_ASSORTMENT_ORDER).to().attribute(AAConsts.ATTR_ALLOCATION_QTY).toString();	
		
		ObjectInfoRetriever objectInfoRetrieverRelationships = null;
		
		List< Map < String, String> > aoObjectList = null;

		objectInfoRetrieverRelationships = new ObjectInfoRetriever(objectIds);
		// The loop reads this list by position, so it relies on one map per objectIds entry, in
		// the same order.
		aoObjectList = objectInfoRetrieverRelationships.getData(new String[]{relExpAAID, relExpAllocQty});
		
		Map<String, String> resultMap = null;
		Map<String, String> objMap = null;

		String aaId = "";
		String allocatedQty = "";
		
		String displayValue = "";

		// A null or empty object map list builds no rows and returns an empty list, even when
		// objectIds is not empty.
		if (objectMapList != null && objectMapList.size() > 0) {
			Map<String, Map<String, String>> aaIdMapList = new HashMap<String, Map<String, String>>();
			RunningState.getContainer().put("aaIdMapList", aaIdMapList);

			try {
				for (int i = 0; i < noOfObjects; i++) {
					resultMap = new HashMap<String, String>();
					objMap = aoObjectList.get(i);
					aaId = objMap.get(relExpAAID);
					
					// Show the allocated quantity only on the first row of each allocation
					if (aaIdSet != null && aaIdSet.contains(aaId)) {
						displayValue = "";
						resultMap.put(DISPLAY_VALUE, displayValue);
						
					} else {
						allocatedQty= objMap.get(relExpAllocQty);						
						// Example: related ids A, A, B with quantities 10, 10, 5 give display
						// values 10, empty, 5. A null id is tracked like any other value, so it is
						// also shown only once.
						aaIdSet.add(aaId);
						displayValue = allocatedQty;
						resultMap.put(DISPLAY_VALUE, displayValue);
						
					}
					resultList.add(resultMap);

				}
			} finally {
				// Removing the entry in finally keeps it out of the shared running container even
				// if a row lookup throws.
				RunningState.getContainer().remove("aaIdMapList");
			}
		}
		return resultList;

	}
}
