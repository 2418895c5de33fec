/*
 * Issues a demand line's submitted greige transactions, then records the greige-issued state; the
 * base class calls this only when the line's next commit type is "Greige".
 */
package com.calnera.apps.app.bmm.actions;

import com.calnera.apps.app.bmm.BMMConsts;
import com.calnera.apps.app.bmm.DemandLineStates;

import java.util.HashMap;
import java.util.Map;

public class TriggerDemandLineStatePromoteToGreigeIssueAction
    extends TriggerDemandLineStatePromoteToIssueActionBase
{
    protected String getProcessNextCommitType()
    {
        return "Greige";
    }

    protected void issueDemandLine()
    {
        // Transactions are issued before the state attributes change.
        objDemandLine.issueSubmittedTransactions();
        Map attributeMap = new HashMap();
        attributeMap.put(BMMConsts.ATTR_LAST_STATE, DemandLineStates.GREIGE_ISSUED.getState());
        attributeMap.put(BMMConsts.ATTR_IS_GREIGE_ISSUED, "True");

        objDemandLine.setAttributeValues(attributeMap);
    }
}
