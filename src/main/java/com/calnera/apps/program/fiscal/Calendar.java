package com.calnera.apps.program.fiscal;

import java.util.Date;

/**
 * Subclasses supply one iterator per interval type, each counted from the seed date.
 */
public abstract class Calendar implements Iterable {
    private Date seedDate;

    public Calendar(Date seedDate) {
        this.seedDate = seedDate;
    }

    protected Date getSeedDate() {
        return this.seedDate;
    }

    public Iterator getIterator(IntervalType type) {
        if (IntervalType.WEEKLY == type) {
            return getWeeklyIterator();
        }
        else if (IntervalType.MONTHLY == type) {
            return getMonthlyIterator();
        }
        else if (IntervalType.QUARTERLY == type) {
            return getQuarterlyIterator();
        }
        else if (IntervalType.YEARLY == type) {
            return getYearlyIterator();
        }
        else {
            // Matching is by identity, which holds because IntervalType values exist only as its
            // constants. Null or any other value throws.
            throw new IllegalArgumentException("type='" + type + "'");
        }
    }

    /*
    This is not a generic 'extraction of week' method. This method's correctness depends on the
    fact the everyday-start-time for all these intervals starts with 00:00.
    Don't use this method for any other arbitrary weekly calculations.
     */
    protected abstract Iterator getWeeklyIterator();

    protected abstract Iterator getMonthlyIterator();

    protected abstract Iterator getQuarterlyIterator();

    protected abstract Iterator getYearlyIterator();

    /**
     * The year label of a span is the year of the yearly interval that contains start.
     */
    protected int year(Date start, Date end) {
       Iterator yearIterator = getIterator(IntervalType.YEARLY);
       Interval[] intervals = yearIterator.range(start, end);
       //Return the year from the first interval.
       return intervals[0].getYear();
   }
}
