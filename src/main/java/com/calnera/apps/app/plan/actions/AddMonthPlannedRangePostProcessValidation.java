/*
 * Runs the shared month-and-season row checks with a sourcing plan master supplied as the period
 * header.
 */
package com.calnera.apps.app.plan.actions;

import com.calnera.apps.app.plan.SourcingPlanMaster;
import com.calnera.apps.app.plan.SourcingPlanPeriodHeader;

public class AddMonthPlannedRangePostProcessValidation extends
        AddPlanMonthPostProcessValidationBase {

    @Override
    protected SourcingPlanPeriodHeader getSourcingPlanPeriodHeader(
            String objectId) {
        return new SourcingPlanMaster(objectId);
    }

}
