/*
 * Date span with an inclusive start and end, plus a number, year and display name. The constructor
 * rejects an end before the start but accepts equal dates. The before, after and includes tests
 * compare full Date instants, so time of day counts.
 */
package com.calnera.apps.program.fiscal;

import java.util.Date;

public class Interval {
    private Date startDate;
    private Date endDate;
    private int intervalNumber;
    private int year;
    private String name;

    public Interval(Date startDate, Date endDate, int intervalNumber, int year, String name) {
        if(endDate.before(startDate)) {
            throw new IllegalArgumentException("startDate=" + startDate + ", endDate=" + endDate);
        }
        this.startDate = startDate;
        this.endDate = endDate;
        this.intervalNumber = intervalNumber;
        this.year = year;
        this.name = name;
    }

    public Date getEndDate() {
        return this.endDate;
    }

    public int getIntervalNumber() {
        return this.intervalNumber;
    }

    public Date getStartDate() {
        return this.startDate;
    }

    public int getYear() {
        return this.year;
    }

    public String getName() {
        return this.name;
    }

    public boolean includes(Date date) {
        //Includes both the start and the end date.
        return (this.startDate.equals(date) || this.startDate.before(date)) && (this.endDate.after(date) || this.endDate.equals(date));
    }

    public boolean before(Date date) {
        // True only when the interval ends strictly earlier than the date; an interval ending on
        // that exact instant is not before it.
        return this.endDate.before(date);
    }

    public boolean after(Date date) {
        // True only when the interval starts strictly later than the date.
        return this.startDate.after(date);
    }

    public String toString() {
        return "Interval{" +
                "intervalNumber=" + this.intervalNumber +
                ", year=" + this.year +
                ", startDate=" + Helper.toString(this.startDate) +
                ", endDate=" + Helper.toString(this.endDate) +
                ", name=" + getName() +
                '}';
    }
}
