package com.calnera.apps.program.fiscal;

import java.util.Date;

/**
 * This is a seven-day week that keeps its year start, so stepping can tell where the next or
 * previous year's week 1 begins.
 */
public class EnglishYearWeekInterval extends Interval {
    private Date yearStart;

    public EnglishYearWeekInterval(Date startDate, Date endDate, int intervalNumber, int year, String name, Date yearStart) {
        super(startDate, endDate, intervalNumber, year, name);
        this.yearStart = yearStart;
    }

    public EnglishYearWeekInterval next() {
        //Get the first week of the next year.
        EnglishYearWeekInterval nextYear = EnglishYearWeekInterval.getFirstWeekOfYear(Helper.relativeDateByMonths(yearStart, 12), Helper.getStartDayOfWeek(), false);
        EnglishYearWeekInterval next = null;
        Date nextStart = Helper.relativeDateByDays(getEndDate(), 1);
        Date nextEnd = Helper.relativeDateByDays(nextStart, 6);
        // If the coming seven days are exactly week 1 of the next year, that week is returned with
        // number 1 and the new year start.
        if(nextYear.includes(nextStart) && nextYear.includes(nextEnd)) {
            return nextYear;
        }
        else {
            int nextNumber = getIntervalNumber() + 1;
            int nextYearValue = year(nextStart, nextEnd, this.yearStart);
            String nextName = nextYearValue + "-" + nextNumber;
            // Otherwise numbering continues and the current year start is kept.
            next = new EnglishYearWeekInterval(nextStart, nextEnd, nextNumber, nextYearValue, nextName, this.yearStart);
        }
        return next;
    }

    public EnglishYearWeekInterval previous() {
        //Get last week of previous year.
        EnglishYearWeekInterval lastYear = EnglishYearWeekInterval.getLastWeekOfYear(Helper.relativeDateByMonths(yearStart, -12), Helper.getStartDayOfWeek());
        EnglishYearWeekInterval previous = null;
        Date previousEnd = Helper.relativeDateByDays(getStartDate(), -1);
        Date previousStart = Helper.relativeDateByDays(previousEnd, -6);
        // The same rule applies backwards: the previous year's last week is returned with its own
        // number and year start.
        if(lastYear.includes(previousStart) && lastYear.includes(previousEnd)) {
            return lastYear;
        }
        else {
            int previousNumber = getIntervalNumber() - 1;
            int previousYearValue = year(previousStart, previousEnd, this.yearStart);
            String previousName = previousYearValue + "-" + previousNumber;
            previous = new EnglishYearWeekInterval(previousStart, previousEnd, previousNumber, previousYearValue, previousName, this.yearStart);
        }
        return previous;
    }

    //returns true if this interval is the first week of the year of the given date.
    public boolean isFirstWeekOfYear(Date date, int startDayOfWeek) {
        boolean result = false;
        Interval interval = getFirstWeekOfYear(date, startDayOfWeek);
        result = getStartDate().equals(interval.getStartDate()) && getEndDate().equals(interval.getEndDate());
        return result;
    }

    public static EnglishYearWeekInterval getFirstWeekOfYear(Date date, int startDayOfWeek) {
        return getFirstWeekOfYear(date, startDayOfWeek, false);
    }

