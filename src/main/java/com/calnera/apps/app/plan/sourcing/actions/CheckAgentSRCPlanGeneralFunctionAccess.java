/*
 * Adds a role check on top of the general function access check for agent sourcing plans.
 */
package com.calnera.apps.app.plan.sourcing.actions;

import com.calnera.apps.app.core.security.UserProfile;
import com.calnera.apps.app.plan.PlanConstants;
import com.calnera.apps.app.plan.actions.CheckGeneralFunctionAccess;
import com.calnera.apps.app.plan.actions.ValidateAllocationPOAUserEditAccess;

public class CheckAgentSRCPlanGeneralFunctionAccess extends CheckGeneralFunctionAccess {

    @Override
    public Boolean execute() {
        // Failing the inherited check denies access at once. Passing it sends vendor allocation
        // managers and senior vendor allocation managers on to the allocation edit check, while
        // other users pass.
        if (super.execute()) {
            UserProfile profile = new UserProfile();
            if (profile.hasRole(PlanConstants.ROLE_SENIOR_VENDOR_ALLOC_MANAGER) || profile.hasRole(PlanConstants.ROLE_VENDOR_ALLOC_MANAGER)) {
                return ValidateAllocationPOAUserEditAccess.validate(getBusinessObject());
            } else {
                return true;
            }
        } else {
            return false;
        }
    }
}
