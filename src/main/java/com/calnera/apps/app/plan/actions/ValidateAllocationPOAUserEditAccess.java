/*
 * Decides plan edit access for allocation managers: superusers pass, senior or regular vendor
 * allocation managers pass only when the plan's agent organization matches the user's member
 * organization, and everyone else is refused.
 */
package com.calnera.apps.app.plan.actions;

import com.calnera.apps.app.core.data.EvalExpressionQuery;
import com.calnera.apps.app.core.security.UserProfile;
import com.calnera.apps.app.core.validation.Checkee;
import com.calnera.apps.app.organization.OrganizationConstants;
import com.calnera.apps.app.plan.PlanConstants;
import com.calnera.apps.app.plan.PlanConsts;

public class ValidateAllocationPOAUserEditAccess {

	@SuppressWarnings("unchecked")
	public static boolean validate(Checkee checkee){
		EvalExpressionQuery evalExpressionQuery;
		String evalExpression = "";
		String id;
		boolean result = false;
		
		if (checkee == null) return false;
		UserProfile userProfile = new UserProfile();
		
		if (userProfile.isSuperuser())
			return true;
		
		// Holding either role is enough; a user with neither gets false without the expression
		// being run.
		if(userProfile.hasRole(PlanConstants.ROLE_SENIOR_VENDOR_ALLOC_MANAGER) || userProfile.hasRole(PlanConstants.ROLE_VENDOR_ALLOC_MANAGER)){
			// The plan's agent must be the organization the user is a member of
			evalExpression = String.format("from[%s].to.id == context.user.object.to[%s].from.id", PlanConsts.REL_SRC_PLAN_AGENT, OrganizationConstants.REL_MEMBER);
			evalExpressionQuery = new EvalExpressionQuery(evalExpression);
			id = checkee.getId();
			// Only a result reading "true", ignoring case, grants access.
			result = Boolean.parseBoolean(evalExpressionQuery.executeOn(id));
		}
		return result;
	}
}
