/*
 * Decides whether the current user may promote a returned capacity plan by checking the user's
 * roles. Since accessValidated is false, the five-role list is used, and the user passes by
 * holding any one of those roles. The shorter three-role list applies only when accessValidated is
 * true.
 */
package com.calnera.apps.app.plan.capacity.actions;

import com.calnera.apps.app.core.security.UserProfile;
import com.calnera.apps.app.core.validation.Checkee;
import com.calnera.apps.app.core.validation.Rule;
import com.calnera.apps.app.plan.PlanConstants;
import com.calnera.apps.app.plan.capacity.VendorCapacityPlan;

import java.util.ArrayList;
import java.util.List;

public class PromoteReturnedCAPPlanCheck implements Rule {

	public boolean validate(Checkee checkee) {

		VendorCapacityPlan vendorCAPPlanObj = new VendorCapacityPlan(checkee.getId());

		boolean accessValidated = false;
		ArrayList<String> rolesArray = new ArrayList<String>();
		UserProfile profile = new UserProfile();
		// Both branches build a role list and pass it to checkAccessRole; they differ only in
		// which roles are included.
		if (accessValidated) {
			rolesArray.add(PlanConstants.ROLE_SENIOR_VENDOR_ALLOC_MANAGER);
			rolesArray.add(PlanConstants.ROLE_SOURCING_AGENT);
			rolesArray.add(PlanConstants.ROLE_VENDOR_ALLOC_MANAGER);
			return checkAccessRole(profile, rolesArray);
		} else {
			rolesArray.add(PlanConstants.ROLE_SENIOR_VENDOR_ALLOC_MANAGER);
			rolesArray.add(PlanConstants.ROLE_SOURCING_AGENT);
			rolesArray.add(PlanConstants.ROLE_SOURCING_STRATEGY_MANAGER);
			rolesArray.add(PlanConstants.ROLE_SOURCING_ALLOC_MANAGER);
			rolesArray.add(PlanConstants.ROLE_VENDOR_ALLOC_MANAGER);
			return checkAccessRole(profile, rolesArray);
		}
	}

	/**
	 * This method will validate whether the user is having roles which is
	 * passed in the list.
	 * 
	 * @param profile
	 *            <code>UserProfile</code> object.
	 * @param roles
	 *            <code>List<String></code> object.
	 * @return Validation passes or not.
	 */
	public boolean checkAccessRole(final UserProfile profile,
			final List<String> roles) {
		// A null role list, or a user with none of the roles, yields false; the first matching
		// role ends the scan.
		if (roles != null) {
			for (String roleName : roles) {
				if (profile.hasRole(roleName)) {
					return true;
				}
			}
		}
		return false;
	}
}
