/*
 * Holds the map keys and schema names shared by the calendar views; each schema name is looked up
 * through PropertyUtil.getSchemaProperty once, when the interface is initialized.
 */
package com.calnera.apps.program.mycalendar;

import com.calnera.apps.domain.util.PropertyUtil;

public interface MyCalendarConstants {

	public static final String TYPE_ICON = "Icon";
	public static final String START_DATE = "StartDate";
	public static final String DUE_DATE = "DueDate";
	public static final String ACTIONS = "Action";
	public static final String POLICY = "Policy";
	public static final String DISPLAY_STATES = "DisplayState";
	/**
	 * Same text as the key Day sets to "true" on objects whose current state equals the type's
	 * completion state; IS_ACTIVE likewise matches the flag getActiveObjects adds.
	 */
	public static final String COMPLETE_STATE = "CompletionState";
	public static final String IS_ACTIVE = "isActive";

	/**
	 * Day.getHolidays joins these three type names with commas into one type pattern for its
	 * related-object query.
	 */
	public static final String TYPE_LOCATION = PropertyUtil.getSchemaProperty("type_Location");
	public static final String TYPE_WORK_CALENDAR = PropertyUtil.getSchemaProperty("type_WorkCalendar");
	public static final String TYPE_EVENT = PropertyUtil.getSchemaProperty("type_Event");

	public static final String RELATIONSHIP_CALENDAR_EVENT = PropertyUtil.getSchemaProperty("relationship_CalendarEvent");
	public static final String RELATIONSHIP_WORK_PLACE = PropertyUtil.getSchemaProperty("relationship_WorkPlace");
	public static final String RELATIONSHIP_CALENDAR = PropertyUtil.getSchemaProperty("relationship_Calendar");

	public static final String ATTRIBUTE_DAY_NUMBER = PropertyUtil.getSchemaProperty("attribute_DayNumber");
	/**
	 * The value 1 equals Calendar.SUNDAY, the first day MyCalendar falls back to when given one
	 * outside 1 to 7.
	 */
	public static final int START_DAY_OF_WEEK = 1;

}
