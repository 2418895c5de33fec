/*
 * Calendar whose year begins on the seed date; months, quarters and years come from day and month
 * arithmetic on that seed, and weeks are handed to EnglishYearWeekInterval. Each iterator getter
 * returns a new anonymous AbstractIterator with its own currentInterval cursor. The first next or
 * previous call is derived from the seed, and later calls step from the interval last returned in
 * either direction. Month and quarter numbers count from 1 at the seed period and wrap. Their year
 * comes from the inherited year method, which builds a fresh yearly iterator over the interval's
 * dates.
 */
package com.calnera.apps.program.fiscal;

import java.util.Date;

public class EnglishFiscalCalendar extends Calendar {
    public EnglishFiscalCalendar(Date seedDate) {
        super(seedDate);
    }

    protected Iterator getMonthlyIterator() {
        return new AbstractIterator() {
            private Interval currentInterval = null;

            public Interval next() {
                Date intervalStart = null;
                Date intervalEnd = null;
                int intervalNumber = 0;
                int intervalYear = 0;
                if(currentInterval == null) {
                    //get the first interval.
                    Date seedDate = getSeedDate();
                    intervalStart = seedDate;
                    // Length comes from the month the start falls in: a seed of 15 Jan gives 15
                    // Jan plus 30 days, ending 14 Feb.
                    intervalEnd = Helper.relativeDateByDays(seedDate, Helper.getMaxDaysInMonth(seedDate) - 1);
                    intervalNumber = 1;
                    intervalYear = year(intervalStart, intervalEnd);
                }
                else {
                    //get the next interval.
                    intervalStart = Helper.relativeDateByDays(currentInterval.getEndDate(), 1);
                    // Starts the day after the last end; from 15 Feb, February's 28 days in a
                    // common year give an end of 14 Mar.
                    intervalEnd = Helper.relativeDateByDays(intervalStart, Helper.getMaxDaysInMonth(intervalStart) - 1);
                    intervalNumber = currentInterval.getIntervalNumber() + 1;
                    intervalYear = year(intervalStart, intervalEnd);
                    // Numbers run 1 to 12 from the seed month, so a 13th month becomes 1 of the
                    // next cycle.
                    if(intervalNumber == 13) {
                        intervalNumber = 1;
                    }
                }
                String name = intervalYear + "-" + intervalNumber;
                currentInterval = new Interval(intervalStart, intervalEnd, intervalNumber, intervalYear, name);
                return currentInterval;
            }

            public Interval previous() {
                Date intervalStart = null;
                Date intervalEnd = null;
                int intervalNumber = 0;
                int intervalYear = 0;
                if(currentInterval == null) {
                    //get the first (and previous) interval (this is last interval based on seed date).
                    Date seedDate = getSeedDate();
                    intervalEnd = seedDate;
                    // On a fresh iterator the interval ends on the seed day and reaches back its
                    // month's length less one day: a seed of 1 Mar gives 30 Jan to 1 Mar in a
                    // common year.
                    intervalStart = Helper.relativeDateByDays(seedDate, -(Helper.getMaxDaysInMonth(seedDate) - 1));
                    intervalNumber = 12; //since the seed month is month 1.
                    intervalYear = year(intervalStart, intervalEnd);
                }
                else {
                    //Get the interval before current interval (subtracting one month).
                    intervalEnd = Helper.relativeDateByDays(currentInterval.getStartDate(), -1);
                    // Length is taken from the month the end falls in, so a current start of 1 Apr
                    // gives an end of 31 Mar, stepped back 30 days to 1 Mar.
                    intervalStart = Helper.relativeDateByDays(intervalEnd, -(Helper.getMaxDaysInMonth(intervalEnd) - 1));
                    intervalNumber = currentInterval.getIntervalNumber() - 1;
                    intervalYear = year(intervalStart, intervalEnd);
                    // Stepping back past interval 1 wraps to 12.
                    if(intervalNumber == 0) {
                        intervalNumber = 12;
                    }
                }
                String name = intervalYear + "-" + intervalNumber;
                currentInterval = new Interval(intervalStart, intervalEnd, intervalNumber, intervalYear, name);
                return currentInterval;
            }
        };
    }

