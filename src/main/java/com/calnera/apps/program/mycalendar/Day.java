package com.calnera.apps.program.mycalendar;

import com.calnera.apps.common.Meeting;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.eMatrixDateFormat;
import com.calnera.apps.program.fiscal.Helper;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.StringList;

/**
 * One calendar day for the day view. Every query reads objects related to the current person and
 * is bounded by this day's date.
 */
public class Day extends MyCalendar implements CalendarInterval {
	private Calendar		day			= Calendar.getInstance();
	private int			date		= 0;
	private int			week		= 0;
	private int			month		= 0;
	private int			year		= 0;
	private int			dayOfWeek	= 0;
	private Context		_context	= null;

	/**
	 * Constructor
	 *
	 * @param context
	 *            the user context
	 * @param cal
	 *            Calendar
	 */
	public Day(Context context, Calendar cal, int firstDayOfWeek) {
		super(context, cal, firstDayOfWeek);
		// saves the data in variable "day"
		day.setTime(cal.getTime());
		// This must be set before WEEK_OF_YEAR is read below, because the week number depends on
		// which day starts the week.
		day.setFirstDayOfWeek(firstDayOfWeek);

		// to get the data of the day
		date = day.get(Calendar.DATE);

		// to get the day of week
		dayOfWeek = day.get(Calendar.DAY_OF_WEEK);

		// to get the number of week
		week = day.get(Calendar.WEEK_OF_YEAR);

		// to get the month
		month = day.get(Calendar.MONTH);

		// to get the year
		year = day.get(Calendar.YEAR);

		this._context = context;
	}

	// To get the data
	public int getDate() {
		return date;
	}

	// To get the month
	public int getMonth() {
		return month;
	}

	// To get the number of the week
	public int getWeek() {
		return week;
	}

	// To get the day of the week
	public int getDayOfWeek() {
		return dayOfWeek;
	}

	// To get the year
	public int getYear() {
		return year;
	}

	// Builds a new Calendar from the stored date fields
	public Calendar getDay() {
		// Only the date fields are set here. The time of day and every unset field come from the
		// current moment of getInstance.
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.DATE, date);
		cal.set(Calendar.MONTH, month);
		cal.set(Calendar.YEAR, year);

