/*
 * Fills a table column with "true" or "false" per object, telling whether its refresh timestamp is
 * older than the latest released timestamp on the object reached through REL_ASSORTMENT_ORDER.
 * prepareResultList reads the refresh timestamp, the latest released timestamp and the type for
 * all objectIds in one ObjectInfoRetriever call. It then walks objectIds in order and builds one
 * row map per id. The readable flag, set through setReadable before prepareResultList runs,
 * chooses between computing these values and leaving every row blank.
 */
package com.calnera.apps.app.assortment.ordering.data;

import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.assortment.ordering.AOConstants;
import com.calnera.apps.app.assortment.ordering.AOConsts;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.data.RetrieveTableColumnDataResultQuery;
import com.calnera.apps.app.core.text.MatrixDateFormat;
import com.calnera.apps.app.util.LogUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class RetrieveAllocationUpdatedIcon extends RetrieveTableColumnDataResultQuery {

    private String expression = "";
    /**
     * Defaults to true; when false, every row gets an empty DISPLAY_VALUE, though the batched
     * fetch in prepareResultList still runs before the flag is checked.
     */
    protected boolean readable = true;

    public RetrieveAllocationUpdatedIcon() {

        super();
    }

    public boolean isReadable() {

        return readable;
    }

    public void setReadable(boolean readable) {

        this.readable = readable;
    }

    /**
     * @return the expression
     */
    public String getExpression() {

        return expression;
    }

    /**
     * @param expression the expression to set
     */
    public void setExpression(String expression) {

        this.expression = expression;
    }

    @Override
    protected List<Map<String, ?>> prepareResultList() {

        // The result list holds exactly one map per object id, in the same order as objectIds, so
        // the table can match rows by position.
        int arrCount = objectIds.length;
        String buslabel = (String) ((HashMap<String, ?>) this.programMap.get("columnMap")).get("expression_businessobject");

        List<Map<String, ?>> arrDbResult = null;
        // expression
        String exp_RefreshTimestamp = new ExpressionBuilder().attribute(AOConsts.ATTR_REFRESH_TIMESTAMP).toString();
        // Follows REL_ASSORTMENT_ORDER from this object to its far end and reads
        // ATTR_LATEST_RELEASED_TIMESTAMP there; the same string later serves as the lookup key in
        // each result map.
        String exp_LatestReleaseTimestamp = new ExpressionBuilder().from(AOConsts.REL_ASSORTMENT_ORDER).to().attribute(AAConsts.ATTR_LATEST_RELEASED_TIMESTAMP).toString();
        String exp_Type = "type.kindof";

        ObjectInfoRetriever infoRetriever = null;
        // object ids
        infoRetriever = new ObjectInfoRetriever(objectIds);
        // One call fetches all three values for every id; each result map is keyed by the
        // expression strings above.
        arrDbResult = (List)infoRetriever.getData(new String[] { exp_RefreshTimestamp, exp_LatestReleaseTimestamp, exp_Type });

        List<Map<String, ?>> arrResultList = new ArrayList<Map<String, ?>>();
        if (this.isReadable()) {
            for (int i = 0; i < arrCount; i++) {
                Map<String, Object> mapItem = new HashMap<String, Object>();
                // Results are read by index, so the i-th map is taken to belong to objectIds[i].
                Map<?, ?> mapDbResult = arrDbResult.get(i);
                String type = (String) mapDbResult.get(exp_Type);

                // Project space and products rows get a blank value, so only other types get a
                // true/false flag.
                if (type.equals(AOConstants.TYPE_PROJECT_SPACE) || type.equals(AOConstants.TYPE_PRODUCTS)) {
                    mapItem.put("DISPLAY_VALUE", "");
                } else {
                    boolean hasUpdate = false;
                    String sRefreshTimestamp = (String) mapDbResult.get(exp_RefreshTimestamp);
                    String sLatestReleaseTimestamp = (String) mapDbResult.get(exp_LatestReleaseTimestamp);

                    MatrixDateFormat df = new MatrixDateFormat(Locale.US);

                    Date refreshTimeDate = null;
                    try {
                        // A null or empty timestamp leaves its date null, which later forces
                        // "false" instead of a parse attempt.
                        if (sRefreshTimestamp != null && sRefreshTimestamp.length() > 0) {
                            refreshTimeDate = df.parse(sRefreshTimestamp);
                        }

                        Date latestReleaseTimeDate = null;
                        if (sLatestReleaseTimestamp != null && sLatestReleaseTimestamp.length() > 0) {
                            latestReleaseTimeDate = df.parse(sLatestReleaseTimestamp);
                        }

                        // Both dates are needed; for example a refresh at 10:00 and a release at
                        // 11:00 give true, while a missing release date keeps false.
                        if (latestReleaseTimeDate != null && refreshTimeDate != null) {
                            hasUpdate = refreshTimeDate.before(latestReleaseTimeDate);
                        }
                        // String.valueOf turns the flag into the text "true" or "false".
                        mapItem.put("DISPLAY_VALUE", String.valueOf(hasUpdate));
                    } catch (ParseException e) {
                        // If either timestamp fails to parse, the put above is skipped and this
                        // row's map is added without a DISPLAY_VALUE key.
                        LogUtil.error(AAConsts.PACKAGE_NAME, e.toString(), e);
                    }
                }
                arrResultList.add(mapItem);
            }
        } else {
            // Unreadable mode: one blank row per object id, keeping the list length equal to
            // objectIds.length.
            for (int i = 0; i < objectIds.length; i++) {
                Map<String, String> mapItem = new HashMap<String, String>();
                mapItem.put("DISPLAY_VALUE", "");
                arrResultList.add(mapItem);
            }
        }

        return arrResultList;
    }

    private static final int ARR_COUNT = 5;
    public static final String DISPLAY_ID = "DISPLAY_ID";
}
