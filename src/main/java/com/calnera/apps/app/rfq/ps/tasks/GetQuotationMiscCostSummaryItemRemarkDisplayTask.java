/*
 * Builds the remarks column for miscellaneous cost rows, keeping the order of the program map's
 * object list. Row ids go to a single bulk fetch of type, cost-by, percentage and remarks. Buying
 * Agent costs charged by percentage show a localized commission-rate message carrying the
 * percentage; every other row shows its stored remarks.
 */
package com.calnera.apps.app.rfq.ps.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.app.rfq.RFQConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class GetQuotationMiscCostSummaryItemRemarkDisplayTask implements Task<Vector>{

    private ProgramMap programMap = null;
    private static final String PERCENT_SYMBOL = "%";

    public GetQuotationMiscCostSummaryItemRemarkDisplayTask(
            ProgramMap programMap) {
        this.programMap = programMap;
    }
    public Vector execute() {
        Vector remarksVector = new Vector();
        List objectList = programMap.getObjectList();
        // The object list is dereferenced without a null check; an empty list gives an empty id
        // array and an empty result.
        int objectsSize = objectList.size();
        String[] objectIds = new String[objectsSize];
        for(int index = 0 ; index < objectsSize; index++){
            Map connectionMap =  (Map)objectList.get(index);
            String objectId = (String)connectionMap.get("id");
            objectIds[index] = objectId;
        }
        ObjectInfoRetriever objectInfoRetriever = new ObjectInfoRetriever(objectIds);
        String miscelleneousExpression = new ExpressionBuilder().attribute(RFQConstants.ATTR_MISCELLANEOUS_COST_TYPE);
        String remarksExpression = new ExpressionBuilder().attribute(RFQConstants.ATTR_REMARKS);
        String costByExpression = new ExpressionBuilder().attribute(RFQConstants.ATTR_MISCELLANEOUS_COST_BY);
        String percentageExpression = new ExpressionBuilder().attribute(RFQConstants.ATTR_MISCELLANEOUS_COST_PERCENTAGE);

        List<String> selectables = new ArrayList<String>();
        selectables.add("id");
        selectables.add(remarksExpression);
        selectables.add(costByExpression);
        selectables.add(miscelleneousExpression);
        selectables.add(percentageExpression);

        // The loop reads result index for row index, so it relies on the data coming back in
        // objectIds order.
        List dataList = objectInfoRetriever.getData(selectables.toArray(new String[]{}));
        for(int index = 0; index < objectsSize; index++){
            HashMap dataMap = (HashMap)dataList.get(index);
            Object type = dataMap.get(miscelleneousExpression);
            Object costBy = dataMap.get(costByExpression);
            Object remarks = null;
            // The string comparisons are exact and case-sensitive; calling equals on the constants
            // means a null type or cost-by simply falls through to the stored remarks.
            if("Buying Agent".equals(type) && PERCENT_SYMBOL.equals(costBy)){
                String percent = (String)dataMap.get(percentageExpression);
                Message message = new Message("emxSourcingAccelerator.common.CommissionRate");
                // The percentage is inserted as raw attribute text, so "5" fills parameter 0
                // unchanged.
                message.setParameter(0, percent);
                remarks = message.toString();
            }else{
                remarks = dataMap.get(remarksExpression);
            }
            // A missing remarks attribute adds null, which keeps the output the same length as the
            // row list.
            remarksVector.add(remarks);
        }
        return remarksVector;
    }
}
