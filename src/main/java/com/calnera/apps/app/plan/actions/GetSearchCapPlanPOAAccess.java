/*
 * Security check for a Cap Planning/POA search column. Access is granted when no
 * additionalSearchParam object id is supplied; when one is, access is granted only if that
 * object's type is Production Office. The read-only subclass inverts this result.
 */
package com.calnera.apps.app.plan.actions;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.action.SecurityCheckAction;
import com.calnera.apps.app.organization.OrganizationConstants;

import java.util.Map;

/**
 * Access check for the Cap Planning/POA search column.
 *
 */
public class GetSearchCapPlanPOAAccess implements SecurityCheckAction {

    protected Map<String, ?> programMap = null;
    
	/**
	 * @return Returns the programMap.
	 */
	public Map<String, ?> getProgramMap() {
		return programMap;
	}

	/**
	 * @param programMap The programMap to set.
	 */
	public void setProgramMap(Map<String, ?> programMap) {
		this.programMap = programMap;
	}

	/**
     * @see com.calnera.apps.app.core.action.SecurityCheckAction#execute()
     */
    public Boolean execute() {
        boolean access = true;
        // setProgramMap must have been called first, because getProgramMap is dereferenced
        // directly; a missing or empty parameter leaves access true.
        String additionalSearchParam = (String) getProgramMap().get("additionalSearchParam");
        if (additionalSearchParam != null && additionalSearchParam.length() > 0) {
        	// access only when the given object is a Production Office.
        	String poaType = new SurrogateObject(additionalSearchParam).getData("type");
        	// The object's type name must equal the Production Office type constant exactly.
        	access = poaType.equals(OrganizationConstants.TYPE_PRODUCTION_OFFICE);
        }
        return access;
    }
}
