/*
 * Validation rule that passes only when the checkee's calendar template has at least one season; a
 * null or empty season list fails it.
 */
package com.calnera.apps.app.plan.calendar.actions;

import com.calnera.apps.app.core.validation.Checkee;
import com.calnera.apps.app.core.validation.Rule;
import com.calnera.apps.app.plan.calendar.SourcingPlanCalendarTemplate;

import java.util.List;
import java.util.Map;

public class PromotePreliminaryRuleCheckSeasonAdded implements Rule
{
	@Override
	public boolean validate(Checkee checkee) {
		boolean bool = true;

		SourcingPlanCalendarTemplate srcPCT = new SourcingPlanCalendarTemplate(checkee.getId());
		// Only whether the result is null or empty is used; the map contents are never read.
		List<Map<String, String>> seasonList = (List) srcPCT.getSeasons("");

		if ((seasonList != null) && (seasonList.size() != 0))
		{
			return bool;
		}
		bool = false;
		return bool;
	}
}
