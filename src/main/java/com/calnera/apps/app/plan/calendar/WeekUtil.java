package com.calnera.apps.app.plan.calendar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Every method builds its own formatter or calendar, so no formatter state is shared between
 * calls.
 */
public class WeekUtil extends SimpleDateFormat {
	
	public SimpleDateFormat newWeekValueFormatInstance(){
		// "yyyy ww" gives the year and week-of-year. Locale.US fixes the week rules used for
		// formatting and parsing.
		return new SimpleDateFormat("yyyy ww",Locale.US);
	}
	
	/**
	 * Convert a date to week value format
	 * @param date
	 */
	public String convertToWeekValueFormat(Date date){
		return this.newWeekValueFormatInstance().format(date);
	}
	
	/**
	 * Convert week value format to date
	 * @param valueWithFormat
	 * @throws ParseException 
	 */
	public Date convertValueFormatToDate(String valueWithFormat) throws ParseException{
		return this.newWeekValueFormatInstance().parse(valueWithFormat);
	}
	
	/**
	 * convert a calendar to Start/End date Display format 
	 * @param calendar
	 */
	public String convertToStartEndDateDisplayFormat(Calendar calendar){
		SimpleDateFormat dateOnlyFormat = new SimpleDateFormat("MM/dd/yyyy",Locale.US);
		
		// This mutates the caller's calendar, which ends on Saturday, so the week name is computed
		// from Saturday. The range runs Sunday to Saturday only when the default locale starts
		// weeks on Sunday.
		calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
		Date sunDate = calendar.getTime();

		calendar.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
		Date satDate = calendar.getTime();
		
		return String.format("%s (%s - %s)",convertToWeekNameDisplayFormat(calendar), dateOnlyFormat.format(sunDate), dateOnlyFormat.format(satDate)); 
	}
	
	/**
	 * convert a date to Start/End date Display format 
	 * @param date
	 */
	public String convertToStartEndDateDisplayFormat(Date date){
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return convertToStartEndDateDisplayFormat(calendar);
	}
	
	/**
	 * convert a calendar to week name Display format 
	 * @param calendar
	 */
	public String convertToWeekNameDisplayFormat(Calendar calendar){
		// the first calendar week is shown as week 52 of the previous year, unless it is the seventh day of the year
		int weekOfYear = calendar.get(Calendar.WEEK_OF_YEAR)-1;
		// WEEK_OF_YEAR is shifted down by one. For example, week 10 is shown as "9", and week 1
		// becomes 0 and is shown as "52".
		String weekOfYearFormat = weekOfYear == 0?"52":String.valueOf(weekOfYear);
		
		// Only day 7 of the year in that first week is shown as "1" instead of "52".
		if(weekOfYear==0 && calendar.get(Calendar.DAY_OF_YEAR)==7) {
			weekOfYear++;
			weekOfYearFormat = String.valueOf(weekOfYear);
		}
		
		// 11, 12 and 13 take "th"; otherwise the last digit decides. For example: "21st", "52nd",
		// "13th".
		String prefix = "th";
		SimpleDateFormat yearOnlyFormat = new SimpleDateFormat("yy",Locale.US);
		if(weekOfYearFormat.endsWith("11") || weekOfYearFormat.endsWith("12") || weekOfYearFormat.endsWith("13")){
			prefix = "th";
		}else if(weekOfYearFormat.endsWith("1")){
			prefix = "st";
		}else if(weekOfYearFormat.endsWith("2")){
			prefix = "nd";
		}else if(weekOfYearFormat.endsWith("3")){
			prefix = "rd";
		}
		// The two-digit year comes from the calendar itself, so a first week shown as "52" keeps
		// the new year. The result ends with a space, for example "52nd Week 09 ".
		return String.format("%s%s Week %s ",weekOfYearFormat, prefix, yearOnlyFormat.format(calendar.getTime())); 
	}
	
	/**
	 * convert a date to week name Display format 
	 * @param date
	 */
	public String convertToWeekNameDisplayFormat(Date date) {
		// Uses the default time zone and locale.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return convertToWeekNameDisplayFormat(calendar);
	}
	
}