		return cal;
	}

	// To get the Day
	public Calendar getPrivDay() {
		// This returns the internal Calendar itself, not a copy. The queries below read it, so a
		// caller that changes it changes what they match.
		return day;
	}

	/**
	 * Get the Meetings on the Day
	 *
	 * @return MapList Meetings
	 */
	public MapList getMeetings() {
		// Only Meeting objects are fetched, one level from the person in both directions, with a
		// due-date where clause for this day. Each result gets a TIME entry that getRows reads
		// back.
		MapList meetingsList = new MapList();
		try
		{
			//Creates a string list for the attributes
			StringList strlistSelects = new StringList();
			strlistSelects.add("id");
			strlistSelects.add("type");
			strlistSelects.add("name");
			strlistSelects.add("current");

			//To add the select attributes Duration, Location, Title
			strlistSelects.add(MyCalendarUtil.addAttributeSelect(DomainObject.ATTRIBUTE_MEETING_DURATION));
			strlistSelects.add(MyCalendarUtil.addAttributeSelect(DomainObject.ATTRIBUTE_MEETING_LOCATION));
			strlistSelects.add(MyCalendarUtil.addAttributeSelect(DomainObject.ATTRIBUTE_TITLE));

			Properties prop = new Properties();

			//String for the Duedate attribute
			String duedateattribute                        = "";

			//To obtain the different types available
			StringList alias                   = prop.getTypes();
			DomainObject fo = DomainObject.newInstance(_context, getPersonId());
			HashMap result                     = new HashMap();
			String strObjectId                                     = "";

			strObjectId = DomainObject.TYPE_MEETING;

			HashMap mapAttributeNames = prop.getTypeDetails(FrameworkUtil.getAliasForAdmin(_context, "type", "" + strObjectId, true));

			//Gets the attributes StartDate and DueDate
			String strDueDateAliasValue = (String)mapAttributeNames.get("DueDate");
			String strStartDateAliasValue = (String)mapAttributeNames.get("StartDate");

			//Add the select for DueDate
			strlistSelects.add(MyCalendarUtil.addAttributeSelect(strDueDateAliasValue));
			duedateattribute = strDueDateAliasValue;

			//Creates a string for the WHERE clause for the search function
			String where = prop.createWhereDueDateClause(getPrivDay(), MyCalendarUtil.addAttributeSelect(strDueDateAliasValue));

			//Looks for all the information with the attributes saved inside the string strlistSelects
			//And where is the string for the search expression
			meetingsList = fo.getRelatedObjects(_context, "*", strObjectId, strlistSelects, null, true, true, (short)1, where, null, 0);
				
			String am	= "AM";
			String pm	= "PM";
				
			//Modify the data to correctly show it in AM or PM
			for (Iterator it = meetingsList.iterator(); it.hasNext();) {
				Map map = (Map) it.next();
				String id = (String)map.get("id");
					
				//gets the date
				double clientTZOffset = Double.parseDouble(MyCalendarUtil.getValueFromContext(_context, "timeZone"));
				Meeting meeting = new Meeting(id);
				String dbdate = meeting.getInfo(_context, "attribute[" + DomainConstants.ATTRIBUTE_MEETING_START_DATETIME + "]");

				//Formats the start date in the user's time zone
				String defdateformat = eMatrixDateFormat.getFormattedDisplayDateTime(_context, dbdate, true, 2, clientTZOffset, Locale.ENGLISH);
				
				//Gets the minutes of the meeting
				String strDuration = (String) map.get(MyCalendarUtil.addAttributeSelect(DomainObject.ATTRIBUTE_MEETING_DURATION));
				//converts the String to integer
				int duration = (int)Float.parseFloat(strDuration);
				
				//Saves it into a variable date
				java.util.Date meetingDate1 = eMatrixDateFormat.getJavaDate(defdateformat);
				java.util.Calendar cal = Calendar.getInstance();
				cal.setTime(meetingDate1);
				int hours = cal.get(Calendar.HOUR_OF_DAY);
				int minutes = cal.get(Calendar.MINUTE);
				// Hours and minutes are packed as hours plus minutes/100 on a 24-hour clock. 14:30
				// gives 14.3, shown as "14.3 PM", and 9:05 gives 9.05.
				float start = (float)hours +((float)minutes/100);
				
				//Creates a format for the decimal format
				DecimalFormat newFormat = new DecimalFormat("#.##");
				
				String startofmeeting = "";
				
				//If the start time is before 12 the format should be AM, otherwise PM
				if (start < 12)
				{
					startofmeeting = newFormat.format(start) + " " + am;
				}
				else
				{
					startofmeeting = newFormat.format(start)+ " " + pm;
				}
				
				//Saves in the cal date the cal date plus the duration of the meeting
				cal.add(Calendar.MINUTE, duration);
				
				//Executes the information to write it in AM or PM
				hours = cal.get(Calendar.HOUR_OF_DAY);
				minutes = cal.get(Calendar.MINUTE);
				float end = (float)hours +((float)minutes/100);
				
				String day = "";
				
				//If the end time is before 12 the format should be AM, otherwise PM
				if (end < 12)
				{
					day = startofmeeting + " - " + newFormat.format(end) + " " + am;
				}
				else
				{
					day = startofmeeting + " - " + newFormat.format(end) + " " + pm;
				}
				
				//Saves the time in a new attribute TIME
				map.put("TIME", day);
			}
			
		} catch (FrameworkException ex)
		{
			ex.printStackTrace();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return meetingsList;
	}

	/**
	 * Get the Objects with a DueDate of the Day
	 *
	 * @return MapList Objects
	 *
	 */
	public MapList getDueObjects() {

		// For every type that Properties lists, this collects the related objects whose due date
		// falls on this day. The whole list is then passed through emxMyCalendar excludeObject.
		MapList objectsList = new MapList();
		try
		{
			//Creates a string list for the selectables
			StringList strlistSelects = new StringList();
			strlistSelects.add("id");
			strlistSelects.add("type");
			strlistSelects.add("name");
			strlistSelects.add("current");
			strlistSelects.add("policy");

			Properties prop = new Properties();

			//String for the Duedate attribute
			String duedateattribute                        = "";

			//To obtain the different types available
			StringList alias                   = prop.getTypes();
			DomainObject fo = DomainObject.newInstance(_context, getPersonId());
			HashMap result                     = new HashMap();
			String strObjectId                                     = "";

			//To obtain the informaion for each type
			for (Iterator iTypes = alias.iterator(); iTypes.hasNext();)
			{

				strObjectId = iTypes.next() + "".trim();

				HashMap mapAttributeNames = prop.getTypeDetails(FrameworkUtil.getAliasForAdmin(_context, "type", "" + strObjectId, true));

				//Saves different attributes on their own variables
				String strDueDateAliasValue = (String)mapAttributeNames.get("DueDate");
				String strStartDateAliasValue = (String)mapAttributeNames.get("StartDate");
				String completionState = (String)mapAttributeNames.get("CompletionState");

				//Add it to the string list
				strlistSelects.add(MyCalendarUtil.addAttributeSelect(strDueDateAliasValue));

				//if there is a start date, then it should be add to the string list
				if(!"None".equals(strStartDateAliasValue))
				{
					strlistSelects.add(MyCalendarUtil.addAttributeSelect(strStartDateAliasValue));
				}

				duedateattribute = strDueDateAliasValue;

				//Creates the WHERE search for the clause
				String where = prop.createWhereDueDateClause(getPrivDay(), MyCalendarUtil.addAttributeSelect(strDueDateAliasValue));

				//Executes the query to search all the connections
				MapList strRelMapList = fo.getRelatedObjects(_context, "*", strObjectId, strlistSelects, null, true, true, (short)1, where, null, 0);

				//Adds information for the objects to determine which task are completed
				for (Iterator nameiter = strRelMapList.iterator(); nameiter.hasNext();) {
					Map mapNames = (Map) nameiter.next();
					String completestate = (String) mapNames.get("current");
					// Only objects whose current state equals the type's completion state get
					// CompletionState. Other objects have no such key, rather than "false".
					if(null != completionState && completionState.equals(completestate))
					{
						mapNames.put("CompletionState", "true");
					}
				}
					
				//Adds it to the mapList
				if (!strRelMapList.isEmpty())
				{
					objectsList.addAll(strRelMapList);
				}
			}

			//Filters the objects through the emxMyCalendar program
			HashMap ObjectsMap = new HashMap();
			ObjectsMap.put("objectList", objectsList);
			String[] ObjectsMapArray = JPO.packArgs(ObjectsMap);
			// The filtered list replaces the collected one. If the call throws, the unfiltered
			// list is returned.
			objectsList = (MapList) JPO.invoke(_context, "emxMyCalendar", null, "excludeObject", ObjectsMapArray, MapList.class);

		} catch (FrameworkException ex) {
			ex.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return objectsList;
	}

	/**
	 * Get the Active objects for the Interval
	 *
	 * @return MapList Active Objects
	 *
	 */
	public MapList getActiveObjects() {

		// This works like getDueObjects, but it matches objects whose start-to-due span covers
		// this day and marks each with isActive.
		MapList objectsList = new MapList();
		try
		{
			//Creates a string list for the find method
			StringList strlistSelects = new StringList();
			strlistSelects.add("id");
			strlistSelects.add("type");
			strlistSelects.add("name");
			strlistSelects.add("current");
			strlistSelects.add("policy");

			Properties prop = new Properties();

			//An string for the Duedate
			String duedateattribute                        = "";

			//Gets all the Types
			StringList alias                   = prop.getTypes();
			DomainObject fo = DomainObject.newInstance(_context, getPersonId());
			//result
			HashMap result                     = new HashMap();
			String strObjectId                                     = "";
			
				//Looks for all the information for each type
			for (Iterator iTypes = alias.iterator(); iTypes.hasNext();)
			{
				strObjectId = iTypes.next() + "".trim();
				
				HashMap mapAttributeNames = prop.getTypeDetails(FrameworkUtil.getAliasForAdmin(_context, "type", "" + strObjectId, true));
				
				//To save the different values for different attributes
				String strDueDateAliasValue = (String)mapAttributeNames.get("DueDate");
				String strStartDateAliasValue = (String)mapAttributeNames.get("StartDate");
				String completionState = (String)mapAttributeNames.get("CompletionState");

				//To add the selectable for getting the Due and Start Date
				strlistSelects.add(MyCalendarUtil.addAttributeSelect(strDueDateAliasValue));
				if(!"None".equals(strStartDateAliasValue))
				{
					strlistSelects.add(MyCalendarUtil.addAttributeSelect(strStartDateAliasValue));
				}

				duedateattribute = strDueDateAliasValue;

				//Creates the WHERE clause for the query to look for the information active
				String where = prop.createWhereActiveClause(getPrivDay(), MyCalendarUtil.addAttributeSelect(strStartDateAliasValue), MyCalendarUtil.addAttributeSelect(strDueDateAliasValue));
					
				//Only looks for the information if the Due Date and the Start Date exist
				if(!"None".equals(strDueDateAliasValue) && !"None".equals(strStartDateAliasValue))
				{
					//It looks for information with the string where
					MapList strRelMapList = fo.getRelatedObjects(_context, "*", strObjectId, strlistSelects, null, true, true, (short)1, where, null, 0);
					
					//Executes the information for determine if the task are completed in different day or an active one
					for (Iterator nameiter = strRelMapList.iterator(); nameiter.hasNext();) {
						Map mapNames = (Map) nameiter.next();
						String completestate = (String) mapNames.get("current");
						
						mapNames.put("isActive", "true");
						if(null != completionState && completionState.equals(completestate))
						{
							mapNames.put("CompletionState", "true");
						}
					}
					
					//Saves the information on a MapList
					if (!strRelMapList.isEmpty())
					{
						objectsList.addAll(strRelMapList);
					}
				}
			}

			//Filters the objects through the emxMyCalendar program
			HashMap ObjectsMap = new HashMap();
			ObjectsMap.put("objectList", objectsList);
			String[] ObjectsMapArray = JPO.packArgs(ObjectsMap);
			// As in getDueObjects, if the filter call fails, the unfiltered list is returned.
			objectsList = (MapList) JPO.invoke(_context, "emxMyCalendar", null, "excludeObject", ObjectsMapArray, MapList.class);
		} catch (FrameworkException ex) {
			ex.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return objectsList;
	}

	/**
	 * Get the Holidays for the Day
	 *
	 * @return MapList Holidays
	 *
	 */
	public MapList getHolidays(boolean withoutDate) {

			// With withoutDate true, this returns the calendar events that have no start date;
			// getWeekEnds reads their day numbers. Otherwise it returns dated events whose range
			// covers this day.
			MapList zeroDuration = new MapList();
			MapList hasDuration = new MapList();
			MapList eventsList = new MapList();
			
			try
			{
				//Creates the Selectables for the findObject
				StringList strlistSelects = new StringList();
				strlistSelects.add("id");
				strlistSelects.add("type");
				strlistSelects.add("name");
				strlistSelects.add("current");
				strlistSelects.add("policy");
				
				//Title Attribute
				strlistSelects.add(MyCalendarUtil.addAttributeSelect(DomainObject.ATTRIBUTE_TITLE));

				Properties prop = new Properties();
				
				DomainObject fo = DomainObject.newInstance(_context, getPersonId());
				HashMap result                     = new HashMap();

				//Looks for the information for the Relationships and Types
				String rel = MyCalendarConstants.RELATIONSHIP_WORK_PLACE + "," + MyCalendarConstants.RELATIONSHIP_CALENDAR;
				String type = MyCalendarConstants.TYPE_LOCATION + "," + MyCalendarConstants.TYPE_WORK_CALENDAR + "," + MyCalendarConstants.TYPE_EVENT;
				
				//The StartDate for Calendar Event
				String strStartDateAliasValue = DomainConstants.ATTRIBUTE_START_DATE;
				
				//The EndDate for Calendar Event
				String strDueDateAliasValue = DomainConstants.ATTRIBUTE_END_DATE;

				//Add both values to the Selectables
				strlistSelects.add(MyCalendarUtil.addAttributeSelect(strStartDateAliasValue));
				strlistSelects.add(MyCalendarUtil.addAttributeSelect(strDueDateAliasValue));

				//Day Number Attribute
				strlistSelects.add(MyCalendarUtil.addAttributeSelect(MyCalendarConstants.ATTRIBUTE_DAY_NUMBER));
				
				//Executes the connection for the query with the relation, type and selectables
				MapList strRelMapList = fo.getRelatedObjects(_context, "*", type, strlistSelects, strlistSelects, true, true, (short)3, null, null, 0);

				//Adds the information into the MapLists
				for (Iterator iterMapList = strRelMapList.iterator(); iterMapList.hasNext();) {
					Map mapList = (Map) iterMapList.next();
					
					String relationship = (String)mapList.get("type");
					String startdate = (String)mapList.get(MyCalendarUtil.addAttributeSelect(strStartDateAliasValue));
					
					// An empty start date is what separates zero-duration events from dated ones.
					if(MyCalendarConstants.RELATIONSHIP_CALENDAR_EVENT.equals(relationship) && !zeroDuration.contains(mapList) && ("".equals(startdate)) && withoutDate)
					{
						zeroDuration.add(mapList);
					} //Avoid adding the same event twice
					else if(MyCalendarConstants.RELATIONSHIP_CALENDAR_EVENT.equals(relationship) && !hasDuration.contains(mapList) && !("".equals(startdate)) && !withoutDate)
					{
						hasDuration.add(mapList);
					}
					
				}
				
				//Returns the events with Zero Duration
				if(withoutDate)
					return zeroDuration;

				// Stored dates are parsed in the matrix date format with US symbols. A value that
				// does not parse throws, and the events matched so far are returned.
				SimpleDateFormat dateFormat = new SimpleDateFormat(eMatrixDateFormat.getEMatrixDateFormat(), Locale.US);
				Date start = new Date();
				Date end = new Date();
				Date currentDate = this.getPrivDay().getTime();
				
				//Look for the Duration Events for this Day
				for(Iterator iEvent = hasDuration.iterator(); iEvent.hasNext();)
				{
					Map localmap = (Map)iEvent.next();
					
					//Gets the Start Date and the End Date
					String strStartDate = (String)localmap.get(MyCalendarUtil.addAttributeSelect(DomainConstants.ATTRIBUTE_START_DATE));
					String strEndDate = (String)localmap.get(MyCalendarUtil.addAttributeSelect(DomainConstants.ATTRIBUTE_END_DATE));
					
					start = dateFormat.parse(strStartDate);
					end = dateFormat.parse(strEndDate);
					
					//Compare the dates without their time part
					Calendar calCalenStart = Calendar.getInstance();
					calCalenStart.setTime(Helper.cleanTime(start));
					
					Calendar calCalenEnd = Calendar.getInstance();
					calCalenEnd.setTime(Helper.cleanTime(end));
					
					Calendar cal = Calendar.getInstance();
					cal.setTime(Helper.cleanTime(currentDate));
					
					// All three Calendars come from getInstance with the same settings, so equals
					// compares only the instants. The range includes both ends: an event from the
					// 3rd to the 5th matches on the 3rd, 4th and 5th.
					if((cal.after(calCalenStart) || cal.equals(calCalenStart)) && (cal.before(calCalenEnd) || cal.equals(calCalenEnd)))
					{
						eventsList.add(localmap);
					}
					
				}

			} catch (FrameworkException ex) {
				ex.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		return eventsList;
	}

	/**
	 * Get the Rows needed by the calendar day view. The row consist of the
	 * INTERVAL on the LEFT SIDE.
	 *
	 * @return MapList
	 */
	public MapList getRows() {
		//list to be returned
		MapList list = new MapList();

		//Number of rows to be created
		int ROWS = 25;

		try
		{
			HashMap map = new HashMap();

			//gets the maximum duration and the minimum duration to display the office hours
			StringList strListMeetingDuration = FrameworkUtil.splitString(getMinStartMaxEnd(getMeetings())," ");
			// getMinStartMaxEnd always returns two integers separated by a space, and "0 0" when
			// there are no meetings.
			int meetingDurationStart=Integer.parseInt((String)strListMeetingDuration.get(0));
			int meetingDurationEnd=Integer.parseInt((String)strListMeetingDuration.get(1));
			//Adjust the number of rows to be shown based on office hours on various meetings
			if((meetingDurationEnd-meetingDurationStart) > 13)
				ROWS = meetingDurationEnd-meetingDurationStart;

			// The default is 25 rows. A span above 13 hours replaces it even when the span is
			// smaller: meetings from 6 to 20 give 14 rows, while a span of 13 or less keeps 25.
			for (int arrCount = 0; arrCount < ROWS; arrCount++)
			{
				// Every row gets the same id, so only its position tells the rows apart.
				map = new HashMap();
				//minutes is static as 00 here as there is only hour change
				map.put("id", "12.00 AM");
				list.add(map);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * Gets the minimum and maximum duration end to decide the office hours  
	 * @param meetingslist
	 * @return a string containing the minimum duration and maximum duration values.
	 */
	private static String getMinStartMaxEnd(MapList meetingslist)
	{
		// Zero stands for "not yet set" in minstart, so a start of 0 never holds as the minimum
		// and the next meeting replaces it. Both values are truncated to whole hours.
		int minstart=0;
		int maxend=0;
		//get the minimum hours for start of meeting in all the meetings present for the current day.
		Iterator it = meetingslist.iterator();
		while(it.hasNext())
		{
			Map map = (Map)it.next();
			String day = (String)map.get("TIME");
			double startMin= MyCalendarUtil.getMeetingStartTime(day);
			if(minstart==0 || minstart > startMin)
			{
				minstart = (int)startMin;
			}
			double maxmin = MyCalendarUtil.getMeetingEndTime(day);
			// maxend is replaced whenever a meeting's end is 0 or later than the current maximum.
			if(maxmin == 0 || maxend < maxmin)
			{
				maxend = (int)maxmin;

			}
		}
		String minstartMaxEndString = minstart+" "+maxend;
		return minstartMaxEndString;
	}
}
