/*
 * Serializable, immutable pair of a day and its CalendarDayTypes value. getDate formats the stored
 * Date on every call with a new US-locale formatter.
 */
package com.calnera.apps.app.core.util;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One day of a calendar with its day type, as the calendar dispatchers hand
 * it to the page: the date as text (MM/dd/yyyy) and the type.
 */
public class CalendarData implements Serializable {

	private static final long serialVersionUID = 1L;

	/** Format of the date text. */
	public static final String DATE_FORMAT = "MM/dd/yyyy";

	private final Date date;
	private final CalendarDayTypes dayType;

	public CalendarData(Date date, CalendarDayTypes dayType) {
		this.date = date;
		this.dayType = dayType;
	}

	/**
	 * Returns the date as text in {@link #DATE_FORMAT}.
	 */
	public String getDate() {
		// A null date gives null rather than failing, and the time of day is left out of the text.
		return date == null ? null : new SimpleDateFormat(DATE_FORMAT, Locale.US).format(date);
	}

	public CalendarDayTypes getDayType() {
		return dayType;
	}
}
