/*
 * Decides whether a sourcing plan may be cancelled. An already cancelled plan passes; otherwise
 * the plan passes only when its assortment order relationship value does not read as true.
 */
package com.calnera.apps.app.plan.sourcing.actions;

import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.validation.Checkee;
import com.calnera.apps.app.core.validation.rules.AbstractSuperUserValidationRule;
import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.sourcing.SPStates;
import com.calnera.apps.app.plan.sourcing.SourcingPlan;

public class CancelSRCPlanCheck extends AbstractSuperUserValidationRule {

    @Override
    public boolean doAction(Checkee checkee) {
        SourcingPlan obj = new SourcingPlan(checkee.getId());

        if (obj.getData("current").equals(SPStates.Cancelled.getState())) {
            return true;
        }

        // Boolean.parseBoolean gives true only for "true" in any case, so null or any other value
        // lets the check pass.
        return !Boolean.parseBoolean(obj.getData(new ExpressionBuilder().to(PlanConsts.REL_ASSORTMENT_ORDER_SRC_PLAN).toString()));
    }

}
