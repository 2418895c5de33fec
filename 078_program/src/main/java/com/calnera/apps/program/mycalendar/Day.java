/*
 * Builds the data for a single-day calendar view from a date the caller passes in. The constructor
 * copies that date into a private Calendar, which the meeting, holiday and object queries read
 * through getPrivDay to build their filters. getMeetings queries meetings related to the person
 * object and adds a start-end "TIME" string to each row, which getRows reads back through
 * getMinStartMaxEnd to size the grid. getDueObjects and getActiveObjects both run getObjects,
 * which queries each configured type through getQueryResult and passes the combined list through
 * the emxMyCalendar excludeObject program. Every query method catches its own exceptions, prints
 * them and returns whatever it has collected.
 */
package com.calnera.apps.program.mycalendar;

import com.calnera.apps.common.Meeting;
import com.calnera.apps.common.Task;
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
 * @description This class is used to calculate date related information and
 *              returns information related to a day view.
 */
public class Day extends MyCalendar implements CalendarInterval 
{
	/**
	 * Holds this view's date; getPrivDay returns this same object, so any change a caller makes to
	 * it alters the date every later query filters on.
	 */
	private Calendar day = Calendar.getInstance();
	/**
	 * These fields are set once by the constructor from day, so they do not follow later changes
	 * to the Calendar returned by getPrivDay.
	 */
	private int date = 0;
	private int week = 0;
	private int month = 0;
	private int year = 0;
	private int dayOfWeek = 0;
	/**
	 * Context used by every database query and program call in this class.
	 */
	private Context _context = null;

	/**
	 * This constructor is used to intialize private variables to the passed
	 * values.
	 * 
	 * @param con
	 * @param date
	 * @param intFirstDayOfWeek
	 */
	public Day(Context con, Calendar date, int intFirstDayOfWeek) 
	{
		super(con, date, intFirstDayOfWeek);
		// Copies the instant rather than keeping the caller's Calendar, so later changes to the
		// argument do not move this day.
		this.day.setTime(date.getTime());
		// Must come before WEEK_OF_YEAR is read, because the week number depends on the first day
		// of week: a Sunday falls in different weeks under a Sunday start and a Monday start.
		this.day.setFirstDayOfWeek(intFirstDayOfWeek);
		this.date = day.get(day.DATE);
		this.dayOfWeek = day.get(day.DAY_OF_WEEK);
		this.week = day.get(day.WEEK_OF_YEAR);
		// Calendar.MONTH is zero-based, so January is stored as 0.
		this.month = day.get(day.MONTH);
		this.year = day.get(day.YEAR);
		_context = con;
	}

	/**
	 * This method is used to get the day of the month.
	 * 
	 * @return
	 */
	public int getDate() 
	{
		return date;
	}

	/**
	 * This method is used to get the month of the year.
	 * 
	 * @return
	 */
	public int getMonth() 
	{
		return month;
	}

	/**
	 * This method is used to get the week in number for the day.
	 * 
	 * @return
	 */
	public int getWeek() 
	{
		return week;
	}

	/**
	 * This method is used to return the day of the week in number.
	 * 
	 * @return
	 */
	public int getDayOfWeek() 
	{
		return dayOfWeek;
	}

	/**
	 * This method is used to return the year.
	 * 
	 * @return
	 */
	public int getYear() 
	{
		return year;
	}

	public Calendar getDay() 
	{
		// Starts from the current moment and overwrites only date, month and year, so hour,
		// minute, second and millisecond keep the values from the time of the call.
		Calendar xc = Calendar.getInstance();
		xc.set(Calendar.DATE, this.date);
		xc.set(Calendar.MONTH, this.month);
		xc.set(Calendar.YEAR, this.year);
		return xc;
	}

	/**
	 * This method is used to return the calendar object day.
	 */
	public Calendar getPrivDay() 
	{
		// Returns the internal object itself, not a copy.
		return day;
	}

