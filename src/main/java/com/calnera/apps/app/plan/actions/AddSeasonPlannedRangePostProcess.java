/*
 * Adds seasons to a sourcing plan master. Each season is connected to the master over the plan
 * period relationship, the view attribute on that connection is set to "Sourcing Period", and the
 * season's period key is registered as the single planned unit key for allocation.
 */
package com.calnera.apps.app.plan.actions;

import com.calnera.apps.app.plan.PlanConstants;
import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.SourcingPlanMaster;
import com.calnera.apps.app.plan.SourcingPlanPeriodHeader;
import com.calnera.apps.app.plan.calendar.SourcingPlanSeason;

public class AddSeasonPlannedRangePostProcess extends AddPlanSeasonPostProcessBase
{	
	protected SourcingPlanPeriodHeader getSourcingPlanPeriodHeader(String id) {
		return new SourcingPlanMaster(id);
	}

	protected void connectSeasonToHeader(SourcingPlanPeriodHeader header, SourcingPlanSeason season) {
		String id = getObjectId();
		// The master is rebuilt from getObjectId; the header parameter is not used.
		SourcingPlanMaster master = new SourcingPlanMaster(id);
		// connectTo returns the new connection, and its attribute is set at once.
		master.connectTo(PlanConsts.REL_SRC_PLAN_PERIOD, season).setAttributeValue(PlanConstants.ATTR_SOURCING_PLAN_VIEW, "Sourcing Period");
		String yearKey = season.getAttributeValue(PlanConsts.ATTR_PERIOD_KEY);
		String[] planedUnitKeys = new String[1];
		planedUnitKeys[0] = yearKey;
		master.addPeriodAllocation(PlanConstants.ATTR_SOURCING_PLAN_VIEW, planedUnitKeys);	

	}

}
