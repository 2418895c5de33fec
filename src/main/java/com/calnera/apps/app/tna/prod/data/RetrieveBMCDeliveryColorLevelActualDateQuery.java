/*
 * Finds the actual material date recorded on shipment tracking for an assortment TnA material
 * detail, and returns the BMC assortment lines it came from. execute walks from the detail to its
 * first BMC detail that has a line with a delivery color level, then to that detail's lines whose
 * delivery color level is completed, then to every line sharing the first such line's name. It
 * then reads the shipment tracking of the color level under the first line after sorting. Callers
 * set the object id, run the query, then read getActualDate. actualDate is set only when a
 * tracking row is found, so otherwise it stays null or keeps the value from an earlier run on the
 * same instance.
 */
package com.calnera.apps.app.tna.prod.data;

import com.calnera.apps.app.assortment.bom.AssortmentBMCDetail;
import com.calnera.apps.app.bmm.BMCDeliveryColorLevel;
import com.calnera.apps.app.bmm.BMMConsts;
import com.calnera.apps.app.bmm.DeliveryColorLevelStates;
import com.calnera.apps.app.core.data.BaseObjectQuery;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.FindObject;
import com.calnera.apps.app.core.data.SelectableList;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.core.util.Collections;
import com.calnera.apps.app.core.util.TranslationFieldInfo;
import com.calnera.apps.app.tna.AssortmentTnAMaterialDetail;
import com.calnera.apps.domain.DomainConstants;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class RetrieveBMCDeliveryColorLevelActualDateQuery extends BaseObjectQuery {
    /**
     * Overrides the base class accessors with this class's own field; execute reads it as the
     * material detail id.
     */
    private String objectId;
    private String actualDate;
    /**
     * Fields read for each BMC assortment line; a replacement list set through the setter must
     * still include name, revision and the delivery color level id, which execute reads back.
     */
    private List<String> bmcAsstLineSelectItems;

    private static final String SELECT_BMC_DELIVERY_COLOR_LEVEL_STATE_EXPR = new ExpressionBuilder()
        .to(BMMConsts.REL_BMC_DELIVERY_DEMAND_LINE)
        .from()
        .current()
        .toString();

    /**
     * Id of the delivery color level on the from side of the delivery demand line; execute builds
     * the BMCDeliveryColorLevel from it.
     */
    private static final String SELECT_BMC_DELIVERY_COLOR_LEVEL_ID_EXPR = new ExpressionBuilder()
        .to(BMMConsts.REL_BMC_DELIVERY_DEMAND_LINE)
        .from()
        .id()
        .toString();

    private static final String SELECT_ATTR_ACTUAL_MATERIAL_AC_DATE_EXPR = new ExpressionBuilder()
        .attribute(BMMConsts.ATTR_ACTUAL_MATERIAL_AC_DATE);

    /**
     * The three has-relationship selects are compared with the literal "True" in the where clauses
     * below.
     */
    private static final String SELECT_HAS_BMC_ASSORTMENT_LINE_EXPR = new ExpressionBuilder()
        .to(BMMConsts.REL_BMC_ASSORTMENT_LINE)
        .toString();


    private static final String SELECT_BMC_DETAIL_HAS_BMC_DELIVERY_COLOR_LEVEL_EXPR = new ExpressionBuilder()
        .to(BMMConsts.REL_BMC_ASSORTMENT_LINE)
        .from()
        .to(BMMConsts.REL_BMC_DELIVERY_DEMAND_LINE)
        .toString();

    private static final String SELECT_ASST_BMC_LINE_HAS_BMC_DELIVERY_COLOR_LEVEL_EXPR = new ExpressionBuilder()
        .to(BMMConsts.REL_BMC_DELIVERY_DEMAND_LINE)
        .toString();

    @Override
    public String getObjectId() {
        return objectId;
    }

    @Override
    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    private List<String> getBmcAsstLineSelectItems() {
        if (bmcAsstLineSelectItems == null) {
            bmcAsstLineSelectItems = new ArrayList<>();
            bmcAsstLineSelectItems.add(DomainConstants.SELECT_ID);
            bmcAsstLineSelectItems.add(DomainConstants.SELECT_CURRENT);
            bmcAsstLineSelectItems.add(DomainConstants.SELECT_NAME);
            bmcAsstLineSelectItems.add(SELECT_BMC_DELIVERY_COLOR_LEVEL_STATE_EXPR);
            bmcAsstLineSelectItems.add(SELECT_BMC_DELIVERY_COLOR_LEVEL_ID_EXPR);
            bmcAsstLineSelectItems.add(DomainConstants.SELECT_REVISION);
        }
        return bmcAsstLineSelectItems;
    }

    public void setBmcAsstLineSelectItems(List<String> bmcAsstLineSelectItems) {
        this.bmcAsstLineSelectItems = bmcAsstLineSelectItems;
    }


    /* (non-Javadoc)
     * @see com.calnera.apps.app.core.data.BaseObjectQuery#execute()
     */
    protected Serializable execute() {
        List<Map<String, String>> mapList = new ArrayList<>();

        List<String> shipmentSelectItems = new ArrayList<>();
        shipmentSelectItems.add(DomainConstants.SELECT_ID);
        shipmentSelectItems.add(SELECT_ATTR_ACTUAL_MATERIAL_AC_DATE_EXPR);

        // Keeps only BMC details that have an assortment line which itself is linked to a delivery
        // color level.
        FilterCondition hasLineCondition = new FilterCondition(
            SELECT_HAS_BMC_ASSORTMENT_LINE_EXPR,
            ConditionOperator.EQUAL,
            "True");

        FilterCondition hasColorLevelCondition = new FilterCondition(
            SELECT_BMC_DETAIL_HAS_BMC_DELIVERY_COLOR_LEVEL_EXPR,
            ConditionOperator.EQUAL,
            "True");

        hasLineCondition.addCondition(LogicalOperator.AND, hasColorLevelCondition);

        AssortmentTnAMaterialDetail asstTnAMatDetailObj = new AssortmentTnAMaterialDetail(objectId);

        List<Map<String, String>> bmcDetails = (List) asstTnAMatDetailObj.getAssortmentTnABMCDetail(
            SelectableList.SELECT_OBJECT,
            null,
            hasLineCondition.toString());

        if (bmcDetails.size() > 0) {
            // Lines qualify when they have a delivery demand line and its delivery color level is
            // in the COMPLETED state; the same clause filters both the related-object fetch and
            // the name search.
            FilterCondition existDeliveryColorLevelCondition = new FilterCondition(
                SELECT_ASST_BMC_LINE_HAS_BMC_DELIVERY_COLOR_LEVEL_EXPR,
                ConditionOperator.EQUAL,
                "True");
            FilterCondition completedCondition = new FilterCondition(
                SELECT_BMC_DELIVERY_COLOR_LEVEL_STATE_EXPR,
                ConditionOperator.EQUAL,
                DeliveryColorLevelStates.COMPLETED.getState());
            existDeliveryColorLevelCondition.addCondition(LogicalOperator.AND, completedCondition);
            // Only the first matching BMC detail is followed when several match.
            Map<String, String> firstMap = bmcDetails.get(0);
            String bmcDetailId = firstMap.get(DomainConstants.SELECT_ID);

            AssortmentBMCDetail bmcDetailObj = new AssortmentBMCDetail(bmcDetailId);

            mapList = (List) bmcDetailObj.getRelatedObjects(BMMConsts.REL_BMC_ASSORTMENT_LINE,
                BMMConsts.TYPE_BMC_ASSORTMENT_LINE,
                true,
                false,
                1,
                getBmcAsstLineSelectItems(),
                null,
                existDeliveryColorLevelCondition.toString(),
                "");

            // The name search returns every line of that type with the first line's name that
            // meets the same condition, which can include several revisions for the sort below.
            if (mapList.size() > 0) {
                String lineName = mapList.get(0).get(DomainConstants.SELECT_NAME);
                FindObject findObject = new FindObject();
                findObject.setName(lineName);
                findObject.setType(BMMConsts.TYPE_BMC_ASSORTMENT_LINE);
                findObject.setWhereCondition(existDeliveryColorLevelCondition.toString());
                findObject.setSelectableItems(getBmcAsstLineSelectItems().toArray(new String[0]));
                mapList = findObject.getSelectableResults();
            }

            int sz = mapList.size();

            // Revisions are converted to Integer before sorting so they compare as numbers; for
            // example, 10 sorts after 9 rather than between 1 and 2 as text would.
            if (sz > 1) {
                TranslationFieldInfo fieldInfo = new TranslationFieldInfo();
                fieldInfo.addColumns(Integer.class, new String[]{DomainConstants.SELECT_REVISION});
                List<Map<String, Object>> tempMapList = Collections.toTranslatedMapList(mapList, fieldInfo);
                Collections.sort(tempMapList, true, new String[]{DomainConstants.SELECT_REVISION});
                mapList = Collections.toStringMapList(tempMapList);
            }

            // only the first (lowest revision) line is inspected
            for (int i = 0; i < sz; i++) {
                Map<String, String> map = mapList.get(i);
                String bmcColorLevelId = map.get(SELECT_BMC_DELIVERY_COLOR_LEVEL_ID_EXPR);
                BMCDeliveryColorLevel bmcColorLevelObj = new BMCDeliveryColorLevel(bmcColorLevelId);
                // Shipment tracking rows of the line's delivery color level, each with its id and
                // actual material date.
                List<Map<String, String>> relatedMaps = bmcColorLevelObj.getBMCShipmentTracking(shipmentSelectItems, null);
                int relatedMapCount = relatedMaps.size();
                if (relatedMapCount > 1) {
                    // Dates are converted to Date values before sorting, so they are not compared
                    // as text; the first row after the sort supplies actualDate.
                    TranslationFieldInfo fieldInfo = new TranslationFieldInfo();
                    fieldInfo.addColumns(Date.class, new String[]{SELECT_ATTR_ACTUAL_MATERIAL_AC_DATE_EXPR});
                    List<Map<String, Object>> tempMapList = Collections.toTranslatedMapList(relatedMaps, fieldInfo);
                    Collections.sort(tempMapList, false, new String[]{SELECT_ATTR_ACTUAL_MATERIAL_AC_DATE_EXPR});
                    relatedMaps = Collections.toStringMapList(tempMapList);
                }

                // With no tracking rows, actualDate is left unchanged.
                if (relatedMapCount > 0) {
                    Map<String, String> shipmentMap = relatedMaps.get(0);
                    actualDate = shipmentMap.get(SELECT_ATTR_ACTUAL_MATERIAL_AC_DATE_EXPR);
                }
                break;
            }
        }

        // The returned list holds the line rows, or is empty when no BMC detail matched; the date
        // itself is only available through getActualDate.
        return (java.io.Serializable)mapList;
    }

    public String getActualDate() {
        return actualDate;
    }
}
