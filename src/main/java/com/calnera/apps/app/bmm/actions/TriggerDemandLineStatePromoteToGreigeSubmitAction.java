/*
 * Submits a demand line's greige commit. A positive outstanding quantity on an assortment line
 * first goes through greige use-up, then the remainder is committed and the line is marked
 * greige-submitted.
 */
package com.calnera.apps.app.bmm.actions;

import com.calnera.apps.app.bmm.BMMConstants;
import com.calnera.apps.app.bmm.BMMConsts;
import com.calnera.apps.app.bmm.DemandLineStates;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class TriggerDemandLineStatePromoteToGreigeSubmitAction
    extends TriggerDemandLineStatePromoteToSubmitActionBase
{
    @Override
    protected String getProcessNextCommitType()
    {
        return "Greige";
    }

    @Override
    protected void submitDemandLine()
    {
        //Check if the Quantity is sufficient
        BigDecimal dOutstandingQty = objDemandLine.getOutstandingQty();
        // A zero or negative outstanding quantity is committed directly, with no use-up.
        if (dOutstandingQty.compareTo(BigDecimal.ZERO) <= 0) {
            submitUtil.greigeCommit(dOutstandingQty);
        }
        else {
            // For demand line that has assortment line, greige use up.
            if (BMMConsts.TYPE_BMC_ASSORTMENT_LINE.equals(objDemandLine.getTypeName())) {
                // The use-up result replaces the quantity passed to greigeCommit.
                dOutstandingQty = submitUtil.greigeUseUp(dOutstandingQty);
            }
            submitUtil.greigeCommit(dOutstandingQty);
        }
        // State attributes are set only after the commit call has returned.
        Map attributeMap = new HashMap();
        attributeMap.put(BMMConsts.ATTR_LAST_STATE, DemandLineStates.GREIGE_SUBMITTED.getState());
        attributeMap.put(BMMConstants.ATTR_IS_SUBMITTED, "true");
        objDemandLine.setAttributeValues(attributeMap);
    }
}
