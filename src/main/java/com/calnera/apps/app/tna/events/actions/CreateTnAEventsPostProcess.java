/*
 * For each row of the submitted table with a non-empty EventName, reads the event columns and
 * calls createInstance on a new TnAEventDefinition. The type and name come from the EventType and
 * EventName columns. Only the non-empty values of the other columns are passed as attributes. Rows
 * with an empty name create nothing.
 */
package com.calnera.apps.app.tna.events.actions;

import com.calnera.apps.app.core.action.Response;
import com.calnera.apps.app.core.actions.process.TableBusinessProcess;
import com.calnera.apps.app.tna.TnAConstants;
import com.calnera.apps.app.tna.TnAConsts;
import com.calnera.apps.app.tna.events.TnAEventDefinition;

import java.util.HashMap;
import java.util.Map;

public class CreateTnAEventsPostProcess extends TableBusinessProcess {

	public Response execute() {
		Response response = new Response();

		int rows = getObjectListCount();
		for (int i = 0; i < rows; i++) {
			String eventName = getColumnValue("EventName", i);

			// A null or empty name marks the row as blank, and it is skipped even if other columns
			// hold values.
			if (eventName == null || eventName.length() <= 0) {
				continue;
			}

			// get the values from the table.
			String sequence = getColumnValue(TnAConstants.COLUMN_NAME_SEQUENCE, i);
			String eventType = getColumnValue("EventType", i);
			String matchWithClosingDay = getColumnValue("MatchWithClosingDay", i);
			String lookupCalendar = getColumnValue("LookupCalendar", i);
			String actualDateFeedFrom = getColumnValue("ActualDateFeedFrom", i);

			// register them into the attribute map.
			Map attributeMap = new HashMap();
			// Only non-empty values enter the map, so an empty cell leaves that attribute out
			// instead of setting it to an empty string.
			if (sequence != null && sequence.length() > 0) {
				attributeMap.put(TnAConsts.ATTR_SEQUENCE, sequence);
			}
			if (matchWithClosingDay != null && matchWithClosingDay.length() > 0) {
				attributeMap.put(TnAConsts.ATTR_MATCH_WITH_CLOSING_DAY, matchWithClosingDay);
			}
			if (lookupCalendar != null && lookupCalendar.length() > 0) {
				attributeMap.put(TnAConsts.ATTR_LOOK_UP_CALENDAR, lookupCalendar);
			}
			if (actualDateFeedFrom != null && actualDateFeedFrom.length() > 0) {
				attributeMap.put(TnAConsts.ATTR_ACTUAL_DATE_FEED_FROM, actualDateFeedFrom);
			}
			// create the event.
			TnAEventDefinition eventDefinition = new TnAEventDefinition();
			// eventType is passed as read, without the emptiness check applied to the attribute
			// columns.
			eventDefinition.createInstance(eventType, eventName, attributeMap);
		}

		// A new Response is returned whatever number of rows were processed.
		return response;
	}

}
