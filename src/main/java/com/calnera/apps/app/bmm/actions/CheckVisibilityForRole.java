/*
 * Security check that hides an element from users who hold a configured role: execute looks up the
 * current user's profile and returns false when that user has hiddenForRole, and true otherwise.
 */
package com.calnera.apps.app.bmm.actions;

import com.calnera.apps.app.bmm.BMMConstants;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.action.SecurityCheckAction;
import com.calnera.apps.app.core.security.UserProfile;
import com.calnera.apps.app.core.util.LogUtil;

import java.util.Map;

public class CheckVisibilityForRole implements SecurityCheckAction {

	private Map programMap = null;
	/**
	 * Role name that execute checks; it stays an empty string until set.
	 */
	private String hiddenForRole = "";

	public Map getProgramMap() {
		return this.programMap;
	}

	public void setProgramMap(Map programMap) {
		this.programMap = programMap;
	}

	public String getHiddenForRole() {
		return this.hiddenForRole;
	}

	public void setHiddenForRole(String hiddenForRole) {
		this.hiddenForRole = hiddenForRole;
	}

	@Override
	public Boolean execute() {
		// visible unless the role check succeeds and the user has the hidden role
		boolean isVisible = true;
		try {
			UserProfile up = new UserProfile(RunningState.getContext().getUser());
			isVisible = !up.hasRole(getHiddenForRole());
		} catch (FrameworkException e) {
			LogUtil.error(BMMConstants.PACKAGE_NAME, e.toString(), e);
		} catch (Exception e) {
			LogUtil.error(BMMConstants.PACKAGE_NAME, e.toString(), e);
		}
		return Boolean.valueOf(isVisible);
	}

}
