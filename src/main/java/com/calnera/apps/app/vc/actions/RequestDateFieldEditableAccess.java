/*
 * Decides whether a field is shown in a given mode, based on the object's lifecycle state and the
 * user's roles. Callers set visibleMode, allowedRoles and the program map before calling execute.
 * The object id is read from the program map, not from the objectId property. The result is true
 * for mode "edit" only when the object is in the preliminary state and the user holds an allowed
 * role. In every other case the result is true for mode "view".
 */
package com.calnera.apps.app.vc.actions;

import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.action.SecurityCheckAction;
import com.calnera.apps.app.core.security.UserProfile;
import com.calnera.apps.app.vc.CAStates;
import com.calnera.apps.domain.util.PropertyUtil;

import java.util.Map;

public class RequestDateFieldEditableAccess implements SecurityCheckAction{
	private String objectId;
	public static final String EDIT_KEY="edit";
	public static final String VIEW_KEY="view";
	private Map programMap = null;
	private String visibleMode;
	private String[] allowedRoles;
	
	public String[] getAllowedRoles() {
		return allowedRoles;
	}

	public void setAllowedRoles(String[] allowedRoles) {
		// Entries containing "role_" are replaced by their schema property value, and the change
		// is written into the caller's array itself.
		for (int i = 0; i < allowedRoles.length; i++) {
			String str = allowedRoles[i];
			if (str.indexOf("role_") >= 0) {
				allowedRoles[i] = PropertyUtil.getSchemaProperty(RunningState.getContext(),str);
			}
		}
		this.allowedRoles = allowedRoles;
	}
	
	public String getVisibleMode() {
		return visibleMode;
	}

	public void setVisibleMode(String visibleMode) {
		this.visibleMode = visibleMode;
	}
	
	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	@Override
	public Boolean execute() {
		// Stays false unless the configured mode matches the branch taken below.
		Boolean editable=false;
		String objectId = (String)getProgramMap().get("objectId");
		SurrogateObject surrogateObject = new SurrogateObject(objectId);
		String objectState = surrogateObject.getData("current");
		// Outside the preliminary state no one can edit, so only a "view" configuration answers
		// true.
		if(!CAStates.PRELIMINARY.getState().equals(objectState)){
			editable = VIEW_KEY.equals(getVisibleMode());
			return editable;
		}
		String[] roles = getAllowedRoles();
		
		// With no roles configured, editing is never granted.
		if(roles==null || roles.length==0){
			editable = VIEW_KEY.equals(getVisibleMode());
			return editable;
		}
		
		UserProfile up = new UserProfile();
		for (String role : roles) {
			// The first matching role decides. For example, in the preliminary state a user with
			// an allowed role gets true for "edit" and false for "view".
			if(up.hasRole(role)){
				editable = EDIT_KEY.equals(getVisibleMode());
				return editable;
			}
		}
		
		// The user holds none of the allowed roles, so the field falls back to view-only.
		editable=VIEW_KEY.equals(getVisibleMode());
		
		return editable;
	}

	public Map getProgramMap() {
		return programMap;
	}

	public void setProgramMap(Map programMap) {
		this.programMap = programMap;
	}

}
