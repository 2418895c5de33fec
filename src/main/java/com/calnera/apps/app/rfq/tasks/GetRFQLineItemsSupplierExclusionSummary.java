/*
 * Lists the suppliers of a line item's RFQ, filtered by whether each supplier has a
 * LineItemSupplierException connection to the line item. The line item id comes from objectId in
 * the program map. The line item is used to find its RFQ, and all of that RFQ's suppliers are
 * checked. The isExclude flag, set before execute, decides whether connected or unconnected
 * suppliers are kept.
 */
package com.calnera.apps.app.rfq.tasks;

import com.calnera.apps.app.common.util.ConnectionHelper;
import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.rfq.LineItem;
import com.calnera.apps.app.rfq.RFQConstants;
import com.calnera.apps.app.rfq.RequestForQuote;
import com.calnera.apps.domain.util.MapList;

import java.util.Map;

import matrix.db.Context;

public class GetRFQLineItemsSupplierExclusionSummary implements Task<MapList> {

    private ProgramMap programMap;
    /**
     * False by default keeps suppliers that have the exception connection; true keeps those
     * without one.
     */
    private boolean isExclude = false;

    public boolean isExclude() {
        return isExclude;
    }

    public void setExclude(boolean isExclude) {
        this.isExclude = isExclude;
    }

    public GetRFQLineItemsSupplierExclusionSummary(ProgramMap programMap) {
        this.programMap = programMap;
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    public MapList execute() {
        MapList mapList = new MapList();
        String objectId = (String) programMap.get("objectId");
        LineItem lineItem = null;
        try {
            Context context = RunningState.getContext();
            lineItem = new LineItem(context, objectId);

            RequestForQuote rfq = lineItem.getRFQ(context);
            // A line item with no RFQ yields an empty list.
            if (rfq != null) {
                MapList suppliers = rfq.getAllRFQSuppliers(context);
                int count = suppliers.size();
                for (int i = 0; i < count; i++) {
                    String supplierId = (String) ((Map) suppliers.get(i)).get("id");
                    // Example: with four suppliers and one connected, false returns one supplier
                    // and true returns three.
                    if (isExclude) {
                        if (!ConnectionHelper.isRelationshipExists(context, objectId, supplierId, "relationship_LineItemSupplierException")) {
                            mapList.add((Map) suppliers.get(i));
                        }
                    }
                    else {
                        if (ConnectionHelper.isRelationshipExists(context, objectId, supplierId, "relationship_LineItemSupplierException")) {
                            mapList.add((Map) suppliers.get(i));
                        }
                    }
                }
            }
        }
        catch (Exception ex) {

            // The error is logged and whatever suppliers were gathered before it are returned.
            LogUtil.error(RFQConstants.PACKAGE_NAME, ex.toString(), ex);
        }
        return mapList;
    }

}
