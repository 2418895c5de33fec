package com.calnera.apps.program.mycalendar;

import com.calnera.apps.domain.util.MapList;

/**
 * Implemented by Day and Month; getRows returns the left-hand rows of that view, hour rows in Day
 * and week rows in Month.
 */
public interface CalendarInterval {

	abstract MapList getRows();
	/**
	 * Get the Meetings for the Interval
	 *
	 * @return MapList Meetings
	 */
	abstract MapList getMeetings();

	/**
	 * Get the Due Objects for the Interval
	 *
	 * @return MapList Objects
	 */
	abstract MapList getDueObjects();

	/**
	 * Get the Active objects for the Interval
	 *
	 * @return MapList Objects
	 *
	 */
	abstract MapList getActiveObjects();
}
