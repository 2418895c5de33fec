/*
 * Supplies the cancel-issue case of the shared issue trigger: it reports "Pending Cancel" as the
 * next commit type and, when issuing, issues the submitted transactions and records the
 * cancel-issued last state.
 */
package com.calnera.apps.app.bmm.actions;

import com.calnera.apps.app.bmm.BMMConsts;
import com.calnera.apps.app.bmm.DemandLineStates;

public class TriggerDemandLineStatePromoteToCancelIssueAction extends TriggerDemandLineStatePromoteToIssueActionBase
{

    @Override
    protected String getProcessNextCommitType()
    {
        return "Pending Cancel";
    }

    @Override
    protected void issueDemandLine()
    {
        // Transactions are issued before the last state is updated.
        objDemandLine.issueSubmittedTransactions();
        objDemandLine.setAttributeValue(BMMConsts.ATTR_LAST_STATE, DemandLineStates.CANCEL_ISSUED.getState());
    }

}
