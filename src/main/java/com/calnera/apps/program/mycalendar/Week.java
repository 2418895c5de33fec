/*
 * Represents a calendar week that wraps a Day built from the same calendar and first-day-of-week
 * setting. Month and week number come from that Day. Start date, end date and the Day array all
 * come from getDaysOfWeek. The three fetch methods return null, and getRows supplies placeholder
 * rows.
 */
package com.calnera.apps.program.mycalendar;

import com.calnera.apps.domain.util.MapList;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import matrix.db.Context;

public class Week extends MyCalendar implements com.calnera.apps.program.mycalendar.CalendarInterval {
	private Day _day                            = null;
	private Context _context                      = null;
	private Calendar _startDateOfWeek           = Calendar.getInstance();
	private Calendar _endDateOfWeek             = Calendar.getInstance();
	public Week(Context context, Calendar calendar, int firstDayOfWeek) {
		super(context, calendar, firstDayOfWeek);
		_day = new Day(context, calendar, firstDayOfWeek);
		_context = context;
	}

	public int getMonth() { return _day.getMonth(); }

	public int getWeek() {
		return _day.getWeek();
	}

	public Day getDay() {
		return _day;
	}

	/**
	 * Adding six to the Day's date means a week that starts in late December reports the year of
	 * its seventh day. For example, the 29th becomes 35, which lenient Calendar rolls into January
	 * of the next year.
	 */
	public int getYear() {
		Calendar aCalendar = Calendar.getInstance();
		//added to the start date, the date of the seventh day
		aCalendar.set(Calendar.DATE, (_day.getDate() + 6 ) );
		aCalendar.set(Calendar.MONTH, _day.getMonth());
		aCalendar.set(Calendar.YEAR, _day.getYear());
		return aCalendar.get(Calendar.YEAR);
	}

	/**
	 * The same field object is overwritten and returned on every call, so a Calendar obtained
	 * earlier changes when this is called again.
	 */
	public Calendar getStartDateOfWeek(){
		List days = getDaysOfWeek();
		_startDateOfWeek.setTime(((Calendar)days.get(0)).getTime());
		return _startDateOfWeek;
	}

	public Calendar getEndDateOfWeek(){
		List days = getDaysOfWeek();
		// Index 6 requires getDaysOfWeek to return at least seven entries.
		_endDateOfWeek.setTime(((Calendar)days.get(6)).getTime());
		return _endDateOfWeek;
	}

	public Day[] getDaysInWeek() {
		// The array is sized by the actual maximum DAY_OF_WEEK, which is 7 for a Gregorian
		// calendar. It is filled in the order getDaysOfWeek yields.
		Day[] days = new Day[_day.getDay().getActualMaximum(Calendar.DAY_OF_WEEK)];
		int i = 0;
		List dayofweek = this.getDaysOfWeek();
		for(Iterator itr = dayofweek.iterator(); itr.hasNext();){
			days[i++] = new Day(_context, (Calendar)itr.next(), getFirstDayOfWeek());
		}
		return days;
	}

	@Override
	public MapList getMeetings() {
		return null;
	}

	@Override
	public MapList getDueObjects() {
		return null;
	}

	@Override
	public MapList getActiveObjects() {
		return null;
	}

	@Override
	public MapList getRows() {
		MapList map = new MapList();
		// Twenty-five rows: one per hour plus an extra blank row. Every row carries the same
		// "12.00 AM" id.
		int minutes = 25; //to show extra blank row
		try{
			HashMap hmp = new HashMap();
			for(int i=0;i<minutes;i++){
				HashMap mapTime = new HashMap() ;
				mapTime.put("id","12.00 AM" );
				map.add(mapTime);
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return map;
	}
}
