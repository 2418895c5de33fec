/*
 * Builds delivery records once a demand line's commit is issued. doAction loads the demand line
 * and runs the subclass's issue step only when the line's next commit type equals the subclass's
 * type. It stops if a next commit type is still set afterwards, or if an assortment line has no
 * linked detail of the assortment order kind. Otherwise it finds or creates a delivery summary
 * under the line's commit, keyed by AC date, country, supplier and facility. It then finds or
 * creates a matching delivery color level under that summary and adds shipment tracking to that
 * level if it has none.
 */
package com.calnera.apps.app.bmm.actions;

import com.calnera.apps.app.assortment.bom.AssortmentBMCDetail;
import com.calnera.apps.app.assortment.bom.BMCConsts;
import com.calnera.apps.app.assortment.ordering.AOConsts;
import com.calnera.apps.app.bmm.BMCAssortmentLine;
import com.calnera.apps.app.bmm.BMCColorLevel;
import com.calnera.apps.app.bmm.BMCDeliveryColorLevel;
import com.calnera.apps.app.bmm.BMCDeliverySummary;
import com.calnera.apps.app.bmm.BMCDemandLine;
import com.calnera.apps.app.bmm.BMMConstants;
import com.calnera.apps.app.bmm.BMMConsts;
import com.calnera.apps.app.bmm.BulkMaterialCommit;
import com.calnera.apps.app.bmm.DeliveryColorLevelStates;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateObjectFactory;
import com.calnera.apps.app.core.action.Response;
import com.calnera.apps.app.core.actions.process.AbstractSuperUserUpdateBusinessProcessAction;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.core.text.MatrixDateFormat;
import com.calnera.apps.app.material.fabric.FabricConstants;
import com.calnera.apps.domain.util.eMatrixDateFormat;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class TriggerDemandLineStatePromoteToIssueActionBase
    extends AbstractSuperUserUpdateBusinessProcessAction
{
    /**
     * Demand line being promoted; doAction sets it first and every helper reads it, so the helpers
     * must not run before doAction.
     */
    protected BMCDemandLine objDemandLine;

    /**
     * Attribute select expressions built once. Each one serves both as the key for reading
     * color-level values and as the left side of delivery-color-level filters, so read and filter
     * always use the same string.
     */
    private String attrIsNoSizeExpr = new ExpressionBuilder().attribute(BMMConsts.ATTR_IS_NO_SIZE);
    private String attrIsOtherExpr = new ExpressionBuilder().attribute(BMMConsts.ATTR_IS_OTHER);
    private String attrIsGreigeExpr = new ExpressionBuilder().attribute(BMMConsts.ATTR_IS_GREIGE);
    private String attrTrimFinishExpr = new ExpressionBuilder().attribute(BMMConsts.ATTR_TRIM_FINISH);
    private String attrTrimSizeExpr = new ExpressionBuilder().attribute(BMMConsts.ATTR_TRIM_SIZE);

    public Response doAction()
    {
        // The triggering object's id is resolved through the factory and cast, so the object must
        // be a BMCDemandLine kind.
        objDemandLine =
            (BMCDemandLine) SurrogateObjectFactory.getInstance().newInstance(object.getObjectId());

        // A different next commit type means this trigger belongs to another stage; returning
        // SUCCESS leaves the line untouched instead of failing the promote.
        if (!verifyProcessNextCommitType()) {
            return Response.SUCCESS;
        }

        issueDemandLine();
        // Delivery records are built only when the line names no next commit type after the issue
        // step; any non-empty value ends the action here with SUCCESS.
        if (objDemandLine.getAttributeValue(BMMConsts.ATTR_NEXT_COMMIT_TYPE).length() > 0) {
            return Response.SUCCESS;
        }

        if (BMMConsts.TYPE_BMC_ASSORTMENT_LINE.equals(objDemandLine.getData("type"))) {
            // Select for the kind of each object linked through the assortment BMC detail
            // relationship; the same string is the key for reading each result row.
            String strKindOfSelectable = new ExpressionBuilder().to(BMCConsts.REL_ASSORTMENT_BMC_DETAIL).from().type().toString() + ".kindof";
            ArrayList selectList = new ArrayList();
            selectList.add(strKindOfSelectable);
            BMCAssortmentLine objBMCAssortmentLine = (BMCAssortmentLine) objDemandLine;
            List resultList = objBMCAssortmentLine.getBMCAssortmentLine(selectList, null);
            boolean isOrderType = false;
            // Stops at the first row whose kind is the assortment order type; with an empty result
            // isOrderType stays false and no delivery records are made.
            for (Iterator it = resultList.iterator(); it.hasNext();) {
                Map resultMap = (Map) it.next();
                String strKindOfType = (String) resultMap.get(strKindOfSelectable);
                if (AOConsts.TYPE_ASSORTMENT_ORDER.equals(strKindOfType)) {
                    isOrderType = true;
                    break;
                }
            }
            if (!isOrderType) {
                return Response.SUCCESS;
            }
        }
        // Order matters: the color level is sought under this summary, and tracking is attached to
        // that color level.
        BMCDeliverySummary objDeliverySummary = createMaterialDeliverySummary();
        BMCDeliveryColorLevel objDeliveryColorLevel = createMaterialDeliveryColorLevel(objDeliverySummary);
        createBMCShipmentTracking(objDeliveryColorLevel);

        return Response.SUCCESS;
    }

    abstract protected void issueDemandLine();
    abstract protected String getProcessNextCommitType();

    /**
     * Exact, case-sensitive comparison; a missing or empty attribute never matches a non-empty
     * type.
     */
    protected boolean verifyProcessNextCommitType() {
        return getProcessNextCommitType().equals(
                        objDemandLine.getAttributeValue(BMMConsts.ATTR_NEXT_COMMIT_TYPE));
    }

    protected BMCDeliverySummary createMaterialDeliverySummary() {
        String strColorLevelRel = BMMConsts.REL_BMC_DEMAND_LINE;
        String strCoMaterialRel = BMMConsts.REL_BMC_COLOR_LEVEL;
        // Walks from the demand line to its color level and on to the object above it; the value
        // is later used as the bulk material commit id.
        String strColorLevelId = new ExpressionBuilder().to(strColorLevelRel).from().to(strCoMaterialRel).from().id().toString();
        String strACDate = new ExpressionBuilder().attribute(BMMConsts.ATTR_ACDATE);

        List selectList = new ArrayList();
        selectList.add("type");
        selectList.add("id");
        selectList.add(strColorLevelId);
        selectList.add(strACDate);
        // One read fetches the type, id, commit id and AC date together.
        Map resultMap = objDemandLine.getData(selectList);
        String strACDateValue = (String) resultMap.get(strACDate);
        String strColorLevelIdValue = (String) resultMap.get(strColorLevelId);
        String strDemandLineType = (String) resultMap.get("type");
        // Non-assortment lines keep these defaults: the country becomes "Unassigned" below, and
        // the empty supplier and facility make the filter accept only summaries without those
        // links.
        String strCountryOfOrigin = "";
        String strSupplierId = "";
        String strFacilityId = "";

        if (strDemandLineType.equals(BMMConsts.TYPE_BMC_ASSORTMENT_LINE)) {
            // The demand line is itself the assortment line, so it is rebuilt as a
            // BMCAssortmentLine from its own id.
            String strAssortmentLineId = (String) resultMap.get("id");
            Map attributeMap = objDemandLine.getAttributeValues(new String[] {
                    BMMConsts.ATTR_COUNTRY_OF_ORIGIN, BMMConsts.ATTR_ACDATE});
            strCountryOfOrigin = (String) attributeMap.get(BMMConsts.ATTR_COUNTRY_OF_ORIGIN);
            BMCAssortmentLine objAssortmentLine = new BMCAssortmentLine(strAssortmentLineId);
            AssortmentBMCDetail assortBMCDetail = objAssortmentLine.getCurrentAssortmentBMCDetail();

            // Supplier and facility ids are read through the current assortment BMC detail; the
            // filter builder treats a null id the same as an empty one.
            String strIdSelectable = new ExpressionBuilder().to(BMCConsts.REL_ASSORTMENT_BMC_DETAIL).from().from(AOConsts.REL_FG_SUPPLIER).to().id().toString();
            String strFacilitySelectable = new ExpressionBuilder().to(BMCConsts.REL_ASSORTMENT_BMC_DETAIL).from().from(AOConsts.REL_FG_FACILITY).to().id().toString();
            selectList.clear();
            selectList.add(strIdSelectable);
            selectList.add(strFacilitySelectable);
            Map assortmentInfo = assortBMCDetail.getAssortmentData(selectList);
            strSupplierId = (String) assortmentInfo.get(strIdSelectable);
            strFacilityId = (String) assortmentInfo.get(strFacilitySelectable);
        }

        // A missing country is searched and stored as "Unassigned", so such lines share one
        // summary for each combination of AC date, supplier and facility.
        if (strCountryOfOrigin == null || strCountryOfOrigin.length() == 0) {
            strCountryOfOrigin = "Unassigned";
        }

        // The AC date is parsed from its stored form and reformatted once, and that same string is
        // used both in the filter and when creating a summary, so later searches match summaries
        // made here.
        Date tempDate = eMatrixDateFormat.getJavaDate(strACDateValue);
        MatrixDateFormat mdf = new MatrixDateFormat();
        String strDateFormatedACDate = mdf.format(tempDate);
        String strCondition = buildConditionForFindDeliverySummary(strCountryOfOrigin,
                                                                                strDateFormatedACDate, strSupplierId, strFacilityId);
        selectList.clear();
        selectList.add("id");
        // Existing summaries are looked up only under this line's commit.
        BulkMaterialCommit objBulkMaterialCommit = new BulkMaterialCommit(strColorLevelIdValue);
        List resultList = objBulkMaterialCommit.getBMCDeliverySummary(selectList, null, strCondition);
        // The first match wins and any further matches are ignored.
        if (resultList != null && resultList.size() > 0) {
            String strSummaryId = (String) ((Map) resultList.get(0)).get("id");
            return new BMCDeliverySummary(strSummaryId);
        }

        // With no match, the new summary gets the same four values used in the search and is
        // connected to the commit, so the next issue with those values finds it.
        BMCDeliverySummary objBMCDeliverySummary = new BMCDeliverySummary();
        objBMCDeliverySummary.createInstance(strCountryOfOrigin, strDateFormatedACDate, strSupplierId, strFacilityId);
        objBulkMaterialCommit.connectBMCDeliverySummary(objBMCDeliverySummary);

        return objBMCDeliverySummary;
    }

    private String buildConditionForFindDeliverySummary(String strCountryOfOrigin, String strDateFormatedACDate, String strSupplierId, String strFacilityId) {
        // All terms are ANDed. For example, a line with country "Unassigned", a supplier and no
        // facility needs the same AC date, country "Unassigned", that supplier id and a facility
        // select equal to False.
        FilterCondition filterCondition = new FilterCondition(new ExpressionBuilder().attribute(BMMConsts.ATTR_ACDATE), ConditionOperator.EQUAL, strDateFormatedACDate);
        FilterCondition filterCondition1 = new FilterCondition(new ExpressionBuilder().attribute(BMMConsts.ATTR_COUNTRY_OF_ORIGIN), ConditionOperator.EQUAL, strCountryOfOrigin == null ? "" : strCountryOfOrigin);
        filterCondition.addCondition(LogicalOperator.AND, filterCondition1);

        // If fabric shipment has assortment and assortment has supplier then check on supplier.
        if (strSupplierId != null && strSupplierId.length() > 0) {
            FilterCondition filterCondition4 = new FilterCondition(new ExpressionBuilder().from(BMMConsts.REL_FG_SUPPLIER).to().id().toString(), ConditionOperator.EQUAL, strSupplierId);
            filterCondition.addCondition(LogicalOperator.AND, filterCondition4);
        }
        else {
            // Without a supplier, the bare relationship select is compared with False, so a
            // summary linked to any supplier is not reused for a line that has none.
            FilterCondition filterCondition4 = new FilterCondition(new ExpressionBuilder().from(BMMConsts.REL_FG_SUPPLIER).toString(), ConditionOperator.EQUAL, "False");
            filterCondition.addCondition(LogicalOperator.AND, filterCondition4);
        }

        // If fabric shipment has assortment and assortment has facility then check on facility.
        if (strFacilityId != null && strFacilityId.length() > 0) {
            FilterCondition filterCondition5 = new FilterCondition(new ExpressionBuilder().from(BMMConsts.REL_FG_FACILITY).to().id().toString(), ConditionOperator.EQUAL, strFacilityId);
            filterCondition.addCondition(LogicalOperator.AND, filterCondition5);
        }
        else {
            // Facility follows the same rule: with no facility id, only summaries whose facility
            // select reads False match.
            FilterCondition filterCondition5 = new FilterCondition(new ExpressionBuilder().from(BMMConsts.REL_FG_FACILITY).toString(), ConditionOperator.EQUAL, "False");
            filterCondition.addCondition(LogicalOperator.AND, filterCondition5);
        }

        return filterCondition.toString();
    }

    protected BMCDeliveryColorLevel createMaterialDeliveryColorLevel(BMCDeliverySummary objDeliverySummary) {
        // The first select is the demand line's color level one hop away; the second goes on
        // through that level and the commit to the material.
        String strColorLevelRevSelectable = new ExpressionBuilder().to(BMMConsts.REL_BMC_DEMAND_LINE).from().id().toString();
        String strMaterialSelectable = new ExpressionBuilder().to(BMMConsts.REL_BMC_DEMAND_LINE).from().to(BMMConsts.REL_BMC_COLOR_LEVEL).from().from(BMMConsts.REL_BMC_MATERIAL).to().id().toString();

        List selectList = new ArrayList();
        selectList.add(strColorLevelRevSelectable);
        selectList.add(strMaterialSelectable);
        Map resultMap = objDemandLine.getData(selectList);
        String strColorLevelRevValue = (String) resultMap.get(strColorLevelRevSelectable);
        String strMaterialIdValue = (String) resultMap.get(strMaterialSelectable);

        SurrogateObject objMaterialIdValue = new SurrogateObject(strMaterialIdValue);
        // Trim materials add finish and size to both the attributes read and the match filter; for
        // other materials both stay empty.
        boolean bIsTrim = objMaterialIdValue.isKindOf(BMMConstants.TYPE_TRIM);
        BMCColorLevel objBMCColorLevel = new BMCColorLevel(strColorLevelRevValue);
        selectList.clear();
        selectList.add(attrIsNoSizeExpr);
        selectList.add(attrIsOtherExpr);
        selectList.add(attrIsGreigeExpr);
        if (bIsTrim) {
            selectList.add(attrTrimFinishExpr);
            selectList.add(attrTrimSizeExpr);
        }

        Map attributeMap = objBMCColorLevel.getData(selectList);
        // Related Color or Print objects through the selected-color relationship, limited to one
        // level; only the first id is used, and an empty list leaves strColorPrintRev null.
        List colorPrintList = objBMCColorLevel.getRelatedObjects(
            BMMConsts.REL_BMC_SELECTED_COLOR_LEVEL,
            FabricConstants.TYPE_COLOR + "," + FabricConstants.TYPE_PRINT,
            false,
            true,
            (short) 1,
            null,
            null,
            "",
            "",
            "",
            "",
            null);

        String strColorPrintRev = null;
        if (colorPrintList.size() > 0) {
            strColorPrintRev =
                (String) ((Map) colorPrintList.get(0)).get("id");
        }

        String strIsNoSize = (String) attributeMap.get(attrIsNoSizeExpr);
        String strIsOther = (String) attributeMap.get(attrIsOtherExpr);
        String strIsGreige = (String) attributeMap.get(attrIsGreigeExpr);
        String strTrimFinish = "";
        String strTrimSize = "";

        if (bIsTrim) {
            strTrimFinish = (String) attributeMap.get(attrTrimFinishExpr);
            strTrimSize = (String) attributeMap.get(attrTrimSizeExpr);
        }

        // IsCompleted is read from the found delivery color level so the demand line can copy it.
        String strIsCompleted = new ExpressionBuilder().attribute(BMMConsts.ATTR_IS_COMPLETED);
        selectList.clear();
        selectList.add("id");
        selectList.add("current");
        selectList.add(strIsCompleted);

        List resultList = objDeliverySummary.getBMCDeliveryColorLevel(
                            selectList, null,
                            buildConditionForFindDeliveryColorLevel(
                                bIsTrim, strColorPrintRev, strIsNoSize, strIsOther,
                                strIsGreige, strTrimFinish, strTrimSize));

        // Reuse path: the first matching level is taken, and its id, state and IsCompleted value
        // all come from that same row.
        if (resultList != null && resultList.size() > 0) {
            String strDeliveryColorLevelRev = (String) ((Map) resultList.get(0)).get("id");
            String strCurrentState = (String) ((Map) resultList.get(0)).get("current");
            String strIsCompletedLevel = (String) ((Map) resultList.get(0)).get(strIsCompleted);

            BMCDeliveryColorLevel objDeliveryColorLevelTemp =
                            new BMCDeliveryColorLevel(strDeliveryColorLevelRev);
            BMCDeliveryColorLevel objDeliveryColorLevel  = objDeliveryColorLevelTemp;
            // Only "id" is read from this list, although selectList still also holds current and
            // IsCompleted.
            List deliveryDemandLineResultList = objDemandLine.getBMCDeliveryDemandLine(selectList, null);
            if (deliveryDemandLineResultList != null
                && deliveryDemandLineResultList.size() > 0)
            {
                String strParentRev = (String) ((Map) deliveryDemandLineResultList.get(0)).get("id");
                // A line already under a different level is moved to this one; a line already
                // under this level is left alone, which avoids a duplicate connection.
                if (!strDeliveryColorLevelRev.equals(strParentRev)) {
                    objDemandLine.disconnectBMCDeliveryDemandLine();
                    objDemandLine.connectBMCDeliveryDemandLine(objDeliveryColorLevel);
                }
            }
            else
            {
                // The line has no delivery connection yet, so it is connected directly.
                objDemandLine.connectBMCDeliveryDemandLine(objDeliveryColorLevel);
            }

            // A Completed level is reopened to In Progress because a newly issued line now belongs
            // to it; any other state is left unchanged.
            if (strCurrentState.equals(DeliveryColorLevelStates.COMPLETED.getState())) {
                objDeliveryColorLevelTemp.setState(DeliveryColorLevelStates.IN_PROGRESS.getState());
            }

            // The line copies the level's IsCompleted value as it was read, before the state
            // change above.
            objDemandLine.setAttributeValue(BMMConsts.ATTR_IS_COMPLETED, strIsCompletedLevel);

            return objDeliveryColorLevelTemp;
        }

        // New-level path: any earlier delivery connection is removed first, so the line ends up
        // only under the level created here.
        List deliveryDemandLineResultList = objDemandLine.getBMCDeliveryDemandLine(selectList, null);
        if (deliveryDemandLineResultList != null
            && deliveryDemandLineResultList.size() > 0)
        {
            objDemandLine.disconnectBMCDeliveryDemandLine();
        }

        // The new level is created from the demand line and connected to the summary, and the line
        // is marked not completed with "false".
        BMCDeliveryColorLevel objBMCDeliveryColorLevelTemp = new BMCDeliveryColorLevel();
        objBMCDeliveryColorLevelTemp.createInstance(objDemandLine);
        objDeliverySummary.connectBMCDeliveryColorLevel(objBMCDeliveryColorLevelTemp);
        objDemandLine.setAttributeValue(BMMConsts.ATTR_IS_COMPLETED, Boolean.FALSE.toString());

        return objBMCDeliveryColorLevelTemp;
    }

    /**
     * Builds the delivery color level filter. Greige lines match on IsGreige true alone and ignore
     * color and trim values. Non-greige lines need IsGreige false and a matching IsOther;
     * non-other lines add the selected color/print id, or, when there is none, that the selected
     * object is neither Color nor Print. Trims then add IsNoSize true, or a matching finish and
     * size. Example: a non-greige, non-other trim with color id C, finish F and size S gives
     * IsGreige=false AND IsOther=false AND selected id=C AND finish=F AND size=S.
     */
    private String buildConditionForFindDeliveryColorLevel(
                boolean bIsTrim, String strColorPrintRev, String strIsNoSize, String strIsOther,
                String strIsGreige, String strTrimFinish, String strTrimSize)
    {
        FilterCondition filterCondition = new FilterCondition();
        if ((Boolean.parseBoolean(strIsGreige))) {
            FilterCondition filterCondition1 = new FilterCondition(attrIsGreigeExpr, ConditionOperator.EQUAL, Boolean.TRUE.toString());
            // NONE joins the first term because the condition starts empty; every later term uses
            // AND.
            filterCondition.addCondition(LogicalOperator.NONE, filterCondition1);
        }
        else {
            FilterCondition filterCondition1 = new FilterCondition(attrIsGreigeExpr, ConditionOperator.EQUAL, Boolean.FALSE.toString());
            filterCondition.addCondition(LogicalOperator.NONE, filterCondition1);
            // A null IsOther, or any value other than "true" in any case, counts as false, so such
            // a line matches levels whose IsOther is false.
            if (Boolean.parseBoolean(strIsOther)) {
                FilterCondition filterCondition2 = new FilterCondition(attrIsOtherExpr, ConditionOperator.EQUAL, Boolean.TRUE.toString());
                filterCondition.addCondition(LogicalOperator.AND, filterCondition2);
            }
            else {
                FilterCondition filterCondition2 = new FilterCondition(attrIsOtherExpr, ConditionOperator.EQUAL, Boolean.FALSE.toString());
                filterCondition.addCondition(LogicalOperator.AND, filterCondition2);
                if (strColorPrintRev != null && strColorPrintRev.length() > 0) {
                    FilterCondition filterCondition3 = new FilterCondition(new ExpressionBuilder().from(BMMConsts.REL_BMC_SELECTED_COLOR_LEVEL).to().id().toString(), ConditionOperator.EQUAL, strColorPrintRev);
                    filterCondition.addCondition(LogicalOperator.AND, filterCondition3);
                }
                else {
                    String strTypeExpr = new ExpressionBuilder().from(BMMConsts.REL_BMC_SELECTED_COLOR_LEVEL).to().type().toString();
                    FilterCondition filterConditionOne = new FilterCondition(strTypeExpr, ConditionOperator.EQUAL, FabricConstants.TYPE_COLOR);
                    filterConditionOne.addCondition(LogicalOperator.OR, new FilterCondition(strTypeExpr, ConditionOperator.EQUAL, FabricConstants.TYPE_PRINT));
                    // The Color-or-Print test is negated as one group, matching levels whose
                    // selected object is neither type.
                    filterConditionOne.setNegate(true);
                    filterConditionOne.setComposite(true);
                    filterCondition.addCondition(LogicalOperator.AND, filterConditionOne);
                }
            }

            // Trim terms apply to both the other and the non-other branches, but never to greige
            // lines.
            if (bIsTrim) {
                if (Boolean.parseBoolean(strIsNoSize)) {
                    FilterCondition filterCondition2 = new FilterCondition(attrIsNoSizeExpr, ConditionOperator.EQUAL, Boolean.TRUE.toString());
                    filterCondition.addCondition(LogicalOperator.AND, filterCondition2);
                }
                else {
                    // A null finish or size is compared as an empty string.
                    FilterCondition filterCondition3 = new FilterCondition(attrTrimFinishExpr, ConditionOperator.EQUAL, strTrimFinish == null ? "" : strTrimFinish);
                    filterCondition.addCondition(LogicalOperator.AND, filterCondition3);
                    FilterCondition filterCondition4 = new FilterCondition(attrTrimSizeExpr, ConditionOperator.EQUAL, strTrimSize == null ? "" : strTrimSize);
                    filterCondition.addCondition(LogicalOperator.AND, filterCondition4);
                }
            }
        }
        return filterCondition.toString();
    }

    /**
     * Adds a tracking detail only when the delivery color level has none, so repeated issues into
     * a reused level do not create duplicates.
     */
    protected void createBMCShipmentTracking(BMCDeliveryColorLevel objDeliveryColorLevel) {
        List selectList = new ArrayList();
        selectList.add("id");
        List shipmentTrackingIds = objDeliveryColorLevel.getBMCShipmentTracking(selectList, null);
        if (shipmentTrackingIds == null || shipmentTrackingIds.size() == 0){
            objDeliveryColorLevel.addShipmenTrackingDetail();
        }
    }
}
