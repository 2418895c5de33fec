package com.calnera.apps.app.plan.capacity.actions;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.action.SecurityCheckAction;
import com.calnera.apps.app.core.data.EvalExpressionQuery;
import com.calnera.apps.app.core.security.UserProfile;
import com.calnera.apps.app.organization.OrganizationConstants;
import com.calnera.apps.app.plan.PlanConstants;
import com.calnera.apps.app.plan.PlanConsts;

/**
 * Check command access
 */
public class CommandAccessForCancelledView  implements SecurityCheckAction {
    /**
     * Grants a command on a cancelled plan view. An unset business object gives false and a
     * superuser gives true. Senior vendor and vendor allocation managers get access only when a
     * server-side expression evaluates to "true" on the object. Every other user is allowed.
     */
    @Override
    public Boolean execute() {
        if (businessObject == null) {
            return false;
        }

        UserProfile userProfile = new UserProfile();

        if (userProfile.isSuperuser()) {
            return true;
        }

        if (userProfile.hasRole(PlanConstants.ROLE_SENIOR_VENDOR_ALLOC_MANAGER) || userProfile.hasRole(PlanConstants.ROLE_VENDOR_ALLOC_MANAGER)) {
            // Matches the agent organization connected from the plan through REL_SRC_PLAN_AGENT
            // against the organization the context user is linked to through REL_MEMBER.
            String filter = String.format("from[%s].to.id == context.user.object.to[%s].from.id", PlanConsts.REL_SRC_PLAN_AGENT, OrganizationConstants.REL_MEMBER);

            EvalExpressionQuery evalExpressionQuery = new EvalExpressionQuery(filter);

            // The evaluated string is parsed, so any result other than "true" denies access.
            return Boolean.parseBoolean(evalExpressionQuery.executeOn(businessObject.getId()));
        } else {
            return true;
        }
    }

    /**
     * @return Returns the businessObject.
     */
    public SurrogateObject getBusinessObject() {
        return businessObject;
    }

    /**
     * @param businessObject The businessObject to set.
     */
    public void setBusinessObject(SurrogateObject businessObject) {
        this.businessObject = businessObject;
    }

    /**
     * Must be set through `setBusinessObject` before `execute`; it is null by default.
     */
    private SurrogateObject businessObject = null;
}
