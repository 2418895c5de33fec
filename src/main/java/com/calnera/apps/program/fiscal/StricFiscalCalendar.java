/*
 * Splits time into consecutive fiscal intervals starting from a seed date, with four interval
 * kinds: 28/28/35-day months, 91-day quarters, 7-day weeks and 364-day years. Each getter returns
 * a new anonymous AbstractIterator that remembers only the last Interval it produced. The first
 * next() call starts an interval on the seed date, and the first previous() call ends one on it.
 * Every later call steps from the remembered interval's edge, so intervals never overlap or leave
 * gaps. Interval numbers wrap within a year, and each interval is labelled "year-number", or just
 * the year for yearly intervals.
 */
package com.calnera.apps.program.fiscal;

import java.util.Date;

public class StricFiscalCalendar extends Calendar {
	
	public StricFiscalCalendar(Date seedDate) {
		super(seedDate);
	}

	@Override
	protected Iterator getMonthlyIterator() {
		return new AbstractIterator(){

			/**
			 * This tells that out of 3 modifier which is in action
			 */
			private int currentMonthDays = -1;
			/**
			 * The number of days in each of the 3 months.
			 */
			private int[] monthDays = {28, 28, 35};
			// Holds the last interval returned in either direction; while it is null, the next
			// call anchors on the seed date.
			private Interval currentInterval = null;
			
			// Moves to the next month length in the 28/28/35 cycle
			private int nextMonthDays() {
				// The index is -1 before any step, so the first forward step picks index 0 (28
				// days), giving the sequence 28, 28, 35, 28, …
				if (currentMonthDays == -1) {
					currentMonthDays = 0;
				} else {
					currentMonthDays++;
					if (currentMonthDays == 3) {
						currentMonthDays = 0;
					}
				}
				return monthDays[currentMonthDays];
			}

			// Moves to the previous month length in the 28/28/35 cycle
			private int previousMonthDays() {
				// The first backward step picks index 2 (35 days), so walking back from the seed
				// gives 35, 28, 28, 35, …; both directions move the same index.
				if (currentMonthDays == -1) {
					currentMonthDays = 2;
				} else {
					currentMonthDays--;
					if (currentMonthDays == -1) {
						currentMonthDays = 2;
					}
				}
				return monthDays[currentMonthDays];
			}
			
			
			
			@Override
			public Interval next() {
				Date startDate = null;
				Date endDate = null;
				int weekNumber = 0;
				int year = 0;
				if (currentInterval == null) {//Seed date interval
					startDate = getSeedDate();
					// End dates are inclusive, so a 28-day month starting on the seed ends 27 days
					// later.
					endDate = Helper.relativeDateByDays(startDate, nextMonthDays()-1);
					weekNumber = 1;
					year = year(startDate, endDate);
				} else {
					// Starting the day after the previous end keeps months contiguous.
					startDate = Helper.relativeDateByDays(currentInterval.getEndDate(), 1);
					endDate = Helper.relativeDateByDays(startDate, nextMonthDays()-1);
					weekNumber = currentInterval.getIntervalNumber() + 1;
					year = year(startDate, endDate);
					// Numbers run 1 to 12; four 28+28+35 cycles make 364 days per numbered year.
					if (weekNumber == 13) {
						weekNumber = 1;
					}
				}
				
				currentInterval = new Interval(startDate, endDate, weekNumber, year, year+"-"+weekNumber);
				return currentInterval;
			}

			@Override
			public Interval previous() {
				Date startDate = null;
				Date endDate = null;
				int weekNumber = 0;
				int year = 0;
				if (currentInterval == null) {//Seed date interval
					endDate = getSeedDate();
					// The seed is the last day, so the first backward month is 35 days and starts
					// 34 days before the seed.
					startDate = Helper.relativeDateByDays(endDate, -1*(previousMonthDays()-1));
					weekNumber = 12;
					year = year(startDate, endDate);
				} else {
					endDate = Helper.relativeDateByDays(currentInterval.getStartDate(), -1);
					startDate = Helper.relativeDateByDays(endDate, -1*(previousMonthDays()-1));
					// Numbers count down, and 0 wraps back to 12, mirroring next().
					weekNumber = currentInterval.getIntervalNumber() - 1;
					year = year(startDate, endDate);
					if (weekNumber == 0) {
						weekNumber = 12;
					}
				}
				
				currentInterval = new Interval(startDate, endDate, weekNumber, year, year+"-"+weekNumber);
				return currentInterval;
			}};
	}

