package com.calnera.apps.program.mycalendar;

import com.calnera.apps.domain.util.MapList;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import matrix.db.Context;

/**
 * The month view. Its rows and Week objects come from the week list built by
 * MyCalendar.getWeeksOfMonth.
 */
public class Month extends MyCalendar implements CalendarInterval {
	private Week oneWeek = null;
	private Calendar dayOfMonth = null;
	private Context _context = null;
	
	/**
	 * Constructor
	 * @param context the user context
	 * @param cal Calendar
	 */
	public Month(Context context, Calendar cal, int firstDayOfWeek)
	{
		super(context, cal, firstDayOfWeek);
		oneWeek = new Week(context, cal, getFirstDayOfWeek());
		this.dayOfMonth = cal;
		this._context = context;
	}
	
	/**
	 * Return an array of Week objects for this Month
	 * @return Week[] 
	 */
	public Week[] getWeeksInMonth()
	{		
		Calendar firstWeekOfMonth = null;
		
		List list = super.getWeeksOfMonth();

		Week[] weeks = new Week[list.size()];
		
		int i = 0;
		
		for(Iterator iter = list.iterator(); iter.hasNext();)
		{
			firstWeekOfMonth = (Calendar)iter.next();
			// Weeks keep the order that getWeeksOfMonth returns, and each one gets the stored
			// first day of week.
			weeks[i++] = new Week(_context, firstWeekOfMonth, getFirstDayOfWeek());
		}

		return weeks;
	}

	/**
	 * Get the Meetings for the Interval
	 * @return MapList Meetings
	 */
	public MapList getMeetings()
	{
		return null;
	}

	/**
	 * Get the Due Objects for the Interval
	 * @return MapList Objects
	 */
	public MapList getDueObjects()
	{
		return null;
	}

	/**
	 * Get the Active Objects for the Interval
	 * @return MapList Objects
	 */
	public MapList getActiveObjects()
	{
		return null;	
	}
	
	/**
	 * Get the Rows needed by the calendar month view. 
	 * The row consist of the INTERVAL on the LEFT SIDE
	 * 
	 * @return MapList
	 */
	public MapList getRows() {
		// Three rows are emitted per week, plus one extra row before the first week. Five weeks
		// give 16 rows with level! from 0 to 15, and the middle row of each week is flagged WEEK.
		MapList list = new MapList();
		StringBuffer rowInterval = new StringBuffer();

		HashMap map = new HashMap();

		Week wk[] = this.getWeeksInMonth();
		String strWeekNum = "";
		String strYearNum = "";
		int lev = 0;
		
		for(int i = 0; i < wk.length; i++)
		{
			Calendar c = wk[i].getStartDateOfWeek();
			// Calendar.MONTH is zero-based, so a week that starts in March shows month 2 in the
			// id.
			String strWeekId = c.get(Calendar.DATE) + "-" + c.get(Calendar.MONTH) + "-" + c.get(Calendar.YEAR);
			
			c = wk[i].getEndDateOfWeek();
			// idA uses the week of year of the week's end date. For a week that crosses into
			// January, that is 1 of the new year.
			strWeekNum = String.valueOf(c.get(Calendar.WEEK_OF_YEAR));
			strYearNum = String.valueOf(c.get(Calendar.YEAR));
			String strEndWeek = strWeekNum + "-" + strYearNum;
			
			if(i == 0)
			{
				map = new HashMap();
				map.put("id", strWeekId+"");
				map.put("idA", strEndWeek+"");
				map.put("level!", lev++);
				list.add(map);
			}
			
			map = new HashMap();
			map.put("id", strWeekId+"");
			map.put("idA", strEndWeek+"");
			map.put("WEEK", "true");				
			map.put("level!", lev++);
			list.add(map);
			
			map = new HashMap();
			map.put("id", strWeekId+"");
			map.put("idA", strEndWeek+"");
			map.put("level!", lev++);
			list.add(map);
		}
		
		return list;
	}
	
	public Integer[] getWeeksOfMonth1() {
		Calendar firstWeekOfMonth = null;
		
		List list = super.getWeeksOfMonth();

		Integer [] weeks = new Integer[list.size()];

		int i = 0;

		for(Iterator iter = list.iterator(); iter.hasNext();)
		{
			firstWeekOfMonth = (Calendar)iter.next();
			// For the week added after a year rollover this gives 1, not 53.
			weeks[i++] = firstWeekOfMonth.get(Calendar.WEEK_OF_YEAR);
		}

		return weeks;
	}
}
