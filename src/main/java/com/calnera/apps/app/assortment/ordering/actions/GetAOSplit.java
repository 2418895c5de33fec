package com.calnera.apps.app.assortment.ordering.actions;

import com.calnera.apps.app.assortment.ordering.AOConsts;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GetAOSplit  {
	private String[] arrAOIDs = null;
    /**
     * Selects TOTAL_CHILD from the object at the from end of the split-lines relationship pointing
     * to each AO.
     */
    private static final String BUSEXPR = new ExpressionBuilder() 
					.to(AOConsts.REL_ASSORTMENT_ORDER_SPLIT_LINES)
					.from()
					.attribute(AOConsts.ATTR_TOTAL_CHILD).toString();
	
	
	public GetAOSplit(String[] restoreValues) {
		this.arrAOIDs = restoreValues;
	}

	public List<Boolean> getAOSplit() {
        List<Boolean> list = new ArrayList<Boolean>();
        ObjectInfoRetriever retriever = new ObjectInfoRetriever(arrAOIDs);
        String[] selectables = new String[] {BUSEXPR};
        List<Map> mapList = (List)retriever.getData(selectables);
        // With no data the list is empty.
        if (mapList != null) {
        	for(Map<String, String> map : mapList) {
        		// An AO counts as split when the count exceeds 1, so "2" gives true and "1" false.
        		// A missing or empty value counts as not split; any other value must parse as an integer.
        		String totalChild = map.get(BUSEXPR);
        		list.add(totalChild != null && !totalChild.isEmpty() && Integer.parseInt(totalChild) > 1);
        	}
        }
        return list;
	}
}