	@Override
	protected Iterator getQuarterlyIterator() {
		return new AbstractIterator(){
			private Interval currentInterval = null;
			@Override
			public Interval next() {
				Date startDate = null;
				Date endDate = null;
				int weekNumber = 0;
				int year = 0;
				if (currentInterval == null) {//Seed date interval
					startDate = getSeedDate();
					// Adding 90 days gives a 91-day inclusive quarter (28+28+35), so four quarters
					// also cover 364 days.
					endDate = Helper.relativeDateByDays(startDate, 90);
					weekNumber = 1;
					year = year(startDate, endDate);
				} else {
					startDate = Helper.relativeDateByDays(currentInterval.getEndDate(), 1);
					endDate = Helper.relativeDateByDays(startDate, 90);
					weekNumber = currentInterval.getIntervalNumber() + 1;
					year = year(startDate, endDate);
					// Quarters are numbered 1 to 4.
					if (weekNumber == 5) {
						weekNumber = 1;
					}
				}
				
				currentInterval = new Interval(startDate, endDate, weekNumber, year, year+"-"+weekNumber);
				return currentInterval;
			}

			@Override
			public Interval previous() {
				Date startDate = null;
				Date endDate = null;
				int weekNumber = 0;
				int year = 0;
				if (currentInterval == null) {//Seed date interval
					endDate = getSeedDate();
					startDate = Helper.relativeDateByDays(endDate, -90);
					weekNumber = 4;
					year = year(startDate, endDate);
				} else {
					endDate = Helper.relativeDateByDays(currentInterval.getStartDate(), -1);
					startDate = Helper.relativeDateByDays(endDate, -90);
					weekNumber = currentInterval.getIntervalNumber() - 1;
					year = year(startDate, endDate);
					if (weekNumber == 0) {
						weekNumber = 4;
					}
				}
				
				currentInterval = new Interval(startDate, endDate, weekNumber, year, year+"-"+weekNumber);
				return currentInterval;
			}};
	}

	@Override
	protected Iterator getWeeklyIterator() {
		return new AbstractIterator(){
			private Interval currentInterval = null;
			@Override
			public Interval next() {
				Date startDate = null;
				Date endDate = null;
				int weekNumber = 0;
				int year = 0;
				if (currentInterval == null) {//Seed date interval
					startDate = getSeedDate();
					// Adding 6 days gives a 7-day week; 52 weeks equal the same 364 days as 12
					// months.
					endDate = Helper.relativeDateByDays(startDate, 6);
					weekNumber = 1;
					year = year(startDate, endDate);
				} else {
					startDate = Helper.relativeDateByDays(currentInterval.getEndDate(), 1);
					endDate = Helper.relativeDateByDays(startDate, 6);
					weekNumber = currentInterval.getIntervalNumber() + 1;
					year = year(startDate, endDate);
					// Week 52 is followed by week 1, so week 53 is never produced.
					if (weekNumber == 53) {
						weekNumber = 1;
					}
				}
				
				currentInterval = new Interval(startDate, endDate, weekNumber, year, year+"-"+weekNumber);
				return currentInterval;
			}

			@Override
			public Interval previous() {
				Date startDate = null;
				Date endDate = null;
				int weekNumber = 0;
				int year = 0;
				if (currentInterval == null) {//Seed date interval
					endDate = getSeedDate();
					// The first backward week ends on the seed and is numbered 52.
					startDate = Helper.relativeDateByDays(endDate, -6);
					weekNumber = 52;
					year = year(startDate, endDate);
				} else {
					endDate = Helper.relativeDateByDays(currentInterval.getStartDate(), -1);
					startDate = Helper.relativeDateByDays(endDate, -6);
					weekNumber = currentInterval.getIntervalNumber() - 1;
					year = year(startDate, endDate);
					if (weekNumber == 0) {
						weekNumber = 52;
					}
				}
				
				currentInterval = new Interval(startDate, endDate, weekNumber, year, year+"-"+weekNumber);
				return currentInterval;
			}};
	}

	@Override
	protected Iterator getYearlyIterator() {
		return new AbstractIterator(){
			private Interval currentInterval = null;
			@Override
			public Interval next() {
				Date startDate = null;
				Date endDate = null;
				int year = 0;
				int weekNumber = 0;
				if (currentInterval == null) {//Seed date interval
					startDate = getSeedDate();
					// Adding 363 days gives a 364-day inclusive year, consistent with the monthly,
					// quarterly and weekly cycles.
					endDate = Helper.relativeDateByDays(startDate, 363);
					// Both the year and the interval number come from the end date's year, so a
					// year ending in 2011 is numbered and labelled 2011.
					year = weekNumber = Helper.year(endDate);
				} else {
					startDate = Helper.relativeDateByDays(currentInterval.getEndDate(), 1);
					endDate = Helper.relativeDateByDays(startDate, 363);
					year = weekNumber = Helper.year(endDate);
				}
				
				currentInterval = new Interval(startDate, endDate, weekNumber, year, String.valueOf(year));
				return currentInterval;
			}

			@Override
			public Interval previous() {
				Date startDate = null;
				Date endDate = null;
				int year = 0;
				int weekNumber = 0;
				if (currentInterval == null) {//Seed date interval
					endDate = getSeedDate();
					startDate = Helper.relativeDateByDays(endDate, -363);
					year = weekNumber = Helper.year(endDate);
				} else {
					// Stepping back, the new year ends the day before the current one starts, and
					// it is still named by the year of its end date.
					endDate = Helper.relativeDateByDays(currentInterval.getStartDate(), -1);
					startDate = Helper.relativeDateByDays(endDate, -363);
					year = weekNumber = Helper.year(endDate);
				}
				
				currentInterval = new Interval(startDate, endDate, weekNumber, year, String.valueOf(year));
				return currentInterval;
			}};
	}

}
