/*
 * Converts between Dates and month strings, and finds the Sundays that open the first and last
 * weeks of a month. Value strings use the fixed pattern yyyy-MM in Locale.US, so the same pattern
 * writes and parses them back. Display strings use CALENDAR_MONTH_DISPLAY_FORMAT, in the locale of
 * the RunningState context when one is set and in Locale.US otherwise. Each call builds its own
 * SimpleDateFormat, so no formatter instance is shared between calls.
 */
package com.calnera.apps.app.plan.calendar;

import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class MonthUtil {

    public SimpleDateFormat newMonthValueFormatInstance() {
        return new SimpleDateFormat("yyyy-MM",
                        Locale.US);
    }

    public SimpleDateFormat newMonthDisplayFormatInstance() {
        return new SimpleDateFormat(SPCTConstants.CALENDAR_MONTH_DISPLAY_FORMAT,
                        Locale.US);
    }

    public SimpleDateFormat newMonthDisplayFormatInstance(Locale locale) {
        return new SimpleDateFormat(SPCTConstants.CALENDAR_MONTH_DISPLAY_FORMAT,
                        locale);
    }

    public String convertToDisplayFormat(Date date) {
        SimpleDateFormat format = null;
        if (RunningState.getContext() != null) {
            format = newMonthDisplayFormatInstance(RunningState.getContext()
                            .getLocale());
        } else {
            format = newMonthDisplayFormatInstance();
        }
        return format.format(date);
    }

    public String convertToValueFormat(Date date) {
        SimpleDateFormat format = newMonthValueFormatInstance();
        return format.format(date);
    }

    /**
     * A ParseException is rethrown wrapped in FrameworkException. A string in yyyy-MM form yields
     * the first day of that month at midnight in the default time zone, since the pattern sets no
     * other fields.
     */
    public Date convertValueFormatToDate(String strDate) {
        SimpleDateFormat format = newMonthValueFormatInstance();
        Date date = null;
        try {
            date = format.parse(strDate);
        } catch (ParseException e) {
            throw new FrameworkException(e);
        }

        return date;
    }

    /**
     * Only the year and month are copied from the input. Setting DAY_OF_WEEK to Sunday with
     * DAY_OF_WEEK_IN_MONTH 1 picks the month's first Sunday, while the time of day stays at the
     * current time taken by Calendar.getInstance.
     */
    public static Date getFirstDayOfFirstWeek(Date date) {
        Calendar cal = Calendar.getInstance();
        Calendar dateCal = Calendar.getInstance();
        dateCal.setTime(date);
        int currentMonth = dateCal.get(Calendar.MONTH);
        cal.set(Calendar.YEAR, dateCal.get(Calendar.YEAR));
        cal.set(Calendar.MONTH, currentMonth);
        cal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        cal.set(Calendar.DAY_OF_WEEK_IN_MONTH, 1);
        return cal.getTime();
    }

    /**
     * Gets the last Sunday of the month of the given date, at midnight.
     * 
     * @param date
     *            any date in the month
     * @return date of the last Sunday in that month
     */
    public static Date getFirstDayOfLastWeek(Date date) {
        Calendar cal = Calendar.getInstance();
        Calendar dateCal = Calendar.getInstance();
        dateCal.setTime(date);
        int currentMonth = dateCal.get(Calendar.MONTH);
        cal.set(Calendar.YEAR, dateCal.get(Calendar.YEAR));
        cal.set(Calendar.MONTH, currentMonth);

        // The time fields are cleared so the result falls at midnight in the default time zone,
        // unlike the first-week variant.
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        cal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        cal.set(Calendar.DAY_OF_WEEK_IN_MONTH, 1);
        // Adding a month forces the pending fields to resolve, so the following set and the
        // seven-day step back work from a date in the next month.
        cal.add(Calendar.MONTH, 1);
        cal.set(Calendar.DAY_OF_WEEK_IN_MONTH, 1);
        cal.add(Calendar.DATE, -7);
        cal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        return cal.getTime();
    }

}
