/*
 * Requires that approved BMC details carry a non-empty value for a configurable select expression.
 * Which BMC types the requirement covers is chosen by the early-commit and regular-commit flags.
 * The expression is converted once in setExpression and then used both as a getData select and as
 * the key into each result map. The first approved, covered detail with a null or zero-length
 * value fails the check. Details in other states are never checked.
 */
package com.calnera.apps.app.assortment.ordering.actions;

import com.calnera.apps.app.assortment.bom.BMCConstants;
import com.calnera.apps.app.assortment.bom.BMCStates;
import com.calnera.apps.app.core.data.Expression;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;

import java.util.List;
import java.util.Map;

public class CheckRequiredFieldsForBMCDetailReleaseAO extends GetBMCDetailFromAOForValidating {

    /**
     * Holds the converted form produced in setExpression, not the raw text passed to it.
     */
    private String expression = "";

    /**
     * Together with forRegularCommit, decides which BMC types must carry the value; both are false
     * by default, so no detail is covered until one is set.
     */
    private boolean forEarlyCommit = false;

    private boolean forRegularCommit = false;


    /**
     * @return the expression
     */
    public String getExpression() {
        return this.expression;
    }


    /**
     * @param expressionText the expression to set
     */
    public void setExpression(String expressionText) {
        // Converting here means getData selects and result-map lookups use the same actual
        // expression string.
        Expression expression = new Expression(expressionText);
        this.expression = expression.toActualExpression();
    }


    /**
     * @return the forEarlyCommit
     */
    public boolean isForEarlyCommmit() {
        return this.forEarlyCommit;
    }


    /**
     * @param forEarlyCommit the forEarlyCommit to set
     */
    public void setForEarlyCommmit(boolean forEarlyCommit) {
        this.forEarlyCommit = forEarlyCommit;
    }


    /**
     * @return the forRegularCommit
     */
    public boolean isForRegularCommit() {
        return this.forRegularCommit;
    }


    /**
     * @param forRegularCommit the forRegularCommit to set
     */
    public void setForRegularCommit(boolean forRegularCommit) {
        this.forRegularCommit = forRegularCommit;
    }

    @Override
    protected boolean doValidate(String... params) {
        //Build expressions and list for getData call
        String bmcTypeExpr = new ExpressionBuilder().attribute(BMCConstants.ATTRIBUTE_BMC_TYPE).toString();
        
        ObjectInfoRetriever oir = new ObjectInfoRetriever(params);
        
        List<Map> relatedData = (List)oir.getData(new String[]{
                bmcTypeExpr, 
                "current",
                this.expression});
        
        if (relatedData != null && relatedData.size() > 0) {
            for (Map bmcDetail : relatedData) {
                boolean hasNotNullRel = false;
                
                //Get the type, state and required value of the BMC detail
                String bmcType = (String) bmcDetail.get(bmcTypeExpr);
                
                String current = (String) bmcDetail.get("current");
                String relationData = (String) bmcDetail.get(this.expression);
                
                if (current.equals(BMCStates.APPROVE.getState())) {
                    // Example: both flags true covers every approved detail, whatever its type;
                    // only forEarlyCommit covers just "Early Commit" details; neither flag covers
                    // nothing, so the check always passes.
                    hasNotNullRel = (this.forEarlyCommit && this.forRegularCommit)
                        || (this.forEarlyCommit && bmcType.equals("Early Commit"))
                        || (this.forRegularCommit && bmcType.equals("Regular Commit"));
                
                    // An uncovered detail passes even when its value is empty.
                    if (hasNotNullRel && (relationData == null || relationData.length() == 0)) {
                        return false;
                    }
                }
            }
        }
        return true;
    }
}
