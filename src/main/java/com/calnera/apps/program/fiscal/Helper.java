/*
 * Static helpers that choose a calendar class and seed date for a CalendarType, do day and month
 * arithmetic and field reads through java.util.Calendar in the default time zone, format dates,
 * and hold a process-wide start day of week. getCalendar is the entry point that ties seed lookup
 * to the concrete calendar. yearInterval builds on it to pick one yearly interval. The start day
 * is shared mutable state read by the weekly interval code.
 */
package com.calnera.apps.program.fiscal;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.ResourceBundle;

public class Helper {
    /**
     * Uses java.util.Calendar day numbering, where Sunday is 1, so the default 2 is Monday.
     */
    private static int START_DAY_OF_WEEK_IN_ENGLISH_YEAR = 2;

    public static Calendar getCalendar(CalendarType type) {
        Date seedDate = null;
        try {
            seedDate = getSeedDate(type);
        }
        catch(ParseException pe) {
            // A malformed seed string surfaces as an unchecked exception.
            throw new RuntimeException(pe);
        }
        if(type == CalendarType.ENGLISH) {
            return new EnglishFiscalCalendar(seedDate);
        }
        else if(type == CalendarType.FISCAL) {
            java.util.Calendar calendar = java.util.Calendar.getInstance();
            calendar.setTime(seedDate);
            // A FISCAL seed on the first of a month uses the same calendar as ENGLISH; a seed on
            // any other day goes to StricFiscalCalendar.
            if(calendar.get(calendar.DATE) == 1) {
                return new EnglishFiscalCalendar(seedDate);
            }
            else {
                return new StricFiscalCalendar(seedDate);
            }
        }
        else {
            throw new IllegalStateException("Unsupported CalendarType");
        }
    }

    private static Date getSeedDate(CalendarType type) throws ParseException {
        Date now = new Date();
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        if(type == CalendarType.ENGLISH) {
            // Keeps the current year and moves to 1 January; cleanTime then drops the time of day.
            calendar.set(calendar.DATE, 1);
            calendar.set(calendar.MONTH, 0); //Jan 1st of given Year.
            return cleanTime(calendar.getTime());
        }
        else if(type == CalendarType.FISCAL) {
            return getSeedDateFromProperties();
        }
        else {
            throw new IllegalStateException("Unsupported CalendarType");
        }
    }

    private static Date getSeedDateFromProperties() throws ParseException {
        String pattern = "dd-MMM-yyyy";
        String seeDateString = ResourceBundle.getBundle("emxProgramCentral").getString("emxProgramCentral.FiscalCalendar.SeedDate");
        // The bundle value must match dd-MMM-yyyy, such as 01-Apr-2024, with English month
        // abbreviations whatever the default locale.
        return new SimpleDateFormat(pattern, Locale.ENGLISH).parse(seeDateString);
    }

    //Takes Date, Month (1 based), and 4digit year, and gives a date object.
    public static Date date(int date, int month, int year) {
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.set(java.util.Calendar.DATE, date);
        // Month is 1-based here and shifted to java.util.Calendar's 0-based field, so date(31, 12,
        // 2024) is 31 Dec 2024 at midnight.
        calendar.set(java.util.Calendar.MONTH, month - 1);
        calendar.set(java.util.Calendar.YEAR, year);
        return cleanTime(calendar.getTime());
    }

    public static String toString(Date date) {
        String pattern = "dd-MMM-yyyy";
        // Formats with the default locale, unlike the English-only seed parser.
        return new SimpleDateFormat(pattern).format(date);
    }

    //Make the time of a given date to 00:00:00.0 time.
    public static Date cleanTime(Date date) {
        String pattern = "dd-MMM-yyyy";
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        try {
            // Round-tripping through a day-only pattern yields midnight in the default time zone;
            // if parsing fails, the input is returned with its time intact.
            date = format.parse(format.format(date));
        }
        catch(ParseException pe) {
            pe.printStackTrace();
        }
        return date;
    }

    public static Date relativeDateByDays(Date date, int days) {
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(java.util.Calendar.DATE, days);
        return calendar.getTime();
    }

    public static Date relativeDateByMonths(Date date, int months) {
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(java.util.Calendar.MONTH, months);
        return calendar.getTime();
    }

    public static int year(Date date) {
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(java.util.Calendar.YEAR);
    }

    //Gives maximum number of days in month for a given date.
    public static int getMaxDaysInMonth(Date date) {
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.setTime(date);
        //Add one month to the first of current month, then step back a day.
        calendar.set(java.util.Calendar.DATE, 1);
        // For 15 Feb 2024 this goes to 1 Feb, then 1 Mar, then back a day to 29 Feb, giving 29.
        calendar.add(java.util.Calendar.MONTH, 1);
        calendar.add(java.util.Calendar.DATE, -1);    //Last day of current month.
        return calendar.get(java.util.Calendar.DATE);
    }

    /**
     * Sunday (1) is returned unchanged. Other days move back by day - startDay, so a Wednesday (4)
     * with startDay 2 moves back 2 days; a day before startDay moves back 7 days more.
     */
    public static Date getStartDateOfWeek(Date date, int startDay) {
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.setTime(date);
        int day = calendar.get(calendar.DAY_OF_WEEK);
        int controlDay = 0;
        if(day > 1) {
            //If day is tuesday >= find number of days to transpose to get monday.
            controlDay = (day - startDay + 7) % 7;
        }
        calendar.add(calendar.DATE, -controlDay);
        return calendar.getTime();
    }

    public static Interval yearInterval(CalendarType type, int year) {
        Date start = date(1, 1, year);
        Date end = date(31, 12, year);
        Calendar calendar = getCalendar(type);
        Iterator yearlyIterator = calendar.getIterator(IntervalType.YEARLY);
        //Force our first year to match our interval.
        Interval[] intervals = yearlyIterator.range(start, end);
        Interval currentInterval = null;
        // A calendar year can overlap two fiscal years. With a FISCAL seed of 1 Apr 2024 the range
        // covers the years ending 31 Mar 2024 and 31 Mar 2025, and the loop keeps the first whose
        // end falls in the requested year. If none does, the last interval is returned.
        for(int index = 0; index < intervals.length; index++) {
            currentInterval = intervals[index];
            if(year == year(currentInterval.getEndDate())) {
                break;  //We got the one.
            }
        }
        return currentInterval;
    }

    public static int month(Date date) {
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.setTime(date);
        // Returns the 0-based month, January being 0, unlike date(int, int, int), which takes it
        // 1-based.
        return calendar.get(calendar.MONTH);
    }

    public static int date(Date date) {
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(java.util.Calendar.DATE);
    }

    public static synchronized void setStartDayOfWeek(int startDayOfWeek) throws ParseException{
        try {
            if(startDayOfWeek < 1 || startDayOfWeek > 7) {
                // Values outside 1 to 7 fail; the IllegalStateException is caught below and
                // reaches callers wrapped in a RuntimeException.
                throw new IllegalStateException("Unsupported DayOfWeek");
            }
            // Changes week boundaries for every later weekly calculation in the process.
            Helper.START_DAY_OF_WEEK_IN_ENGLISH_YEAR = startDayOfWeek;
        }
        catch(Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static int getStartDayOfWeek() {
        return Helper.START_DAY_OF_WEEK_IN_ENGLISH_YEAR;
    }
}
