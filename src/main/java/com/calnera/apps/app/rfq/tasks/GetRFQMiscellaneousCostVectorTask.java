/*
 * Builds one display value per row for a miscellaneous cost column. One batch query reads each
 * row's cost-by, percentage and amount attributes, and the value shown is chosen by cost-by. The
 * vector keeps the object list's order.
 */
package com.calnera.apps.app.rfq.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.util.Collections;
import com.calnera.apps.app.rfq.RFQConstants;

import java.util.List;
import java.util.Map;
import java.util.Vector;

public class GetRFQMiscellaneousCostVectorTask implements Task<Vector<String>> {

    protected ProgramMap programMap = null;

    public GetRFQMiscellaneousCostVectorTask(ProgramMap programMap) {
        this.programMap = programMap;
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    public Vector<String> execute() {

        Vector<String> vt = new Vector();
        List<Map<String, String>> objectList = (List<Map<String, String>>) programMap.get("objectList");

        // Ids are taken in list order, so entry i of the batch result matches row i.
        String[] objectIds = Collections.valuesFromMaps((List) objectList, "id", new String[] {});

        String costByExpr = new ExpressionBuilder().attribute(RFQConstants.ATTR_MISCELLANEOUS_COST_BY);
        String percentExpr = new ExpressionBuilder().attribute(RFQConstants.ATTR_MISCELLANEOUS_COST_PERCENTAGE);
        String amountExpr = new ExpressionBuilder().attribute(RFQConstants.ATTR_MISCELLANEOUS_COST_AMOUNT);

        List<Map<String, String>> rfqmcList = new ObjectInfoRetriever(objectIds).getData(new String[] { costByExpr, percentExpr, amountExpr });
        for (int i = 0; i < objectIds.length; i++) {

            Map<String, String> rfqmcMap = rfqmcList.get(i);

            String costBy = rfqmcMap.get(costByExpr);
            // Example: cost-by "%", percentage "5" and amount "20" give "5", and cost-by "$" gives
            // "20". Any other cost-by value, including a missing one, gives an empty string
            // because the checks compare exact text.
            if ("%".equals(costBy)) {
                vt.add(rfqmcMap.get(percentExpr));
            }
            else if ("$".equals(costBy)) {
                vt.add(rfqmcMap.get(amountExpr));
            }
            else {
                vt.add("");
            }
        }

        return vt;
    }
}
