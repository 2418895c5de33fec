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

/**
 * This is the Utils class file for the files pertaining to MyCalendar feature
 *
 */
public class MyCalendarUtil {

	/**
	 * Returns ObjectId of the person who is logged in.
	 * @param context 
	 * @return String
	 */
	public static String getPersonId(Context context){
		String contextPersonId = "";
		try {
			Person dPersonObj = (Person) DomainObject.newInstance(context, DomainConstants.TYPE_PERSON);
			Person cPerson = Person.getPerson(context);
			contextPersonId = cPerson.getId(context);
		} catch (FrameworkException e) {
			e.printStackTrace();
		}
		return contextPersonId;
	}

	/**
	 * Gets the Calendar object from the String passed as param. This accepts String in d-MM-yyyy format
	 * @param date
	 * @return Calendar
	 */
	public static Calendar getCalendarObject(String date) {
		Calendar otherDayCal = Calendar.getInstance();
		try {
			if(null != date){
				StringList dateArr = FrameworkUtil.splitString(date, "-");
				int dateValue = Integer.parseInt((String)dateArr.get(0));
				int monthValue = Integer.parseInt((String)dateArr.get(1));
				int yearValue = Integer.parseInt((String)dateArr.get(2));
				otherDayCal.set(Calendar.DATE, dateValue);
				otherDayCal.set(Calendar.MONTH, monthValue);
				otherDayCal.set(Calendar.YEAR, yearValue);
			}
		} catch(NumberFormatException e) {
			e.printStackTrace();
		} catch(Exception e) {
			e.printStackTrace();
		}
		return otherDayCal;
	}

	/**
	 * This returns a calendar object from a day object
	 * @param cal
	 * @return Calendar
	 */
	public static Calendar getCalendarObject(Day cal) {
		Calendar dayCal = Calendar.getInstance();
		if(null != cal){
			dayCal.set(Calendar.DATE, cal.getDate());
			dayCal.set(Calendar.MONTH, cal.getMonth());
			dayCal.set(Calendar.YEAR, cal.getYear());
		}
		else{
			return null;
		}
		return dayCal;
	}

	/**
	 * This method gets key value pairs from session details and returns the value for particular key from context session.
	 * @param context
	 * @param looksForKey
	 * @return value for the key from context
	 * @throws MatrixException
	 */
	public static String getValueFromContext(Context context, String looksForKey) throws MatrixException {
		if (context == null || looksForKey == null) {
			return null;
		}
		try {
			String returnval = "";
			String contextData = context.getSession().getCustomData();
			StringList tempTokens = FrameworkUtil.splitString(contextData ,"\u0006");
			StringList keyValueList = new StringList();

			for(int i = 0; i<tempTokens.size();i++ )
			{
				String keyValue = ((String)tempTokens.get(i)).toString();
				StringList keysValuesList = FrameworkUtil.splitString(keyValue,"\u0007");
				String keyContextCurrent = ((String)keysValuesList.get(0)).toString();
				String valueContextCurrent = ((String)keysValuesList.get(1)).toString();
				if(looksForKey.equals(keyContextCurrent))
				{
					return valueContextCurrent;
				}
			}
		} catch (Exception ex) {
			throw new MatrixException(ex);
		}
		return null;
	}

	/**
	 * This method returns day number from day of week passed as params
	 * @param dayString
	 * @return int
	 */
	public static int getWeekDayNumber(String dayString) {
		if("Sunday".equalsIgnoreCase(dayString))
		{
			return 1;
		}
		else if("Monday".equalsIgnoreCase(dayString))
		{
			return 2;
		}
		else if("Tuesday".equalsIgnoreCase(dayString))
		{
			return 3;
		}
		else if("Wednesday".equalsIgnoreCase(dayString))
		{
			return 4;
		}			
		else if("Thursday".equalsIgnoreCase(dayString))
		{
			return 5;	
		}
		else if("Friday".equalsIgnoreCase(dayString))
		{
			return 6;
		}
		else if("Saturday".equalsIgnoreCase(dayString))
		{
			return 7;
		}
		return 1;
	}

	/**
	 * This method returns days of week in number format - independent of locale.
	 * @return StringList
	 */
	public static StringList getEnglishWeekDays() {
		StringList weekDays = new StringList(7);
		weekDays.add("1");
		weekDays.add("2");
		weekDays.add("3");
		weekDays.add("4");
		weekDays.add("5");
		weekDays.add("6");
		weekDays.add("7");
		return weekDays;
	}

	/**
	 * Gives Attribute VALUE Select
	 * @param attribute
	 * @return string
	 */
	public static String addAttributeSelect(String attribute){
		return "attribute[" + attribute + "].value";
	}

