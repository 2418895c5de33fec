package com.calnera.apps.app.bmm.data;

import com.calnera.apps.app.bmm.BMMConstants;
import com.calnera.apps.app.bmm.BMMConsts;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.data.RetrieveTableColumnDataResultQuery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fills a table column with each object's next commit due date. prepareResultList selects the type
 * and the due-date attribute for every inherited object id in one retriever call. It then emits
 * one value map per row: color level rows get the attribute value, and bulk material commit rows,
 * other types and missing values all get an empty string.
 */
public class RetrieveBMCListNextCommitDueDateColumnValue extends RetrieveTableColumnDataResultQuery {
    protected List<Map<String, ?>> prepareResultList() {
        List<Map<String, ?>> targetResultList = new ArrayList<Map<String, ?>>();
        
        ObjectInfoRetriever retriever = new ObjectInfoRetriever(objectIds);
        String attNextCommitDueDate = new ExpressionBuilder().attribute(BMMConsts.ATTR_NEXT_COMMIT_DUE_DATE).toString();
        // One call returns type and due date together, so each row's type decides whether its date
        // is used.
        List<Map<String, ?>> resultList = (List)retriever.getData(new String[]{"type",attNextCommitDueDate});
        for (int i = 0, size = resultList.size(); i < size; i++) {
            Map<String, Object> resultMap = new HashMap<String, Object>();
            String type = (String)resultList.get(i).get("type");
            // Starts as null so that any type other than the two checked below falls through to an
            // empty string.
            String propTemp = null;
            if(type.equals(BMMConsts.TYPE_BULK_MATERIAL_COMMIT)){
                propTemp = "";
            } else if(type.equals(BMMConsts.TYPE_BMC_COLOR_LEVEL)){
                propTemp = (String)resultList.get(i).get(attNextCommitDueDate);
            }
            // Null is turned into "", so every row in the result carries a string.
            resultMap.put(BMMConstants.VALUE_KEY, (propTemp != null ? propTemp : ""));
            targetResultList.add(resultMap);
        }
        
        return targetResultList;
    }
}
