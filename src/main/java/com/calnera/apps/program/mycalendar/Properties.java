/*
 * Reads calendar settings from the emxMyCalendarSettings resource bundle and builds one-day date
 * filters as text. getTypes turns the comma-separated configured type list into schema names, and
 * getTypeDetails looks up four per-type keys. The two clause builders both compare attributes
 * against calDate and the following day, each formatted as MM/dd/yyyy, so any time of day is
 * dropped.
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

public class Properties {
	public StringList getTypes() throws Exception {
		// resolve each configured type to its schema name one by one
		StringList typeList = new StringList();
		try {
			ResourceBundle properties = ResourceBundle.getBundle("emxMyCalendarSettings");
			String types = properties.getString("emxCommon.MyCalendar.Types");
			typeList = FrameworkUtil.splitString(types, ",");
			StringList slTypes = new StringList();
			for (Object type : typeList) {
				String strType = PropertyUtil.getSchemaProperty(type.toString());
				slTypes.add(strType);
			}
			// The list is cleared and refilled only after every name has resolved, so if a
			// FrameworkException interrupts the loop, the caller gets the raw unresolved names
			// instead.
			typeList.removeAllElements();
			typeList.addAll(slTypes);
		} catch (FrameworkException e) {
			e.printStackTrace();
		}

		return typeList;
	}

	public HashMap<String, String> getTypeDetails(String strType) {
		HashMap<String, String> typeDetailsMap = new HashMap<String, String>();
		ResourceBundle properties = ResourceBundle.getBundle("emxMyCalendarSettings");
		// Keys take the form emxCommon.MyCalendar.<strType>.Icon and so on.
		// ResourceBundle.getString throws MissingResourceException for an absent key, so every
		// configured type needs all four entries.
		typeDetailsMap.put("Icon", properties.getString("emxCommon.MyCalendar." + strType + "." + "Icon"));
		typeDetailsMap.put("StartDate", properties.getString("emxCommon.MyCalendar." + strType + "." + "StartDate"));
		typeDetailsMap.put("DueDate", properties.getString("emxCommon.MyCalendar." + strType + "." + "DueDate"));
		typeDetailsMap.put("CompletionState", properties.getString("emxCommon.MyCalendar." + strType + "." + "CompletionState"));
		return typeDetailsMap;
	}

	public String createWhereDueDateClause(Calendar calDate, String strDueDateAttr) {
		SimpleDateFormat sdf = null;
		String beginDate = null;
		String endDate = null;
		sdf = new SimpleDateFormat("MM/dd/yyyy");

		Date laDate = calDate.getTime();
		int month = calDate.get(calDate.MONTH);
		// Adding one to the day of month can pass the month end, for example the 31st becomes 32.
		// The default lenient Calendar rolls that into the 1st of the next month when getTime
		// runs.
		int declHour = calDate.get(calDate.DATE) + 1;
		int year = calDate.get(calDate.YEAR);

		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.MONTH, month);
		cal.set(Calendar.DATE, declHour);
		cal.set(Calendar.YEAR, year);
		Date nexDay = cal.getTime();

		StringBuffer sb = new StringBuffer();
		// For a calDate on the 5th of a month, this compares the due attribute against that day
		// and the 6th. The result is a half-open window: on or after the day, strictly before the
		// next.
		sb.append(strDueDateAttr + " >= \"" + sdf.format(laDate) + "\" && " + strDueDateAttr + "<\"" + sdf.format(nexDay) + "\"");
		return sb.toString();
	}

	public String createWhereActiveClause(Calendar calDate, String strStartDateAttr, String strEndDateAttr) {
		SimpleDateFormat sdf = null;
		String beginDate = null;
		String endDate = null;
		sdf = new SimpleDateFormat("MM/dd/yyyy");

		Date laDate = calDate.getTime();
		int month = calDate.get(calDate.MONTH);
		int declHour = calDate.get(calDate.DATE) + 1;
		int year = calDate.get(calDate.YEAR);

		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.MONTH, month);
		cal.set(Calendar.DATE, declHour);
		cal.set(Calendar.YEAR, year);
		Date nexDay = cal.getTime();

		StringBuffer sb = new StringBuffer();
		// The start bound is strictly before the day after calDate; the end bound is on or after calDate.
		sb.append(strStartDateAttr+ " < \"" + sdf.format(nexDay) + "\" && " + strEndDateAttr+ " >= \"" + sdf.format(laDate) + "\"");
		return sb.toString();
	}

}
