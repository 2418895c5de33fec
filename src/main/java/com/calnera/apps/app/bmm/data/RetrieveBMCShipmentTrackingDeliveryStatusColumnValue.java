/*
 * Fills the Delivery Status column. The summary id comes from the request's "objectId" parameter,
 * and its current state and last-revision flag are read once. Whether to hide the hyperlink is
 * also decided once for the whole table, from the user's roles and that state. Each delivery
 * color-level row then reads its delivery's current state. When the link is shown, the row also
 * gets the delivery and connection ids, the revision flag and the summary id found from the color
 * level.
 */
package com.calnera.apps.app.bmm.data;

import com.calnera.apps.app.bmm.BMCDeliveryColorLevel;
import com.calnera.apps.app.bmm.BMMConstants;
import com.calnera.apps.app.bmm.BMMConsts;
import com.calnera.apps.app.bmm.BMMStates;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.actions.ui.TableColumnRowInfo;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.RetrieveTableColumnDataResultQuery;
import com.calnera.apps.app.core.security.UserProfile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @ClassName RetrieveBMCShipmentTrackingDeliveryStatusColumnValue.java
 * @Description This class is defined for related command of Delivery Status
 *              column in "Shipment Tracking" table
 */
public class RetrieveBMCShipmentTrackingDeliveryStatusColumnValue extends RetrieveTableColumnDataResultQuery {

    /**
     * Keys added to color-level row maps; the string values are used as written.
     */
    public static final String NEED_HIDDEN_HYPER_LINE = "NeedHidenHyperLink";
    public static final String IS_LAST_REVISION = "IsLastRevision";
    public static final String BMC_DELIVERY_SUMMARY_ID = "BMCDeliverySummaryID";

    @Override
    protected List<Map<String, ?>> prepareResultList() {

        List<Map<String, ?>> results = new ArrayList<Map<String, ?>>();
        // The parameter is cast to String below, so a non-String value throws ClassCastException.
        Object summaryID = programMap.getParamList().get("objectId");

        // When no summary id is given, the state stays "" and the revision flag stays false, so
        // none of the state checks match and only the roles decide.
        String summarryStatus = "";
        boolean isLastRevisionID = false;
        if (summaryID != null && ((String) summaryID).length() > 0) {
            SurrogateObject summmaryInfor = new SurrogateObject((String) summaryID);
            summarryStatus = summmaryInfor.getData("current");
            isLastRevisionID = summmaryInfor.isLastRevision();

        }
        // the hyper link is hidden for users without a sourcing role or for a closed summary
        UserProfile user = RunningState.getUser();
        // && binds tighter than ||, so the link is hidden when the user has none of the three
        // sourcing roles, or when the summary is Completed, Cancelled or Submitted. For example, a
        // sourcing manager viewing a Submitted summary gets a hidden link, and so does a user
        // without any of these roles in any state.
        boolean isHiddenHyperLink = !user.hasRole(BMMConstants.ROLE_MATERIAL_SOURCING_AGENT)
                && !user.hasRole(BMMConstants.ROLE_MATERIAL_SOURCING_MANAGER)
                && !user.hasRole(BMMConstants.ROLE_SENIOR_MATERIAL_SOURCING_MANAGER)
                || summarryStatus.equals(BMMStates.COMPLETED.getState())
                || summarryStatus.equals(BMMStates.CANCELLED.getState())
                || summarryStatus
                        .equals(BMMStates.SUBMITTED.getState());

        for (TableColumnRowInfo rowInfo : columnRowInfos) {
            Map<String, Object> single = new HashMap<String, Object>();
            String objectType = rowInfo.getTypeName();
            Map<String, String> infoMap = rowInfo.getObjectMap();
            String status = "";

            single.put("type", objectType);
            if (objectType.equals(BMMConsts.TYPE_BMC_DELIVERY_SUMMARY)) {
                single.put(BMMConstants.VALUE_KEY, "");
            } else if (objectType.equals(BMMConsts.TYPE_BMC_DELIVERY_COLOR_LEVEL)) {
                // The delivery id and connection id come from the row's object map under "id" and
                // "id[connection]".
                String deliveryID = infoMap.get("id");
                String connID = infoMap.get("id[connection]");
                SurrogateObject delivery = new SurrogateObject(deliveryID);
                status = delivery.getData("current");
                // The state is also written into the map returned by getObjectMap under "current".
                infoMap.put("current", status);
                single.put(BMMConstants.VALUE_KEY, status);
                // The flag is stored as the string "true" or "false" on every color-level row.
                single.put(NEED_HIDDEN_HYPER_LINE, String.valueOf(isHiddenHyperLink));
                if (!isHiddenHyperLink) {
                    single.put("id", deliveryID);
                    single.put("id[connection]", connID);
                    single.put(IS_LAST_REVISION, String.valueOf(isLastRevisionID));
                    // Evaluated on the color level, this expression reads the id on the far side
                    // of its delivery-color-level relationship and stores it as the summary id.
                    ExpressionBuilder whereExp = new ExpressionBuilder().to(BMMConsts.REL_BMC_DELIVERY_COLOR_LEVEL)
                            .from().id();
                    BMCDeliveryColorLevel deliveryColorLevel = new BMCDeliveryColorLevel(deliveryID);
                    single.put(BMC_DELIVERY_SUMMARY_ID, deliveryColorLevel.getData(whereExp.toString()));

                }
            } else if (objectType.equals(BMMConsts.TYPE_BMC_SHIPMENT_TRACKING)) {
                single.put(BMMConstants.VALUE_KEY, "");
            }
            results.add(single);
        }
        return results;

    }
}
