/*
 * Keeps one Calendar that addWeek moves in place. Each format call hands the current Date to a new
 * WeekUtil, so the output reflects every earlier addWeek.
 */
package com.calnera.apps.app.plan.calendar.actions;

import com.calnera.apps.app.plan.calendar.WeekUtil;

import java.util.Calendar;

/**
 * A week cursor that starts at the week of January 1st of a year and yields stored ("yyyy ww") and
 * display (week name with its Sunday-to-Saturday dates) week strings, as SourcingCalendarMonth does
 * for months.
 */
public class SourcingCalendarWeek
{
  /**
   * Uses the default time zone and locale, which also decide the first day of the week.
   */
  private Calendar calendar = Calendar.getInstance();

  // Start at January 1st, 00:00:00.000 of the given year
  public SourcingCalendarWeek(int year)
  {
    // clear() drops the time of day and the other fields, so only the year, month and day set
    // below remain.
    this.calendar.clear();
    this.calendar.set(year, Calendar.JANUARY, 1);
  }

  public void addWeek(int weeks)
  {
    // Adding rolls the year, e.g. the last week of December plus 1 falls in January.
    this.calendar.add(Calendar.WEEK_OF_YEAR, weeks);
  }

  public String toWeekFormat() {
    return new WeekUtil().convertToWeekValueFormat(this.calendar.getTime());
  }

  public String toWeekDisplayFormat() {
    return new WeekUtil().convertToStartEndDateDisplayFormat(this.calendar.getTime());
  }
}
