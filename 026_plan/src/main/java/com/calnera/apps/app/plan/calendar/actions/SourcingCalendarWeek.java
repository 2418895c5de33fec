package com.calnera.apps.app.plan.calendar.actions;

import com.calnera.apps.app.plan.calendar.WeekUtil;

import java.util.Calendar;
import java.util.Locale;

/**
 * A calendar week that starts at the first week of a year and moves by whole weeks. Its value
 * form is the week value format ("yyyy ww"); its display form shows the week name and its
 * Sunday-to-Saturday dates.
 */
public class SourcingCalendarWeek
{
	private final Calendar calendar = Calendar.getInstance(Locale.US);
	private final WeekUtil weekUtil = new WeekUtil();

	public SourcingCalendarWeek(int year)
	{
		calendar.clear();
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.WEEK_OF_YEAR, 1);
		calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
	}

	public void addWeek(int weeks)
	{
		calendar.add(Calendar.WEEK_OF_YEAR, weeks);
	}

	public String toWeekFormat()
	{
		return weekUtil.convertToWeekValueFormat(calendar.getTime());
	}

	public String toWeekDisplayFormat()
	{
		return weekUtil.convertToStartEndDateDisplayFormat(calendar.getTime());
	}
}
