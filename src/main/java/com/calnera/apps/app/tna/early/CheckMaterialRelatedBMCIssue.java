/*
 * Answers whether any bulk material commit linked to a given material has a demand line flagged as
 * greige-issued or color-issued. Each check builds a filter on the material id, ANDs it with the
 * flag condition, and runs a count query under impersonation. A null material id yields false with
 * no query run.
 */
package com.calnera.apps.app.tna.early;

import com.calnera.apps.app.bmm.BMMConsts;
import com.calnera.apps.app.core.data.EvalExpressionQuery;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ImpersonatedDataServiceExecutor;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;

public class CheckMaterialRelatedBMCIssue {
    private String      mtrlId                         = null;
    /**
     * Both select paths go from the BMC color level relationship to the demand line relationship
     * and then to a flag attribute; they are built once, when the class loads.
     */
    private static final String SELECT_ATTR_IS_GREIGE_ISSUED;
    private static final String SELECT_ATTR_IS_COLOR_ISSUED;
    static {
        SELECT_ATTR_IS_GREIGE_ISSUED = new ExpressionBuilder().from(BMMConsts.REL_BMC_COLOR_LEVEL).to().from(BMMConsts.REL_BMC_DEMAND_LINE).to().attribute(
                BMMConsts.ATTR_IS_GREIGE_ISSUED);
        SELECT_ATTR_IS_COLOR_ISSUED = new ExpressionBuilder().from(BMMConsts.REL_BMC_COLOR_LEVEL).to().from(BMMConsts.REL_BMC_DEMAND_LINE).to().attribute(
                BMMConsts.ATTR_IS_COLOR_ISSUED);
    }

    public CheckMaterialRelatedBMCIssue(String mtrlId) {
        this.mtrlId = mtrlId;
    }

    public String getMtrlId() {
        return mtrlId;
    }

    public void setMtrlId(String mtrlId) {
        this.mtrlId = mtrlId;
    }

    /**
     * Returns null when no material id is set, and both public checks treat that as no issue.
     */
    private FilterCondition getRelatedBMCConditon() {
        FilterCondition fc = null;
        if (getMtrlId() != null) {
            // Selects the id of the object reached through the BMC material relationship, and the
            // condition compares it with the material id.
            String selectMtrl = new ExpressionBuilder().from(BMMConsts.REL_BMC_MATERIAL).to().id().toString();
            fc = new FilterCondition(selectMtrl, ConditionOperator.EQUAL, getMtrlId());
        }
        return fc;
    }

    public boolean isGreigeIssue() {
        FilterCondition fc = getRelatedBMCConditon();
        if (fc == null)
            return false;
        // The flag is compared with the string "true".
        FilterCondition greigFc = new FilterCondition(SELECT_ATTR_IS_GREIGE_ISSUED, ConditionOperator.EQUAL, Boolean.TRUE.toString());
        // fc is built fresh on each call, so adding the flag condition never carries over to later
        // checks.
        fc.addCondition(LogicalOperator.AND, greigFc);
        return checkIssue(fc.toString());
    }

    public boolean isColorFinishIssue() {
        FilterCondition fc = getRelatedBMCConditon();
        if (fc == null)
            return false;
        FilterCondition colorFc = new FilterCondition(SELECT_ATTR_IS_COLOR_ISSUED, ConditionOperator.EQUAL, Boolean.TRUE.toString());
        fc.addCondition(LogicalOperator.AND, colorFc);
        return checkIssue(fc.toString());
    }

    private boolean checkIssue(String condition) {
        EvalExpressionQuery query = new EvalExpressionQuery();
        query.setExpression(" count id ");
        StringBuilder link = new StringBuilder();
        // Builds the target as: temp query bus "<type>" * * where <condition>, where the two
        // asterisks match any name and revision.
        link.append("temp query bus \"");
        link.append(BMMConsts.TYPE_BULK_MATERIAL_COMMIT);
        link.append("\" * * where ");
        link.append(condition);
        query.setTarget(link.toString());
        // The executor fills in the query's result, which is read only after this call.
        new ImpersonatedDataServiceExecutor().execute(query);
        // Non-numeric result text makes parseInt throw NumberFormatException; any count above zero
        // means at least one matching commit.
        return Integer.parseInt(query.getResult().toString()) > 0;
    }
}