	/**
	 * This method returns a string containing day,month and year delimited by - 
	 * @param dayOfCal
	 * @return String
	 */
	public static String getLabelFromCal(Day dayOfCal) {
		String titleDateString = String.valueOf(dayOfCal.getDate()) + "-" + String.valueOf(dayOfCal.getMonth()) + "-" + String.valueOf(dayOfCal.getYear());
		return titleDateString;
	}

	/**
	 * This method returns day of week from day number (1 to 7) - independent of locale.
	 * @param number
	 * @return String
	 */
	public static String getWeekDayFromNumber(int number) {
		String returnVal = "Sunday";
		if(1 == number)
		{
			returnVal =  "Sunday";
		}
		else if(2 == number)
		{
			returnVal =  "Monday";
		}
		else if(3 == number)
		{
			returnVal =  "Tuesday";
		}
		else if(4 == number)
		{
			returnVal =  "Wednesday";
		}			
		else if(5 == number)
		{
			returnVal =  "Thursday";	
		}
		else if(6 == number)
		{
			returnVal =  "Friday";
		}
		else if(7 == number)
		{
			returnVal =  "Saturday";
		}
		return returnVal;
	}

	/**
	 * This method returns the 3-letter month of year from month number (0 for Jan, 11 for Dec) passed as param
	 * @param number
	 * @return String
	 */
	public static String getMonthEnglishNameFromNumber(int number) {
		number = number + 1;
		String returnVal = "Jan";
		if(1 == number)
		{
			returnVal =  "Jan";	
		}
		else if(2 == number)
		{
			returnVal =  "Feb";
		}
		else if(3 == number)
		{
			returnVal =  "Mar";
		}
		else if(4 == number)
		{
			returnVal =  "Apr";
		}			
		else if(5 == number)
		{
			returnVal =  "May";	
		}
		else if(6 == number)
		{
			returnVal =  "Jun";
		}
		else if(7 == number)
		{
			returnVal =  "Jul";
		}
		else if(8 == number)
		{
			returnVal =  "Aug";
		}			
		else if(9 == number)
		{
			returnVal =  "Sep";	
		}
		else if(10 == number)
		{
			returnVal =  "Oct";
		}
		else if(11 == number)
		{
			returnVal =  "Nov";
		}
		else if(12 == number)
		{
			returnVal =  "Dec";
		}
		return returnVal;
	}

	/**
	 * This method returns localized month name from passed month number (0 for Jan, 11 for Dec)
	 * @param context
	 * @param number
	 * @return String
	 */
	public static String getInternationalMonthNameFromNumber(Context context,int number) {
		String returnMonth = "";
		try{
		String monthEnglish = getMonthEnglishNameFromNumber(number);
		returnMonth = EnoviaResourceBundle.getProperty(context, "ProgramCentral", "emxProgramCentral.MyCalendar.Month." + monthEnglish, context.getSession().getLanguage());
		}catch(Exception e){
			e.printStackTrace();
		}
		return returnMonth;
	}

	/**
	 * This method returns day,monthName and year from the passed day object
	 * @param context
	 * @param dayNum
	 * @return String
	 */
	public static String getDisplayDate(Context context, Day dayNum) {
		String returnString = "";
		try{
			int date = dayNum.getDate();
			int month = dayNum.getMonth();
			int year = dayNum.getYear();
			String monthName = "";
			String monthEnglish = getMonthEnglishNameFromNumber(month);
			monthName = EnoviaResourceBundle.getProperty(context, "ProgramCentral", "emxProgramCentral.MyCalendar.Month." + monthEnglish, context.getSession().getLanguage());
			returnString = date+"-"+monthName+"-"+year;
		}catch(Exception e){
			e.printStackTrace();
			return "";
		}
		return returnString;
	}

	/**
	 * This method returns true if day and cal are on same date.
	 * @param day
	 * @param cal
	 * @return boolean
	 */
	public static boolean areBothDatesEqual(Day day,Calendar cal) {
		if(day.getMonth() == cal.get(Calendar.MONTH) && day.getYear() == cal.get(Calendar.YEAR) && day.getDate() == cal.get(Calendar.DATE)) {
			return true;
		}
		return false;
	}

