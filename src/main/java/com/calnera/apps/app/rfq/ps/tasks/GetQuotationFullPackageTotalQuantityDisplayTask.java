package com.calnera.apps.app.rfq.ps.tasks;

import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.rfq.RFQConstants;

import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Full package rows show a total quantity computed from pack count and quantity; header rows stay
 * blank.
 */
public class GetQuotationFullPackageTotalQuantityDisplayTask extends AbstractGetQuotationTotalQuantityDisplayTask {

    public GetQuotationFullPackageTotalQuantityDisplayTask(ProgramMap programMap) {
        super(programMap);
    }

    /**
     * This method calculate total quantity by the formula Pack Count * Quantity.
     * @param objectIds
     *              physical id of the quotation cost line items.
     * @param rowTypes
     *              row types of the quotation line items.
     * @return value of Total Quantity.
     */
    @Override
    protected Vector renderDisplayElement(String[] objectIds, String[] objectRelIdsASC, String[] rowTypes) {

        String sPackCountExpr = new ExpressionBuilder().attribute(RFQConstants.ATTR_PACK_COUNT);
        String sQuantityExpr = new ExpressionBuilder().attribute(RFQConstants.ATTR_QUANTITY);
        ObjectInfoRetriever oir = new ObjectInfoRetriever(objectIds);
        // Both attributes come back in one call, with one map per object id in row order.
        List<Map<String,String>> relData = oir.getData(new String[]{sPackCountExpr,sQuantityExpr});

        Vector vQuantities = new Vector();

        for(int i = 0;i < objectIds.length; i++) {
            // Header rows get an empty cell and are never calculated.
            if (isHeaderRow(rowTypes[i])) {
                vQuantities.add("");
            } else {
                String sPackCount = relData.get(i).get(sPackCountExpr);
                String sQuantity = relData.get(i).get(sQuantityExpr);
                // Raw attribute strings are passed on as-is; empty or non-numeric values are left
                // to calculateTotalQuantity.
                String strCalculatedQuantity = calculateTotalQuantity(sPackCount, sQuantity);
                vQuantities.add(strCalculatedQuantity);
            }
        }
        return vQuantities;
    }

}
