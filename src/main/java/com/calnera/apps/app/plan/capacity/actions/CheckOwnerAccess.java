package com.calnera.apps.app.plan.capacity.actions;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.actions.security.AbstractPolicyAction;
import com.calnera.apps.app.core.security.UserProfile;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.plan.PlanConsts;

/**
 * Grants access when the target object is missing or the current user owns it. Any exception is
 * logged and access is denied.
 */
public class CheckOwnerAccess  extends AbstractPolicyAction {

	@Override
	public Boolean execute() {
		try {
			UserProfile userProfile = new UserProfile();
			String targetObjectId = getObjectId();
			SurrogateObject businessObject = new SurrogateObject(targetObjectId);
			if (businessObject == null || !businessObject.exists()) {
				// An object that does not exist is allowed, not refused.
				return true;
			}

			String owner = businessObject.getData("owner");
			// Compares user name and owner ignoring case.
			if (userProfile.getUserName().equalsIgnoreCase(owner)) {
				return true;
			}
		} catch (Exception e) {
			LogUtil.error(PlanConsts.PACKAGE_NAME, e.toString());
		}

		return false;
	}
}
