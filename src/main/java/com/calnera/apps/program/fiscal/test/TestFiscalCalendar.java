/*
 * Console demo of the FISCAL calendar, following the same pattern as the English one. It fetches
 * the calendar from Helper.getCalendar and asks its iterator for each interval type for the
 * intervals that range returns between two dates. It then prints a header and each interval in
 * turn.
 */
package com.calnera.apps.program.fiscal.test;

import com.calnera.apps.program.fiscal.Calendar;
import com.calnera.apps.program.fiscal.CalendarType;
import com.calnera.apps.program.fiscal.Helper;
import com.calnera.apps.program.fiscal.Interval;
import com.calnera.apps.program.fiscal.IntervalType;

import java.util.Date;

public class TestFiscalCalendar {
	
	public static void main(String[] argv) {
		// A single FISCAL calendar is reused, and each section builds a fresh iterator from it.
		Calendar c = Helper.getCalendar(CalendarType.FISCAL);
		Interval[] intervals;
		
		//YEARLY
		Date startDate = Helper.date(31, 12, 2010);
		Date endDate = Helper.date(25, 2, 2012);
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
		startDate = Helper.date(30, 9, 2010);
		endDate = Helper.date(25, 2, 2012);
		intervals = c.getIterator(IntervalType.MONTHLY).range(startDate, endDate);
		System.out.println(">>> For dates "+startDate +" to "+endDate+" following are months");
		for (Interval interval : intervals) {
			System.out.println(interval);
		}
		
		//WEEKLY
		startDate = Helper.date(25, 3, 2011);
		endDate = Helper.date(25, 2, 2012);
		intervals = c.getIterator(IntervalType.WEEKLY).range(startDate, endDate);
		System.out.println(">>> For dates "+startDate +" to "+endDate+" following are weeks");
		for (Interval interval : intervals) {
			System.out.println(interval);
		}
		
	}
}
