/*
 * Month cursor for a given year. It starts at the beginning of January in the default time zone,
 * steps by whole months, and formats the current month either as a stored value or as a display
 * label.
 */
package com.calnera.apps.app.plan.calendar.actions;

import com.calnera.apps.app.plan.calendar.MonthUtil;
import com.calnera.apps.app.plan.calendar.SPCTConstants;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import matrix.db.Context;

public class SourcingCalendarMonth
{
  private Calendar calendar = Calendar.getInstance();

  // Start at January 1st, 00:00:00.000 of the given year
  public SourcingCalendarMonth(int year)
  {
    // The numeric field ids are java.util.Calendar constants: YEAR, MONTH, DAY_OF_MONTH,
    // HOUR_OF_DAY, MINUTE, SECOND and MILLISECOND.
    this.calendar.set(1, year);
    this.calendar.set(2, 0);
    this.calendar.set(5, 1);
    this.calendar.set(11, 0);
    this.calendar.set(12, 0);
    this.calendar.set(13, 0);
    this.calendar.set(14, 0);
  }

  public void addMonth(int months)
  {
    // Adds to Calendar.MONTH, so the year rolls over: adding 13 from January of year Y gives
    // February of Y+1, and negative values step back.
    this.calendar.add(2, months);
  }

  public String toMonthFormat() {
    MonthUtil monthUtil = new MonthUtil();
    return monthUtil.newMonthValueFormatInstance().format(this.calendar.getTime());
  }

  public String toMonthDisplayFormat() {
    MonthUtil monthUtil = new MonthUtil();
    return monthUtil.newMonthDisplayFormatInstance().format(this.calendar.getTime());
  }

  public String toMonthDisplayFormat(Context context) {
    // Month names follow the context's locale and the format constant, rather than the format from
    // MonthUtil used by the other overload.
    return new SimpleDateFormat(SPCTConstants.CALENDAR_MONTH_DISPLAY_FORMAT, context.getLocale()).format(this.calendar.getTime());
  }
}
