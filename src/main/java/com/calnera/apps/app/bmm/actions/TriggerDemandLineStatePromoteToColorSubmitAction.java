/*
 * Submits a demand line's color/finish commit. When the color level the line hangs under is
 * flagged greige, the line is first moved under a color level matching its assortment's selected
 * color/finish. That level is created under the same commit if none exists, and both the old and
 * the new level recompute their summaries. The outstanding quantity is then committed, after color
 * use-up for assortment lines, and the line is marked color-submitted.
 */
package com.calnera.apps.app.bmm.actions;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.bom.AssortmentBMCDetail;
import com.calnera.apps.app.assortment.bom.BMCConsts;
import com.calnera.apps.app.bmm.BMCAssortmentLine;
import com.calnera.apps.app.bmm.BMCColorLevel;
import com.calnera.apps.app.bmm.BMMConstants;
import com.calnera.apps.app.bmm.BMMConsts;
import com.calnera.apps.app.bmm.BulkMaterialCommit;
import com.calnera.apps.app.bmm.DemandLineStates;
import com.calnera.apps.app.bmm.data.GetCCAColorPrintFinish;
import com.calnera.apps.app.bmm.data.RetrieveBMCColorLevelForAssortmentLine;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TriggerDemandLineStatePromoteToColorSubmitAction
    extends TriggerDemandLineStatePromoteToSubmitActionBase
{

    @Override
    protected String getProcessNextCommitType()
    {
        // Label of the commit stage this action performs, here the color/finish stage.
        return "Color/Finish";
    }

    @Override
    protected void submitDemandLine()
    {
        Map attributeMap;

        //Check Is Greige value. If Is greige is true then update the Color Level
        String IsGreige=objDemandLine.getData(new ExpressionBuilder().to(BMMConsts.REL_BMC_DEMAND_LINE)
                .from().attribute(BMMConsts.ATTR_IS_GREIGE));
        // Boolean.parseBoolean accepts "true" in any case; a missing or other IsGreige value reads
        // as false, so the line stays under its current color level.
        if(Boolean.parseBoolean(IsGreige)){
            updateColorLevel();
        }

        //Check if the Quantity is sufficient
        BigDecimal dOutstandingQty = objDemandLine.getOutstandingQty();
        // A zero or negative outstanding quantity skips use-up and is committed as it stands.
        if (dOutstandingQty.compareTo(BigDecimal.ZERO) <= 0) {
            submitUtil.colorCommit(dOutstandingQty);
        }
        else {
            // For demand line that has assortment line, color use up.
            if (BMMConsts.TYPE_BMC_ASSORTMENT_LINE.equals(objDemandLine.getTypeName())) {
                // Only assortment lines use up color stock first, and the value returned replaces
                // the quantity later passed to colorCommit.
                dOutstandingQty = submitUtil.colorUseUp(dOutstandingQty);
            }
            submitUtil.colorCommit(dOutstandingQty);
        }

        // Both state attributes are written in one call, and only after the commit step has
        // returned.
        attributeMap = new HashMap();
        attributeMap.put(BMMConsts.ATTR_LAST_STATE, DemandLineStates.COLOR_SUBMITTED.getState());
        attributeMap.put(BMMConstants.ATTR_IS_SUBMITTED, "true");
        objDemandLine.setAttributeValues(attributeMap);
    }

    /*
     * Method to Update the Color Level
     */
    protected BMCColorLevel updateColorLevel() {
        /*
        * Create Instance of Color Level Bean.
        */
        Map attributes;
        Map resultMap;
        // Id of the color level the line currently hangs under; objColorLevel keeps it so its
        // summary can be recomputed after the line leaves it.
        String strDemandLineId = objDemandLine.getData(new ExpressionBuilder().to(BMMConsts.REL_BMC_DEMAND_LINE)
                .from().id().toString());
        BMCColorLevel objColorLevel = new BMCColorLevel(strDemandLineId);

        /*
        * Create Instance of Business Commit Bean.
        */
        String strCommitId = objColorLevel.getData(
                new ExpressionBuilder().to(BMMConsts.REL_BMC_COLOR_LEVEL)
                        .from().id().toString());
        // The owning commit scopes the search for a matching level and supplies the material if a
        // new level must be created.
        BulkMaterialCommit objCommit = new BulkMaterialCommit(strCommitId);

        BMCAssortmentLine bmcAssortmentLine = new BMCAssortmentLine(objDemandLine);
        AssortmentBMCDetail bmcDetail = bmcAssortmentLine.getCurrentAssortmentBMCDetail();
        // Color/finish selected on the assortment detail's component; it drives the match and, for
        // a new level, the color, print and trim values.
        String strColorFinishId = bmcDetail.getData(
                new ExpressionBuilder().from(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT)
                        .torel().frommid(AAConstants.REL_SELECTED_CHOICE).id().toString());

        String strMaterialId = objCommit.getData(new ExpressionBuilder().from(
                BMMConsts.REL_BMC_MATERIAL).to().id().toString());
        GetCCAColorPrintFinish objColorFinish = new GetCCAColorPrintFinish(strColorFinishId);
        List attributeList = new ArrayList();
        attributeList.add(BMMConsts.ATTR_GREIGE_COMMIT_DUE_DATE);
        attributeList.add(BMMConsts.ATTR_COLOR_FINISH_COMMIT_DUE_DATE);
        // Both due dates are read in one call and narrow the search to a level with the same
        // greige and color/finish commit dates.
        attributes = objDemandLine.getAttributeValues((String[]) attributeList.toArray(new String[] {}));
        String strGreigeDueDate = (String) attributes.get(BMMConsts.ATTR_GREIGE_COMMIT_DUE_DATE);
        String strColorFinishDueDate = (String) attributes.get(BMMConsts.ATTR_COLOR_FINISH_COMMIT_DUE_DATE);
        /*
            * Get Color Level object of demand line resides.
            */
        RetrieveBMCColorLevelForAssortmentLine objRetrieve =
                new RetrieveBMCColorLevelForAssortmentLine(
                        objCommit, strGreigeDueDate, strColorFinishDueDate, objColorFinish);
        objRetrieve.setColorOnly(true);

        List resultList = (List) objRetrieve.execute();
        BMCColorLevel newColorLevel;

        // With no match, a new level is built from the commit's material and connected to the
        // commit; otherwise the first result's "id" is used and any further matches are ignored.
        if (resultList == null || resultList.size() == 0) {
            newColorLevel = createColorLevel(new SurrogateObject(strMaterialId), objColorFinish);
            newColorLevel.connectBMCColorLevel(objCommit);
        }
        else {
            resultMap = (Map) resultList.get(0);
            String strColorLevel = (String) resultMap.get("id");
            newColorLevel = new BMCColorLevel(strColorLevel);
        }

        // The line is disconnected before the old level recomputes so its totals no longer count
        // this line, and it is connected to the new level before that level recomputes.
        objDemandLine.disconnectBMCDemandLine();

        // recalculate color level summary attributes of original color level.

        objColorLevel.updateDemandLineSummaryAttributes();

        // connect demand line to the new color level
        objDemandLine.connectBMCDemandLine(newColorLevel);

        newColorLevel.updateDemandLineSummaryAttributes();

        // submitDemandLine ignores the level returned here.
        return newColorLevel;
    }

    /**
     * Builds an unconnected color level from the material and the color/finish's isOther flag,
     * trim size, trim finish, color and print; the caller must connect it to the commit.
     */
    protected BMCColorLevel createColorLevel(SurrogateObject surMaterial, GetCCAColorPrintFinish objColorFinish) {

        boolean bIsOther = objColorFinish.isOther();
        BMCColorLevel newColorLevel = new BMCColorLevel();

        newColorLevel.createInstance(surMaterial, false, bIsOther,
                                         objColorFinish.getTrimSize(),
                                         objColorFinish.getTrimFinish(),
                                         objColorFinish.getColor(),
                                         objColorFinish.getPrint());
        return newColorLevel;
    }
}
