/*
 * Builds the HTML fragments of a personal calendar: day, week and month cells filled with due or
 * active objects, meeting grids, holiday labels and a vertically stacked caption. Each of
 * getDayData, getWeekData and getMonthData wraps its content in a fixed-height outer table and
 * takes its data from Day or Week objects. Task lists go to getTaskDayTable, getTaskWeekTable or
 * getTaskMonthTable, and meetings go to renderMeetingUI after getApplicableMeetings sorts them,
 * groups overlapping ones and keeps the group covering the requested hour. Every object link comes
 * from getHyperlinkTaskIcon. All methods are static and share no state, and most catch exceptions,
 * print them and return the markup built so far.
 */
package com.calnera.apps.program.mycalendar;

import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.XSSUtil;
import com.calnera.apps.domain.util.i18nNow;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import matrix.db.Context;
import matrix.util.StringList;

public class MyCalendarUI {

	/**
	 * Renders a seven-column bordered table: a header row of localized labels, then one row per
	 * map in paramList holding a running number, the type icon, a link, the localized type, start
	 * date, due date and localized state. Each map is read by the keys id, name, type,
	 * CompletionState, isActive, policy and current, plus the date attributes named in the type
	 * details. If anything throws, the trace is printed and the markup appended up to that point
	 * is returned.
	 */
	public static String getTaskDayTable(Context context, MapList paramList) {
		StringBuffer taskTable = new StringBuffer();

		String taskName = "";
		String taskType = "";
		String taskStartDate = "";
		String taskDueDate = "";
		String type = "";
		String typeName = "";
		String taskActions = "";
		String taskStatus = "";
		String objectID = "";
		String objectName = "";
		// Header text of the running-number column.
		String totalNumberString = "#";
		String warningMessage = "";
		String amString = "";
		String pmString = "";
		String language = "";
		try {
			// One session language drives every label lookup below.
			language = context.getSession().getLanguage();

			taskName = EnoviaResourceBundle.getProperty(context, "ProgramCentral", "emxProgramCentral.MyCalendar.DayTable.Name", language);

			taskType = EnoviaResourceBundle.getProperty(context, "ProgramCentral", "emxProgramCentral.MyCalendar.DayTable.Type", language);

			taskStartDate = EnoviaResourceBundle.getProperty(context, "ProgramCentral", "emxProgramCentral.MyCalendar.DayTable.StartDate", language);

			taskDueDate = EnoviaResourceBundle.getProperty(context, "ProgramCentral", "emxProgramCentral.MyCalendar.DayTable.DueDate", language);

			taskActions = EnoviaResourceBundle.getProperty(context, "ProgramCentral", "emxProgramCentral.MyCalendar.DayTable.Actions", language);

			taskStatus = EnoviaResourceBundle.getProperty(context, "ProgramCentral", "emxProgramCentral.MyCalendar.DayTable.Status", language);

			warningMessage = EnoviaResourceBundle.getProperty(context, "ProgramCentral", "emxProgramCentral.MyCalendar.NoObjectsDue", language);

			amString = EnoviaResourceBundle.getProperty(context, "ProgramCentral", "emxProgramCentral.MyCalendar.Time.AM", language);

			pmString = EnoviaResourceBundle.getProperty(context, "ProgramCentral", "emxProgramCentral.MyCalendar.Time.PM", language);

			taskTable = new StringBuffer();
			taskTable.append("<table style='border-collapse: collapse; width: 100%;'>");
			taskTable.append("<tbody>");

			taskTable.append("<tr style='color: rgb(255, 255, 255);'>");
			// The second header cell is left empty because the icon column below it has no title;
			// the widths add up to 100%.
			taskTable.append("<td width='3%' style='border: 1px solid rgb(220, 220, 220);'>" + getBold(totalNumberString) + "</td>");
			taskTable.append("<td width='3%' style='border: 1px solid rgb(220, 220, 220);'>" + "</td>");
			taskTable.append("<td width='23%' style='border: 1px solid rgb(220, 220, 220);'>" + getBold(taskName) + "</td>");
			taskTable.append("<td width='11%' style='border: 1px solid rgb(220, 220, 220);'>" + getBold(taskType) + "</td>");
			taskTable.append("<td width='20%' style='border: 1px solid rgb(220, 220, 220);'>" + getBold(taskStartDate) + "</td>");
			taskTable.append("<td width='20%' style='border: 1px solid rgb(220, 220, 220);'>" + getBold(taskDueDate) + "</td>");
			taskTable.append("<td width='20%' style='border: 1px solid rgb(220, 220, 220);'>" + getBold(taskStatus) + "</td>");
			taskTable.append("</tr>");
			// Row numbers start at 1 and appear in the first column.
			int counter = 1;
			for (Iterator iterator = paramList.iterator(); iterator.hasNext();) {
				Map objectMap = (Map) iterator.next();
				objectID = (String) objectMap.get("id");
				objectName = (String) objectMap.get("name");
				type = (String) objectMap.get("type");
				boolean isComplete = false;
				boolean isActive = false;
				String CompletionState = (String) objectMap.get("CompletionState");
				String isCurrentActive = (String) objectMap.get("isActive");
				// Only the string "true", in any case, sets the flag; null or any other value
				// leaves it false.
				if ("true".equalsIgnoreCase(CompletionState))
					isComplete = true;
				if ("true".equalsIgnoreCase(isCurrentActive))
					isActive = true;
				// The symbolic alias of the type is the key for the per-type details map read
				// below.
				String sCAJPOATAdmin = FrameworkUtil.getAliasForAdmin(context, "type", "" + type, true);

				Properties properties = new Properties();
				@SuppressWarnings("unchecked")
				HashMap<String, String> hmTypeDetails = properties.getTypeDetails(sCAJPOATAdmin);
				// The type details say which attribute holds the due date and which holds the
				// start date; addAttributeSelect turns each name into the key used in objectMap.
				String strDueDateAttribute = hmTypeDetails.get("DueDate");
				String strStartDateAttribute = hmTypeDetails.get("StartDate");
				typeName = i18nNow.getTypeI18NString(type, context.getSession().getLanguage());
				String typeIcon = hmTypeDetails.get("Icon");
				// The due date has no null fallback, so a map without it throws here and the catch
				// returns the table built so far. Every "AM" and "PM" substring is swapped for the
				// localized text; with a PM label of "p.m.", "5:30 PM" becomes "5:30 p.m.".
				String dueDate = ((String) objectMap.get(MyCalendarUtil.addAttributeSelect(strDueDateAttribute))).replace("AM", amString).replace("PM", pmString);
				String startDate = (String) objectMap.get(MyCalendarUtil.addAttributeSelect(strStartDateAttribute));
				// The start date is optional, and a missing one leaves the cell empty.
				if (null != startDate) {
					startDate = startDate.replace("AM", amString).replace("PM", pmString);
				} else {
					startDate = "";
				}
				String statusI18N = "";

				String sSymbolicPolicyName = (String) objectMap.get("policy");
				String currentState = (String) objectMap.get("current");
				// The state is shown by its translated name, looked up from the policy and current
				// state.
				statusI18N = i18nNow.getStateI18NString(sSymbolicPolicyName, currentState, context.getSession().getLanguage());

				taskTable.append("<tr>");
				taskTable.append("<td style='border: 1px solid rgb(220, 220, 220);'>" + counter + "<br />");
				taskTable.append("</td>");
				taskTable.append("<td style='border: 1px solid rgb(220, 220, 220);'>" + "<img src='" + typeIcon + "'" + " />" + "<br />");
				taskTable.append("</td>");
				// Passing DAY keeps getHyperlinkTaskIcon from cutting long names to eight
				// characters.
				taskTable.append("<td style='border: 1px solid rgb(220, 220, 220);'>" + getHyperlinkTaskIcon(context, objectID, objectName, isComplete, isActive, false, Views.DAY)
						+ "<br />");
				taskTable.append("</td>");
				taskTable.append("<td style='border: 1px solid rgb(220, 220, 220);'>" + typeName + "<br />");
				taskTable.append("</td>");
				taskTable.append("<td style='border: 1px solid rgb(220, 220, 220);'>" + startDate + "<br />");
				taskTable.append("</td>");
				taskTable.append("<td style='border: 1px solid rgb(220, 220, 220);'>" + dueDate + "<br />");
				taskTable.append("</td>");
				taskTable.append("<td style='border: 1px solid rgb(220, 220, 220);'>" + statusI18N + "<br />");
				taskTable.append("</td>");
				taskTable.append("</tr>");

				counter++;
			}
			taskTable.append("</tbody>");
			taskTable.append("</table>");
			// With an empty list the table holds only the header row, and the centered notice
			// follows after the closing tag.
			if (paramList.size() == 0) {
				taskTable.append("<center><label>" + warningMessage + "</label></center>");
			}
		} catch (FrameworkException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return taskTable.toString();
	}

	/**
	 * Wraps the text in bold tags without escaping it.
	 */
	private static String getBold(String totalNumberString) {
		return "<b>" + totalNumberString + "</b>";
	}

	/**
	 * Renders a narrower, header-less three-column table (number 10%, icon 10%, link 80%) for a
	 * week cell. It reads the same keys as getTaskDayTable for id, name, type and the two flags.
	 * Only FrameworkException is caught here, so any other runtime exception reaches the caller.
	 */
	public static String getTaskWeekTable(Context context, MapList paramList) {
		StringBuffer taskTable = new StringBuffer();

		String objectID = "";
		String objectName = "";
		String type = "";

		try {

			taskTable = new StringBuffer();
			taskTable.append("<table style='border-collapse: collapse; width: 100%;'>");
			taskTable.append("<tbody>");
			int counter = 1;
			for (Iterator iterator = paramList.iterator(); iterator.hasNext();) {
				Map objectMap = (Map) iterator.next();
				objectID = (String) objectMap.get("id");
				objectName = (String) objectMap.get("name");
				type = (String) objectMap.get("type");
				String CompletionState = (String) objectMap.get("CompletionState");
				boolean isComplete = false;
				boolean isActive = false;
				if ("true".equalsIgnoreCase(CompletionState))
					isComplete = true;
				String isCurrentActive = (String) objectMap.get("isActive");
				if ("true".equalsIgnoreCase(isCurrentActive))
					isActive = true;
				// The type alias selects the details map, and only its icon entry is used in this
				// view.
				String sCAJPOATAdmin = FrameworkUtil.getAliasForAdmin(context, "type", "" + type, true);

				Properties properties = new Properties();
				@SuppressWarnings("unchecked")
				HashMap<String, String> hmTypeDetails = properties.getTypeDetails(sCAJPOATAdmin);
				String typeIcon = hmTypeDetails.get("Icon");

				taskTable.append("<tr>");
				taskTable.append("<td width='10%' style='border: 1px solid rgb(220, 220, 220);'>" + counter + "<br />");
				taskTable.append("</td>");
				taskTable.append("<td width='10%' style='border: 1px solid rgb(220, 220, 220);'>" + "<img src='" + typeIcon + "'" + " />" + "<br />");
				taskTable.append("</td>");
				// WEEK view, so getHyperlinkTaskIcon cuts names longer than eight characters to
				// eight plus "..".
				taskTable.append("<td width='80%' style='border: 1px solid rgb(220, 220, 220);'>" + getHyperlinkTaskIcon(context, objectID, objectName, isComplete, isActive, false, Views.WEEK)
						+ "<br />");
				taskTable.append("</td>");
				taskTable.append("</tr>");

				counter++;
			}
			taskTable.append("</tbody>");
			taskTable.append("</table>");
		} catch (FrameworkException e) {
			e.printStackTrace();
		}

		return taskTable.toString();
	}

	/**
	 * Renders a month cell that lists at most four objects, each as an icon and link, then one
	 * line counting the rest. For example, seven entries give four links, then "3" followed by the
	 * localized text on the fifth pass, and the sixth pass breaks. With exactly four or fewer
	 * entries no count line appears.
	 */
	@SuppressWarnings("unchecked")
	public static String getTaskMonthTable(Context context, MapList paramList) {
		StringBuffer taskTable = new StringBuffer();

		String objectID = "";
		String objectName = "";
		String type = "";
		String sValue = null;
		int count = 1;
		try {
			taskTable = new StringBuffer();
			taskTable.append("<table style='border-collapse: collapse; width: 100%;'>");
			taskTable.append("<tbody>");
			int size = paramList.size();

			for (Iterator iterator = paramList.iterator(); iterator.hasNext();) {
				// The counter, not the iterator, decides the branch, so the iterator is only
				// advanced for the first four entries.
				if (count < 5) {
					boolean isMeeting = false;
					Map objectMap = (Map) iterator.next();
					objectID = (String) objectMap.get("id");
					objectName = (String) objectMap.get("name");
					type = (String) objectMap.get("type");
					sValue = ((String) objectMap.get(MyCalendarUtil.addAttributeSelect(DomainConstants.ATTRIBUTE_TITLE)));
					// A meeting's display name is replaced by "time|title|location", which
					// getHyperlinkTaskIcon splits to build a three-line tooltip and a title-based
					// label.
					if (type.equals(DomainConstants.TYPE_MEETING)) {
						objectName = MyCalendarUtil.strGetFormattedTime(context, (String) objectMap.get("TIME"));
						String location = ((String) objectMap.get(MyCalendarUtil.addAttributeSelect(DomainConstants.ATTRIBUTE_MEETING_LOCATION)));
						objectName += "|" + sValue + "|" + location;
						isMeeting = true;
					}
					String CompletionState = (String) objectMap.get("CompletionState");
					boolean isComplete = false;
					if ("true".equalsIgnoreCase(CompletionState))
						isComplete = true;
					String sCAJPOATAdmin = FrameworkUtil.getAliasForAdmin(context, "type", "" + type, true);
					Properties properties = new Properties();
					HashMap<String, String> hmTypeDetails = properties.getTypeDetails(sCAJPOATAdmin);
					String typeIcon = hmTypeDetails.get("Icon");
					// Month entries are never drawn as active (false is passed), and the isMeeting
					// flag switches the link to the small meeting style.
					taskTable.append("<label><img src='" + typeIcon + "'" + " />" + getHyperlinkTaskIcon(context, objectID, objectName, isComplete, false, isMeeting, Views.MONTH)
							+ "</label>" + "<br />");
				} else if (count == 5) {
					// Four entries are already shown, so the remainder is size minus 4. The
					// iterator is not advanced in this branch, and the next pass reaches the
					// break.
					int otherCount = size - 4;
					String lang = context.getSession().getLanguage();
					String otherText = EnoviaResourceBundle.getProperty(context, "ProgramCentral", "emxProgramCentral.MyCalendar.MoreObjects", lang);
					taskTable.append("<label>" + otherCount + otherText + "</label>" + "<br />");
				} else {
					break;
				}
				count++;
			}
			taskTable.append("</tbody>");
			taskTable.append("</table>");
		} catch (FrameworkException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return taskTable.toString();
	}

	/**
	 * Returns an anchor that opens the object's tree page, with a tooltip and a possibly shortened
	 * label. Outside DAY view, a non-meeting name longer than eight characters keeps its first
	 * eight characters plus "..", so "Quarterly Review" shows as "Quarterl..". A meeting name
	 * containing "|" is split into title, time and location. Any other name is shown whole.
	 */
	public static String getHyperlinkTaskIcon(Context context, String objectId, String objectName, boolean isCompleted, boolean isActive, boolean isMeeting, Views view) {
		String name = "";
		boolean isInsert = false;
		if (objectName.length() > 8 && !isMeeting && Views.DAY != view)
			name = objectName.substring(0, 8) + "..";
		else if (isMeeting && objectName.contains("|")) {
			// If the split gives fewer than three parts, get throws and the trace is printed. The
			// label then stays empty, and the tooltip keeps the packed string, which is
			// XML-encoded below.
			try {
				// The parts are expected in the order time, title, location, as packed by
				// getTaskMonthTable. The tooltip puts the title first and separates the lines with
				// the &#10; newline entity.
				StringList list = FrameworkUtil.splitString(objectName, "|");
				objectName = XSSUtil.encodeForHTML(context, (String) list.get(1)) + "&#10;" + (String) list.get(0) + "&#10;" + XSSUtil.encodeForHTML(context, (String) list.get(2));
				isInsert = true;
				if (((String) list.get(1)).length() > 8)
					name = ((String) list.get(1)).substring(0, 8) + "..";
				else
					name = (String) list.get(1);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else
			name = objectName;
		StringBuffer url = new StringBuffer();
		String completeIcon = "";
		String style = "";
		// Active objects are drawn grey and all others black; the meeting check below overrides
		// either colour with black at 8pt.
		if (isActive)
			style = "style=\"color: #848484\"";
		else
			style = "style=\"color: #000000\"";
		// Completed objects get a status image placed after the closing anchor tag.
		if (isCompleted)
			completeIcon = "<img src=\"../common/images/iconStatusComplete.gif\" />";
		if (isMeeting)
			style = "style=\"color: #000000 ; font-size: 8pt;\"";

		// The object id is appended as the only query parameter of the tree page URL.
		url.append("../common/emxTree.jsp?objectId=" + objectId);
		String fullURL = url.toString();
		StringBuffer objectHyperlink = new StringBuffer();

		// The label is always XML-encoded at this point, whatever branch produced it.
		name = XSSUtil.encodeForXML(context, name);
		// meeting titles were already HTML-encoded while being split
		if (!isInsert) {
			objectName = XSSUtil.encodeForXML(context, objectName);
		}
		// The link calls the page's emxTableColumnLinkClick with the URL, a 600 by 600 size and
		// the remaining fixed arguments, rather than using a plain href.
		objectHyperlink.append("<a " + style + " title=\"" + objectName + "\" href=\"javascript:emxTableColumnLinkClick('" + fullURL);
		objectHyperlink.append("', '600', '600', 'false', 'windowshade','')\"  class='object'>");

		objectHyperlink.append(name);

		objectHyperlink.append("</a>");
		objectHyperlink.append(completeIcon);
		return objectHyperlink.toString();
	}

	/**
	 * Shows the localized caption one character per line, each in its own 14pt label followed by a
	 * line break, so it reads top to bottom. A five-letter caption gives five labels. A lookup
	 * failure is printed and yields an empty string.
	 */
	public static String getVerticalTaskLabel(Context context) {
		StringBuffer tasks = new StringBuffer();
		try {
			String lang = context.getSession().getLanguage();
			String labelName = EnoviaResourceBundle.getProperty(context, "ProgramCentral", "emxProgramCentral.MyCalendar.DayTable.TASKS", lang);
			for (int i = 0; i < labelName.length(); i++)
				tasks.append("<label style='font-size: 14pt;'>" + labelName.charAt(i) + "</label><br/>");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return tasks.toString();
	}

	/**
	 * Fills one day cell of the given pixel height. With dueTaskFlag set it lists due objects,
	 * plus active ones when activeTaskFlag is also set, through getTaskDayTable. Otherwise it
	 * shows the meeting group covering hour availableSlot, in detailed mode.
	 */
	public static String getDayData(Context context, String selectedDay, int height, int availableSlot, boolean dueTaskFlag, boolean activeTaskFlag) {
		StringBuffer data = new StringBuffer();
		data.append("<table style='border-collapse: collapse; width: 100%; height: " + height + "px;'>");
		data.append("<tbody>");
		data.append("<tr>");
		data.append("<td style='border: 0px ;'>");
		Day day = new Day(context, MyCalendarUtil.getCalendarObject(selectedDay), 1);
		if (dueTaskFlag) {
			MapList activeList = null;
			MapList dueList = null;
			dueList = day.getDueObjects();
			if (activeTaskFlag) {
				activeList = day.getActiveObjects();
				// Active objects are appended after the due ones, so they are numbered after them;
				// an object in both lists appears twice.
				dueList.addAll(activeList);
			}
			data.append(getTaskDayTable(context, dueList));
		} else {
			// The int hour widens to the double fromHours, and true selects the longer day-view
			// labels.
			data.append(renderMeetingUI(context, getApplicableMeetings(availableSlot, day.getMeetings()), availableSlot, true));
		}
		data.append("</td>");
		data.append("</tr>");
		data.append("</tbody>");
		data.append("</table>");
		return data.toString();
	}

	/**
	 * Same as getDayData but renders the compact week table for tasks. In task mode warningString
	 * is cleared, so it only shows after a meeting grid.
	 */
	public static String getWeekData(Context context, String selectedDay, int height, int availableSlot, boolean dueTaskFlag, String warningString, boolean activeTaskFlag) {
		StringBuffer data = new StringBuffer();
		data.append("<table style='border-collapse: collapse; width: 100%; height: " + height + "px;'>");
		data.append("<tbody>");
		data.append("<tr>");
		data.append("<td style='border: 0px ;'>");
		Calendar selectedDate = MyCalendarUtil.getCalendarObject(selectedDay);
		Day day = new Day(context, selectedDate, 1);
		if (dueTaskFlag) {
			MapList activeList = null;
			MapList dueList = null;
			dueList = day.getDueObjects();
			if (activeTaskFlag) {
				activeList = day.getActiveObjects();
				dueList.addAll(activeList);
			}
			data.append(getTaskWeekTable(context, dueList));
			warningString = "";
		} else {
			data.append(renderMeetingUI(context, getApplicableMeetings(availableSlot, day.getMeetings()), availableSlot, false));
		}
		data.append(warningString);
		data.append("</td>");
		data.append("</tr>");
		data.append("</tbody>");
		data.append("</table>");
		return data.toString();
	}

	/**
	 * Fills one month-grid cell. date is split on "-" into three integers: the first sets
	 * DAY_OF_MONTH, the second is passed directly as Calendar.MONTH (zero-based, so 0 is January)
	 * and the third sets YEAR. The Day in that week whose day-of-week equals dayofWeek is then
	 * picked. Title cells show the date and holidays, and body cells show objects or nothing.
	 */
	public static String getMonthData(Context context, String dayofWeek, String date, int sloats, boolean title, boolean dueTaskFlag, int availableSlot, String warningString) {

		StringBuffer data = new StringBuffer();
		try {

			StringList lsDate = FrameworkUtil.splitString(date, "-");
			int currentDate = Integer.parseInt(((String) lsDate.get(0)));
			int currentDay = Integer.parseInt(((String) lsDate.get(1)));
			int currentYear = Integer.parseInt(((String) lsDate.get(2)));

			Calendar currentCal = Calendar.getInstance();
			// clear() resets every field so that only the three values set below define the
			// calendar, with no time of day left over from getInstance.
			currentCal.clear();
			Week week = null;
			Day e = null;
			String finalString = "";
			int value = Integer.parseInt(dayofWeek);
			currentCal.set(Calendar.DAY_OF_MONTH, currentDate);
			currentCal.set(Calendar.MONTH, currentDay);
			currentCal.set(Calendar.YEAR, currentYear);
			week = new Week(context, currentCal, 1);
			// If no day matches dayofWeek, e stays null, and the later uses of e throw; the catch
			// prints the trace and returns what was appended.
			for (Day object : week.getDaysInWeek()) {
				if (object.getDayOfWeek() == value) {
					e = object;
					break;
				}
			}
			String holiDay = "";
			int y = 0;
			// Title mode always ignores dueTaskFlag. It shows the day number, with the localized
			// month name added on the 1st, and uses a 20px height.
			if (title) {
				dueTaskFlag = false;
				if (1 == e.getDate())
					finalString = "" + e.getDate() + " " + MyCalendarUtil.getInternationalMonthNameFromNumber(context, e.getMonth());
				else
					finalString = "" + e.getDate();
				Day holidayDay = new Day(context, MyCalendarUtil.getCalendarObject(e), 1);
				MapList holidayList = holidayDay.getHolidays(false);
				for (Iterator iterator = holidayList.iterator(); iterator.hasNext();) {
					Map holidayMap = (Map) iterator.next();
					// Each holiday title is HTML-encoded, prefixed with a space and followed by a
					// period, so two holidays read " A. B.".
					holiDay += " " + XSSUtil.encodeForHTML(context, (String) holidayMap.get(MyCalendarUtil.addAttributeSelect(DomainObject.ATTRIBUTE_TITLE))) + ".";
				}
				y = 20;
			} else {
				// A body cell with no slots returns an empty string at once; otherwise the cell is
				// 100px high.
				if (sloats == 0) {
					y = 0;
				} else {
					y = 100;
				}
			}
			if (y == 0) {
				return "";
			}
			data.append("<table style='border-collapse: collapse; width: 100%; height: " + y + "px;'>");
			data.append("<tbody>");
			data.append("<tr>");
			data.append("<td style='border: 0px ;'>");
			// Due objects and that day's meetings go into one list, of which getTaskMonthTable
			// shows at most four.
			if (dueTaskFlag) {
				Day dayObj = new Day(context, MyCalendarUtil.getCalendarObject(e), 1);
				MapList dueList = dayObj.getDueObjects();
				dueList.addAll(dayObj.getMeetings());
				data.append(getTaskMonthTable(context, dueList));
			} else {
				String str = "<label style='font-size: 10pt; font-weight:bold;'>" + finalString + "</label>";
				// The warning text comes before the bold date label.
				data.append(warningString + str + "<label style='font-size: 8pt; '>" + holiDay + "</label>");
			}
			data.append("</td>");
			data.append("</tr>");
			data.append("</tbody>");
			data.append("</table>");
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data.toString();
	}

	/**
	 * Draws four rows, one for each quarter of the hour starting at fromHours, with one column per
	 * meeting whose width is 100 divided by the meeting count in integer arithmetic (three
	 * meetings give 33%). The quarter bounds (.15, .30, .45, then 1) treat the fractional part of
	 * a time as minutes divided by 100. An empty list yields four empty rows, and the division is
	 * never reached.
	 */
	public static String renderMeetingUI(Context context, MapList applicableMeetings, double fromHours, boolean showdays) {

		StringBuffer dayTable = new StringBuffer();
		dayTable.append("<table style='border-collapse:collapse;width:100%;bgcolor=#000000;'>");
		dayTable.append("<tbody>");
		double meetingStartTime = 0;
		double meetingEndTime = 0;
		int listSize = applicableMeetings.size();

		// The colour at position count is taken for each meeting, so neighbouring columns
		// alternate blue and grey. The list has 17 entries, so at most 17 meetings can be drawn.
		String borderColor = ""; // #81BEF7,A4A4A4
		StringList stringList = new StringList();
		stringList.add("#81BEF7");
		stringList.add("#A4A4A4");
		stringList.add("#81BEF7");
		stringList.add("#A4A4A4");
		stringList.add("#81BEF7");
		stringList.add("#A4A4A4");
		stringList.add("#81BEF7");
		stringList.add("#A4A4A4");
		stringList.add("#81BEF7");
		stringList.add("#A4A4A4");
		stringList.add("#81BEF7");
		stringList.add("#A4A4A4");
		stringList.add("#81BEF7");
		stringList.add("#A4A4A4");
		stringList.add("#81BEF7");
		stringList.add("#A4A4A4");
		stringList.add("#81BEF7");
		// each of the four rows covers a quarter of the hour starting at fromHours
		for (int i = 0; i < 4; i++) {
			String time = "";
			String title = "";
			dayTable.append("<tr>");
			int count = 0;

			for (Iterator iterator = applicableMeetings.iterator(); iterator.hasNext();) {
				Map objectMap = (Map) iterator.next();
				time = (String) objectMap.get("TIME");
				String startTime = "";
				title = (String) objectMap.get(MyCalendarUtil.addAttributeSelect(DomainObject.ATTRIBUTE_TITLE));
				String objectID = (String) objectMap.get("id");
				String location = (String) objectMap.get(MyCalendarUtil.addAttributeSelect(DomainObject.ATTRIBUTE_MEETING_LOCATION));

				if (null == title)
					title = "";

				borderColor = (String) stringList.get(count);
				count++;

				// If parsing fails, the start and end values of the previous meeting stay in
				// place, because both are declared outside the loop, and the time label stays
				// empty.
				try {
					meetingStartTime = MyCalendarUtil.getMeetingStartTime(time);
					meetingEndTime = MyCalendarUtil.getMeetingEndTime(time);
					startTime = MyCalendarUtil.strGetFormattedTime(context, time);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// meetingCount is the length to cut to, and timeLimit is the list size above which
				// cutting happens. Detailed mode cuts to 10 characters when there are more than
				// three meetings. Compact mode cuts to one character once there are two or more
				// meetings, and cuts a lone meeting to 16 characters only if its title is longer
				// than that. For example, "Architecture board sync" becomes "Architecture boa.."
				// but "Standup" stays whole.
				int meetingCount = 1;
				int timeLimit = 3;
				int textLimit = 16;
				boolean showdetails = showdays;
				String timeAND_Namestring = startTime;
				String expandedTitle;
				if (!showdetails) {
					timeLimit = 1;
					if (title.length() > textLimit && listSize == 1) {
						meetingCount = textLimit;
						timeLimit = 0;
					} 
				} else {
					meetingCount = 10;
					timeLimit = 3;
				}

			    // The tooltip is built before any cutting, so it always holds the full encoded
			    // title, the time and the encoded location on three lines.
			    expandedTitle = XSSUtil.encodeForHTML(context,title) + "&#10;" + timeAND_Namestring + "&#10;" + XSSUtil.encodeForHTML(context,location);
				if (listSize > timeLimit) {
					if (title.length() > meetingCount) {
						String firstPart = title.substring(0, meetingCount);
						title = firstPart + "..";
					}
					if (timeAND_Namestring.length() > meetingCount) {
						String firstPart = timeAND_Namestring.substring(0, meetingCount);
						timeAND_Namestring = firstPart + "..";
					}
				} 

				StringBuffer meetingInfo = new StringBuffer();
				// The title passed here has no "|", so getHyperlinkTaskIcon treats it as a plain
				// name in the meeting style.
				String objectHyperlink = getHyperlinkTaskIcon(context, objectID, title, false, false, true, Views.MONTH);
				 // style_appendparent continues the coloured side border through a quarter, and
				 // startTimingdiv closes it with a bottom border and shows the time.
				 String style_appendparent="<div style='border: solid 0 "+ borderColor + "; border-right-width:0px; border-left-width:4.5px; border-right-width:1px; padding-left:0.5ex'><BR/></div>";
				String startTimingdiv= "<div style='border: solid 0 "+ borderColor + "; border-right-width:0px; border-left-width:4.5px; border-right-width:1px; border-bottom-width:1px; padding-left:0.5ex'>"+ timeAND_Namestring +"</div>";
				String borderLeftRight= "<div><BR/></div>";
				String borderTop = "<div style='border: solid 0 "+ "#E0ECF8"+ "; border-top-width:1px;'><BR/></div>";
				String borderbottom = "<div style='border: solid 0 "+ "#E0ECF8"+ "; border-bottom-width:1px;'><BR/></div>";
				String backgroundString = "background='../common/images/utilConfiguratorDeltaBackground.gif'";
				// In each quarter the start test comes first, so a meeting that starts and ends in
				// the same quarter shows only its link. For fromHours 9 and a meeting from 9.20 to
				// 10.00: row 0 is filler, row 1 holds the link (9.20 lies in 9.15 to 9.29), row 2
				// continues the border (it covers 9.30 to 9.45), and row 3 shows the time (10.00
				// lies in 9.46 to 10).
				if (i == 0) {
					if ((meetingStartTime >= fromHours && meetingStartTime <= (fromHours + .14))
							|| (meetingEndTime > (fromHours) && meetingEndTime <= (fromHours + .15))
							|| ((fromHours) >= meetingStartTime && (fromHours + .15) <= meetingEndTime)) {
						if (meetingStartTime >= fromHours && meetingStartTime <= (fromHours + .14)) {
							meetingInfo.append(
									"<div style='border: solid 0 " + borderColor	+ "; border-right-width:0px; border-left-width:4.5px; border-top-width:1px; border-right-width:1px; padding-left:0.5ex'>"
									+ objectHyperlink + "</div>");
							dayTable.append("<td "+ backgroundString +" title=\""+ expandedTitle +"\"  height='10' width='" + (100 / applicableMeetings.size()) + "%'" + ">" + meetingInfo.toString()+ "</td>");

							// meeting start time - border top,left and right
						} else if (meetingEndTime > (fromHours)	&& meetingEndTime <= (fromHours + .15)) {
							// meeting end time - border bottom,left and right
							meetingInfo.append(startTimingdiv);
							dayTable.append("<td "+ backgroundString +" title=\""+ expandedTitle +"\"  height='10' width='" + (100 / applicableMeetings.size()) + "%'" + ">" + meetingInfo.toString()+ "</td>");

						} else {
							// border left and right
							meetingInfo.append(style_appendparent);
							dayTable.append("<td "+ backgroundString + " title=\""+ expandedTitle +"\"  height='10' width='" + (100 / applicableMeetings.size()) + "%'" + ">" + meetingInfo.toString()+ "</td>");
						}
					} else {
						// Cells the meeting does not touch get no background image and no tooltip.
						meetingInfo.append(borderLeftRight);
						dayTable.append("<td height='10' width='" + (100 / applicableMeetings.size()) + "%'" + ">" + meetingInfo.toString()+ "</td>");
					}
				} else if (i == 1) {

					if ((meetingStartTime >= (fromHours + .15) && meetingStartTime <= (fromHours + .29))
							|| (meetingEndTime >= (fromHours + .16) && meetingEndTime <= (fromHours + .30))
							|| ((fromHours + .15) >= meetingStartTime && (fromHours + .30) <= meetingEndTime)) {
						if (meetingStartTime >= (fromHours + .15) && meetingStartTime <= (fromHours + .29)) {
							meetingInfo.append(
									"<div style='border: solid 0 " + borderColor	+ "; border-right-width:0px; border-left-width:4.5px; border-top-width:1px; border-right-width:1px; padding-left:0.5ex'>"
									+ objectHyperlink+"</div>");
							dayTable.append("<td "+ backgroundString +" title=\""+ expandedTitle +"\"  height='10' width='" + (100 / applicableMeetings.size()) + "%'" + ">" + meetingInfo.toString()+ "</td>");
							// meeting start time - border top,left and right
						} else if (meetingEndTime >= (fromHours + .16)
								&& meetingEndTime <= (fromHours + .30)) {
							// meeting end time - border bottom,left and right
							meetingInfo.append(startTimingdiv);
							dayTable.append("<td "+ backgroundString +" title=\""+ expandedTitle +"\"  height='10' width='" + (100 / applicableMeetings.size()) + "%'" + ">" + meetingInfo.toString()+ "</td>");
						} else {
							// border left and right
							meetingInfo.append(style_appendparent);
							dayTable.append("<td "+ backgroundString +" title=\""+ expandedTitle +"\"  height='10' width='" + (100 / applicableMeetings.size()) + "%'" + ">" + meetingInfo.toString()+ "</td>");
						}
					} else {
						// The fillers of rows 1 and 2 draw a bottom and a top rule, which together
						// mark the half-hour line.
						meetingInfo.append(borderbottom);
						dayTable.append("<td height='10' width='" + (100 / applicableMeetings.size()) + "%'" + ">" + meetingInfo.toString()+ "</td>");
					}

				} else if (i == 2) {
					if ((meetingStartTime >= (fromHours + .3) && meetingStartTime <= (fromHours + .44))
							|| (meetingEndTime >= (fromHours + .31) && meetingEndTime <= (fromHours + .45))
							|| ((fromHours + .3) >= meetingStartTime && (fromHours + .45) <= meetingEndTime)) {
						// meeting start time - border top,left and right
						if (meetingStartTime >= (fromHours + .3)&& meetingStartTime <= (fromHours + .44)) {
							meetingInfo.append(
									"<div style='border: solid 0 " + borderColor	+ "; border-right-width:0px; border-left-width:4.5px; border-top-width:1px; border-right-width:1px; padding-left:0.5ex'>"
									+ objectHyperlink+"</div>");
							dayTable.append("<td "+ backgroundString +" title=\""+ expandedTitle +"\"  height='10' width='" + (100 / applicableMeetings.size()) + "%'" + ">" + meetingInfo.toString()+ "</td>");
						} 
						else if (meetingEndTime >= (fromHours + .31) && meetingEndTime <= (fromHours + .45)) {
							// meeting end time - border bottom,left and right
							meetingInfo.append(startTimingdiv);
							dayTable.append("<td "+ backgroundString +" title=\""+ expandedTitle +"\"  height='10' width='" + (100 / applicableMeetings.size()) + "%'" + ">" + meetingInfo.toString()+ "</td>");

						} else {
							// border left and right
							meetingInfo.append(style_appendparent);
							dayTable.append("<td "+ backgroundString +" title=\""+ expandedTitle +"\"  height='10' width='" + (100 / applicableMeetings.size()) + "%'" + ">" + meetingInfo.toString()+ "</td>");

						}
					} else {
						meetingInfo.append(borderTop);
						dayTable.append("<td height='10' width='" + (100 / applicableMeetings.size()) + "%'" + ">" + meetingInfo.toString()+ "</td>");
					}

				} else if (i == 3) {

					if ((meetingStartTime >= (fromHours + .45) && meetingStartTime <= (fromHours + .59))
							|| (meetingEndTime >= (fromHours + .46) && meetingEndTime <= (fromHours + 1))
							|| ((fromHours + .46) >= meetingStartTime && (fromHours + 1) <= meetingEndTime)) {
						// meeting start time - border top,left and right
						if (meetingStartTime >= (fromHours + .45) && meetingStartTime <= (fromHours + .59)) {
							meetingInfo.append(
									"<div style='border: solid 0 " + borderColor	+ "; border-right-width:0px; border-left-width:4.5px; border-top-width:1px; border-right-width:1px; padding-left:0.5ex'>"
											+ objectHyperlink+"</div>");
							dayTable.append("<td "+ backgroundString +" title=\""+ expandedTitle +"\"  height='10' width='" + (100 / applicableMeetings.size()) + "%'" + ">" + meetingInfo.toString()+ "</td>");

						} else if (meetingEndTime >= (fromHours + .46) && meetingEndTime <= (fromHours + 1)) {
							// meeting end time - border bottom,left and right
							meetingInfo.append(startTimingdiv);
							dayTable.append("<td "+ backgroundString +" title=\""+ expandedTitle +"\"  height='10' width='" + (100 / applicableMeetings.size()) + "%'" + ">" + meetingInfo.toString()+ "</td>");

						} else {
							// border left and right
							meetingInfo.append(style_appendparent);
							dayTable.append("<td "+ backgroundString +" title=\""+ expandedTitle +"\"  height='10' width='" + (100 / applicableMeetings.size()) + "%'" + ">" + meetingInfo.toString()+ "</td>");
						}
					} else {
						meetingInfo.append(borderLeftRight);
						dayTable.append("<td height='10' width='" + (100 / applicableMeetings.size()) + "%'" + ">" + meetingInfo.toString()+ "</td>");
					}
				}
			}
			dayTable.append("</tr>");
		}
		dayTable.append("</tbody>");
		dayTable.append("</table>");

		return dayTable.toString();
	}

	/**
	 * Groups the sorted meetings into overlapping time blocks; a sentinel entry
	 * is appended so that the last real group gets stored.
	 */
	private static Map<Integer, MapList> getList(MapList applicableMeetings) {
		// The sentinel is added to the caller's list, the same list that sortObjects returned. On
		// an empty input it alone becomes group 0, because the first entry always takes the first
		// branch.
		Map< String, Object > tmpMap = new HashMap();
		tmpMap.put("TIME", "25.00 AM - 0.00 AM");
		applicableMeetings.add(tmpMap);
		double meetingStartTime = 0;
		double meetingEndTime = 0;
		double seStartTime = 0;
		double seEndTime = 0;
		MapList innerList = new MapList();
		Map< Integer, MapList > finalMap = new HashMap();
		int GroupKey = 0;

		for (Iterator iterator = applicableMeetings.iterator(); iterator.hasNext();) {
			Map objectMap = (Map) iterator.next();
			String time = (String) objectMap.get("TIME");
			meetingStartTime = MyCalendarUtil.getMeetingStartTime(time);
			meetingEndTime = MyCalendarUtil.getMeetingEndTime(time);
			
			// Both bounds are 0 only before the first entry is placed, so this branch starts group
			// 0.
			if(seStartTime == 0 && seEndTime == 0) {
			 innerList.add(objectMap);
			 seStartTime = meetingStartTime;
			 seEndTime = meetingEndTime;
			 finalMap.put(GroupKey, innerList);
			} else {
				// tempime is seEndTime rounded up to a whole hour: 10.30 gives 11 and 10.00 stays
				// 10. A meeting starting exactly at that hour opens a new group instead of
				// joining.
				int tempime = (int)seEndTime;
				if(seEndTime > tempime)
					tempime += 1;
				
				if(meetingStartTime >= seStartTime && meetingStartTime <= seEndTime && meetingStartTime != tempime) {
					
					innerList.add(objectMap);
					if(seEndTime < meetingEndTime)
						seEndTime = meetingEndTime;
					 finalMap.put(GroupKey, innerList);
				} else {
					 // The finished group is stored, and the new entry starts the next one.
					 // seEndTime is not reset here; it keeps the largest end seen so far, and
					 // later overlap tests use that value.
					 finalMap.put(GroupKey,innerList);
					 innerList = new MapList();
					 innerList.add(objectMap);
					 seStartTime = meetingStartTime;
					 if(seEndTime < meetingEndTime)
						 seEndTime = meetingEndTime;
					 GroupKey++;
				}
			}
		}

		return finalMap;
	}
	
	/**
	 * Returns the group whose whole-hour span contains the given hour, or the
	 * last group if none does.
	 */
	private static MapList getList(int input, Map<Integer,MapList> gList) {
		// Groups are read by keys 0 to size-1 in order, which matches the contiguous keys that
		// getList(MapList) produces. Each group's span runs from the whole hour of its first
		// (earliest) start to its largest end rounded up: a group from 9.00 to 10.30 spans hours 9
		// and 10, so input 10 matches but 11 does not. An empty map returns an empty MapList.
		double meetingStartTime = 0;
		double meetingEndTime = 0;
		int initalstart = 0;
		int initialend = 0;
		MapList innerList = new MapList();
		for(int i = 0; i<gList.size();i++) {
			innerList = gList.get(i);
			double seStartTime = 0;
			double seEndTime = 0;
			for (Iterator iterator = innerList.iterator(); iterator.hasNext();) {
				Map objectMap = (Map) iterator.next();
				String time = (String) objectMap.get("TIME");
				meetingStartTime = MyCalendarUtil.getMeetingStartTime(time);
				meetingEndTime = MyCalendarUtil.getMeetingEndTime(time);
				
				// The first meeting of a group sets both bounds; later ones can only push the end
				// outward, because the list is sorted by start.
				if(seStartTime == 0 && seEndTime ==0) {
					seStartTime = meetingStartTime;
					seEndTime = meetingEndTime;
				} else  {
					if(meetingEndTime > seEndTime){
						seEndTime = meetingEndTime;
					}
				}
			}
			
			initalstart = (int)seStartTime;
			initialend = (int)seEndTime;
			if(initialend < seEndTime)
				initialend += 1;
			 
			if(input >= initalstart && input < initialend) {
				return innerList;
			}
		}
		return innerList;
	}

	/**
	 * Sorts the meetings by start, groups overlapping ones, and returns the single group whose
	 * hour span covers availableSlot. renderMeetingUI lays out only that group, so each column
	 * shares the grid with its overlapping neighbours.
	 */
	public static MapList getApplicableMeetings(int availableSlot, MapList applicableMeetings) {
		
		MapList sortedList = sortObjects(applicableMeetings);
		Map<Integer, MapList> keyList = getList(sortedList);
		return getList(availableSlot, keyList);

	}

	/**
	 * Bubble-sorts the meetings in place by start time.
	 */
	private static MapList sortObjects(MapList paramList) {
		// Bubble sort by parsed start time, working in place on paramList and returning that same
		// list. A swap is two remove/add pairs at neighbouring indices. Equal starts are never
		// swapped, so their order is kept. Each comparison parses the TIME strings again.
		int counter = paramList.size();
		Map objsorr = null;
		for (int int1 = 0; int1 < counter; int1++) {
			for (int int2 = 1; int2 < counter - int1; int2++) {
				objsorr = (Map) paramList.get(int2);
				double initalEnd = MyCalendarUtil.getMeetingStartTime((String) objsorr.get("TIME"));
				Map checking = (Map) paramList.get(int2 - 1);
				if (MyCalendarUtil.getMeetingStartTime((String) checking.get("TIME")) > initalEnd) {
					paramList.remove(int2 - 1);
					paramList.add(int2 - 1, objsorr);
					paramList.remove(int2);
					paramList.add(int2, checking);
				}
			}
		}
		return paramList;
	}

	/**
	 * Gives the parsed start time of the meeting at arrayIndex.
	 */
	private static double getMapDetails(MapList meetingsList, int arrayIndex) {
		Map lsMeetObjs = (Map) meetingsList.get(arrayIndex);
		return MyCalendarUtil.getMeetingStartTime((String) lsMeetObjs.get("TIME"));
	}
}
