/*
 * Reads calendar settings from the emxMyCalendarSettings resource bundle and builds date filter
 * clauses for queries. Configured type entries are resolved through schema properties, and
 * per-type keys supply the icon, start and due date names and completion state. Both public clause
 * builders delegate to one private method that bounds a single label day, from that day up to the
 * next day, in MM/dd/yyyy text.
 */
package com.calnera.apps.program.mycalendar;

import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.program.ProgramCentralUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ResourceBundle;

import matrix.util.List;
import matrix.util.StringList;

public class Properties {

    public StringList getTypes() throws Exception {

	StringList typeSymbolicNames = new StringList();
	String typeName = "";

	ResourceBundle bundle = ResourceBundle.getBundle("emxMyCalendarSettings");
	String typesList = bundle.getString("emxCommon.MyCalendar.Types");
	StringList strList = FrameworkUtil.splitString(typesList, ",");
	Iterator itr = strList.iterator();
	while (itr.hasNext()) {
	    // Each comma-separated entry is looked up as a schema property, and entries that resolve
	    // to a null or empty name are dropped.
	    typeName = PropertyUtil.getSchemaProperty(itr.next().toString());
	    if (ProgramCentralUtil.isNotNullString(typeName)) {
		typeSymbolicNames.add(typeName);
	    }
	}
	// The split list is reused as the return value, so it is cleared first to leave only the
	// resolved names.
	strList.removeAllElements();
	strList.addAll((List) typeSymbolicNames);
	return strList;
    }

    public HashMap<String, String> getTypeDetails(String type) {
	HashMap<String, String> detailsMap = new HashMap<String, String>();
	ResourceBundle bundle = ResourceBundle.getBundle("emxMyCalendarSettings");
	// ResourceBundle.getString throws MissingResourceException if any of these four keys is absent
	// for the given type, so every listed type needs all four.
	detailsMap.put("Icon", bundle.getString("emxCommon.MyCalendar." + type + "." + "Icon"));
	detailsMap.put("StartDate", bundle.getString("emxCommon.MyCalendar." + type + "." + "StartDate"));
	detailsMap.put("DueDate", bundle.getString("emxCommon.MyCalendar." + type + "." + "DueDate"));
	detailsMap.put("CompletionState", bundle.getString("emxCommon.MyCalendar." + type + "." + "CompletionState"));

	return detailsMap;
    }

    public String createWhereDueDateClause(Calendar labelCalendar, String dateColumn) {
	return getDateWhereClause(false, labelCalendar, dateColumn, null);
    }

    public String createWhereActiveClause(Calendar labelCalendar, String startDateColumn, String endDateColumn) {
	return getDateWhereClause(true, labelCalendar, startDateColumn, endDateColumn);
    }

    private String getDateWhereClause(boolean isActiveQuery, Calendar labelCalendar, String dateColumn1, String dateColumn2) {
	StringBuffer whereClause = new StringBuffer();
	String startDateColumn = null;
	String endDateColumn = null;

	// Date Comparison Format
	SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");

	// Set up date objects used for comparison
	Date startDate = labelCalendar.getTime();
	int month = labelCalendar.get(Calendar.MONTH);
	int dayOfMonth = labelCalendar.get(Calendar.DAY_OF_MONTH);
	int year = labelCalendar.get(Calendar.YEAR);

	// Calendar is lenient by default, so day 31 of January plus one rolls over to 1 February
	// rather than failing.
	dayOfMonth += 1;

	// The following day is the upper bound of the range
	Calendar cEndDate = Calendar.getInstance();
	cEndDate.set(Calendar.MONTH, month);
	cEndDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
	cEndDate.set(Calendar.YEAR, year);
	Date endDate = cEndDate.getTime();

	if (isActiveQuery) {
	    // The start is before the next day; the end is on or after the label day.
	    whereClause.append(dateColumn1 + " < \"" + sdf.format(endDate) + "\" && " + dateColumn2 + " >= \"" + sdf.format(startDate) + "\"");
	} else {
	    // The due date must fall on the label day itself: on or after that day and strictly before
	    // the next day.
	    whereClause.append(dateColumn1 + " >= \"" + sdf.format(startDate) + "\" && " + dateColumn1 + "<\"" + sdf.format(endDate) + "\"");
	}

	return whereClause.toString();
    }

}
