/*
 * For each table row, builds a map of display values that depends on the row's type. Delivery
 * summary rows take the formatted AC date, the FG supplier and facility names and the country of
 * origin from select values already in the row's object map. Delivery color-level rows get the
 * no-size, other and greige flags, the trim size and finish, a committed quantity summed over
 * connected demand lines, and sometimes the name of a connected Color or Print object. Shipment
 * tracking rows get a localized label. Maps are appended in the order of columnRowInfos, so the
 * result list lines up with the rows.
 */
package com.calnera.apps.app.bmm.data;

import com.calnera.apps.app.bmm.BMCDeliveryColorLevel;
import com.calnera.apps.app.bmm.BMMConstants;
import com.calnera.apps.app.bmm.BMMConsts;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.actions.ui.TableColumnRowInfo;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.RetrieveTableColumnDataResultQuery;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.text.MatrixDateFormat;
import com.calnera.apps.domain.util.EnoviaResourceBundle;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RetrieveBMCShipmentTrackingACDate extends RetrieveTableColumnDataResultQuery {

    /**
     * Select expressions used as keys into each row's object map; a lookup only finds a value if
     * that map is keyed by the same expression string.
     */
    private static final String SELECT_FG_SUPPLIER_NAME_KEY = new ExpressionBuilder().from(BMMConsts.REL_FG_SUPPLIER)
            .to().name().toString();

    private static final String SELECT_FG_FACILITY_NAME_KEY = new ExpressionBuilder().from(BMMConsts.REL_FG_FACILITY)
            .to().name().toString();

    private static final String SELECT_AC_DATE_KEY = new ExpressionBuilder().attribute(BMMConsts.ATTR_ACDATE)
            .toString();

    private static final String SELECT_COO_KEY = new ExpressionBuilder().attribute(BMMConsts.ATTR_COUNTRY_OF_ORIGIN)
            .toString();

    /**
     * attribute() is used here without toString(), and its result is assigned straight to the
     * String field.
     */
    private static final String ATTR_IS_NO_SIZE_SELECT_KEY = new ExpressionBuilder()
            .attribute(BMMConsts.ATTR_IS_NO_SIZE);

    private static final String ATTR_IS_OTHER_SELECT_KEY = new ExpressionBuilder().attribute(BMMConsts.ATTR_IS_OTHER);

    private static final String ATTR_TRIM_SIZE_SELECT_KEY = new ExpressionBuilder().attribute(BMMConsts.ATTR_TRIM_SIZE);

    private static final String ATTR_TRIM_FINISH_SELECT_KEY = new ExpressionBuilder()
            .attribute(BMMConsts.ATTR_TRIM_FINISH);

    private static final String ATTR_IS_GREIGE_SELECT_KEY = new ExpressionBuilder().attribute(BMMConsts.ATTR_IS_GREIGE);

    public static final String DELIMITER_HYPHEN = " - ";
    public static final String DELIMITER_SEPERATOR = "/";
    public static final String DELIMITER_COLON = " : ";

    /**
     * Keys written into each row's result map.
     */
    public static final String AC_DATE_KEY = "MateiralACDate";
    public static final String COO_KEY = "COO";
    public static final String FG_SUPPLIER_KEY = "fgSupplier";
    public static final String FG_FACTORY_KEY = "fgFactory";
    public static final String IS_NO_SIZE_KEY = "isNoSize";
    public static final String IS_OTHER_KEY = "isOther";
    public static final String TRIM_SIZE_KEY = "trimSize";
    public static final String TRIM_FINISH_KEY = "trimFinish";
    public static final String IS_GREIGE_KEY = "isGreige";
    public static final String TOTAL_COMMIT_QTY_KEY = "totalCommitQty";

    public static final String COLOR_PRINT_NAME_KEY = "ColorPrintName";

    public static final String BMC_SHIPMENT_TRACKING_DISPLAY = "BMCShipmentTrackingDisplay";

    /**
     * Some keys are written for only some rows: TRIM_FINISH_KEY appears only when a trim finish is
     * present, and COLOR_PRINT_NAME_KEY only when the lookup condition below holds. The "type" key
     * is written for every row. A row of any other type gets a map holding only "type".
     */
    @Override
    protected List<Map<String, ?>> prepareResultList() {

        List<Map<String, ?>> results = new ArrayList<Map<String, ?>>();

        // A single formatter is created once and reused for every row.
        MatrixDateFormat dateFormat = new MatrixDateFormat();
        for (TableColumnRowInfo rowInfo : columnRowInfos) {
            Map<String, Object> single = new HashMap<String, Object>();
            String objectType = rowInfo.getTypeName();
            Map<String, ?> infoMap = rowInfo.getObjectMap();
            String objectID = rowInfo.getObjectId();
            Object isNoSize = null;
            Object isOther = null;
            Object trimSize = null;
            Object trimFinish = null;
            Object isGreige = null;
            Object coo = null;
            int i = 0;
            int j = 0;
            int k = 0;
            // Get all material ACDate
            if (objectType.equals(BMMConsts.TYPE_BMC_DELIVERY_SUMMARY)) {
                // The values are cast to String, so a non-String value under any of these keys
                // throws ClassCastException.
                String acDate = (String) infoMap.get(SELECT_AC_DATE_KEY);
                String cooStr = (String) infoMap.get(SELECT_COO_KEY);
                String fgSupplierStr = (String) infoMap.get(SELECT_FG_SUPPLIER_NAME_KEY);
                String fgFactoryStr = (String) infoMap.get(SELECT_FG_FACILITY_NAME_KEY);

                // A null or empty AC date becomes "" without reaching the formatter; any other
                // value is converted to the display format.
                single.put(AC_DATE_KEY, getProperlyValue(acDate != null && acDate.length() > 0
                        ? dateFormat.formatDateToDisplayFormat(acDate)
                        : ""));
                single.put(FG_SUPPLIER_KEY, getProperlyValue(fgSupplierStr));
                single.put(FG_FACTORY_KEY, getProperlyValue(fgFactoryStr));
                single.put(COO_KEY, getProperlyValue(cooStr));

            } else if (objectType.equals(BMMConsts.TYPE_BMC_DELIVERY_COLOR_LEVEL)) {

                // Boolean.parseBoolean yields false for null or for anything other than "true"
                // (ignoring case), so a missing flag reads as false. The locals hold, in order:
                // the no-size flag (acDate), the other flag (isNoSizeStr), the trim size
                // (isOtherStr), the trim finish (trimSizeStr) and the greige flag (trimFinishStr).
                boolean acDate = Boolean.parseBoolean((String) infoMap.get(ATTR_IS_NO_SIZE_SELECT_KEY));
                boolean isNoSizeStr = Boolean.parseBoolean((String) infoMap.get(ATTR_IS_OTHER_SELECT_KEY));
                String isOtherStr = (String) infoMap.get(ATTR_TRIM_SIZE_SELECT_KEY);
                String trimSizeStr = (String) infoMap.get(ATTR_TRIM_FINISH_SELECT_KEY);
                boolean trimFinishStr = Boolean.parseBoolean((String) infoMap.get(ATTR_IS_GREIGE_SELECT_KEY));
                single.put(IS_NO_SIZE_KEY, String.valueOf(acDate));
                single.put(IS_OTHER_KEY, String.valueOf(isNoSizeStr));
                single.put(TRIM_SIZE_KEY, getProperlyValue(isOtherStr));
                single.put(IS_GREIGE_KEY, String.valueOf(trimFinishStr));
                // The trim finish key is put only when the value is non-empty, so the key is
                // absent rather than "" for rows without a finish.
                if (trimSizeStr != null && trimSizeStr.length() > 0)
                    single.put(TRIM_FINISH_KEY, getProperlyValue(trimSizeStr));
                // Runs one sum query per color-level row; a null sum becomes "" through
                // getProperlyValue.
                single.put(TOTAL_COMMIT_QTY_KEY, getProperlyValue(getTotalCommitQty(objectID)));
                // The Color or Print name is looked up only when the row is neither greige nor
                // other and has no trim finish. Example: greige "false", other "false", finish ""
                // triggers the lookup; the same row with finish "Matte" skips it.
                if (!trimFinishStr && !isNoSizeStr && (trimSizeStr == null || trimSizeStr.length() == 0))
                    single.put(COLOR_PRINT_NAME_KEY, getProperlyValue(getColorPrintName(objectID)));
            } else if (objectType.equals(BMMConsts.TYPE_BMC_SHIPMENT_TRACKING)) {
                // The label is read from the sourcing accelerator string resource in the current
                // context's locale.
                single.put(BMC_SHIPMENT_TRACKING_DISPLAY, EnoviaResourceBundle.getProperty(RunningState.getContext(),
                        "emxSourcingAcceleratorStringResource", RunningState.getContext().getLocale(),
                        "emxSourcingAccelerator.BMC.DeliveryInformation"));
            }

            single.put("type", objectType);
            results.add(single);
        }
        return results;
    }

    /**
     * Maps null or empty to "", so the result maps never hold null for these keys.
     */
    private String getProperlyValue(String str) {
        return (str != null && str.length() > 0) ? str : "";
    }

    /**
     * Sums the committed-qty attribute over demand lines whose relationship expression equals
     * deliveryID. A decimal sum is cut to its integer part, e.g. "12.75" becomes "12". A null or
     * empty sum is returned unchanged, and a non-numeric one makes BigDecimal throw
     * NumberFormatException.
     */
    private String getTotalCommitQty(String deliveryID) {

        BMCDeliveryColorLevel colorLevel = new BMCDeliveryColorLevel(deliveryID);
        // sum the committed qty of the demand lines connected to this color level
        ExpressionBuilder whereBuilder = new ExpressionBuilder().to(BMMConsts.REL_BMC_DELIVERY_DEMAND_LINE)
                .from().id();
        String sumField = new ExpressionBuilder().attribute(BMMConsts.ATTR_COMMITTED_QTY).toString();
        FilterCondition where = new FilterCondition(whereBuilder.toString(), ConditionOperator.EQUAL, deliveryID);

        String totalQty = colorLevel.sumQty(BMMConsts.TYPE_BMC_DEMAND_LINE, where.toString(), sumField);
        if (totalQty != null && totalQty.length() > 0) {
            BigDecimal total = new BigDecimal(totalQty);
            totalQty = String.valueOf(total.intValue());
        }
        return totalQty;
    }

    /**
     * Reads the id, type and name of objects related through the selected-color-level
     * relationship, restricted to the Color and Print types, and returns the first entry's name.
     * An empty or null list gives "".
     */
    private String getColorPrintName(String deliveryID) {
        List<String> objectSelects = new ArrayList<String>();
        objectSelects.add("id");
        objectSelects.add("type");
        objectSelects.add("name");
        BMCDeliveryColorLevel colorLevel = new BMCDeliveryColorLevel(deliveryID);
        List<Map<String, String>> colorPrintList = (List)colorLevel.getRelatedObjects(BMMConsts.REL_BMC_SELECTED_COLOR_LEVEL,
                BMMConstants.TYPE_COLOR + "," + BMMConstants.TYPE_PRINT, false, true, 1, objectSelects, null, "", "", "",
                "", null);

        return (colorPrintList != null && colorPrintList.size() > 0)
                ? colorPrintList.get(0).get("name").toString()
                : "";
    }
}
