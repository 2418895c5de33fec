/*
 * A rule that checks the checkee's current state and then the user's roles, both read from
 * comma-separated lists. When the state is listed, or no states are set, the result is whether the
 * user holds any listed role, and it is true when no roles are set. Any other state gets
 * defaultResult.
 */
package com.calnera.apps.app.plan.actions;

import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.security.UserProfile;
import com.calnera.apps.app.core.validation.Checkee;
import com.calnera.apps.app.core.validation.Rule;

public class CheckStateRoleRule implements Rule
{
	private boolean defaultResult = true;
	private String states = null;
	private String roles = null;
	
	public boolean getDefaultResult()
	{
		return defaultResult;
	}

	public void setDefaultResult(boolean defaultResult)
	{
		this.defaultResult = defaultResult;
	}

	public String getStates() {
		return states;
	}

	public void setStates(String states) {
		this.states = states;
	}
	
	public String getRoles() {
		return roles;
	}

	public void setRoles(String roles) {
		this.roles = roles;
	}

	public boolean validate(Checkee checkee) {

		boolean validateState = false;
		if (states != null) {
			// List entries are trimmed, so "Create, Review" matches Review; the state read through
			// the current selectable is compared as it is.
			String[] stateArr = states.split(",");
			String state = checkee.getData(new ExpressionBuilder().current().toString());
			for (String s : stateArr) {
				if (state.equals(s.trim())) {
					validateState = true;
					break;
				}
			}
		} else {
			validateState = true;
		}
		
		if (validateState) {
			if (roles == null) {
				return true;
			}
			String[] rolesArr = roles.split(",");
			UserProfile userProfile = new UserProfile();
			for (String role : rolesArr) {
				if (userProfile.hasRole(role.trim())) {
					return true;
				}
			}
			return false;
		}
		
		// For example, with states "Create,Review", a checkee in Release gets defaultResult, which
		// is true unless it was changed.
		return defaultResult;
	}
}
