/*
 * Console demo of the ENGLISH calendar. It takes one calendar from Helper.getCalendar and asks its
 * iterator for each interval type (yearly, quarterly, monthly, weekly) for the intervals that
 * range reports over a fixed date span. It then prints a header line followed by each interval's
 * string form.
 */
package com.calnera.apps.program.fiscal.test;

import com.calnera.apps.program.fiscal.Calendar;
import com.calnera.apps.program.fiscal.CalendarType;
import com.calnera.apps.program.fiscal.Helper;
import com.calnera.apps.program.fiscal.Interval;
import com.calnera.apps.program.fiscal.IntervalType;

import java.util.Date;

public class TestEnglishCalendar {

	public static void main(String[] argv) {
		// The same calendar instance serves all four interval types; getIterator is called afresh
		// for each one.
		Calendar c = Helper.getCalendar(CalendarType.ENGLISH);
		Interval[] intervals;
		
		//YEARLY
		Date startDate = Helper.date(31, 12, 2010);
		Date endDate = Helper.date(25, 2, 2012);
		// The Helper.date arguments read as day, month, year, so this span runs from 31 Dec 2010
		// to 25 Feb 2012.
		intervals = c.getIterator(IntervalType.YEARLY).range(startDate, endDate);
		System.out.println(">>> For dates "+startDate +" to "+endDate+" following are years");
		for (Interval interval : intervals) {
			System.out.println(interval);
		}

		//QUARTERLY
		startDate = Helper.date(31, 12, 2010);
		endDate = Helper.date(25, 2, 2012);
		intervals = c.getIterator(IntervalType.QUARTERLY).range(startDate, endDate);
		System.out.println(">>> For dates "+startDate +" to "+endDate+" following are quarters");
		for (Interval interval : intervals) {
			System.out.println(interval);
		}
		
		//MONTHLY
		startDate = Helper.date(31, 12, 2010);
		endDate = Helper.date(25, 2, 2012);
		intervals = c.getIterator(IntervalType.MONTHLY).range(startDate, endDate);
		System.out.println(">>> For dates "+startDate +" to "+endDate+" following are months");
		for (Interval interval : intervals) {
			System.out.println(interval);
		}
		
		//WEEKLY
		startDate = Helper.date(31, 12, 2010);
		// The weekly span ends a year later than the others, on 25 Feb 2013.
		endDate = Helper.date(25, 2, 2013);
		intervals = c.getIterator(IntervalType.WEEKLY).range(startDate, endDate);
		System.out.println(">>> For dates "+startDate +" to "+endDate+" following are weeks");
		for (Interval interval : intervals) {
			System.out.println(interval);
		}
	}
	
}
