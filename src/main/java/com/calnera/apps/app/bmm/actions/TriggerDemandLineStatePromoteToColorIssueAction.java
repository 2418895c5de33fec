/*
 * Supplies the Color issue case of the shared issue trigger: it reports "Color/Finish" as the next
 * commit type and, when issuing, issues submitted transactions and marks the line color-issued.
 */
package com.calnera.apps.app.bmm.actions;

import com.calnera.apps.app.bmm.BMMConsts;
import com.calnera.apps.app.bmm.DemandLineStates;

import java.util.HashMap;
import java.util.Map;

public class TriggerDemandLineStatePromoteToColorIssueAction extends TriggerDemandLineStatePromoteToIssueActionBase
{

    @Override
    protected String getProcessNextCommitType()
    {
        return "Color/Finish";
    }

    @Override
    protected void issueDemandLine()
    {
        objDemandLine.issueSubmittedTransactions();
        // Last state and the Color issued flag are written together in one call after the
        // transactions are issued.
        Map map = new HashMap();
        map.put(BMMConsts.ATTR_LAST_STATE, DemandLineStates.COLOR_ISSUED.getState());
        map.put(BMMConsts.ATTR_IS_COLOR_ISSUED, "True");
        objDemandLine.setAttributeValues(map);
    }

}
