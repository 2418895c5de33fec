/*
 * Fills the delivery quantity column. The delivery-qty attribute is first read for all objectIds
 * in a single batch. Then each delivery color-level row gets the integer sum of delivery qty over
 * its connected shipment trackings, and each shipment tracking row gets its own value from that
 * batch. Delivery summary rows get "".
 */
package com.calnera.apps.app.bmm.data;

import com.calnera.apps.app.bmm.BMCDeliveryColorLevel;
import com.calnera.apps.app.bmm.BMCShipmentTracking;
import com.calnera.apps.app.bmm.BMMConstants;
import com.calnera.apps.app.bmm.BMMConsts;
import com.calnera.apps.app.core.actions.ui.TableColumnRowInfo;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.data.RetrieveTableColumnDataResultQuery;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RetrieveBMCShipmentTrackingDeliveryQtyColumnValue extends RetrieveTableColumnDataResultQuery {

    @Override
    protected List<Map<String, ?>> prepareResultList() {

        List<Map<String, ?>> results = new ArrayList<Map<String, ?>>();
        // The same expression serves as the batch select, as the sum field and as the key for
        // reading the batch maps.
        String deliveryQtyAttr = new ExpressionBuilder().attribute(BMMConsts.ATTR_DELIVERY_QTY);
        // Batch entries are matched to rows by position, so the list needs one entry per row in
        // columnRowInfos order; a shorter list throws IndexOutOfBoundsException.
        List<Map<String, ?>> infoList = (List)new ObjectInfoRetriever(objectIds).getData(new String[] { deliveryQtyAttr });
        int i = 0;
        for (TableColumnRowInfo rowInfo : columnRowInfos) {
            Map<String, Object> single = new HashMap<String, Object>();
            // The index advances for every row, whatever its type, to keep rows and batch entries
            // aligned.
            Map<String, Object> infoMap = (Map<String, Object>) infoList.get(i++);
            String objectType = rowInfo.getTypeName();
            String objectID = null;

            if (objectType.equals(BMMConsts.TYPE_BMC_DELIVERY_SUMMARY)) {
                single.put(BMMConstants.VALUE_KEY, "");
            } else if (objectType.equals(BMMConsts.TYPE_BMC_DELIVERY_COLOR_LEVEL)) {
                objectID = rowInfo.getObjectId();
                // sum the delivery qty of the shipment trackings connected to this color level
                ExpressionBuilder whereBuilder = new ExpressionBuilder().to(BMMConsts.REL_BMC_SHIPMENT_TRACKING)
                        .from().id();
                FilterCondition where = new FilterCondition(whereBuilder.toString(), ConditionOperator.EQUAL,
                        objectID);

                BMCDeliveryColorLevel colorLevel = new BMCDeliveryColorLevel(objectID);
                String total = colorLevel.sumQty(BMMConsts.TYPE_BMC_SHIPMENT_TRACKING, where.toString(),
                        deliveryQtyAttr);
                // A null or empty sum is stored unchanged; a numeric one is truncated, e.g. "30.9"
                // becomes "30".
                if (total != null && total.length() > 0) {
                    BigDecimal deliveryQty = new BigDecimal(total);
                    total = String.valueOf(deliveryQty.intValue());
                }
                single.put(BMMConstants.VALUE_KEY, total);
            } else if (objectType.equals(BMMConsts.TYPE_BMC_SHIPMENT_TRACKING)) {
                objectID = rowInfo.getObjectId();
                BMCShipmentTracking shipmentTracking = new BMCShipmentTracking(objectID);
                // The stored value is the raw attribute from the batch, not truncated, so it may
                // show decimals where the color-level totals do not.
                single.put(BMMConstants.VALUE_KEY, infoMap.get(deliveryQtyAttr));
            }
            results.add(single);
        }
        return results;

    }

}
