/*
 * A security check that grants access when no roles are configured, when the user is a superuser,
 * or when the user holds any configured role.
 */
package com.calnera.apps.app.plan.actions;

import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.action.SecurityCheckAction;
import com.calnera.apps.app.core.security.UserProfile;
import com.calnera.apps.domain.util.PropertyUtil;

public class CheckGeneralFunctionAccess implements SecurityCheckAction {
	protected String[] roles = null;
	protected SurrogateObject businessObject = null;

	
	public String[] getRoles() {
		return roles;
	}
	
	/**
	 * Role names are symbolic and are turned into schema names when set. Null or empty input
	 * leaves the earlier roles in place.
	 */
	public void setRoles (String[] roles){
		if(roles != null && roles.length > 0){
			String[] schemaRoles = new String[roles.length];
			for (int i=0; i<roles.length; i++){
				schemaRoles[i] = PropertyUtil.getSchemaProperty(RunningState.getContext(), roles[i]);
			}
			this.roles = schemaRoles;
		}
	}
	
	
	public SurrogateObject getBusinessObject() {
		return businessObject;
	}

	public void setBusinessObject(SurrogateObject businessObject) {
		this.businessObject = businessObject;
	}
	
	@Override
	public Boolean execute() {
		return this.checkRoleAccess();
	}

	protected Boolean checkRoleAccess(){
		// An unset or empty role list means everyone has access.
		if(roles != null && roles.length > 0){
			UserProfile userProfile = new UserProfile();
			/*
			 *  Superusers always have access
			 */
			if (userProfile.isSuperuser()) {
				return true;
			}
			for (String role : this.roles) {
				if (userProfile.hasRole(role)) {
					return true;
				}
			}
			return false;
		}
		return true;
	}
	
}