	/**
	 * This method returns meeting start time from the timerange param.
	 * @param timeRange
	 * @return double
	 */
	public static double getMeetingStartTime(String timeRange) {
		double returnMeetingStartTime =  0.0;
		try{
			StringList tempList = FrameworkUtil.splitString(timeRange, "-");
			returnMeetingStartTime = Task.parseToDouble(((String)tempList.get(0)).trim().replace(" ", "").replace("AM", "").replace("PM",""));

		}catch(NumberFormatException e){
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
		return returnMeetingStartTime;
	}

	/**
	 * This method returns meeting end time from the timerange param.
	 * @param timeRange
	 * @return double
	 */
	public static double getMeetingEndTime(String timeRange) {
		double returnMeetingEndTime=  0;
		try{
			StringList tempList = FrameworkUtil.splitString(timeRange, "-");
			returnMeetingEndTime = Task.parseToDouble(((String)tempList.get(1)).trim().replace(" ", "").replace("AM", "").replace("PM",""));	

		}catch(NumberFormatException e){
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
		return returnMeetingEndTime;
	}

	/**
	 * This method returns the meeting start and end time in a string given the timerange param
	 * @param context
	 * @param timeRange
	 * @return String
	 */
	public static String strGetFormattedTime(Context context, String timeRange){
		DecimalFormat decFormat = new DecimalFormat("##.00");
		double returnMeetingStartTime = getMeetingStartTime(timeRange);
		double returnMeetingEndTime = getMeetingEndTime(timeRange);
		double startedOffset = 0;
		double endedOffset = 0;
		if(returnMeetingStartTime >= 13){
			startedOffset = 12;
		}
		if(returnMeetingEndTime >= 13){
			endedOffset = 12;
		}
		String meetingTimeString = decFormat.format(returnMeetingStartTime - startedOffset) + " " + getAMPM(context,returnMeetingStartTime) + " - " +decFormat.format(returnMeetingEndTime-endedOffset) + " " + getAMPM(context,returnMeetingEndTime);
		return meetingTimeString;
	}

	/**
	 * This method returns string AM or PM according to value of param. Accepts only integers in 24-hours format and not minutes
	 * @param context
	 * @param time
	 * @return String
	 */
	private static String getAMPM(Context context, double time){
		String showAMPM = "";
		try{
			String AM = EnoviaResourceBundle.getProperty(context,"ProgramCentral", "emxProgramCentral.MyCalendar.Time.AM",context.getSession().getLanguage());
			String PM = EnoviaResourceBundle.getProperty(context,"ProgramCentral", "emxProgramCentral.MyCalendar.Time.PM",context.getSession().getLanguage());
			if(time < 12){
				showAMPM = AM;
			}
			else{
				showAMPM = PM;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return showAMPM;
	}

	/**
	 * This method returns the list of Applications licenses assigned to context person.
	 * @param context
	 * @return StringList
	 */
	public static StringList getLicensesAssignedToUser(Context context){
		StringList listLicenses = new StringList();
		try{
			listLicenses =FrameworkUtil.splitString(MqlUtil.mqlCommand(context,"list person $1 select product dump $2",true,new String[]{"\""+context.getUser()+"\" ","|"}), "|");
		}
		catch(FrameworkException e){
			e.printStackTrace();
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return listLicenses;
	}

	/** Method checks if given Date is outside month or Not
	 * @param monthCal - calendar containing today's date
	 * @param qcal - calendar containing other date for e.g. when you click 'Next Month' after clicking some date in monthCal
	 * @return boolean - true if date is outside current month else false
	 */
	public static boolean isOutsideCurrentMonth(Calendar monthCal, Calendar qcal){
		int daysInCurrentMonth = monthCal.getActualMaximum(Calendar.DATE);
		int currentMonth = monthCal.get(Calendar.MONTH);
		int currentYear = monthCal.get(Calendar.YEAR);

		int otherDate = qcal.get(Calendar.DATE);
		int otherMonth = qcal.get(Calendar.MONTH);
		int otherYear = qcal.get(Calendar.YEAR);

		qcal.clear();
		qcal.set(Calendar.DATE, otherDate);
		qcal.set(Calendar.MONTH, otherMonth);
		qcal.set(Calendar.YEAR, otherYear);

		Calendar firstDateOfCurrentMonth = Calendar.getInstance();
		firstDateOfCurrentMonth.clear();
		firstDateOfCurrentMonth.set(Calendar.DATE, 1);
		firstDateOfCurrentMonth.set(Calendar.MONTH, currentMonth);
		firstDateOfCurrentMonth.set(Calendar.YEAR, currentYear);

		Calendar lastDateOfCurrentMonth = Calendar.getInstance();
		lastDateOfCurrentMonth.clear();
		lastDateOfCurrentMonth.set(Calendar.DATE, daysInCurrentMonth);
		lastDateOfCurrentMonth.set(Calendar.MONTH, currentMonth);
		lastDateOfCurrentMonth.set(Calendar.YEAR, currentYear);

		if(firstDateOfCurrentMonth.equals(qcal) ||
				lastDateOfCurrentMonth.equals(qcal) ||
				(firstDateOfCurrentMonth.before(qcal) && lastDateOfCurrentMonth.after(qcal))){
			return false;
		}
		else{
			return true;
		}
	}
}