    protected Iterator getQuarterlyIterator() {
        return new AbstractIterator() {
            private Interval currentInterval = null;

            public Interval next() {
                Date intervalStart = null;
                Date intervalEnd = null;
                int intervalNumber = 0;
                int intervalYear = 0;
                if(currentInterval == null) {
                    //get the first interval.
                    Date seedDate = getSeedDate();
                    intervalStart = seedDate;
                    // Three calendar months less a day, so a seed of 1 Apr gives 1 Apr to 30 Jun.
                    // java.util.Calendar clamps a month add to the target month's length, so a 31
                    // Jan start ends on 29 Apr.
                    intervalEnd = Helper.relativeDateByDays(Helper.relativeDateByMonths(seedDate, 3), -1);
                    intervalNumber = 1;
                    intervalYear = year(intervalStart, intervalEnd);
                }
                else {
                    //Get the next interval.
                    intervalStart = Helper.relativeDateByDays(currentInterval.getEndDate(), 1);
                    intervalEnd = Helper.relativeDateByDays(Helper.relativeDateByMonths(intervalStart, 3), -1);
                    intervalNumber = currentInterval.getIntervalNumber() + 1;
                    intervalYear = year(intervalStart, intervalEnd);
                    // Quarters count 1 to 4 from the seed quarter, so a fifth wraps to 1.
                    if(intervalNumber == 5) {
                        intervalNumber = 1;
                    }
                }
                String name = intervalYear + "-" + intervalNumber;
                currentInterval = new Interval(intervalStart, intervalEnd, intervalNumber, intervalYear, name);
                return currentInterval;
            }

            public Interval previous() {
                Date intervalStart = null;
                Date intervalEnd = null;
                int intervalNumber = 0;
                int intervalYear = 0;
                if(currentInterval == null) {
                    //get the first (and previous) interval (this is last interval based on seed date).
                    Date seedDate = getSeedDate();
                    // A fresh previous call gives the quarter just before the seed, numbered 4: a
                    // seed of 1 Apr gives 1 Jan to 31 Mar.
                    intervalStart = Helper.relativeDateByMonths(seedDate, -3);
                    intervalEnd = Helper.relativeDateByDays(Helper.relativeDateByMonths(intervalStart, 3), -1);
                    intervalNumber = 4; //since the seed quarter is interval 1.
                    intervalYear = year(intervalStart, intervalEnd);
                }
                else {
                    //Get the interval before current interval.
                    intervalStart = Helper.relativeDateByMonths(currentInterval.getStartDate(), -3);
                    intervalEnd = Helper.relativeDateByDays(Helper.relativeDateByMonths(intervalStart, 3), -1);
                    intervalNumber = currentInterval.getIntervalNumber() - 1;
                    intervalYear = year(intervalStart, intervalEnd);
                    // Going back past quarter 1 wraps to 4.
                    if(intervalNumber == 0) {
                        intervalNumber = 4;
                    }
                }
                String name = intervalYear + "-" + intervalNumber;
                currentInterval = new Interval(intervalStart, intervalEnd, intervalNumber, intervalYear, name);
                return currentInterval;
            }
        };
    }

    protected Iterator getWeeklyIterator() {
        return new AbstractIterator() {
            //Week intervals know their year start, so they can step across year boundaries.
            private EnglishYearWeekInterval currentInterval = null;

            public Interval next() {

                // Both directions start from the same week, the one EnglishYearWeekInterval finds
                // for the seed with includeLastWeek true; later calls hand the stepping to that
                // week's own next or previous.
                if(currentInterval == null) {
                    //get the first/initial interval.
                    currentInterval = EnglishYearWeekInterval.getFirstWeekOfYear(getSeedDate(), Helper.getStartDayOfWeek(), true);
                }
                else {
                    //Get the next interval.
                    currentInterval = currentInterval.next();
                }
                return currentInterval;
            }

            public Interval previous() {
                // Same starting week as next, so the first previous call returns the week a first
                // next call would.
                if(currentInterval == null) {
                    //get the first/initial interval.
                    currentInterval = EnglishYearWeekInterval.getFirstWeekOfYear(getSeedDate(), Helper.getStartDayOfWeek(), true);
                }
                else {
                    //Get the interval before current interval.
                    currentInterval = currentInterval.previous();
                }
                return currentInterval;
            }
        };
    }

    protected Iterator getYearlyIterator() {
        return new AbstractIterator() {
            private Interval currentInterval = null;

            public Interval next() {
                Date intervalStart = null;
                Date intervalEnd = null;
                int intervalNumber = 0;
                int intervalYear = 0;
                if(currentInterval == null) {
                    //get the first interval.
                    Date seedDate = getSeedDate();
                    intervalStart = seedDate;
                    // Twelve months less a day from the seed: a seed of 1 Apr 2024 gives 1 Apr
                    // 2024 to 31 Mar 2025.
                    intervalEnd = Helper.relativeDateByDays(Helper.relativeDateByMonths(seedDate, 12), -1);
                    // Number and year are both the calendar year of the end date, 2025 in that
                    // example. They are read directly rather than through year(), which itself
                    // runs a yearly iterator and would recurse.
                    intervalNumber = Helper.year(intervalEnd);
                    intervalYear = Helper.year(intervalEnd);
                }
                else {
                    //Get the next interval.
                    intervalStart = Helper.relativeDateByDays(currentInterval.getEndDate(), 1);
                    intervalEnd = Helper.relativeDateByDays(Helper.relativeDateByMonths(intervalStart, 12), -1);
                    intervalNumber = Helper.year(intervalEnd);
                    intervalYear = Helper.year(intervalEnd);
                }
                String name = String.valueOf(intervalYear);
                currentInterval = new Interval(intervalStart, intervalEnd, intervalNumber, intervalYear, name);
                return currentInterval;
            }

            public Interval previous() {
                Date intervalStart = null;
                Date intervalEnd = null;
                int intervalNumber = 0;
                int intervalYear = 0;
                if(currentInterval == null) {
                    //get the first (and previous) interval (this is last interval based on seed date).
                    Date seedDate = getSeedDate();
                    // A fresh previous call gives the year ending the day before the seed: a seed
                    // of 1 Apr 2024 gives 1 Apr 2023 to 31 Mar 2024, named 2024.
                    intervalStart = Helper.relativeDateByMonths(seedDate, -12);
                    intervalEnd = Helper.relativeDateByDays(Helper.relativeDateByMonths(intervalStart, 12), -1);
                    intervalNumber = Helper.year(intervalEnd);
                    intervalYear = Helper.year(intervalEnd);
                }
                else {
                    //Get the interval before current interval.
                    intervalStart = Helper.relativeDateByMonths(currentInterval.getStartDate(), -12);
                    intervalEnd = Helper.relativeDateByDays(Helper.relativeDateByMonths(intervalStart, 12), -1);
                    intervalNumber = Helper.year(intervalEnd);
                    intervalYear = Helper.year(intervalEnd);
                }
                String name = String.valueOf(intervalYear);
                currentInterval = new Interval(intervalStart, intervalEnd, intervalNumber, intervalYear, name);
                return currentInterval;
            }
        };
    }
}
