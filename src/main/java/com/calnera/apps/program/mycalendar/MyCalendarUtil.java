package com.calnera.apps.program.mycalendar;

import com.calnera.apps.common.Person;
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
	public static String getPersonId(Context context) {
		String objId = "";
		try {
			Person person = (Person) DomainObject.newInstance(context, DomainConstants.TYPE_PERSON);
			person = Person.getPerson(context);
			objId = person.getId(context);
		} catch (FrameworkException e) {
			e.printStackTrace();
		}
		return objId;
	}

	public static Calendar getCalendarObject(String strDate) {
		Calendar IEndDate = Calendar.getInstance();
		try {
			if (null != strDate) {
				StringList dateList = FrameworkUtil.splitString(strDate, "-");
				int IDate = Integer.parseInt((String) dateList.get(0));
				int IMonth = Integer.parseInt((String) dateList.get(1));
				int IYear = Integer.parseInt((String) dateList.get(2));
				IEndDate.set(Calendar.DATE, IDate);
				IEndDate.set(Calendar.MONTH, IMonth);
				IEndDate.set(Calendar.YEAR, IYear);
			}
		} catch (NumberFormatException e1) {
			e1.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return IEndDate;
	}
	
	public static Calendar getCalendarObject(Day day) {
		Calendar IStartDate = Calendar.getInstance();
		if (null != day) {
			IStartDate.set(Calendar.DATE, day.getDate());
			IStartDate.set(Calendar.MONTH, day.getMonth());
			IStartDate.set(Calendar.YEAR, day.getYear());
			return IStartDate;
		}
		return null;
	}

	public static String getValueFromContext(Context context, String strFieldName) throws MatrixException {
		if (context != null && strFieldName != null) {
			try {
				StringList personPreferences = FrameworkUtil.splitString(context.getSession().getCustomData(), "\u0006");

				StringList sSollList = new StringList();
				String sPrefToken = "";
				String fieldNameFromContext = "";
				String fieldValueFromContext = "";
				//Loop and get field name and value
				for (int i = 0; i < personPreferences.size(); i++) {
					sPrefToken = personPreferences.get(i).toString();
					sSollList = FrameworkUtil.splitString(sPrefToken, "\u0007");
					fieldNameFromContext = sSollList.get(0).toString();
					fieldValueFromContext = sSollList.get(1).toString();
					if (strFieldName.equals(fieldNameFromContext)) {
						return fieldValueFromContext;
					}
				}
			} catch (Exception e) {
				throw new MatrixException(e);
			}
		}
		return null;
	}

	public static int getWeekDayNumber(String strWeekDay) {
		if ("Sunday".equalsIgnoreCase(strWeekDay)) {
			return 1;
		} else if ("Monday".equalsIgnoreCase(strWeekDay)) {
			return 2;
		} else if ("Tuesday".equalsIgnoreCase(strWeekDay)) {
			return 3;
		} else if ("Wednesday".equalsIgnoreCase(strWeekDay)) {
			return 4;
		} else if ("Thursday".equalsIgnoreCase(strWeekDay)) {
			return 5;
		} else if ("Friday".equalsIgnoreCase(strWeekDay)) {
			return 6;
		} else if ("Saturday".equalsIgnoreCase(strWeekDay)) {
			return 7;
		}
		return 1;
	}

	public static StringList getEnglishWeekDays() {
		StringList slWeekDays = new StringList(7);
		slWeekDays.add("1");
		slWeekDays.add("2");
		slWeekDays.add("3");
		slWeekDays.add("4");
		slWeekDays.add("5");
		slWeekDays.add("6");
		slWeekDays.add("7");

		return slWeekDays;
	}

	public static String addAttributeSelect(String sSelectable) {
		final String ATTRIBUTE_SELECT = "attribute[";
		sSelectable = ATTRIBUTE_SELECT + sSelectable + "].value";
		return sSelectable;
	}

	public static String getLabelFromCal(Day cal) {
		String strDebugDate = cal.getDate() + "-" + cal.getMonth() + "-" + cal.getYear();
		return strDebugDate;
	}

	public static String getWeekDayFromNumber(int iDay) {
		if (Calendar.SUNDAY == iDay) {
			return "Sunday";
		} else if (Calendar.MONDAY == iDay) {
			return "Monday";
		} else if (Calendar.TUESDAY == iDay) {
			return "Tuesday";
		} else if (Calendar.WEDNESDAY == iDay) {
			return "Wednesday";
		} else if (Calendar.THURSDAY == iDay) {
			return "Thursday";
		} else if (Calendar.FRIDAY == iDay) {
			return "Friday";
		} else if (Calendar.SATURDAY == iDay) {
			return "Saturday";
		}
		return "Sunday";
	}

	public static String getMonthEnglishNameFromNumber(int iMonthNumber) {
		iMonthNumber += 1;
		if (Calendar.JANUARY + 1 == iMonthNumber) {
			return "Jan";
		} else if (Calendar.FEBRUARY + 1 == iMonthNumber) {
			return "Feb";
		} else if (Calendar.MARCH + 1 == iMonthNumber) {
			return "Mar";
		} else if (Calendar.APRIL + 1 == iMonthNumber) {
			return "Apr";
		} else if (Calendar.MAY + 1 == iMonthNumber) {
			return "May";
		} else if (Calendar.JUNE + 1 == iMonthNumber) {
			return "Jun";
		} else if (Calendar.JULY + 1 == iMonthNumber) {
			return "Jul";
		} else if (Calendar.AUGUST + 1 == iMonthNumber) {
			return "Aug";
		} else if (Calendar.SEPTEMBER + 1 == iMonthNumber) {
			return "Sep";
		} else if (Calendar.OCTOBER + 1 == iMonthNumber) {
			return "Oct";
		} else if (Calendar.NOVEMBER + 1 == iMonthNumber) {
			return "Nov";
		} else if (Calendar.DECEMBER + 1 == iMonthNumber) {
			return "Dec";
		}
		return "Jan";
	}

	public static String getInternationalMonthNameFromNumber(Context context, int iMonthNumber) {
		String strMonthName = "";
		try {
			strMonthName = EnoviaResourceBundle.getProperty(context, "ProgramCentral", "emxProgramCentral.MyCalendar.Month."
					+ getMonthEnglishNameFromNumber(iMonthNumber), context.getSession().getLanguage());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return strMonthName;
	}

	public static String getDisplayDate(Context context, Day currentDay) {

		try {
			String Months = currentDay.getDate()+"-"+EnoviaResourceBundle.getProperty(context, "ProgramCentral", "emxProgramCentral.MyCalendar.Month."
					+ getMonthEnglishNameFromNumber(currentDay.getMonth()), context.getSession().getLanguage())+"-"+currentDay.getYear();
			return Months;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public static boolean areBothDatesEqual(Day currentDay, Calendar ICurrentDay) {
		if (currentDay.getMonth() == (ICurrentDay.get(Calendar.MONTH))) {
			if (currentDay.getYear() == (ICurrentDay.get(Calendar.YEAR))) {
				if (currentDay.getDate() == (ICurrentDay.get(Calendar.DATE))) {
					return true;
				}
			}
		}
		return false;

	}

	public static double getMeetingStartTime(String strMeetingTimes) {
		double dbMeetingStartTime = 0;
		try {
			StringList strAfterSplit = FrameworkUtil.splitString(strMeetingTimes, "-");
			dbMeetingStartTime = Double.parseDouble(((String) strAfterSplit.get(0)).trim().replace(" ", "").replace("AM", "").replace("PM", ""));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dbMeetingStartTime;
	}

	public static double getMeetingEndTime(String strMeetingTimes) {
		double dbMeetingEndTime = 0;
		try {
			StringList strAfterSplit = FrameworkUtil.splitString(strMeetingTimes, "-");
			dbMeetingEndTime = Double.parseDouble(((String) strAfterSplit.get(1)).trim().replace(" ", "").replace("AM", "").replace("PM", ""));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dbMeetingEndTime;
	}

	public static String strGetFormattedTime(Context context,String strMeetingTimes) {
		String strMeetingTime = "";
		DecimalFormat df = new DecimalFormat("##.00");
		double dbMeetingStartTime = getMeetingStartTime(strMeetingTimes);
		double dbMeetingEndTime = getMeetingEndTime(strMeetingTimes);
		double s = 0;
		double e = 0;

		if(dbMeetingStartTime >= 13){
			s = 12;
		}
		if(dbMeetingEndTime >= 13){
			e = 12;
		}
		strMeetingTime = df.format(dbMeetingStartTime - s) +" "+getAMPM(context, dbMeetingStartTime)+" - "+ df.format(dbMeetingEndTime -e) +" " +getAMPM(context, dbMeetingEndTime); 
		return strMeetingTime;
	}

	private static String getAMPM(Context context, double dbMeetingTime) {
		String strAmPm = "";
		try {
			String strAM = EnoviaResourceBundle.getProperty(context, "ProgramCentral", "emxProgramCentral.MyCalendar.Time.AM", context.getSession().getLanguage());
			String strPM = EnoviaResourceBundle.getProperty(context, "ProgramCentral", "emxProgramCentral.MyCalendar.Time.PM", context.getSession().getLanguage());
			if (dbMeetingTime < 12) {
				strAmPm = strAM;
			} else {
				strAmPm = strPM;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return strAmPm;
	}

	public static StringList getLicensesAssignedToUser(Context context){

		StringList slLicensesAssignedToUser=new StringList();
		String strLicenseCommand = "";
		try {
			strLicenseCommand = MqlUtil.mqlCommand(context, "list person \"" + context.getUser() +"\" select product dump |", true);
			slLicensesAssignedToUser = FrameworkUtil.splitString(strLicenseCommand, "|");
		} catch (FrameworkException e) {
			e.printStackTrace();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		return slLicensesAssignedToUser;
	}

	public static  boolean isOutsideCurrentMonth(Calendar ICurrentDay, Calendar currentDay) {
		int iLastDayOfCalender = ICurrentDay.getActualMaximum(Calendar.DAY_OF_MONTH);
		int iMonthOfCalender = ICurrentDay.get(Calendar.MONTH);
		int iYearOfCalender = ICurrentDay.get(Calendar.YEAR);
		int iDate = currentDay.get(Calendar.DAY_OF_MONTH);
		int iMonth = currentDay.get(Calendar.MONTH);
		int iYear = currentDay.get(Calendar.YEAR);
		// reset the compared day to its date only, dropping the time fields
		currentDay.clear();
		currentDay.set(Calendar.DAY_OF_MONTH, iDate);
		currentDay.set(Calendar.MONTH, iMonth);
		currentDay.set(Calendar.YEAR, iYear);
		Calendar firstDayOfMonth = Calendar.getInstance();
		firstDayOfMonth.clear();
		firstDayOfMonth.set(Calendar.DAY_OF_MONTH, 1);
		firstDayOfMonth.set(Calendar.MONTH, iMonthOfCalender);
		firstDayOfMonth.set(Calendar.YEAR, iYearOfCalender);
		Calendar lastDayOfMonth = Calendar.getInstance();
		lastDayOfMonth.clear();
		lastDayOfMonth.set(Calendar.DAY_OF_MONTH, iLastDayOfCalender);
		lastDayOfMonth.set(Calendar.MONTH, iMonthOfCalender);
		lastDayOfMonth.set(Calendar.YEAR, iYearOfCalender);

		if (firstDayOfMonth.equals(currentDay)) {
			return false;
		} else if (lastDayOfMonth.equals(currentDay)) {
			return false;
		} else if (firstDayOfMonth.before(currentDay) && lastDayOfMonth.after(currentDay)) {
			return false;
		}

		return true;
	}
}
