package com.calnera.apps.app.plan.calendar.actions;

import com.calnera.apps.app.plan.SourcingPlanPeriodHeader;
import com.calnera.apps.app.plan.actions.AddPlanSeasonPostProcessBase;
import com.calnera.apps.app.plan.calendar.SourcingPlanCalendarTemplate;

/**
 * Post process for adding a plan season to a calendar template.
 */
public class CreatePlanSeasonPostProcess extends AddPlanSeasonPostProcessBase {
	/**
	 * Supplies the calendar template as the period header for the base season post process.
	 */
	@Override
	protected SourcingPlanPeriodHeader getSourcingPlanPeriodHeader(
			String objectId) {
		return new SourcingPlanCalendarTemplate(objectId);
	}

}
