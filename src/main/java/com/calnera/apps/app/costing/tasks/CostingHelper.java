/*
 * Static helpers for a product's default costs. getProductDefaultCosts reads the supplier unit
 * cost, landed unit cost and channel linked to a product through the default-cost relationship,
 * together with their connection ids. isDefaultCost compares a candidate trio against that result,
 * and setDefaultCost creates the links. The other two helpers parse tilde-separated strings used
 * for ids and table names.
 */
package com.calnera.apps.app.costing.tasks;

import com.calnera.apps.app.common.util.ConnectionHelper;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.costing.CostingConstants;
import com.calnera.apps.app.costing.luc.LUCConstants;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.MqlUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.util.MatrixException;

public final class CostingHelper {
    private CostingHelper() {
    }

    /**
     * Splits on "~" and pads the result to at least four entries: "a~b" gives ["a","b","",""], ""
     * gives four empty strings, and "a~b~c~d~e" keeps all five. objIds must not be null.
     */
    public static String[] splitObjIds(String objIds) {
        List<String> objects = new ArrayList<String>();
        String str = objIds;

        int pos = 0;
        pos = str.indexOf("~");
        while (pos >= 0) {
            objects.add(str.substring(0, pos));
            str = str.substring(pos + 1, str.length());
            pos = str.indexOf("~");
        }
        objects.add(str);

        while (objects.size() < 4) {
            objects.add("");
        }

        return objects.toArray(new String[0]);
    }

    /**
     * Returns a map with the keys suc, luc, channel, succon, luccon and channelcon, where ids not
     * found are empty strings. If any step throws, the error is logged, an active transaction is
     * aborted, and the map comes back with no keys at all. RunningState.begin and end bracket the
     * reads.
     */
    public static Map<String, String> getProductDefaultCosts(Context context, String objectId) {
        Map<String, String> defaultCosts = new HashMap<String, String>();

        RunningState.begin(context);
        try {
            final SurrogateObject product = new SurrogateObject(objectId);
            final String strType = SUCConstants.TYPE_SUPPLIER_UNIT_COST + "," + LUCConstants.TYPE_LANDED_UNIT_COST;
            final List<String> oselect = new ArrayList<String>(Arrays.asList("type", "id"));
            final List<String> rselect = new ArrayList<String>(Arrays.asList("id[connection]"));
            final String relEx = new ExpressionBuilder().from(CostingConstants.REL_PRODUCT_DEFAULT_COST).torel().id().toString();
            @SuppressWarnings("unchecked")
            final List<Map<String, String>> defaultRelList = (List) product.getRelatedObjects(CostingConstants.REL_PRODUCT_DEFAULT_COST, strType, false, true, 1, oselect, rselect, null, null);

            String sucId = "", lucId = "", channelId = "";
            String succonId = "", lucconId = "", channelconId = "";

            // When several rows are of the same kind, the last one in the list wins. CMT and
            // full-package SUC rows both fill suc.
            for (Map<String, String> info : defaultRelList) {
                String type = info.get("type");
                if (SUCConstants.TYPE_CMT_SUC.equals(type) || SUCConstants.TYPE_FULL_PACKAGE_SUC.equals(type)) {
                    sucId = info.get("id");
                    succonId = info.get("id[connection]");
                } else if (LUCConstants.TYPE_LANDED_UNIT_COST.equals(type)) {
                    lucId = info.get("id");
                    lucconId = info.get("id[connection]");
                }
            }
            // The channel sits on a relationship rather than an object, so it is read through the
            // relationship expression. Its connection id is looked up separately, and only when a
            // channel id exists.
            channelId = product.getData(relEx);
            if (channelId == null)
                channelId = "";
            if (channelId != null && channelId.length() > 0) {
                DomainObject po = new DomainObject(objectId);
                channelconId = ConnectionHelper.getConnectionIdFromTypeToRel(context, po, "relationship_ProductDefaultCost", channelId);
            }
            defaultCosts.put("suc", sucId);
            defaultCosts.put("luc", lucId);
            defaultCosts.put("channel", channelId);
            defaultCosts.put("succon", succonId);
            defaultCosts.put("luccon", lucconId);
            defaultCosts.put("channelcon", channelconId);
        } catch (Exception e) {
            LogUtil.error(CostingConstants.PACKAGE_NAME, e.toString(), e);
            try {
                if (context.isTransactionActive())
                    ContextUtil.abortTransaction(context);
            } catch (Exception e1) {
                throw new FrameworkException(e1);
            }
        } finally {
            RunningState.end();
        }

        return defaultCosts;
    }

    /**
     * Needs a non-empty sucId; a null lucId or channelId counts as empty, matching the empty
     * strings in the default map. Example: with defaults suc=S1, luc="" and channel="", the call
     * ("S1", null, null) returns true. If the default read failed, the map lacks suc and the
     * result is false.
     */
    public static boolean isDefaultCost(Context context, String objectId, String sucId, String lucId, String channelId) {
        Map<String, String> defaultCosts = getProductDefaultCosts(context, objectId);

        String dsucId = defaultCosts.get("suc");
        String dlucId = defaultCosts.get("luc");
        String dchannelId = defaultCosts.get("channel");

        if (sucId == null || sucId.length() == 0)
            return false;
        if (lucId == null)
            lucId = "";
        if (channelId == null)
            channelId = "";
        return sucId.equals(dsucId) && lucId.equals(dlucId) && channelId.equals(dchannelId);
    }

    /**
     * Links the product to whichever of sucId and lucId are non-empty in a single connectTo call,
     * then links the channel relationship-to-relationship.
     */
    public static void setDefaultCost(Context context, String objectId, String sucId, String lucId, String channelId) {
        List<String> objectIds = new ArrayList<String>();
        if (sucId != null && sucId.length() > 0)
            objectIds.add(sucId);
        if (lucId != null && lucId.length() > 0)
            objectIds.add(lucId);
        SurrogateObject product = new SurrogateObject(objectId);
        product.connectTo(CostingConstants.REL_PRODUCT_DEFAULT_COST, objectIds.toArray(new String[0]));

        if (channelId != null && channelId.length() > 0) {
            try {
                try {
                    // Connect events are switched off globally around the channel link and
                    // switched back on in finally. Errors from either step are logged and not
                    // rethrown, so the caller gets no sign of a failed channel link.
                    MqlUtil.mqlCommand(context, "set env global TurnConnectEventOff $1", new String[] { "true" });
                    ConnectionHelper.connectRelToRel(context, "relationship_ProductDefaultCost", false, objectId, true, channelId);
                } catch (Exception e) {
                    LogUtil.error(CostingConstants.PACKAGE_NAME, e.toString(), e);
                } finally {
                    MqlUtil.mqlCommand(context, "set env global TurnConnectEventOff $1", new String[] { "false" });
                }
            } catch (Exception e) {
                LogUtil.error(CostingConstants.PACKAGE_NAME, e.toString(), e);
            }
        }
    }

    /**
     * Keeps the text after the first "~": "view~Table" gives "Table", "a~b~c" gives "b~c", and a
     * name without "~" is returned as is.
     */
    public static String handleCustomerViewTableName(String tableName) {
        if (tableName == null)
            return null;
        if (tableName.contains("~"))
            return tableName.substring(tableName.indexOf("~") + 1);
        else
            return tableName;
    }
}
