/*
 * Fills the delivery overage column. For each delivery color-level row, it sums the delivery qty
 * of connected shipment trackings and the committed qty of connected demand lines, then stores the
 * difference as an integer along with the plain delivered total. Delivery summary and shipment
 * tracking rows get an empty value. Rows of other types get an empty map so positions still match
 * columnRowInfos.
 */
package com.calnera.apps.app.bmm.data;

import com.calnera.apps.app.bmm.BMCDeliveryColorLevel;
import com.calnera.apps.app.bmm.BMMConstants;
import com.calnera.apps.app.bmm.BMMConsts;
import com.calnera.apps.app.core.actions.ui.TableColumnRowInfo;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.RetrieveTableColumnDataResultQuery;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RetrieveBMCShipmentTrackingDeliveryOverageColumnValue extends RetrieveTableColumnDataResultQuery {

    /**
     * Key for the unrounded total delivered quantity, stored next to the overage.
     */
    public static final String TOTAL_DELIVERY_QTY_KEY = "TotalDeliveryQty";

    @Override
    protected List<Map<String, ?>> prepareResultList() {

        List<Map<String, ?>> results = new ArrayList<Map<String, ?>>();
        for (TableColumnRowInfo rowInfo : columnRowInfos) {
            Map<String, Object> single = new HashMap<String, Object>();
            String objectType = rowInfo.getTypeName();
            Map<String, ?> infoMap = null;
            String objectID = null;
            if (objectType.equals(BMMConsts.TYPE_BMC_DELIVERY_SUMMARY)) {
                single.put(BMMConstants.VALUE_KEY, "");
            } else if (objectType.equals(BMMConsts.TYPE_BMC_DELIVERY_COLOR_LEVEL)) {
                objectID = rowInfo.getObjectId();
                // overage = delivered qty of the shipment trackings - committed qty of the demand lines

                ExpressionBuilder whereBuilder = new ExpressionBuilder().to(BMMConsts.REL_BMC_SHIPMENT_TRACKING)
                        .from().id();
                String sumField = new ExpressionBuilder().attribute(BMMConsts.ATTR_DELIVERY_QTY).toString();
                FilterCondition where = new FilterCondition(whereBuilder.toString(), ConditionOperator.EQUAL,
                        objectID);

                BMCDeliveryColorLevel colorLevel = new BMCDeliveryColorLevel(objectID);
                String totalDeliQty = colorLevel.sumQty(BMMConsts.TYPE_BMC_SHIPMENT_TRACKING, where.toString(),
                        sumField);
                // The sum is parsed without an empty check, so a null sum throws
                // NullPointerException and an empty one throws NumberFormatException.
                BigDecimal totalDeliQ = new BigDecimal(totalDeliQty);

                // Reuses the builder and condition variables for the second sum, filtering demand
                // lines on the same color-level id.
                whereBuilder = new ExpressionBuilder().to(BMMConsts.REL_BMC_DELIVERY_DEMAND_LINE)
                        .from().id();
                sumField = new ExpressionBuilder().attribute(BMMConsts.ATTR_COMMITTED_QTY).toString();
                where = new FilterCondition(whereBuilder.toString(), ConditionOperator.EQUAL,
                        objectID);

                String demandQty = colorLevel.sumQty(BMMConsts.TYPE_BMC_DEMAND_LINE, where.toString(), sumField);
                BigDecimal demandQ = new BigDecimal(demandQty);

                // intValue truncates toward zero. Delivered 105.5 against committed 100 gives 5.5,
                // stored as "5". Delivered 90 against committed 100 gives "-10", so a shortfall
                // shows as a negative overage.
                int overage = totalDeliQ.subtract(demandQ).intValue();

                single.put(BMMConstants.VALUE_KEY, String.valueOf(overage));
                // toPlainString keeps the scale and avoids exponent notation, e.g. "105.50" stays
                // "105.50".
                single.put(TOTAL_DELIVERY_QTY_KEY, totalDeliQ.toPlainString());
            } else if (objectType.equals(BMMConsts.TYPE_BMC_SHIPMENT_TRACKING)) {
                single.put(BMMConstants.VALUE_KEY, "");
            }
            results.add(single);
        }
        return results;
    }

}
