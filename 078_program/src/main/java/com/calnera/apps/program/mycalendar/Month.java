package com.calnera.apps.program.mycalendar;

import com.calnera.apps.domain.util.MapList;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.db.Context;

/**
 *The <code>Month</code> class gives the information about month view.
 *
 */
public class Month extends MyCalendar implements CalendarInterval
{

	/**
	 * This is kept so each Week can be built with the same context.
	 */
	private Context contextPerson = null;
	
	/**
	 * This constructor is used to intialize private variables to the passed values
	 * @param con
	 * @param date
	 * @param intFirstDayOfWeek
	 */
	public Month(Context con,Calendar date, int intFirstDayOfWeek)
	{
			super(con,date,intFirstDayOfWeek);
			this.contextPerson = con;
	}
	
	/**
	 * This method is used to return weeks in month.
	 * @return
	 */
	public Week[] getWeeksInMonth()
	{
		// Builds one Week per Calendar, in the order given by getWeeksOfMonth, each using this
		// month's first day of the week.
		Week[] wkOfMonth = null;
		List xcWeeksList = super.getWeeksOfMonth();
		wkOfMonth = new Week[xcWeeksList.size()];
		int t =0;
		for(Iterator i= xcWeeksList.iterator();i.hasNext();)
		{
			Calendar xc = (Calendar) i.next();
			wkOfMonth[t]=  new Week(contextPerson,xc,this.getFirstDayOfWeek());
			t++;
		}
		
		return wkOfMonth;
	}
	/* (non-Javadoc)
	 * @see com.calnera.apps.program.mycalendar.CalendarInterval#getMeetings()
	 */
	public MapList getMeetings() {
		// This returns null rather than an empty list, so callers must check for it.
		return null;
	}
	
	/* (non-Javadoc)
	 * @see com.calnera.apps.program.mycalendar.CalendarInterval#getDueObjects()
	 */
	public MapList getDueObjects() {
		return null;
	}
	
	/**
	 * This method is used to return active objects.
	 * 
	 * @return
	 */
	public MapList getActiveObjects() {
		return null;
	}
	
	/**
	 * This method is used to return the list of rows to display in calendar
	 * master grid.
	 * 
	 * @return
	 */
	public MapList getRows() {
		MapList mapList = new MapList();
		StringBuffer strBuffSf = new StringBuffer();
		Map mapObj = new HashMap();
		Week[] strWeeks = getWeeksInMonth();
		int level = 0;
		// The first week adds one extra row, then every week adds a WEEK row and a day row. Five
		// weeks give 11 rows, with levels 0 to 10.
		for (int i = 0; i < strWeeks.length; i++) {
			Calendar xcWeek = strWeeks[i].getStartDateOfWeek();
			// Month is zero-based here, so a week starting on 3 January gives "3-0-" followed by
			// the year.
			String Week = "" + xcWeek.get(Calendar.DATE) + "-"
					+ xcWeek.get(Calendar.MONTH) + "-"
					+ xcWeek.get(Calendar.YEAR);
			xcWeek = strWeeks[i].getEndDateOfWeek();
			String id = "" + xcWeek.get(Calendar.WEEK_OF_YEAR) + "-"
					+ xcWeek.get(Calendar.YEAR);
			if (i == 0) {
				Map mapDate = new HashMap();
				mapDate.put("id", "" + Week);
				mapDate.put("idA", "" + id);
				mapDate.put("level!", level);
				level++;
				mapList.add(mapDate);
			}
			Map mapWeek = new HashMap();
			mapWeek.put("id", "" + Week);
			mapWeek.put("idA", "" + id);
			mapWeek.put("WEEK", "true");
			mapWeek.put("level!", level);
			level++;
			mapList.add(mapWeek);
			Map mapDay = new HashMap();
			mapDay.put("id", "" + Week);
			mapDay.put("idA", "" + id);
			mapDay.put("level!", level);
			level++;
			mapList.add(mapDay);

		}
		return mapList;
	}
	
	/**
	 * This method is used to get the weeks of the month.
	 * 
	 * @return
	 */
	public Integer[] getWeeksOfMonth1()
	{
		Integer[] wOfMonth = null;
		List xcWeeksList = super.getWeeksOfMonth();
		wOfMonth = new Integer [xcWeeksList.size()];
		int t =0;
		for(Iterator i= xcWeeksList.iterator();i.hasNext();)
		{
			Calendar xc = (Calendar) i.next();
			// Each number follows the first-day-of-week setting of that Calendar.
			wOfMonth[t]= Integer.valueOf(xc.get(xc.WEEK_OF_YEAR));
			t++;
		}
		
		return wOfMonth;
	}
		
}
