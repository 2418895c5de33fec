package com.calnera.apps.app.plan.capacity.actions;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.security.UserProfile;
import com.calnera.apps.app.core.validation.Checkee;
import com.calnera.apps.app.core.validation.Rule;
import com.calnera.apps.app.plan.PlanConstants;
import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.actions.ValidateAllocationPOAUserEditAccess;

import java.util.Map;

/**
 * Check Delete Access before Delete Allocation
 * 
 *
 */
public class CheckDeleteCAPPlanAllocationAccess implements Rule {

	/**
	 * Left null here; the supplier period subclass sets it from the checkee before calling this
	 * method.
	 */
	protected SurrogateObject businessObject = null;
	protected Map<String, ?> programMap = null;

    /**
     * Validate
     * 
     * @return true if deletion is allowed
     * @param checkee 
     */
    public boolean validate(Checkee checkee) {
        UserProfile userProfile = new UserProfile();

        if (userProfile.hasRole(PlanConstants.ROLE_SOURCING_STRATEGY_MANAGER) || userProfile.hasRole(PlanConstants.ROLE_SOURCING_ALLOC_MANAGER)) {
            ExpressionBuilder builder = new ExpressionBuilder();

            String agentRel = builder.from(PlanConsts.REL_AGENT_SRC_PLAN).toString();
            boolean hasActiveAgentCopy = Boolean.parseBoolean(checkee.getData(agentRel));

            // A manager on a plan with an agent copy is not refused here but falls through to the
            // checks below.
            if (!hasActiveAgentCopy) {
                return true;
            }
        }

        // The edit access check runs before the role test, so a sourcing agent is allowed only
        // after it fails.
        if (ValidateAllocationPOAUserEditAccess.validate(checkee)) {
            return true;
        } else if (userProfile.hasRole(PlanConstants.ROLE_SOURCING_AGENT)) {
            return true;
        } else {
            return false;
        }
    }
}
