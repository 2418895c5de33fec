package com.calnera.apps.app.bmm.data;

import com.calnera.apps.app.bmm.BMMConstants;
import com.calnera.apps.app.bmm.BMMConsts;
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
 * This class represents retrieve column for Settled Details field of Demand Line.
 * It returns id and current value in resultList.
 */
public class RetrieveBMCDemandLineSettledDetailsColumnValue extends RetrieveTableColumnDataResultQuery {

    private static final String KIND_OF_SELECTED_EXP = "type.kindof[" + BMMConsts.TYPE_BMC_DEMAND_LINE + "]" ;

    /**
     * {@inheritDoc}
     * Iterate over columnRowInfos and collect the ids of rows that carry a child row id.
     * For those rows an empty value is returned; for demand lines with a settled detail
     * the id and current state are returned, otherwise an empty value.
     */
    @Override
    protected List<Map<String, ?>> prepareResultList() {
        List<Map<String, ?>> returnList = new ArrayList<Map<String, ?>>();
        int length = columnRowInfos.length;
        String[] objectIds = new String[length];
        Set<String> hasChildIds = new HashSet<String>();
        int index;
        // Ids are trimmed before use. An id containing "z" marks a child row, and the part before
        // "z" is recorded so that its parent row shows nothing. Example: "123z4" records "123".
        for (int i = 0; i < length; i++) {
            String objectId = columnRowInfos[i].getObjectId();
            objectId = objectId.trim();
            objectIds[i] = objectId;
            index = objectId.indexOf("z");
            if (index >= 0) {
                hasChildIds.add(objectId.substring(0, index));
            }
        }
        ObjectInfoRetriever retriever = new ObjectInfoRetriever(objectIds);
        String selectSettledDetail = new ExpressionBuilder().from(BMMConsts.REL_BMC_SETTLED_DETAIL).toString();
        List<Map<String, String>> list = retriever.getData(new String[] { "id", "type", selectSettledDetail,
                KIND_OF_SELECTED_EXP, "current" });

    int objectListSize = list.size();

	for ( int objectCount = 0; objectCount < objectListSize; objectCount++) {
		Map<String,String> returnValue = new HashMap<String,String>();
		Map<String,String> objectDataMap=list.get(objectCount);
		String typeName = objectDataMap.get("type");
		String objectId = objectDataMap.get("id");
		 // A parent of a child row stays empty even when it is a settled demand line.
		 if (hasChildIds.contains(objectId)) {
			 returnValue.put(BMMConstants.VALUE_KEY, "");
			 returnList.add(returnValue);
		} else {
			boolean isDemandLineType = Boolean.parseBoolean(
					objectDataMap.get(KIND_OF_SELECTED_EXP));
			// Both flags arrive as text; parseBoolean treats anything other than "true", in any
			// case, as false.
			boolean isSettledDetail = Boolean.parseBoolean(
					objectDataMap.get(selectSettledDetail));	
			// Only a demand line kind with a settled detail returns id and state. That map holds
			// "id" and "status" and has no VALUE_KEY.
			if(isDemandLineType == true && isSettledDetail == true){
				String current = objectDataMap.get("current");
		        returnValue.put("id", objectId);
		        returnValue.put("status", current);
		    }
		    else{
				 returnValue.put(BMMConstants.VALUE_KEY, "");
		    }
		    returnList.add(returnValue);
          }
   }
   return returnList;
 }
}
