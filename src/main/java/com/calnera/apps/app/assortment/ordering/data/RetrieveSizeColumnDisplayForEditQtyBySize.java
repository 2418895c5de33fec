/*
 * Builds one display map per requested object for a table column. For a current assortment order
 * the map holds a supplier/facility label and the object type; for any other type it holds only
 * the type. The name lookup runs once for all ids before the loop, and the loop relies on those
 * results lining up with the object map list by index.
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

public class RetrieveSizeColumnDisplayForEditQtyBySize extends RetrieveTableColumnDataResultQuery {

	public static final String OBJECT_TYPE = "OBJECT_TYPE";

	
	protected List<Map<String, ?>> prepareResultList() {
		List<Map> objMapList = this.getObjectMapList();
		// The loop runs over objectIds, so result and objMapList are indexed in the same order and
		// must each have at least that many entries.
		int objListSize = this.objectIds.length;
		String supNameSel = new ExpressionBuilder().relationship(AOConsts.REL_FG_SUPPLIER).to().name().toString();
		String facNameSel = new ExpressionBuilder().relationship(AOConsts.REL_FG_FACILITY).to().name().toString();
		ObjectInfoRetriever oir = new ObjectInfoRetriever(objectIds);
		List<Map> result = (List)oir.getData(new String[]{supNameSel, facNameSel});
		List<Map<String, ?>> data = new ArrayList<Map<String, ?>>();
		Map aaIdMapList = new HashMap();
        // "aaIdMapList" is registered only while the loop runs; the finally block removes it even
        // if a row throws.
        RunningState.getContainer().put("aaIdMapList", aaIdMapList);
		try{
			for (int i = 0; i < objListSize; i++) {
				Map<String, Object> map = new HashMap<String, Object>();			
				Map objMap = result.get(i);
				String type = (String)objMapList.get(i).get("type");
				if(AOConsts.TYPE_CURRENT_ASSORTMENT_ORDER.equalsIgnoreCase(type)){
					String supNameStr = (String) objMap.get(supNameSel);
					String facNameStr = (String) objMap.get(facNameSel);
					
					// A missing name becomes empty. When the facility name is empty only the
					// supplier name is shown; otherwise both are joined with a slash, e.g. "SUP"
					// and "FAC" give "SUP/FAC".
					facNameStr = facNameStr != null ? facNameStr : "";
					supNameStr = supNameStr != null ? supNameStr : "";
					String displayStr = facNameStr.length() > 0 ? String.format("%1s/%2s", supNameStr, facNameStr).trim() : supNameStr;					
					map.put("DISPLAY_VALUE", displayStr);	
					map.put(OBJECT_TYPE, type);
				}else{
					// Non-order rows get no DISPLAY_VALUE, only their type.
					map.put(OBJECT_TYPE, type);
				}
				data.add(map);
			}
		}finally{
			//nettoyage du cache en retirant la variable contenant les variables d'environnement du batch
			RunningState.getContainer().remove("aaIdMapList");
		}
		return data;
	}
}