    //Returns first/including week/any days of given "DATE" defined by given first date of first week of year.
    //the date has to fall with the given firstweek year.
    public static EnglishYearWeekInterval getFirstWeekOfYear(Date date, int startDayOfWeek, boolean includeLastWeek) {
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.setTime(date);
        calendar.setTime(date);
        int dayOfWeek = calendar.get(calendar.DAY_OF_WEEK);   //This gives Mon.= 2, Tue = 3, etc.
        // This shifts by (startDayOfWeek - dayOfWeek) days. With a start day of 2, a Thursday (5)
        // moves back 3 days and a Sunday (1) moves forward 1 day.
        calendar.add(java.util.Calendar.DATE, (startDayOfWeek - dayOfWeek));    //Move to the start day of the week.

        Date startDate = calendar.getTime();
        calendar.add(java.util.Calendar.DATE, 6);
        Date endDate = calendar.getTime();
        calendar.add(java.util.Calendar.DATE, 1);
        Date secondWeekStart = calendar.getTime();
        calendar.add(java.util.Calendar.DATE, 6);
        Date secondWeekEnd = calendar.getTime();

        EnglishYearWeekInterval weeklyInterval = null;
        // The shifted week is week 1 when the date falls Sunday..Thursday (1..5). Otherwise the
        // following week is week 1.
        if(isFirstWeekOfYear(dayOfWeek)) {
            String intervalName = year(startDate, endDate, date) + "-" + 1;
            weeklyInterval = new EnglishYearWeekInterval(startDate, endDate, 1, year(startDate, endDate, date), intervalName, date);
        }
        else {
            //WE INCLUDE THE SECOND WEEK.
            String intervalName = year(secondWeekStart, secondWeekEnd, date) + "-" + 1;
            weeklyInterval = new EnglishYearWeekInterval(secondWeekStart, secondWeekEnd, 1, year(secondWeekStart, secondWeekEnd, date), intervalName, date);
        }
        //If last year week is included and our weeklyInterval does not include given date, then return the last week
        if(includeLastWeek && !weeklyInterval.includes(date)) {    //if include last is true.
            //This being english week means the last week would also start from the same start date as first week start.
            weeklyInterval = getLastWeekOfYear(Helper.relativeDateByMonths(date, -12), startDayOfWeek);
        }
        return weeklyInterval;
    }

    /**
     * In java.util.Calendar terms, Sunday is 1 and Thursday is 5.
     */
    private static boolean isFirstWeekOfYear(int dayOfWeek) {
        return dayOfWeek <= 5;
    }

    /**
     * This walks forward week by week from yearStart's week 1 and stops when the next week equals
     * week 1 of yearStart plus 12 months. That match is the only exit.
     */
    public static EnglishYearWeekInterval getLastWeekOfYear(Date yearStart, int startDayOfWeek) {
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.setTime(yearStart);
        calendar.add(calendar.MONTH, 12);
        Date nextYearStart = calendar.getTime();
        EnglishYearWeekInterval firstWeek = getFirstWeekOfYear(yearStart, startDayOfWeek);
        EnglishYearWeekInterval previousWeek = firstWeek;
        EnglishYearWeekInterval next = previousWeek;
        while(true) {
            next = new EnglishYearWeekInterval(Helper.relativeDateByDays(previousWeek.getEndDate(), 1),
                    Helper.relativeDateByDays(previousWeek.getEndDate(), 7),
                    previousWeek.getIntervalNumber() + 1,
                    previousWeek.getYear(),
                    previousWeek.getYear() + "-" + (previousWeek.getIntervalNumber() + 1), yearStart);

            if(next.isFirstWeekOfYear(nextYearStart, startDayOfWeek)) {
                //The next week is the FIRST WEEK OF NEXT YEAR.
                return previousWeek;
            }
            else {
                previousWeek = next;
            }
        }
    }

    /**
     * A week takes the year of the fiscal year containing its start. If it spans two years, it
     * takes the later year when that year starts on a day from the configured start day through
     * Thursday.
     */
    private static int year(Date startDate, Date endDate, Date fiscalCalendarSeedDate) {
        EnglishFiscalCalendar calendar = new EnglishFiscalCalendar(fiscalCalendarSeedDate);
        Iterator yearIterator = calendar.getIterator(IntervalType.YEARLY);
        Interval[] intervals = yearIterator.range(startDate, endDate);
        //Return the year from the first interval.
        int year = intervals[0].getYear();
        if(intervals.length > 1) {
            java.util.Calendar c = java.util.Calendar.getInstance();
            c.setTime(intervals[1].getStartDate());
            int dayOfWeek = c.get(c.DAY_OF_WEEK);
            if(isFirstWeekOfYear(dayOfWeek) && dayOfWeek >= Helper.getStartDayOfWeek()) {
                year = intervals[1].getYear();
            }
        }
        return year;
    }
}
