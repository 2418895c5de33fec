/*
 * Validation rule for cancelling a vendor capacity plan. A plan already in the cancelled state
 * passes. Any other plan passes only when the relationship expression toward it does not evaluate
 * to "true".
 */
package com.calnera.apps.app.plan.capacity.actions;

import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.validation.Checkee;
import com.calnera.apps.app.core.validation.rules.AbstractSuperUserValidationRule;
import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.capacity.CPStates;
import com.calnera.apps.app.plan.capacity.VendorCapacityPlan;

/**
 * Only cancel when the plan is already cancelled or has no return copy
 * 
 */
public class CancelCAPPlanCheck extends AbstractSuperUserValidationRule {
    /**
     * Do validation
     * 
     * @param checkee 
     * @return boolean
     */
    public boolean doAction(Checkee checkee) {
        VendorCapacityPlan vendorCapacityPlan = new VendorCapacityPlan(checkee.getId());

        // Lets a cancel run again on a plan that is already cancelled.
        if (vendorCapacityPlan.getData("current").equals(CPStates.CANCELLED.getState())) {
            return true;
        } else {
            ExpressionBuilder builder = new ExpressionBuilder();

            // Selects whether the plan is on the to side of this relationship. The object's data
            // returns "true" when it is connected.
            String returnCopyRel = builder.to(PlanConsts.REL_ASSORTMENT_ORDER_SRC_PLAN).toString();
            boolean hasReturnCopy = Boolean.parseBoolean(vendorCapacityPlan.getData(returnCopyRel));

            // Any value other than "true", including null, parses as false, so the cancel is
            // allowed.
            return !hasReturnCopy;
        }
    }
}
