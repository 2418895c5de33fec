package com.calnera.apps.app.plan.capacity.actions;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.security.UserProfile;
import com.calnera.apps.app.core.validation.Checkee;
import com.calnera.apps.app.core.validation.Rule;
import com.calnera.apps.app.plan.PlanConstants;
import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.actions.ValidateAllocationPOAUserEditAccess;
import com.calnera.apps.app.plan.capacity.CPStates;

import java.util.Map;

/**
 * Decides whether the current user may change a plan's state. The checks follow the allocation
 * delete rule: sourcing strategy and sourcing allocation managers pass when the plan has no
 * outgoing agent relationship. After that, a user passes when
 * `ValidateAllocationPOAUserEditAccess` allows it, or when the user is a sourcing agent or
 * supplier representative.
 */
public class CheckStateChangeAccess implements Rule {
	
	/**
	 * Set from the checkee only in the final branch of `validate`.
	 */
	protected SurrogateObject businessObject = null;
	protected Map<String, ?> programMap = null;


    /**
     * Validation
     * 
     * @param checkee 
     * @return true if pass
     */
    public boolean validate(Checkee checkee) {
        UserProfile userProfile = new UserProfile();
        boolean isActiveKP = false;

        if (userProfile.hasRole(PlanConstants.ROLE_SOURCING_STRATEGY_MANAGER) || userProfile.hasRole(PlanConstants.ROLE_SOURCING_ALLOC_MANAGER)) {
            ExpressionBuilder builder = new ExpressionBuilder();

            String agentRel = builder.from(PlanConsts.REL_AGENT_SRC_PLAN).toString();
            // "true" means an agent copy is connected from this plan. Any other value, including
            // null, parses as false.
            boolean hasActiveAgentCopy = Boolean.parseBoolean(checkee.getData(agentRel));

            // With an agent copy present, these managers fall through to the general checks
            // instead of being refused.
            if (!hasActiveAgentCopy) {
                return true;
            }
        }

        // Runs for every user not already allowed above, including managers blocked by an agent
        // copy.
        if (ValidateAllocationPOAUserEditAccess.validate(checkee)) {
            return true;
        } else if (userProfile.hasRole(PlanConstants.ROLE_SOURCING_AGENT) || userProfile.hasRole(PlanConstants.ROLE_SUPPLIER_REPRESENTATIVE)) {
            return true;
        } else {
        	businessObject = (SurrogateObject) checkee;
        	if (userProfile.hasRole(PlanConstants.ROLE_SUPPLIER_REPRESENTATIVE)) {
        		isActiveKP= !CPStates.PRELIMINARY.getState().equals(
                  businessObject.getData("current"));
        	}
            return isActiveKP;
        }
    }

}
