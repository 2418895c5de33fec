/*
 * Seeds the quota charge column of a quotation table, one value per row in objectList order. A row
 * gets "0.0" unless its type is RFQ, line item or RFQ quotation, which get "". The row ids are
 * read in one batch for their types, and each row's connection id is mapped to its row index. All
 * three results go into one returned map.
 */
package com.calnera.apps.app.rfq.tasks;

import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.rfq.RFQConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class GetQuotationQuotaChargeDisplayTask extends AbstractGetQuotationQuotaChargeDisplayTask {

    public GetQuotationQuotaChargeDisplayTask(ProgramMap programMap) {
        super(programMap);
    }

    @Override
    @SuppressWarnings({ "rawtypes", "unchecked" })
    protected Map<String, Object> intiRelatedQuotaChargesInfo() {
        List objectList = this.programMap.getObjectList();
        int size = objectList.size();
        Vector initValues = new Vector();
        ArrayList idsToLink = new ArrayList();
        HashMap idsOrderMap = new HashMap();
        String value = "0.0";
        Map<String, Object> returnMap = new HashMap<String, Object>();
        // With no rows, none of the three keys is put, and the map comes back empty.
        if (size > 0) {
            initValues = new Vector(size);
            String[] objectIds = new String[size];
            for (int i = 0; i < size; i++) {
                Map objectMap = (Map) objectList.get(i);
                objectIds[i] = (String) objectMap.get("id");
            }
            ObjectInfoRetriever objectInfoRetriever = new ObjectInfoRetriever(objectIds);
            List objectInfos = objectInfoRetriever.getData(new String[] { "type" });
            for (int i = 0; i < size; i++) {
                Map objectMap = (Map) objectList.get(i);
                // objectInfos is read by position, so it must follow objectIds order.
                Map info = (Map) objectInfos.get(i);
                String type = (String) info.get("type");
                // type must be non-null here, or equals throws. For example, a line item row gives
                // false and seeds "", and any other type seeds "0.0".
                boolean needDrawQuota = (type.equals(RFQConstants.TYPE_RFQ)
                        || type.equals(RFQConstants.TYPE_LINE_ITEM) || type.equals(RFQConstants.TYPE_RFQ_QUOTATION)) ? false
                        : true;
                String initQuotaCharge = needDrawQuota ? value : "";
                initValues.add(initQuotaCharge);
                String connectionId = (String) objectMap.get("id[connection]");
                // Rows without a connection keep their seed value but are not listed for lookup.
                if (connectionId != null && connectionId.length() > 0) {
                    idsToLink.add(connectionId);
                    // The value is the row index. A repeated connection id keeps the later index,
                    // while idsToLink lists that id twice.
                    idsOrderMap.put(connectionId, i);
                }
            }
            returnMap.put("Line Item Quotation Ids", idsToLink);
            returnMap.put("Quota Charge Values Order", idsOrderMap);
            returnMap.put("Inti Quota Charge Values", initValues);
        }
        return returnMap;
    }


}
