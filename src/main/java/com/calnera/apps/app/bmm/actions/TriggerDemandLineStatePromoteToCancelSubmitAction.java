/*
 * Supplies the cancel-submit case of the shared submit trigger: it reports "Pending Cancel" as the
 * next commit type and submits a zero Greige commit, then marks the line cancel-submitted.
 */
package com.calnera.apps.app.bmm.actions;

import com.calnera.apps.app.bmm.BMMConstants;
import com.calnera.apps.app.bmm.BMMConsts;
import com.calnera.apps.app.bmm.DemandLineStates;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class TriggerDemandLineStatePromoteToCancelSubmitAction extends TriggerDemandLineStatePromoteToSubmitActionBase
{

    @Override
    protected String getProcessNextCommitType()
    {
        return "Pending Cancel";
    }

    @Override
    protected void submitDemandLine()
    {
        //Submit Greige transaction
        submitUtil.greigeCommit(new BigDecimal(0));
        // Last state and IsSubmitted are written together in one call.
        Map map = new HashMap();
        map.put(BMMConsts.ATTR_LAST_STATE, DemandLineStates.CANCEL_SUBMITTED.getState());
        map.put(BMMConstants.ATTR_IS_SUBMITTED, "true");
        objDemandLine.setAttributeValues(map);
    }

}
