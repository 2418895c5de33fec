/*
 * Grants access only when the sourcing plan given by the program map's objectId has a related
 * agent whose type is the production-office type.
 */
package com.calnera.apps.app.plan.sourcing.actions;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.action.SecurityCheckAction;
import com.calnera.apps.app.organization.OrganizationConstants;
import com.calnera.apps.app.plan.PlanConsts;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GetSearchSourcingPlanPOAAccess implements SecurityCheckAction {

    /**
     * Must be set before execute, which reads objectId from it.
     */
    protected Map<String, ?> programMap = null;

	public Map<String,?> getProgramMap() {		
		return programMap;
	}

	public void setProgramMap(Map<String,?> programMap) {
		this.programMap = programMap;		
	}

	@Override
	public Boolean execute() {
		String planId = (String) programMap.get("objectId");
		List relationShipSelects = new ArrayList<>();
        relationShipSelects.add("type");
		SurrogateObject surrogate = new SurrogateObject(planId);
		// Only the type is selected on the related agent; when there is no agent, access is
		// denied.
		Map agent = surrogate.getRelatedObject(PlanConsts.REL_SRC_PLAN_AGENT, true, relationShipSelects, null);
		if (agent == null) {
			return false;
		}
		String type = (String) agent.get("type");  		
		return OrganizationConstants.TYPE_PRODUCTION_OFFICE.equals(type);
	}

}