	/**
	 * This method is used to return the meeting details.
	 * 
	 * @return
	 */
	public MapList getMeetings() 
	{
		MapList mlResult = new MapList();
		try 
		{
			StringList slSelect = new StringList();
			slSelect.add(DomainConstants.SELECT_ID);
			slSelect.add(DomainConstants.SELECT_TYPE);
			slSelect.add(DomainConstants.SELECT_NAME);
			slSelect.add(DomainConstants.SELECT_CURRENT);
			slSelect.add(MyCalendarUtil
					.addAttributeSelect(DomainObject.ATTRIBUTE_MEETING_DURATION));
			slSelect.add(MyCalendarUtil
					.addAttributeSelect(DomainObject.ATTRIBUTE_MEETING_LOCATION));
			slSelect.add(MyCalendarUtil
					.addAttributeSelect(DomainObject.ATTRIBUTE_TITLE));
			Properties ppt = new Properties();

			// The person object from getPersonId is the start point of the related-object query.
			DomainObject dmo = DomainObject.newInstance(_context,
					getPersonId());
			Map mapType = new HashMap();
			String strMeetingType = DomainObject.TYPE_MEETING;

			// The type details map gives the name of the attribute that serves as the meeting's
			// due date under the "DueDate" key.
			mapType = ppt.getTypeDetails(FrameworkUtil.getAliasForAdmin(
					_context, DomainObject.SELECT_TYPE, "" +strMeetingType, true));
			String strDueAttribute = (String) mapType.get("DueDate");
			slSelect.add(MyCalendarUtil.addAttributeSelect(strDueAttribute));
			// The filter is built from this view's day and the due-date attribute select, so only
			// meetings due on that day are returned.
			String strWhereClause = ppt.createWhereDueDateClause(
					getPrivDay(), MyCalendarUtil
							.addAttributeSelect(strDueAttribute));
			// Follows relationships of any name, one level out from the person, and returns the
			// selected values for each meeting.
			mlResult = dmo.getRelatedObjects(_context, "*", strMeetingType,
					slSelect, null, true, true, (short) 1, strWhereClause,
					null, 0);
			String am = "AM";
			String pm = "PM";
			for (Iterator iter = mlResult.iterator(); iter.hasNext();) 
			{
				Map map = (Map) iter.next();
				String strId = (String) map.get(DomainConstants.SELECT_ID);
				// Read on every pass, although it does not depend on the meeting.
				double timeZone = Task.parseToDouble(MyCalendarUtil
						.getValueFromContext(_context,
								"timeZone"));
				Meeting meeting = new Meeting(strId);
				String strMeetingStartDate = meeting
						.getInfo(
								_context,
								"attribute["
										+ DomainConstants.ATTRIBUTE_MEETING_START_DATETIME
										+ "]");
				// The start datetime is formatted with the user's time zone offset and then parsed
				// back into a Date, so the hours below are in the user's zone.
				String jsMeetingStartDate = eMatrixDateFormat.getFormattedDisplayDateTime(
						_context, strMeetingStartDate, true, 2, timeZone,
						java.util.Locale.ENGLISH);
				// The duration is truncated to whole minutes, so "30.5" becomes 30. A missing or
				// non-numeric value throws, which ends the loop: earlier rows keep their TIME and
				// later rows get none.
				int strDuration = (int) Float
						.parseFloat((String) map
								.get(MyCalendarUtil
										.addAttributeSelect(DomainObject.ATTRIBUTE_MEETING_DURATION)));
				Date datMeetingStartDate = eMatrixDateFormat
						.getJavaDate(jsMeetingStartDate);
				Calendar calMeetingStartDate = Calendar.getInstance();
				calMeetingStartDate.setTime(datMeetingStartDate);
				// Minutes are shown as hundredths, so 09:30 becomes 9.3 and prints "9.3 AM", and
				// 14:05 prints "14.05 PM". Any value before 12.0 gets AM.
				float meetingTime = ((float) calMeetingStartDate
						.get(Calendar.HOUR_OF_DAY) + (float) calMeetingStartDate
						.get(Calendar.MINUTE) / 100);
				// The pattern drops trailing zeros, so 9.30 prints as "9.3" and 14.0 prints as
				// "14".
				DecimalFormat gdecimalFormat = new DecimalFormat("#.##");
				String strStartTime = "";
				if (meetingTime < 12) 
				{
					strStartTime = gdecimalFormat.format(meetingTime)
							+ " " + am;
				} 
				else 
				{
					strStartTime = gdecimalFormat.format(meetingTime)
							+ " " + pm;
				}
				// Adding the duration to the start calendar rolls over hours and days. For
				// example, 09:30 plus 45 minutes gives 10.15 AM, and 23:30 plus 60 minutes gives
				// 0.3 AM.
				calMeetingStartDate.add(Calendar.MINUTE, strDuration);
				float meetingEndTime = ((float) calMeetingStartDate
						.get(Calendar.HOUR_OF_DAY) + (float) calMeetingStartDate
						.get(Calendar.MINUTE) / 100);
				if (meetingEndTime < 12) 
				{
					strStartTime += " - "
							+ gdecimalFormat.format(meetingEndTime) + " " + am;
				} 
				else 
				{
					strStartTime += " - "
							+ gdecimalFormat.format(meetingEndTime) + " " + pm;
				}
				// Stores a string such as "9.3 AM - 10.15 AM", which getMinStartMaxEnd parses back
				// into start and end hours.
				map.put("TIME", strStartTime);
			}
		} 
		catch (Exception ex) 
		{
			ex.printStackTrace();
		}
		return mlResult;
	}

