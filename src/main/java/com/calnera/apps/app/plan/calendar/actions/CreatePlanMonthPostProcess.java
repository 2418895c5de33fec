package com.calnera.apps.app.plan.calendar.actions;

import com.calnera.apps.app.plan.SourcingPlanPeriodHeader;
import com.calnera.apps.app.plan.actions.AddPlanMonthPostProcessBase;
import com.calnera.apps.app.plan.calendar.SourcingPlanCalendarTemplate;

/**
 * Post process for adding a plan month to a calendar template.
 */
public class CreatePlanMonthPostProcess extends AddPlanMonthPostProcessBase {
	/**
	 * Supplies the calendar template as the period header the base post process works on.
	 */
	@Override
	protected SourcingPlanPeriodHeader getSourcingPlanPeriodHeader(
			String objectId) {
		return new SourcingPlanCalendarTemplate(objectId);
	}
}
