/*
 * Sets a column to the season's start-to-end month display name when another column changes. The
 * season id is read from the column named by the event's Target. If no id is present, the column
 * is set to an empty string.
 */
package com.calnera.apps.app.plan.capacity.actions;

import com.calnera.apps.app.core.actions.ui.ReloadColumnValue;
import com.calnera.apps.app.core.map.ReloadMapContainer;
import com.calnera.apps.app.plan.calendar.SourcingPlanSeason;

import java.util.Map;

public class ReloadColumnReferencedMonth extends ReloadColumnValue
{
	@Override
	public ReloadMapContainer execute()
	{
		// Stays empty when no season id is found, which clears the column.
		String columnValue = "";

		Map eventMap = (Map) getProgramMap().get("Event");
		String businessObjectId = getColumnValue((String)eventMap.get("Target"));

		if (businessObjectId!=null && businessObjectId.length()>0) {
			SourcingPlanSeason season = new SourcingPlanSeason(businessObjectId);
			columnValue = season.getStartEndMonthDisplayName();
		}

		ReloadMapContainer returnMap = new ReloadMapContainer();

        // The same text serves as both the stored value and the displayed value.
        returnMap.put("SelectedValues", columnValue);
        returnMap.put("SelectedDisplayValues", columnValue);

        return returnMap;
    }
}
