/*
 * Cancels a demand line when none of its material transactions is issued yet, then moves the
 * parent commit on. The line's submitted transactions are issued, its policy becomes the cancelled
 * policy and its last state is set to cancelled. The parent commit, found through the demand line
 * and color level relationships, is cancelled if possible, otherwise completed if possible,
 * otherwise left as is. If any issued transaction exists, nothing changes.
 */
package com.calnera.apps.app.bmm.actions;

import com.calnera.apps.app.bmm.BMCDemandLine;
import com.calnera.apps.app.bmm.BMMConstants;
import com.calnera.apps.app.bmm.BMMConsts;
import com.calnera.apps.app.bmm.BulkMaterialCommit;
import com.calnera.apps.app.bmm.DemandLineStates;
import com.calnera.apps.app.core.SurrogateObjectFactory;
import com.calnera.apps.app.core.action.Response;
import com.calnera.apps.app.core.actions.process.AbstractSuperUserUpdateBusinessProcessAction;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;

import java.util.ArrayList;
import java.util.List;

public class TriggerDemandLineStatePromoteToCancelApprovedAction extends AbstractSuperUserUpdateBusinessProcessAction
{
    protected BMCDemandLine objDemandLine;
    
    /**
     * Select expression from the demand line back through the color level to the commit id, built
     * once per instance.
     */
    private String findBMCExpr;

    public TriggerDemandLineStatePromoteToCancelApprovedAction()
    {
        findBMCExpr = new ExpressionBuilder().to(BMMConsts.REL_BMC_DEMAND_LINE).from().to(BMMConsts.REL_BMC_COLOR_LEVEL).from().id().toString();
    }
    
    public Response doAction()
    {
        objDemandLine = (BMCDemandLine) SurrogateObjectFactory.getInstance().newInstance(object.getObjectId());
        // Matches related transactions whose IsIssued attribute equals "True".
        FilterCondition filterCondition = new FilterCondition(new ExpressionBuilder().attribute(BMMConstants.ATTR_IS_ISSUED), ConditionOperator.EQUAL, "True");
        // A one-level search over the material transaction relationship, filtered by that
        // condition.
        List materialTransaction = objDemandLine.getRelatedObjects(BMMConsts.REL_MATERIAL_TRANSACTION, "*", false, true, 1, null, null, "", filterCondition.toString(), "", "", null);
        // Cancel only when no material transaction has been issued yet
        if (materialTransaction == null || materialTransaction.size() == 0)
        {
            // Submitted transactions are issued before the policy switch, with the last state
            // recorded after it.
            objDemandLine.issueSubmittedTransactions();
            objDemandLine.setPolicy(BMMConsts.POLICY_BMC_DEMAND_LINE_CANCELLED);
            objDemandLine.setAttributeValue(BMMConsts.ATTR_LAST_STATE, DemandLineStates.CANCELLED.getState());
            
            String strBMCId =  objDemandLine.getData(findBMCExpr);
            
            List selectStmts = new ArrayList();
            selectStmts.add("id");
            BulkMaterialCommit bulkMaterialCommit = new BulkMaterialCommit(strBMCId);
            // Cancel is tried first; complete is only the fallback when the commit cannot be
            // cancelled.
            if (bulkMaterialCommit.canPromoteToCancelled())
            {
                bulkMaterialCommit.cancel();
            }
            else if (bulkMaterialCommit.canPromoteToCompleted())
            {
                bulkMaterialCommit.complete();
            }
        }
        return Response.SUCCESS;
    }

}
