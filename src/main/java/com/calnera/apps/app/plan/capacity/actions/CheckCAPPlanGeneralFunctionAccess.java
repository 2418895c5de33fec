package com.calnera.apps.app.plan.capacity.actions;

import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.security.UserProfile;
import com.calnera.apps.app.plan.PlanConstants;
import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.actions.CheckGeneralFunctionAccess;
import com.calnera.apps.app.plan.actions.ValidateAllocationPOAUserEditAccess;

/**
 * Narrows the parent's general function access by role. If the parent denies access, the result is
 * false. Sourcing strategy and sourcing allocation managers get access only when the plan has no
 * outgoing agent relationship. Vendor allocation managers are judged by
 * `ValidateAllocationPOAUserEditAccess`, and everyone else is allowed.
 */
public class CheckCAPPlanGeneralFunctionAccess extends CheckGeneralFunctionAccess {
    @Override
    public Boolean execute() {
        if (super.execute()) {
            UserProfile userProfile = new UserProfile();

            // Roles are tested in this order, so a user with both a sourcing manager role and a
            // vendor role is judged by the agent copy rule only.
            if (userProfile.hasRole(PlanConstants.ROLE_SOURCING_STRATEGY_MANAGER) || userProfile.hasRole(PlanConstants.ROLE_SOURCING_ALLOC_MANAGER)) {
                ExpressionBuilder builder = new ExpressionBuilder();

                String agentRel = builder.from(PlanConsts.REL_AGENT_SRC_PLAN).toString();
                // The from-side select yields "true" when an agent copy is connected; that blocks
                // these managers.
                boolean hasActiveAgentCopy = Boolean.parseBoolean(businessObject.getData(agentRel));

                return !hasActiveAgentCopy;
            } else if (userProfile.hasRole(PlanConstants.ROLE_SENIOR_VENDOR_ALLOC_MANAGER) || userProfile.hasRole(PlanConstants.ROLE_VENDOR_ALLOC_MANAGER)) {
                return ValidateAllocationPOAUserEditAccess.validate(getBusinessObject());
            } else {
                return true;
            }
        } else {
            return false;
        }
    }
}
