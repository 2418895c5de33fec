/*
 * Decides whether the current user may promote a vendor capacity plan. It returns true when the
 * user profile holds at least one of five sourcing or vendor allocation roles, and false
 * otherwise.
 */
package com.calnera.apps.app.plan.capacity.actions;

import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.security.UserProfile;
import com.calnera.apps.app.core.validation.Checkee;
import com.calnera.apps.app.core.validation.Rule;
import com.calnera.apps.app.plan.PlanConstants;
import com.calnera.apps.app.plan.capacity.VendorCapacityPlan;

import java.util.ArrayList;

public class PromoteActiveCAPPlanCheck implements Rule
{

	public boolean validate(Checkee checkee)
	{
		
		VendorCapacityPlan vendorCAPPlanObj = new VendorCapacityPlan(checkee.getId());
		
		// Because accessValidated starts false, neither early return applies, and the result comes
		// from the role check alone.
		boolean accessValidated = false;
		boolean superuser = RunningState.getUser().isSuperuser();
		if( accessValidated && !superuser ) 
		{
			return false;
			
		}
		if ( accessValidated && superuser ) 
		{
			
			return true;
			
		}
		
		ArrayList<String> rolesArray = new ArrayList<String>();
		rolesArray.add(PlanConstants.ROLE_SENIOR_VENDOR_ALLOC_MANAGER);
		rolesArray.add(PlanConstants.ROLE_SOURCING_AGENT);
		rolesArray.add(PlanConstants.ROLE_SOURCING_STRATEGY_MANAGER);
		rolesArray.add(PlanConstants.ROLE_SOURCING_ALLOC_MANAGER);
		rolesArray.add(PlanConstants.ROLE_VENDOR_ALLOC_MANAGER);


		UserProfile profile = new UserProfile();
		
		// Roles are tested in list order and the first match returns true; a user holding none of
		// them is refused.
		for ( String roleName : rolesArray )
		{
			if (profile.hasRole(roleName))
			{
				return true;
			}
		}
		
		return false;
	}

}