	/**
	 * This method is used to return due date information of all types except
	 * the meeting object.
	 * 
	 * @return
	 */
	public MapList getDueObjects() 
	{
		return getObjects(false);
	}

	/**
	 * This method is used to return active state objects of all object except
	 * for the meeting.
	 * 
	 * @return
	 */
	public MapList getActiveObjects() 
	{
		return getObjects(true);
	}

	/**
	 * This method is used to return the holoday object information.
	 * 
	 * @param isAllDay
	 * @return
	 */
	public MapList getHolidays(boolean isAllDay) 
	{
		// The first pass fills mlAllDayEvent; the second fills mlAllDayNotEvent with the rows that
		// cover this day, used only when isAllDay is false.
		MapList mlAllDayEvent = new MapList();
		MapList mlAllDayNotEvent = new MapList();
		try 
		{
			StringList slSelect = new StringList();
			slSelect.add(DomainConstants.SELECT_ID);
			slSelect.add(DomainConstants.SELECT_TYPE);
			slSelect.add(DomainConstants.SELECT_NAME);
			slSelect.add(DomainConstants.SELECT_CURRENT);
			slSelect.add(DomainConstants.SELECT_POLICY);
			slSelect.add(MyCalendarUtil
					.addAttributeSelect(DomainObject.ATTRIBUTE_TITLE));
			DomainObject dmo = DomainObject.newInstance(_context,
					getPersonId());

			Map mapType = new HashMap();
			String strType = MyCalendarConstants.TYPE_LOCATION + ","
					+ MyCalendarConstants.TYPE_WORK_CALENDAR + ","
					+ MyCalendarConstants.TYPE_EVENT;
			// An empty start-date value marks an event as all-day in the checks below.
			String strAllDay = DomainConstants.ATTRIBUTE_START_DATE;
			String strEndDate = DomainConstants.ATTRIBUTE_END_DATE;
			slSelect.add(MyCalendarUtil.addAttributeSelect(strAllDay));
			slSelect.add(MyCalendarUtil.addAttributeSelect(strEndDate));
			slSelect.add(MyCalendarUtil
					.addAttributeSelect(MyCalendarConstants.ATTRIBUTE_DAY_NUMBER));
			// The same list is passed as object and relationship selects, three levels deep and
			// with no where clause, so all date filtering happens in Java below.
			MapList mlList = dmo.getRelatedObjects(_context, "*", strType,
					slSelect, slSelect, true, true, (short) 3, null, null, 0);
			for (Iterator iter = mlList.iterator(); iter.hasNext();) 
			{
				Map map = (Map) iter.next();
				String strSelectType = (String) map.get(DomainConstants.SELECT_TYPE);
				String strStartDate = (String) map.get(MyCalendarUtil
						.addAttributeSelect(strAllDay));
				// A row counts only when its type equals this constant, with an empty start date
				// for all-day requests and a non-empty one otherwise. The contains check drops
				// identical rows that are reached by more than one path.
				if (MyCalendarConstants.RELATIONSHIP_CALENDAR_EVENT
						.equals(strSelectType)
						&& !mlAllDayEvent.contains(map) && "".equals(strStartDate)
						&& isAllDay == true) 
				{
					mlAllDayEvent.add(map);
				} 
				else if (MyCalendarConstants.RELATIONSHIP_CALENDAR_EVENT
						.equals(strSelectType)
						&& !mlAllDayEvent.contains(map)
						&& !"".equals(strStartDate)
						&& isAllDay == false) 
				{
					mlAllDayEvent.add(map);
				}
			}
			// All-day events are returned without checking whether they cover this day.
			if (isAllDay == true) 
			{
				return mlAllDayEvent;
			}
			SimpleDateFormat sdf = new SimpleDateFormat(
					eMatrixDateFormat.getEMatrixDateFormat(), Locale.US);
			Date d = new Date();
			Date d1 = new Date();
			Date d2 = getPrivDay().getTime();
			for (Iterator iter = mlAllDayEvent.iterator(); iter.hasNext();) 
			{
				Map map = (Map) iter.next();
				String strStartDate = (String) map.get(MyCalendarUtil
						.addAttributeSelect(strAllDay));
				String strEndDate1 = (String) map.get(MyCalendarUtil
						.addAttributeSelect(strEndDate));
				// An empty or malformed start or end date throws ParseException. That ends the
				// loop, and the matches found so far are returned.
				d = sdf.parse(strStartDate);
				d1 = sdf.parse(strEndDate1);
				Calendar cFromDate = Calendar.getInstance();
				cFromDate.setTime(Helper.cleanTime(d));
				Calendar cToDate = Calendar.getInstance();
				cToDate.setTime(Helper.cleanTime(d1));
				Calendar cCurrentDate = Calendar.getInstance();
				cCurrentDate.setTime(Helper.cleanTime(d2));
				// The range is inclusive at both ends: an event from the 3rd to the 5th matches
				// the 3rd, the 4th and the 5th.
				if ((cCurrentDate.after(cFromDate) || cCurrentDate
						.equals(cFromDate))
						&& (cCurrentDate.before(cToDate) || cCurrentDate
								.equals(cToDate))) 
				{
					mlAllDayNotEvent.add(map);
				}
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		return mlAllDayNotEvent;
	}

	/**
	 * This method is used to return rows to the master grind for the jsp to
	 * display.
	 */
	public MapList getRows() 
	{
		MapList mbMap = new MapList();
		// Default row count, replaced only when the meeting span is larger than 13 hours.
		int intRow = 25;
		try 
		{
			Map map = new HashMap();
			// Runs the full meeting query again and reads back the "min max" hours built from the
			// TIME strings.
			StringList strSplitIntList = FrameworkUtil.splitString(
					getMinStartMaxEnd(getMeetings()), " ");
			int min = Integer.parseInt((String) strSplitIntList.get(0));
			int max = Integer.parseInt((String) strSplitIntList.get(1));
			// For example, meetings from hour 8 to hour 23 give a span of 15 and 15 rows, while
			// meetings from 9 to 17 give 8, so 25 rows stay.
			if (max - min > 13) 
			{
				intRow = max - min;
			}
			for (int i = 0; i < intRow; i++) 
			{
				map = new HashMap();
				// Every row gets the same id.
				map.put("id", "12.00 AM");
				mbMap.add(map);
			}
		} 
		catch (Exception ex) 
		{
			ex.printStackTrace();
		}
		return mbMap;
	}
	/**
	 * This method is used to return the min start and max end values.
	 * 
	 * @param meeting
	 * @return
	 */
	private static String getMinStartMaxEnd(MapList meeting) 
	{
		// Zero means "not yet set", and an empty list yields "0 0".
		int min = 0;
		int max = 0;
		for (Iterator iter = meeting.iterator(); iter.hasNext();) 
		{
			Map map = (Map) iter.next();
			String time = (String) map.get("TIME");
			double meetingStartTime = MyCalendarUtil
					.getMeetingStartTime(time);
			// Because 0 means unset, a meeting starting in hour 0 leaves min at 0 and the next
			// meeting overwrites it. The cast truncates, so 9.3 gives 9.
			if (min == 0 || min > meetingStartTime) 
			{
				min = (int) meetingStartTime;
			}
			meetingStartTime = MyCalendarUtil.getMeetingEndTime(time);
			// This tests the end value, not max, so only an end of exactly 0.0 sets max to 0. Any
			// later end value then replaces it.
			if (meetingStartTime == 0 || max < meetingStartTime) 
			{
				max = (int) meetingStartTime;
			}
		}
		return min + " " + max;
	}

	/**
	 * This method is used to return the objects based on flag value true will
	 * return the active objects and false will return the due objects.
	 * 
	 * 
	 * @param flag
	 * @return
	 */
	private MapList getObjects(boolean flag) 
	{
		// mlResult collects rows across types. mlTempResult holds each type's rows and then the
		// filtered final list, so after a failure the method returns whatever it last held.
		MapList mlResult = new MapList();
		MapList mlTempResult = new MapList();
		// This list is shared across the type loop. Attribute selects are appended on each pass
		// and never removed, so later queries also request earlier types' attributes.
		StringList slSelect = new StringList();
		slSelect.add(DomainConstants.SELECT_ID);
		slSelect.add(DomainConstants.SELECT_TYPE);
		slSelect.add(DomainConstants.SELECT_NAME);
		slSelect.add(DomainConstants.SELECT_CURRENT);
		slSelect.add(DomainConstants.SELECT_POLICY);
		Properties ppt = new Properties();
		String strType = "";
		try 
		{
			StringList slTypeList = ppt.getTypes();
			DomainObject dmo = DomainObject.newInstance(_context,
					getPersonId());
			for (Iterator iter = slTypeList.iterator(); iter.hasNext();) 
			{
				// The trim applies only to the empty literal, so the type name is used exactly as
				// read.
				strType = (String) iter.next() + "".trim();
				Map mapType = new HashMap();
				mapType = ppt.getTypeDetails(FrameworkUtil.getAliasForAdmin(
										_context, DomainObject.SELECT_TYPE, "" + strType, true));
				String strDueAttribute = (String) mapType.get("DueDate");
				String strStartAttribute = (String) mapType.get("StartDate");
				String strCompletionState = (String) mapType.get("CompletionState");
				String strWhereClause = null;
				slSelect.add(MyCalendarUtil.addAttributeSelect(strDueAttribute));
				strWhereClause = "";
				// Active mode queries a type only when it has both a start and a due attribute.
				// Due mode queries every type.
				if (flag) 
				{
					if (!"None".equals(strStartAttribute)) 
					{
						slSelect.add(MyCalendarUtil.addAttributeSelect(strStartAttribute));
					}
					strWhereClause = ppt.createWhereActiveClause(getPrivDay(),
							MyCalendarUtil.addAttributeSelect(strStartAttribute),
							MyCalendarUtil.addAttributeSelect(strDueAttribute));
					mlTempResult = new MapList();
					if (!"None".equals(strDueAttribute) && !"None".equals(strStartAttribute)) 
					{
						mlTempResult = getQueryResult(dmo, strType, slSelect,
								strWhereClause, flag,strCompletionState);
					}
				} 
				else 
				{
					if (!"None".equals(strStartAttribute)) 
					{
						slSelect.add(MyCalendarUtil.addAttributeSelect(strStartAttribute));
					}
					strWhereClause = ppt.createWhereDueDateClause(getPrivDay(),
							MyCalendarUtil.addAttributeSelect(strDueAttribute));
					mlTempResult = getQueryResult(dmo, strType, slSelect,
							strWhereClause, flag,strCompletionState);
				}
				mlResult.addAll(mlTempResult);
			}
			Map programMap = new HashMap();
			programMap.put("objectList", mlResult);
			String[] args = JPO.packArgs(programMap);
			// The combined rows of all types are passed under "objectList" to the emxMyCalendar
			// excludeObject program, and the list it returns becomes the result.
			mlTempResult = (MapList) JPO.invoke(_context, "emxMyCalendar", null,
					"excludeObject", args, MapList.class);
		} 
		catch (Exception ex) 
		{
			ex.printStackTrace();
		}
		return mlTempResult;
	}

	/**
	 * This method is used return the results for the query.
	 * 
	 * @param dmo
	 * @param strType
	 * @param slSelect
	 * @param strWhereClause
	 * @param flag
	 * @return
	 * @throws FrameworkException
	 */
	private MapList getQueryResult(DomainObject dmo, String strType,
			StringList slSelect, String strWhereClause, boolean flag,String strCompletionState)
			throws FrameworkException 
	{
		MapList mlResult = new MapList();
		MapList mlTemp; 
			// This call and the loop after it are not caught here; a FrameworkException goes back
			// to getObjects, whose catch ends the type loop.
			mlTemp = dmo.getRelatedObjects(_context, "*", strType, slSelect,
				null, true, true, (short) 1, strWhereClause, null, 0);
			for (Iterator iter = mlTemp.iterator(); iter.hasNext();) 
			{
				Map map = (Map) iter.next();
				String strCurrent = (String) map.get(DomainConstants.SELECT_CURRENT);
				if (flag) 
				{
					// Marks every row from an active-mode query.
					map.put("isActive", "true");
				}
				// A type with no completion state gets no CompletionState marker.
				if(null != strCompletionState)
				{
					if(strCompletionState.equals(strCurrent))
					{
						map.put("CompletionState", "true");
					}
				}
			}
			if (!mlTemp.isEmpty()) 
			{
				mlResult.addAll(mlTemp);
			}
		return mlResult;
	}
}
