package com.calnera.apps.program.mycalendar;

import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import matrix.db.Context;
import matrix.util.StringList;

/**
 * The base of the Day, Week and Month views. It holds its own copy of the given date and the
 * person id of the context user.
 */
public class MyCalendar {
	private String				_PersonId			= "";
	private Context				_context			= null;
	private Calendar			_cal				= Calendar.getInstance();
	private int					_iFirstDayOfWeek	= Calendar.SUNDAY;
	
	/**
	 * Constructor
	 * This MyCalendar is the parent class of which all the MyCalendar
	 * "views" in which a person can select the view or resource manager
	 * to display the MyCalendar by either Day, Week or Month
	 * @param context the user context
	 * @param cal Calendar
	 */
	public MyCalendar(Context context, Calendar cal, int firstDayOfWeek)
	{
		_PersonId = MyCalendarUtil.getPersonId(context);
		_context = context;

		_cal.clear();
		_cal.setTime(cal.getTime());
		_iFirstDayOfWeek = firstDayOfWeek;
		// Only values 1 to 7 (Calendar.SUNDAY to SATURDAY) reach _cal, and other values fall back
		// to Sunday there. getFirstDayOfWeek still returns the value as passed.
		if((firstDayOfWeek > 0) && (firstDayOfWeek < 8)){
			_cal.setFirstDayOfWeek(firstDayOfWeek);
		} else {
			_cal.setFirstDayOfWeek(Calendar.SUNDAY);
		}
	}

	/**
	 * Gets the User's time zone Offset
	 * @return int 
	 */
	public int getUserTimeZone()
	{
		return 0;
	}
	
	/**
	 * Get the Preferred Object.
	 * @return MapList 
	 */
	public MapList getPreferredObjects()
	{
		return null;
	}

	/**
	 * Get the Person Id
	 * @return String the Person Id
	 */
	public String getPersonId() {
		return _PersonId;
	}
	
	/**
	 * Get the first day of the Week. 
	 * @return int the first day of the Week
	 */
	public int getFirstDayOfWeek() {
		return _iFirstDayOfWeek;
	}

	/**
	 * Get the day numbers of the weekends
	  * @return StringList of the weekend day numbers
	 */
	public StringList getWeekEnds()
	{
		StringList strDayNumbers = new StringList();
		try
		{
			// Day numbers come from zero-duration calendar events. When there are none, the
			// comma-separated list in the emxMyCalendarSettings bundle is used, and if that lookup
			// fails an empty list is returned.
			Day day = new Day(_context, Calendar.getInstance(), _iFirstDayOfWeek);
			Iterator it = day.getHolidays(true).iterator();
			while(it.hasNext())
			{
				Map mapDayNumber = (Map)it.next();
				strDayNumbers.add((String)mapDayNumber.get(MyCalendarUtil.addAttributeSelect("Day Number")));
			}
			if(strDayNumbers.size() == 0)
				strDayNumbers = FrameworkUtil.splitString(ResourceBundle.getBundle("emxMyCalendarSettings").getString("emxCommon.MyCalendar.Weekends"), ",");
		} catch(Exception e)
		{
			e.printStackTrace();
		}
		return strDayNumbers;
	}
	
	/**
	 * Return a List of Calendar objects that represents the first week of
	 * the month. First week ordinal for the month and last week ordinal for
	 * the month, using the simple algorithm
	 * @return List of Calendar objects 
	 */
	public List<Calendar> getWeeksOfMonth()
	{
		// One Calendar is listed per week of year, from the week holding the 1st to the week
		// holding the last day of the month.
		List<Calendar> list = new ArrayList<Calendar>();

		int fullYear = _cal.get(Calendar.YEAR);

		int maxDay = _cal.getActualMaximum(Calendar.DAY_OF_MONTH);

		int firstWeek = -1;
		int lastWeek = -1;
		Calendar firstDayOfMonth = Calendar.getInstance();
		firstDayOfMonth.setFirstDayOfWeek(_cal.getFirstDayOfWeek());
		firstDayOfMonth.setTime(_cal.getTime());
		firstDayOfMonth.set(Calendar.DAY_OF_MONTH, 1);
		firstWeek = firstDayOfMonth.get(Calendar.WEEK_OF_YEAR);

		Calendar lastDayOfMonth = Calendar.getInstance();
		lastDayOfMonth.setFirstDayOfWeek(_cal.getFirstDayOfWeek());
		lastDayOfMonth.setTime(_cal.getTime());
		lastDayOfMonth.set(Calendar.DAY_OF_MONTH, maxDay);
		lastWeek = lastDayOfMonth.get(Calendar.WEEK_OF_YEAR);
		boolean specialcase = false;

		// If the last week of the month is week 1 of the next year,
		// treat it as week 53 so that it still gets listed
		if(lastWeek == 1)
		{
			lastWeek = 53;
			specialcase = true; // this flag will be used only in special case
								// where last month week is week 1 coming into
								// next year
		}
		// If the 1st of January falls in the last week of the previous year,
		// start from week 0, the week just before week 1
		if(firstWeek > lastWeek)
		{
			firstWeek = 0;
		}
		int i=firstWeek;
		while(i <= lastWeek)
		{
			Calendar c=null;
			c=Calendar.getInstance();
			c.clear();
			if(i == 53&& specialcase){
				// The week after the last listed week is derived by adding
				// 7 days to the previous entry
				Calendar beforelastWeek = list.get(list.size()-1);
				c.setFirstDayOfWeek(_cal.getFirstDayOfWeek());
				c.setTime(beforelastWeek.getTime());
				c.add(Calendar.DAY_OF_MONTH, 7); 
				list.add(c);
				break;
			}
			
			c.setFirstDayOfWeek(_cal.getFirstDayOfWeek());
			// Only WEEK_OF_YEAR and YEAR are set after clear, so each entry resolves to 00:00 on
			// the first day of that week.
			c.set(Calendar.WEEK_OF_YEAR, i);
			c.set(Calendar.YEAR, fullYear);
			
			list.add(c);
			i=i+1;
		}
		return list;
	}
	
	/**
	 * Return a List of Calendar object that represents the start date of
	 * the each day in the week
	 * @return List of Calendar objects, one per day of the week
	 */
	public List<Calendar> getDaysOfWeek()
	{
		List <Calendar> list = new ArrayList<Calendar>();
		Calendar getDateFrom = Calendar.getInstance();
		getDateFrom.clear();
		getDateFrom.setFirstDayOfWeek(_cal.getFirstDayOfWeek());
		getDateFrom.setTime(_cal.getTime());
	
		int myDayofWeek = 0;
	
		myDayofWeek = getDateFrom.get(Calendar.DAY_OF_WEEK);
		
		int firstDayOfWeek = getDateFrom.getFirstDayOfWeek();
	
		int DaysBefore = 0;
		
		// This is the offset back to the first day of the week. With Monday first, a Wednesday
		// gives 2 - 4 = -2 and a Sunday gives -7 + (2 - 1) = -6.
		if ( myDayofWeek >= firstDayOfWeek)
		{
			DaysBefore = firstDayOfWeek - myDayofWeek ; 
		} else {
			DaysBefore = -7 + (firstDayOfWeek - myDayofWeek );
		}
		
		getDateFrom.add(Calendar.DATE, DaysBefore);
		
		for (int i=0 ; i < 7; i++){
			// Each entry is a separate copy and keeps the time of day from _cal.
			Calendar tempCal = Calendar.getInstance();
			tempCal.setTime(getDateFrom.getTime());
			list.add(tempCal);
			getDateFrom.add(Calendar.DATE, 1);
			
		}
		return list;
	}
  	
}
