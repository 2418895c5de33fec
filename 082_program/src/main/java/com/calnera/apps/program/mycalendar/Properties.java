/*
 * Reads the calendar settings from the emxMyCalendarSettings resource bundle and builds date
 * filter strings. Each method loads the bundle itself, so no state is shared between calls and
 * they can be called in any order. getTypes and getTypeDetails return configured type names and
 * their per-type keys. The two clause builders turn a Calendar into a one-day window written in
 * MM/dd/yyyy form.
 */
package com.calnera.apps.program.mycalendar;

import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.PropertyUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.ResourceBundle;

import matrix.util.StringList;

/**
 * The main class to read the calendar application properties.
 */
public class Properties {

	public StringList getTypes() throws Exception {
		StringList typeList = new StringList();
		try {
			ResourceBundle properties = ResourceBundle.getBundle("emxMyCalendarSettings");
			String types =  properties.getString("emxCommon.MyCalendar.Types");
			// The comma-separated setting is split, and each entry is mapped to its schema name
			// through PropertyUtil.
			typeList = FrameworkUtil.splitString(types, ",");
			StringList finalTypeList = new StringList();
			for (Object type : typeList) {
				finalTypeList.add(PropertyUtil.getSchemaProperty(type.toString()));
			}
			// The split names are replaced by the resolved ones. If a FrameworkException is thrown
			// before this point, the list returned still holds the unresolved split names.
			typeList.removeAllElements();
			typeList.addAll(finalTypeList);
		} catch (FrameworkException e) {
			e.printStackTrace();
		}
		return typeList;
	}
	
	public HashMap<String, String> getTypeDetails(String type) {
		HashMap<String, String> typeDetails = new HashMap<String, String>();
		ResourceBundle properties = ResourceBundle.getBundle("emxMyCalendarSettings");
		// Each key follows the pattern emxCommon.MyCalendar.<type>.<field>.
		// ResourceBundle.getString throws MissingResourceException when a key is absent.
		typeDetails.put( "Icon", properties.getString("emxCommon.MyCalendar."+type+"."+"Icon"));
		typeDetails.put( "StartDate", properties.getString("emxCommon.MyCalendar."+type+"."+"StartDate"));
		typeDetails.put( "DueDate", properties.getString("emxCommon.MyCalendar."+type+"."+"DueDate"));
		typeDetails.put( "CompletionState", properties.getString("emxCommon.MyCalendar."+type+"."+"CompletionState"));
		return typeDetails;
	}
	
	public String createWhereDueDateClause(Calendar cal, String dateChoice){
		String beginDateString = null;
		String endDateString = null;
		SimpleDateFormat loc = new SimpleDateFormat("MM/dd/yyyy");
		Date minDate = cal.getTime();

		int monthNo = cal.get(Calendar.MONTH);
		// The day after the given date
		int dayNo = cal.get(Calendar.DAY_OF_MONTH) + 1;
		int yearNo = cal.get(Calendar.YEAR);
		// maxCal starts at the current time, and only its year, month and day are overwritten.
		// With the default lenient Calendar, a day past month end rolls over, so the last day of
		// January plus one becomes the first of February.
		Calendar maxCal = Calendar.getInstance();
		maxCal.set(Calendar.MONTH,monthNo);
		maxCal.set(Calendar.DAY_OF_MONTH,dayNo);
		maxCal.set(Calendar.YEAR,yearNo);
		Date maxDate = maxCal.getTime();
		beginDateString = loc.format(minDate);
		endDateString = loc.format(maxDate);
		// For a day d and a field X, this builds X >= "d" && X<"d+1", which matches the whole of
		// day d.
		StringBuffer dateBuffer = new StringBuffer();
		dateBuffer.append(dateChoice +" >= \"");
		dateBuffer.append(beginDateString);
		dateBuffer.append("\" && ");
		dateBuffer.append(dateChoice +"<\"");
		dateBuffer.append(endDateString);
		dateBuffer.append("\"");
		return dateBuffer.toString();
	}
	
	public String createWhereActiveClause(Calendar cal, String startDateChoice, String endDateChoice){

		String beginDateString = null;
		String endDateString = null;
		SimpleDateFormat loc = new SimpleDateFormat("MM/dd/yyyy");
		Date basisDate = cal.getTime();

		int monthNo = cal.get(Calendar.MONTH);
		// The day after the given date
		int dayNo = cal.get(Calendar.DAY_OF_MONTH) + 1;
		int yearNo = cal.get(Calendar.YEAR);
		Calendar maxCal = Calendar.getInstance();
		maxCal.set(Calendar.MONTH,monthNo);
		maxCal.set(Calendar.DAY_OF_MONTH,dayNo);
		maxCal.set(Calendar.YEAR,yearNo);
		Date maxDate = maxCal.getTime();
		// The end of the window is placed in beginDateString, so the start field is compared
		// against the following day.
		beginDateString = loc.format(maxDate);
		endDateString = loc.format(basisDate);
		StringBuffer dateBuffer = new StringBuffer();
		// The start lies before the day that follows cal; the end is on or after the day of cal.
		dateBuffer.append(startDateChoice +" < \"");
		dateBuffer.append(beginDateString);
		dateBuffer.append("\" && ");
		dateBuffer.append(endDateChoice +" >= \"");
		dateBuffer.append(endDateString);
		dateBuffer.append("\"");
		return dateBuffer.toString();
	}
}
