package com.calnera.apps.program.mycalendar;

import com.calnera.apps.common.Person;
import com.calnera.apps.common.Task;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MqlUtil;

import java.text.DecimalFormat;
import java.util.Calendar;

import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class MyCalendarUtil {

    /**
     * Get logged in person object id from context
     * 
     * @param context
     *            ematrix context
     * @return person's object id
     */
    public static String getPersonId(Context context) {
	String personId = "";

	try {
	    final Person person = (Person) DomainObject.newInstance(context, DomainConstants.TYPE_PERSON);
	    personId = person.getPerson(context).getId(context);
	} catch (FrameworkException e) {
	    e.printStackTrace();
	}
	return personId;

    }

    /**
     * This method prepares the Calendar object from day, month and year
     * 
     * @param labelDate
     *            String (day-month-year)
     * 
     * @return Calendar Object
     */
    public static Calendar getCalendarObject(String labelDate) {

	Calendar cal = Calendar.getInstance();

	try {
	    if (null != labelDate) {
		StringList dateTokens = FrameworkUtil.splitString(labelDate, "-");
		int day = Integer.parseInt((String) dateTokens.get(0));
		int month = Integer.parseInt((String) dateTokens.get(1));
		int year = Integer.parseInt((String) dateTokens.get(2));
		cal.set(Calendar.DATE, day);
		cal.set(Calendar.MONTH, month);
		cal.set(Calendar.YEAR, year);
	    }
	} catch (NumberFormatException e) {
	    e.printStackTrace();
	} catch (Exception e) {
	    e.printStackTrace();
	}
	return cal;
    }

    /**
     * This method prepares the Calendar object from day object
     * 
     * @param day
     * 
     * @return Calendar Object, null if day is null
     */
    public static Calendar getCalendarObject(Day day) {
	Calendar cal = Calendar.getInstance();
	if (null != day) {
	    cal.set(Calendar.DATE, day.getDate());
	    cal.set(Calendar.MONTH, day.getMonth());
	    cal.set(Calendar.YEAR, day.getYear());
	    return cal;
	}
	return null;
    }

    /**
     * This method gets the value corresponding to the specified key from the context object
     * 
     * @param ematrixContext
     * @param inKey
     * 
     * @return String : Value, null in case key not found
     */

    public static String getValueFromContext(Context ematrixContext, String inKey) throws MatrixException {
	StringList mapPairs;
	StringList keyValPair;
	String key = null;
	String val = null;

	if (ematrixContext != null && inKey != null) {
	    try {
		mapPairs = FrameworkUtil.splitString(ematrixContext.getSession().getCustomData(), "\u0006");
		StringList sl = new StringList();
		for (int i = 0; i < mapPairs.size(); i++) {
		    keyValPair = FrameworkUtil.splitString(mapPairs.get(i).toString(), "\u0007");
		    key = keyValPair.get(0).toString();
		    val = keyValPair.get(1).toString();

		    if (inKey.equals(key))
			return val;
		}

	    } catch (Exception e) {
		throw new MatrixException(e);
	    }
	}
	return null;
    }

    public static int getWeekDayNumber(String weekday) {

	if ("Sunday".equalsIgnoreCase(weekday)) {
	    return 1;
	} else if ("Monday".equalsIgnoreCase(weekday)) {
	    return 2;
	} else if ("Tuesday".equalsIgnoreCase(weekday)) {
	    return 3;
	} else if ("Wednesday".equalsIgnoreCase(weekday)) {
	    return 4;
	} else if ("Thursday".equalsIgnoreCase(weekday)) {
	    return 5;
	} else if ("Friday".equalsIgnoreCase(weekday)) {
	    return 6;
	} else if ("Saturday".equalsIgnoreCase(weekday)) {
	    return 7;
	}
	return 1;
    }

    public static StringList getEnglishWeekDays() {

	StringList weekdays = new StringList(7);

	weekdays.add("1");
	weekdays.add("2");
	weekdays.add("3");
	weekdays.add("4");
	weekdays.add("5");
	weekdays.add("6");
	weekdays.add("7");

	return weekdays;
    }

    public static String addAttributeSelect(String attributeSymbolicName) {
	return "attribute[" + attributeSymbolicName + "].value";
    }

    public static String getLabelFromCal(Day day) {
	return day.getDate() + "-" + day.getMonth() + "-" + day.getYear();
    }

    public static String getWeekDayFromNumber(int weekDayNumber) {

	if (Calendar.SUNDAY == weekDayNumber) {
	    return "Sunday";
	} else if (Calendar.MONDAY == weekDayNumber) {
	    return "Monday";
	} else if (Calendar.TUESDAY == weekDayNumber) {
	    return "Tuesday";
	} else if (Calendar.WEDNESDAY == weekDayNumber) {
	    return "Wednesday";
	} else if (Calendar.THURSDAY == weekDayNumber) {
	    return "Thursday";
	} else if (Calendar.FRIDAY == weekDayNumber) {
	    return "Friday";
	} else if (Calendar.SATURDAY == weekDayNumber) {
	    return "Saturday";
	}
	return "Sunday";
    }

    public static String getMonthEnglishNameFromNumber(int monthNumber) {
	monthNumber += 1;

	if (Calendar.JANUARY + 1 == monthNumber)
	    return "Jan";
	else if (Calendar.FEBRUARY + 1 == monthNumber)
	    return "Feb";
	else if (Calendar.MARCH + 1 == monthNumber)
	    return "Mar";
	else if (Calendar.APRIL + 1 == monthNumber)
	    return "Apr";
	else if (Calendar.MAY + 1 == monthNumber)
	    return "May";
	else if (Calendar.JUNE + 1 == monthNumber)
	    return "Jun";
	else if (Calendar.JULY + 1 == monthNumber)
	    return "Jul";
	else if (Calendar.AUGUST + 1 == monthNumber)
	    return "Aug";
	else if (Calendar.SEPTEMBER + 1 == monthNumber)
	    return "Sep";
	else if (Calendar.OCTOBER + 1 == monthNumber)
	    return "Oct";
	else if (Calendar.NOVEMBER + 1 == monthNumber)
	    return "Nov";
	else if (Calendar.DECEMBER + 1 == monthNumber)
	    return "Dec";

	return "Jan";
    }

    public static String getInternationalMonthNameFromNumber(Context context, int monthNumber) {
	String key = "emxProgramCentral.MyCalendar.Month." + getMonthEnglishNameFromNumber(monthNumber);
	String internationalizedMonthName = "";
	try {
	    internationalizedMonthName = EnoviaResourceBundle.getProperty(context, "ProgramCentral", key, context.getSession().getLanguage());
	} catch (Exception e) {
	    e.printStackTrace();
	}

	return internationalizedMonthName;

    }

    public static String getDisplayDate(Context context, Day day) {
	String displayDate = "";
	try {
	    String key = "emxProgramCentral.MyCalendar.Month." + getMonthEnglishNameFromNumber(day.getMonth());
	    String internationalizedMonthName = EnoviaResourceBundle.getProperty(context, "ProgramCentral", key, context.getSession().getLanguage());
	    displayDate = day.getDate() + "-" + internationalizedMonthName + "-" + day.getYear();

	} catch (Exception e) {
	    e.printStackTrace();
	}
	return displayDate;
    }

    public static boolean areBothDatesEqual(Day day, Calendar calendar) {

	if (day.getMonth() == calendar.get(Calendar.MONTH) && day.getYear() == calendar.get(Calendar.YEAR) && day.getDate() == calendar.get(Calendar.DATE)) {
	    return true;
	}

	return false;
    }

    public static double getMeetingStartTime(String timeRange) {
	double meetingStartTime = 0.0;
	try {
	    StringList times = FrameworkUtil.splitString(timeRange, "-");
	    String startTime = ((String) times.get(0)).trim().replace(" ", "").replace("AM", "").replace("PM", "");
	    meetingStartTime = Task.parseToDouble(startTime);
	} catch (NumberFormatException e) {
	    e.printStackTrace();
	} catch (Exception e) {
	    e.printStackTrace();
	}
	return meetingStartTime;
    }

    public static double getMeetingEndTime(String timeRange) {
	double meetingEndTime = 0.0;
	try {
	    StringList times = FrameworkUtil.splitString(timeRange, "-");
	    String endTime = ((String) times.get(1)).trim().replace(" ", "").replace("AM", "").replace("PM", "");
	    meetingEndTime = Task.parseToDouble(endTime);
	} catch (NumberFormatException e) {
	    e.printStackTrace();
	} catch (Exception e) {
	    e.printStackTrace();
	}
	return meetingEndTime;
    }

    public static String strGetFormattedTime(Context context, String timeRange) {

	DecimalFormat df = new DecimalFormat("##.00");
	double meetingStartTime = getMeetingStartTime(timeRange);
	double meetingEndTime = getMeetingEndTime(timeRange);

	double meetingStartTime_localTime = 0;
	double meetingEndTime_localTime = 0;

	// Times from 13 on are shown on the 12-hour clock
	if (meetingStartTime >= 13) {
	    meetingStartTime_localTime = 12;
	}

	if (meetingEndTime >= 13) {
	    meetingEndTime_localTime = 12;
	}

	return df.format(meetingStartTime - meetingStartTime_localTime) + " " + getAMPM(context, meetingStartTime) + " " + "-" + " "
		+ df.format(meetingEndTime - meetingEndTime_localTime) + " " + getAMPM(context, meetingEndTime);
    }

    private static String getAMPM(Context context, double time) {
	String AMPM = "";
	try {
	    String AM = EnoviaResourceBundle.getProperty(context, "ProgramCentral", "emxProgramCentral.MyCalendar.Time.AM", context.getSession().getLanguage());
	    String PM = EnoviaResourceBundle.getProperty(context, "ProgramCentral", "emxProgramCentral.MyCalendar.Time.PM", context.getSession().getLanguage());
	    if (time < 12) {
		AMPM = AM;
	    } else {
		AMPM = PM;
	    }
	} catch (Exception e) {
	    e.printStackTrace();
	}
	return AMPM;
    }

    public static StringList getLicensesAssignedToUser(Context context) {
	StringList userLicenses = new StringList();
	try {
	    String resultLicenseStr = MqlUtil.mqlCommand(context, "list person \"" + context.getUser() + "\" select product dump |", true);
	    userLicenses = FrameworkUtil.splitString(resultLicenseStr, "|");
	} catch (FrameworkException e) {
	    e.printStackTrace();
	} catch (Exception e) {
	    e.printStackTrace();
	}
	return userLicenses;
    }

    /**
     * @param labelCalendar
     * @param currentEvent
     * 
     * @return true if the event is outside the current month, false otherwise
     */
    public static boolean isOutsideCurrentMonth(Calendar labelCalendar, Calendar currentEvent) {
	// Set up date objects used for comparison
	int lastDayOfMonth = labelCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);

	int currentMonth = labelCalendar.get(Calendar.MONTH);
	int currentYear = labelCalendar.get(Calendar.YEAR);

	int eventDay = currentEvent.get(Calendar.DAY_OF_MONTH);
	int eventMonth = currentEvent.get(Calendar.MONTH);
	int eventYear = currentEvent.get(Calendar.YEAR);

	currentEvent.clear();
	currentEvent.set(Calendar.DAY_OF_MONTH, eventDay);
	currentEvent.set(Calendar.MONTH, eventMonth);
	currentEvent.set(Calendar.YEAR, eventYear);

	Calendar firstDayCalendar = Calendar.getInstance();
	firstDayCalendar.clear();
	firstDayCalendar.set(Calendar.DAY_OF_MONTH, 1);
	firstDayCalendar.set(Calendar.MONTH, currentMonth);
	firstDayCalendar.set(Calendar.YEAR, currentYear);

	Calendar lastDayCalendar = Calendar.getInstance();
	lastDayCalendar.clear();
	lastDayCalendar.set(Calendar.DAY_OF_MONTH, lastDayOfMonth);
	lastDayCalendar.set(Calendar.MONTH, currentMonth);
	lastDayCalendar.set(Calendar.YEAR, currentYear);

	if ((firstDayCalendar.equals(currentEvent) || lastDayCalendar.equals(currentEvent))
		|| (firstDayCalendar.before(currentEvent) && lastDayCalendar.after(currentEvent))) {
	    return false;
	}
	return true;

    }
}
