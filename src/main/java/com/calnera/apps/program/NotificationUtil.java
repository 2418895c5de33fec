/*
 * Builds and sends task reminder mail for two reminder kinds, ASSIGNED_TASK and LATE_TASK, along
 * with a few standalone notices for currency changes and timesheets. The reminder path queries
 * task objects with their project attributes and gives each task one row per assignee. It keeps
 * the rows whose reminder day is today, groups them by assignee and then by project, renders each
 * group as XML, turns that into a text body through an XSL program and mails it. The shared state
 * is the Context. Its user is switched to each assignee while filtering and restored afterwards,
 * and sendNotification pushes an agent user around the actual send and pops it again.
 */
package com.calnera.apps.program;

import com.lanvebex.enovia.e6wv2.foundation.util.MailNotification;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.DebugUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MailUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MessageUtil;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.domain.util.eMatrixDateFormat;
import com.calnera.apps.domain.util.i18nNow;
import com.calnera.apps.framework.ui.UINavigatorUtil;
import com.calnera.apps.framework.ui.UIUtil;
import com.calnera.jdom.Document;
import com.calnera.jdom.Element;
import com.calnera.jdom.Namespace;
import com.calnera.jdom.Text;
import com.calnera.jdom.input.SAXBuilder;
import com.calnera.jdom.transform.JDOMResult;
import com.calnera.jdom.transform.JDOMSource;
import com.calnera.util.MxXMLUtils;

import java.io.CharArrayReader;
import java.io.StringBufferInputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamSource;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectList;
import matrix.db.Context;
import matrix.db.IconMail;
import matrix.db.JPO;
import matrix.db.MQLCommand;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * Implementing ProgramCentralConstants brings the SELECT_* keys, states and relationship names
 * into scope unqualified. The class holds no instance fields, so every call works only on its
 * arguments and the Context.
 */
public class NotificationUtil implements ProgramCentralConstants
{


	/**
	 * Map key under which getProjectsInNotification stores the owner's full names joined with ";".
	 * formEmailBodyContentsForProject reads it as the fallback when a project has no lead members.
	 */
	public static final String PROJECT_OWNER                   = "Project Owner";
	/**
	 * Reminder kind anchored on the estimated start date, covering tasks in the Assign state only.
	 */
	public static final String ASSIGNED_TASK 					= "AssignedTask";
	/**
	 * Reminder kind anchored on the estimated finish date, covering tasks in the Assign or Active
	 * state.
	 */
	public static final String LATE_TASK 						= "LateTask";
	/**
	 * Sends notifications to the assignees of assigned tasks.
	 *
	 * @param context
	 * @param isTestMode when true, the notifications are returned instead of sent
	 * @param type
	 * @throws MatrixException
	 */

	public MapList notifyTaskAssignees(Context context, boolean isTestMode, String type) throws MatrixException
	{
		// The pipeline runs query, per-assignee expansion, today-filter, grouping, then sending.
		// Each step reads keys written by the one before. In test mode the grouped notifications
		// come back unsent; otherwise they are mailed and null is returned. Any exception,
		// including a bad attribute number, is rethrown wrapped in FrameworkException.
		try
		{
			MapList notifications = null;

			// get projects selectables
			StringList projectSelectables = new StringList(DomainConstants.SELECT_ID);
			// Besides the task's own id, type, name and revision, the query selects project fields
			// and the project's reminder attributes. filterInvalidAssignedTasks later parses those
			// attributes with Integer.parseInt.
			projectSelectables.add(DomainConstants.SELECT_TYPE);
			projectSelectables.add(DomainConstants.SELECT_NAME);
			projectSelectables.add(DomainConstants.SELECT_REVISION);

			// Prefixing "project" to projectSelectables
			projectSelectables.add(SELECT_PROJECT_TYPE);
			projectSelectables.add(SELECT_PROJECT_NAME);
			projectSelectables.add(SELECT_PROJECT_REVISION);
			projectSelectables.add(SELECT_PROJECT_ID);
			projectSelectables.add(SELECT_PROJECT_OWNER);
			projectSelectables.add(SELECT_PROJECT_LEAD_NAME);
			projectSelectables.add(SELECT_PROJECT_ATTRIBUTE_TASK_ASSIGNMENT_REMINDER_DURATION);
			projectSelectables.add(SELECT_PROJECT_ATTRIBUTE_TASK_ASSIGNMENT_REMINDER_RECURRENCE_INTERVAL);
			projectSelectables.add(SELECT_PROJECT_ATTRIBUTE_SEND_REMINDER);
			projectSelectables.add(SELECT_PROJECT_ATTRIBUTE_RECURRENCE_INTERVAL);
			projectSelectables.add(SELECT_ESCALATION_DATE);

			// The estimated start and finish dates serve twice: as the reminder anchor in the
			// filter, and as values in each task line of the mail.
			projectSelectables.add(SELECT_ATTRIBUTE_TASK_ESTIMATED_START_DATE);
			projectSelectables.add(SELECT_ATTRIBUTE_TASK_ESTIMATED_FINISH_DATE);
			projectSelectables.add(SELECT_ATTRIBUTE_TASK_ACTUAL_FINISH_DATE);
			projectSelectables.add(SELECT_ATTRIBUTE_TASK_ESTIMATED_DURATION);


			// At this point SELECT_TASK_ASSIGNEE_NAME holds a StringList of names per task. After
			// the next step it holds a single String per row.
			MapList assignedTasksOfAssignedActiveProjects = getAssignedTasksOfAssignedActiveProjects(context,
					projectSelectables, type);

			MapList assignedTasksPerAssignee = getAssignedTasksPerAssignee(assignedTasksOfAssignedActiveProjects);

			MapList validAssignedTasksPerAssignee = filterInvalidAssignedTasks(context, assignedTasksPerAssignee, type);

			// Grouping sorts the rows by assignee, so each assignee ends up with exactly one
			// notification map.
			notifications = getNotificationsPerAssignee(context, validAssignedTasksPerAssignee);

			// Returning here skips sendTaskAssignmentNotifications entirely, so nothing is mailed
			// in test mode.
			if(isTestMode){
				return notifications;
			}
			sendTaskAssignmentNotifications(context, notifications, type);

			notifications = null;

		}
		catch (Exception ex)
		{
			throw new FrameworkException(ex);
		}
		return null;
	}

	/**
	 * Keeps only the rows whose reminder is due today. For each row it switches the context to the
	 * assignee, so that the person's own notification preference is consulted, then calls
	 * shouldSentNotificationForTask. Rows of any type other than ASSIGNED_TASK or LATE_TASK are
	 * never added, so such a call returns an empty list. A non-numeric or empty reminder attribute
	 * makes parseInt throw, which ends the whole pass.
	 */
	private MapList filterInvalidAssignedTasks(Context context,
			MapList assignedTasksPerAssignee, String type) throws MatrixException
			{
		MapList filteredAssignedTasksPerAssignee = new MapList();

		Date today = new Date();
		Date taskStartDate = today;

		String assigneeName = null;
		String notificationForTask = null;

		// The original user is captured before any reset so that the finally block can restore it
		// even when parsing or the preference lookup throws.
		String loginUserName = context.getUser();

		try {
		for (Iterator iter = assignedTasksPerAssignee.iterator(); iter.hasNext();)
		{
			Map assignedTask = (Map)iter.next();


			assigneeName = (String)assignedTask.get(SELECT_TASK_ASSIGNEE_NAME);
			if(ASSIGNED_TASK.equals(type)){

				taskStartDate = eMatrixDateFormat.getJavaDate((String)assignedTask.get(SELECT_ATTRIBUTE_TASK_ESTIMATED_START_DATE));

				// The first value is the number of days after the start date for the first
				// reminder. The second is the number of days between repeat reminders.
				int noOfDays = Integer.parseInt((String)assignedTask.get(SELECT_PROJECT_ATTRIBUTE_TASK_ASSIGNMENT_REMINDER_DURATION));
				int repeatInterval = Integer.parseInt((String)assignedTask.get(SELECT_PROJECT_ATTRIBUTE_TASK_ASSIGNMENT_REMINDER_RECURRENCE_INTERVAL)); // days

				// resetContext replaces the current user, so the PersonUtil preference read inside
				// shouldSentNotificationForTask belongs to this assignee.
				context.resetContext(assigneeName, "", "");

				// The boolean is turned into a string and compared case-insensitively with "true",
				// which is the same as testing the boolean itself.
				notificationForTask = String.valueOf(shouldSentNotificationForTask(context, taskStartDate, noOfDays,
						repeatInterval, type));

				if (notificationForTask.equalsIgnoreCase("true"))
				{
					filteredAssignedTasksPerAssignee.add(assignedTask);
				}
			}
			else if(LATE_TASK.equals(type)){

				// For late reminders the anchor is the estimated finish date. The project's
				// send-reminder attribute gives the days after it, and the recurrence attribute
				// gives the repeat interval.
				taskStartDate = eMatrixDateFormat.getJavaDate((String)assignedTask.get(SELECT_ATTRIBUTE_TASK_ESTIMATED_FINISH_DATE));

				int doNotSendLateTask = Integer.parseInt((String)assignedTask.get(SELECT_PROJECT_ATTRIBUTE_SEND_REMINDER)); //days
				int repeatLateInterval = Integer.parseInt((String)assignedTask.get(SELECT_PROJECT_ATTRIBUTE_RECURRENCE_INTERVAL)); // days

				context.resetContext(assigneeName, "", "");

				notificationForTask = String.valueOf(shouldSentNotificationForTask(context, taskStartDate,
						doNotSendLateTask, repeatLateInterval, type));

				if (notificationForTask.equalsIgnoreCase("true"))
				{
					filteredAssignedTasksPerAssignee.add(assignedTask);
				}
			}


		}

		} finally {
		// Restoring the login user here keeps later steps, such as sending, running as the caller
		// and not as the last assignee.
		context.resetContext(loginUserName, "", "");
		}

		return filteredAssignedTasksPerAssignee;
	}

	/**
	 * Returns true when today is a reminder day: anchor plus noOfDays, then every repeatInterval
	 * days after that. For example, with the anchor on day 0, noOfDays 3 and repeatInterval 2, the
	 * reminder days are 3, 5, 7 and so on. It returns false when the current user's preference for
	 * this kind is off, or when noOfDays equals the configured do-not-send value.
	 */
	protected boolean shouldSentNotificationForTask(Context context, Date taskStartDate, int noOfDays,
			int repeatInterval, String type) throws MatrixException
			{

		// The property must hold an integer. A project whose day count equals this value gets no
		// reminders at all.
		int doNotSendDays = Integer.parseInt(EnoviaResourceBundle.getProperty(context, "emxProgramCentral.TaskDoNotSendReminder"));
		// For a type that is neither kind, no preference is read and the check passes.
		boolean doNotAssignNotification = true;
		if(ASSIGNED_TASK.equals(type)){
			doNotAssignNotification = PersonUtil.getAssignedTaskNotification(context);
		}else if(LATE_TASK.equals(type)){
			doNotAssignNotification = PersonUtil.getLateTaskNotification(context);
		}
		// A false result from PersonUtil means this person has the notification kind switched off,
		// so nothing is sent.
		if (!doNotAssignNotification) {
			return false;
		}

		if (noOfDays == doNotSendDays) {
			return false;
		}

		Date taskDate = null;

		// Formatting to dd-MM-yyyy and parsing back drops the time of day. Both dates then sit at
		// local midnight and the difference counts whole days.
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
		String taskDateStr = sdf.format(taskStartDate);
		try
		{
			taskDate = sdf.parse(taskDateStr);
		}
		catch (ParseException e)
		{
			throw new MatrixException(e);
		}

		Date today = null;

		String todaysDateStr = sdf.format(new Date());
		try
		{
			today = sdf.parse(todaysDateStr);
		}
		catch (ParseException e)
		{
			throw new MatrixException(e);
		}


		// Integer division by one day's milliseconds. An anchor on day 1 and today on day 4 gives
		// 3. A match returns before any calendar arithmetic.
		long diffInMs = today.getTime() - taskDate.getTime();
		int daysFromStartDate = (int)(diffInMs /  (1000 * 60 * 60 * 24));
		if (daysFromStartDate == noOfDays)
		{
			return true;
		}

		// Adding noOfDays to the truncated anchor gives the first reminder date at midnight,
		// comparable with today.
		Calendar doMail = Calendar.getInstance();
		doMail.setTime(taskDate);
		doMail.add(Calendar.DATE, noOfDays);

		Date firstEmailDate = doMail.getTime();
		// If the first reminder is still in the future, nothing is due yet.
		if(firstEmailDate.after(today)){
			return false;
		}else{
			// A zero interval means no repeats. It also keeps the loop below from adding zero days
			// forever.
			if(repeatInterval==0){
				return false;
			}

			doMail.setTime(firstEmailDate);

			// The loop steps forward by repeatInterval until it passes today and returns true only
			// if a step lands exactly on today. With the first reminder on day 4 and interval 2:
			// today on day 8 reaches 6 and then 8, so true; today on day 7 reaches 6 and then 8,
			// which is after today, so false.
			while (true) {
				if ((doMail.getTime()).after(today)) {
					break;
				}

				// repeat

				doMail.add(Calendar.DATE, repeatInterval);

				if (doMail.getTime().equals(today)) {
					return true;
				}
			}
		}

		// No reminder falls on today
		return false;
	}

	/**
	 * Sends in list order. An exception from one notification propagates and the remaining
	 * assignees are not mailed.
	 */
	private void sendTaskAssignmentNotifications(Context context, MapList notifications, String type) throws MatrixException
	{
		for (Iterator iter = notifications.iterator(); iter.hasNext();)
		{
			Map notification = (Map)iter.next();
			sendTaskAssignmentNotification(context, notification, type);
		}
	}

	/**
	 * Builds one mail for one assignee. The subject and project/task lines come from the resource
	 * bundle in the session language. Every project block becomes a footer data line, the XML is
	 * rendered through the text stylesheet, and the mail goes to the assignee with the project and
	 * task ids attached as objects.
	 */
	private void sendTaskAssignmentNotification(Context context, Map notification, String type)
	throws MatrixException
	{
		try
		{
			i18nNow i18nnow = new i18nNow();

			// Set subject
			String subject = null;
			if(ASSIGNED_TASK.equals(type)){
				subject = i18nnow.GetString("emxProgramCentralStringResource",context.getSession().getLanguage(), "emxProgramCentral.TaskAssignmentNotification.Subject");
			}else if(LATE_TASK.equals(type)){
				subject =  i18nnow.GetString("emxProgramCentralStringResource",context.getSession().getLanguage(), "emxProgramCentral.LateTaskNotification.Subject");
			}
			// Set message header
			Map messageHeader = new HashMap();
			// prepareMailXML reads the subject from the "header" key and adds it as the header
			// element.
			messageHeader.put("header", subject + "\n");

			// Set message body
			HashMap bodyData = new HashMap();

			// Set message footer
			Map footerData = new HashMap();

			// Iterate over projects in notification and form corresponding project specific task details.
			List dataLines = new ArrayList();
			// formEmailBodyContentsForProject appends each project id followed by its task ids
			// here. The filled list is passed to MailUtil as the mail's object ids.
			StringList objectIds = new StringList(1);
			// "Projects" is the MapList built by getProjectsInNotification for this assignee.
			for (Iterator iter = ((MapList)notification.get("Projects")).iterator(); iter.hasNext();)
			{
				Map project = (Map)iter.next();
				String dataLine = formEmailBodyContentsForProject(context, project, objectIds, type);
				dataLines.add(dataLine);
			}
			// bodyData stays empty, so the XML carries no bodyData element and all content sits in
			// footer data lines.
			footerData.put("dataLines", dataLines);

			// Prepare formatted XML document.
			Document xmlDocument = prepareMailXML(context, messageHeader, bodyData, footerData);
			// "text" makes getMessageBody use the text stylesheet and return only the root
			// element's text.
			String mimeType = "text";
			String messageBody = getMessageBody(context, xmlDocument, mimeType);

			// Send notification
			StringList toList = new StringList((String)notification.get(SELECT_TASK_ASSIGNEE_NAME));
			MailUtil.sendNotification(context, toList, null, null, subject, null, null, messageBody, null, null,
					objectIds, null);
		}
		catch (Exception e)
		{
			throw new MatrixException (e);
		}

	}

	/**
	 *
	 * @param context
	 * @param projectId
	 * @param oldBaseCurrency
	 * @param finalBaseCurrency
	 */
	public static void sendBaseCurrencyChangesNotification(Context context, String projectId, String oldBaseCurrency,
			String finalBaseCurrency) throws MatrixException
	{
		// Mails the project's lead members about a base currency change. It reads the project
		// name, then lists members whose Project Access attribute equals "Project Lead", and sends
		// a fixed English message naming the old and new currency and the current user.
		try
		{
			StringList toList = new StringList();
			ProjectSpace project = new ProjectSpace(projectId);
			StringList ccList = new StringList();
			StringList selectables = new StringList();
			selectables.add(SELECT_NAME);
			selectables.add(SELECT_ATTRIBUTE_CURRENCY);

			// getInfo returns the selected values keyed by the selectable strings, so the same
			// constants are used to read them back.
			Map projectInfo = project.getInfo(context, selectables);
			String projectName = (String)projectInfo.get(SELECT_NAME);
			String projectCurrency = (String)projectInfo.get(SELECT_ATTRIBUTE_CURRENCY);

			StringList projectSpaceSelectables = new StringList();
			projectSpaceSelectables.add(SELECT_NAME);
			projectSpaceSelectables.add(SELECT_ID);

			// where clause
			String whereClause = "attribute[" + ATTRIBUTE_PROJECT_ACCESS + "] == \"" + "Project Lead" + "\"";

			// getMembers is given the where clause, so only members with Project Lead access come
			// back.
			MapList projectSpaceMembers = project.getMembers(context, projectSpaceSelectables, new StringList(), "",
					whereClause);

			StringList notificationTOList = new StringList();

			// Only the member names are collected as recipients.
			for (Iterator iter = projectSpaceMembers.iterator(); iter.hasNext();)
			{
				Map projectMember = (Map)iter.next();
				String memberName = (String)projectMember.get(SELECT_NAME);
				String memberId = (String)projectMember.get(SELECT_ID);
				toList.add(memberName);


			}

			String subject = "Project's Currency Change Notification";

			StringBuffer messageBuffer = new StringBuffer();
			messageBuffer.append("The base currency of the project ");
			messageBuffer.append(projectName);
			messageBuffer.append(" was changed from ");
			messageBuffer.append(oldBaseCurrency);
			messageBuffer.append(" to ");
			messageBuffer.append(finalBaseCurrency);
			messageBuffer.append(" by ");
			messageBuffer.append(context.getUser());
			messageBuffer.append(".");

			// Writing the sentence through a JDOM Text and the outputter escapes XML special
			// characters, for example "&" becomes "&amp;".
			Text textElement = new Text(messageBuffer.toString());

			// Convert text to encoded version
			String message = MxXMLUtils.getOutputter().outputString(textElement);
			Map messageHeader = new HashMap();
			messageHeader.put("header", subject + "\n");

			// The object-id list passed last is never filled, so no objects go with this mail.
			MailUtil.sendNotification(context, toList, null, null, subject, null, null, message, null, null,
					notificationTOList, null);
		}
		catch (Exception e)
		{
			throw new MatrixException(e);
		}
	}

	/**
	 * Forms email body contents for a project.
	 *
	 * @param context
	 * @param projectDetails
	 * @param objectIds
	 * @param type
	 * @return
	 * @throws MatrixException
	 */
	private String formEmailBodyContentsForProject(Context context, Map projectDetails, StringList objectIds, String type)
	throws MatrixException
	{
		// Builds one project block: a project line with lead and project name, then one line per
		// task, then a blank line. Along the way it appends the project id and the task ids to
		// objectIds. Leads are found by expanding the project's Member relationship to Person
		// objects whose Project Access attribute is Project Lead.
		try
		{
			i18nNow i18nnow = new i18nNow();

			Map translatedString = new HashMap();

			String projectLineInEmail = null;

			// The project line template depends on the reminder kind and holds the ${Project Lead
			// Name} and ${Project Name} placeholders.
			if(ASSIGNED_TASK.equals(type)){
				projectLineInEmail = i18nnow.GetString("emxProgramCentralStringResource",context.getSession().getLanguage(), "emxProgramCentral.TaskAssignmentNotification.Body.ProjectLine");
			}else if(LATE_TASK.equals(type)){
				projectLineInEmail =  i18nnow.GetString("emxProgramCentralStringResource",context.getSession().getLanguage(), "emxProgramCentral.LateTaskNotification.Body.ProjectLine");
			}


			// The project id goes into objectIds before its task ids, so the list reads project,
			// tasks, next project, tasks.
			String projectId = (String)projectDetails.get(SELECT_PROJECT_ID);
			objectIds.add(projectId);

			DomainObject project = DomainObject.newInstance(context, projectId);
			StringList objectSelects = new StringList(DomainConstants.SELECT_ID);
			objectSelects.addElement(DomainConstants.SELECT_NAME);
			String busWhere = "attribute[" + ATTRIBUTE_PROJECT_ACCESS + "]==" + "\"" + "Project Lead" + "\"";
			// The expansion runs one level in the from direction along the Member relationship,
			// limited to Person objects that pass the access where clause.
			MapList internalMemberMapList = project.getRelatedObjects(context, RELATIONSHIP_MEMBER, TYPE_PERSON,
					objectSelects, null, false, true, (short)1, "", busWhere, 0);

			// Each lead's full-name list is appended in its string form followed by ";".
			StringBuffer fullNames = new StringBuffer();
			for (Iterator iter2 = internalMemberMapList.iterator(); iter2.hasNext();)
			{
				Map map = (Map)iter2.next();
				String personName = (String)map.get(SELECT_NAME);
				StringList fullName = getPersonFullNames(context, personName);
				fullNames.append(fullName).append(";");
			}
			String projectLeadFullNames = fullNames.toString();
			// With no leads found, the owner names stored by getProjectsInNotification are used
			// instead, and "Unknown" when those are empty too.
			if (null == projectLeadFullNames || "".equals(projectLeadFullNames.trim()))
			{
				projectLeadFullNames = (String)projectDetails.get(PROJECT_OWNER);
				if (null == projectLeadFullNames || "".equals(projectLeadFullNames.trim()))
				{
					projectLeadFullNames = "Unknown";
				}
			}

			String projectName = (String)projectDetails.get(SELECT_PROJECT_NAME);

			// Values are XML-escaped before substitution because setElementContent later parses
			// the whole line as XML. A raw "&" or "<" in a name would make that parse fail.
			projectLineInEmail = FrameworkUtil.findAndReplace(projectLineInEmail, "${Project Lead Name}", escapeXmlText(projectLeadFullNames));
			projectLineInEmail = FrameworkUtil.findAndReplace(projectLineInEmail, "${Project Name}",
					escapeXmlText((String)projectDetails.get(SELECT_PROJECT_NAME)));

			StringBuffer emailBodyContents = new StringBuffer();

			emailBodyContents.append(projectLineInEmail).append("\n");

			// "Tasks" is the per-project task list built in getProjectsInNotification, already
			// sorted by task name.
			MapList tasks = (MapList)projectDetails.get("Tasks");
			String taskLineInEmail = null;

			for (Iterator iter = tasks.iterator(); iter.hasNext();)
			{
				Map task = (Map)iter.next();
				objectIds.add(String.valueOf(task.get("id")));
				taskLineInEmail = formEmailBodyContentsForTask(context, task, type);

				emailBodyContents.append(taskLineInEmail).append("\n");
			}
			// The extra newline leaves a blank line between project blocks once the data lines are
			// concatenated.
			emailBodyContents.append("\n");

			return emailBodyContents.toString();
		}
		catch (Exception e)
		{
			throw new MatrixException(e);
		}
	}

	/**
	 * Loads the XSL program's code through MQL, the HTML or the text stylesheet depending on
	 * mimeType, and applies it to the message XML. HTML returns the whole result document
	 * serialized. Text returns only the result root's text. Any failure is caught and the
	 * exception's string becomes the returned body, so callers never see an exception from here.
	 */
	public static String getMessageBody(Context context, Document messageXML, String mimeType)
	{
		String messageText = "";
		try
		{
			MQLCommand mqlCommand = new MQLCommand();
			// The command is closed before getResult, which still returns the output of the last
			// executed command.
			mqlCommand.open(context);
			if ("html".equalsIgnoreCase(mimeType))
			{
				mqlCommand.executeCommand(context, "print program MessageBodyHTML.xsl select code dump");
			}
			else
			{
				mqlCommand.executeCommand(context, "print program MessageBodyText.xsl select code dump");
			}
			mqlCommand.close(context);
			String XSLTStylesheet = mqlCommand.getResult();

			TransformerFactory factory = TransformerFactory.newInstance();
			Transformer transformer = factory.newTransformer(new StreamSource(new StringBufferInputStream(
					XSLTStylesheet)));

			JDOMSource inputSource = new JDOMSource(messageXML);
			JDOMResult outputResult = new JDOMResult();

			// Transform the message XML to text/html body
			transformer.transform(inputSource, outputResult);

			if ("html".equalsIgnoreCase(mimeType))
			{
				messageText = MxXMLUtils.getOutputter().outputString(outputResult.getDocument());
			}
			else
			{
				// Only text directly under the result root is returned, so the text stylesheet
				// must place the whole body there.
				messageText = outputResult.getDocument().getRootElement().getText();
			}
		}
		catch (Exception ex)
		{
			messageText = ex.toString();
		}

		return messageText;
	}

	/**
	 * Prepare XML corresponding to the email content.
	 *
	 * @param context
	 * @param messageHeader
	 * @param bodyData
	 * @param footerData
	 * @return
	 * @throws Exception
	 */
	public static Document prepareMailXML(Context context, Map messageHeader, Map bodyData, Map footerData)
	throws Exception
	{
		// Builds an mxRoot document in the aef namespace with up to three sections, headerData,
		// bodyData and footerData, each added only when its map is non-null and non-empty. All
		// text goes through setElementContent, so values may contain XML markup but plain text
		// must already be escaped.
		Namespace dataNS = Namespace.getNamespace("aef", "http://www.calnera.com/aef");
		Element dataElem = new Element("mxRoot", dataNS);

		Document doc = new Document(dataElem);

		// Within the header, "header" and "creatorText" are each optional and skipped when null.
		if (null != messageHeader && messageHeader.size() > 0){
			Element headerDataElem = new Element("headerData", dataNS);
			dataElem.addContent(headerDataElem);
			// Prepare header
			String headerTxt = (String)messageHeader.get("header");
			if (null != headerTxt){
				Element headerElem = new Element("header", dataNS);
				setElementContent(context, headerElem, headerTxt);
				headerDataElem.addContent(headerElem);
			}
			// additions for i18n
			String creatorTxt = (String)messageHeader.get("creatorText");
			if (null != creatorTxt){
				Element creatorElem = new Element("creatorText", dataNS);
				setElementContent(context, creatorElem, creatorTxt);
				headerDataElem.addContent(creatorElem);
			}
		}

		// Each bodyData key becomes a section header. Its value must be a Map of label to String
		// value, and the sections follow the map's key iteration order.
		if (null != bodyData && bodyData.size() > 0)
		{
			Element bodyDataElem = new Element("bodyData", dataNS);
			dataElem.addContent(bodyDataElem);

			Element sectionsElem = new Element("sections", dataNS);
			bodyDataElem.addContent(sectionsElem);

			Set sectionsSet = bodyData.keySet();
			String key = null;
			String value = null;
			Element sectionElem = null;
			Element fieldsElem = null;
			Element fieldElem = null;
			Element labelElem = null;
			Element valueElem = null;
			Map sectionFields = null;
			for (Iterator iter = sectionsSet.iterator(); iter.hasNext();)
			{
				key = (String)iter.next();
				sectionElem = new Element("section", dataNS);
				sectionsElem.addContent(sectionElem);

				Element sectionHeaderElem = new Element("sectionHeader", dataNS);
				setElementContent(context, sectionHeaderElem, key);
				sectionElem.addContent(sectionHeaderElem);

				fieldsElem = new Element("fields", dataNS);
				sectionElem.addContent(fieldsElem);

				// The section header and an empty fields element are already attached before this
				// check, so an empty or null section still shows up in the XML.
				sectionFields = (Map)bodyData.get(key);
				if (null == sectionFields || sectionFields.size() <= 0)
				{
					continue;
				}
				Iterator iter2 = sectionFields.keySet().iterator();
				while (iter2.hasNext())
				{
					fieldElem = new Element("field", dataNS);
					fieldsElem.addContent(fieldElem);
					// Prepare label
					key = (String)iter2.next();
					labelElem = new Element("label", dataNS);
					setElementContent(context, labelElem, key);
					fieldElem.addContent(labelElem);
					// Prepare value
					value = (String)sectionFields.get(key);
					valueElem = new Element("value", dataNS);
					setElementContent(context, valueElem, value);
					fieldElem.addContent(valueElem);
				}
			}
		}

		// The footer takes its lines from the "dataLines" List. The signature comes from
		// messageHeader, so messageHeader must not be null whenever footerData is non-empty.
		if (null != footerData && footerData.size() > 0)
		{
			String value = null;
			Element footerDataElem = new Element("footerData", dataNS);
			dataElem.addContent(footerDataElem);

			// Prepare data line
			Element dataLinesElem = new Element("dataLines", dataNS);
			footerDataElem.addContent(dataLinesElem);

			List dataList = (List)footerData.get("dataLines");
			// A missing "dataLines" entry is tolerated and yields an empty dataLines element.
			for (int i = 0; null != dataList && i < dataList.size(); i++)
			{
				value = (String)dataList.get(i);
				Element dataLineElem = new Element("dataLine", dataNS);
				setElementContent(context, dataLineElem, value);
				dataLinesElem.addContent(dataLineElem);
			}

			// Prepare signature
			value = null;
			value = (String)messageHeader.get("signature");
			if (null != value)
			{
				Element signatureElem = new Element("signature", dataNS);
				setElementContent(context, signatureElem, value);
				footerDataElem.addContent(signatureElem);
			}
		}

		return doc;
	}

	/**
	 * Wraps the content in an mxRoot element and parses it, so the string may hold markup as well
	 * as text. The parsed text and element children are copied into the target element. Malformed
	 * content, such as an unescaped "&", makes the parse throw, and that exception propagates to
	 * the caller.
	 */
	private static void setElementContent(Context context, Element element, String content) throws Exception
	{
		String tmpXML = "<mxRoot>" + content + "</mxRoot>";

		SAXBuilder builder = new SAXBuilder();

		// DOCTYPE declarations are rejected and external general and parameter entities are not
		// resolved, so the fragment cannot pull in outside content.
		builder.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		Document inDocument = (Document)builder.build(new CharArrayReader(tmpXML.toCharArray()));
		List cont = inDocument.getRootElement().getContent();

		// Each child is first cast to Text and then to Element. The cast that does not match
		// throws and is swallowed, so a node that is neither is silently skipped.
		for (int k = 0; k < cont.size(); k++)
		{
			try
			{
				Text temText = (Text)((Text)cont.get(k)).clone();
				element.addContent(temText);
			}
			catch (Exception localException)
			{
			}

			// Need to handle additional types of elements like CDATA.

			try
			{
				Element elType = (Element)((Element)cont.get(k)).clone();
				element.addContent(elType);
			}
			catch (Exception localException1)
			{
			}

		}
	}

	/**
	 * Forms email body contents for a single task.
	 *
	 * @param context
	 * @param taskDetails
	 * @param type
	 * @return
	 */
	private String formEmailBodyContentsForTask(Context context, Map taskDetails, String type)
	{
		// Picks the task line template for the reminder kind and fills in ${Task Name} with the
		// XML-escaped name. The estimated start and finish dates are formatted as two-digit day,
		// two-digit month and four-digit year joined by hyphens.
		String startTaskLine = null;
		i18nNow i18nnow = new i18nNow();
		if(ASSIGNED_TASK.equals(type)){
			startTaskLine = i18nnow.GetString("emxProgramCentralStringResource",context.getSession().getLanguage(), "emxProgramCentral.TaskAssignmentNotification.Body.TaskLine");
		}else if(LATE_TASK.equals(type)){
			startTaskLine = i18nnow.GetString("emxProgramCentralStringResource",context.getSession().getLanguage(), "emxProgramCentral.LateTaskNotification.Body.TaskLine");
		}
		Date taskFinishDate = eMatrixDateFormat.getJavaDate((String)taskDetails.get(SELECT_ATTRIBUTE_TASK_ESTIMATED_FINISH_DATE));
		Date taskStartDate = eMatrixDateFormat.getJavaDate((String)taskDetails.get(SELECT_ATTRIBUTE_TASK_ESTIMATED_START_DATE));

		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
		String taskFinishDateStr = sdf.format(taskFinishDate);
		String taskStartDateStr = sdf.format(taskStartDate);

		String taskLineInEmail = FrameworkUtil.findAndReplace(startTaskLine, "${Task Name}", escapeXmlText((String)taskDetails.get(SELECT_NAME)));
		// The dates are not escaped because the formatter only emits digits and hyphens.
		taskLineInEmail = FrameworkUtil.findAndReplace(taskLineInEmail, "${Estimated Finish Date}",taskFinishDateStr );
		taskLineInEmail = FrameworkUtil.findAndReplace(taskLineInEmail, "${Estimated Start Date}", taskStartDateStr);

		return taskLineInEmail;
	}

	/**
	 * Sorts the rows by assignee name, then walks them collecting runs of equal names. Each run
	 * becomes one notification. For example, sorted names a, a, b give two notifications, one
	 * holding two tasks and one holding a single task. A null list throws MatrixException; an
	 * empty one yields an empty result.
	 */
	private MapList getNotificationsPerAssignee(Context context, MapList assignedTasksPerAssignee)
	throws MatrixException
	{
		if (assignedTasksPerAssignee == null)
		{
			throw new MatrixException("Null Assigned Tasks Per Assignee maplist");
		}

		// Sort above maplist for assignee name.
		assignedTasksPerAssignee.addSortKey(SELECT_TASK_ASSIGNEE_NAME, "ascending", "String");
		assignedTasksPerAssignee.sort();

		// traverse through map list and create notification per assignee.
		MapList notifications = new MapList();
		MapList assignedTasksOfSingleAssignee = new MapList();
		for (Iterator iter = assignedTasksPerAssignee.iterator(); iter.hasNext();)
		{
			Map assignedTaskPerAssignee = (Map)iter.next();
			if (assignedTasksOfSingleAssignee.isEmpty())
			{
				assignedTasksOfSingleAssignee.add(assignedTaskPerAssignee);
			}
			else
			{
				Map mostRecentlyAddedAssignedTask = (Map)assignedTasksOfSingleAssignee.get(assignedTasksOfSingleAssignee
						.size() - 1);
				// The assignee name is a single String here because getAssignedTasksPerAssignee
				// replaced the StringList.
				if (((String)assignedTaskPerAssignee.get(SELECT_TASK_ASSIGNEE_NAME)).equals((String)mostRecentlyAddedAssignedTask
						.get(SELECT_TASK_ASSIGNEE_NAME)))
				{
					assignedTasksOfSingleAssignee.add(assignedTaskPerAssignee);
				}
				else
				{
					// The finished group is turned into a notification before clear(). The
					// projects hold copied maps, not this list, so clearing and reusing the list
					// leaves the notification intact.
					Map notification = getNotificationForAssignee(context, assignedTasksOfSingleAssignee);
					notifications.add(notification);
					assignedTasksOfSingleAssignee.clear();

					assignedTasksOfSingleAssignee.add(assignedTaskPerAssignee);
				}
			}
		}
		// Flushes the last run, which the loop itself never closes.
		if (!assignedTasksOfSingleAssignee.isEmpty())
		{
			Map notification = getNotificationForAssignee(context, assignedTasksOfSingleAssignee);
			notifications.add(notification);
			assignedTasksOfSingleAssignee.clear();
		}

		return notifications;
	}

	/**
	 * Form notification for a given assignee.
	 *
	 * @param context
	 * @param assignedTasksOfSingleAssignee
	 * @return
	 * @throws MatrixException
	 */
	private Map getNotificationForAssignee(Context context, MapList assignedTasksOfSingleAssignee)
	throws MatrixException
	{
		// Builds the notification for one group: the assignee name plus its projects. An empty or
		// null group yields null.
		if (assignedTasksOfSingleAssignee == null || assignedTasksOfSingleAssignee.isEmpty())
		{
			return null;
		}

		Map notification = new HashMap();

		// Assignee name
		String assigneeName = (String)((Map)assignedTasksOfSingleAssignee.get(0)).get(SELECT_TASK_ASSIGNEE_NAME);
		// All rows in the group share the assignee name, so the first row's name stands for the
		// whole group.
		notification.put(SELECT_TASK_ASSIGNEE_NAME, assigneeName);

		// Projects
		MapList projects = getProjectsInNotification(context, assignedTasksOfSingleAssignee);
		notification.put("Projects", projects);

		return notification;
	}

	/**
	 * Prepare project info.
	 * Sort above MapList by project name and task name.
	 *
	 * @param context
	 * @param assignedTasksOfSingleAssignee
	 * @return
	 */
	private MapList getProjectsInNotification(Context context, MapList assignedTasksOfSingleAssignee)
	throws MatrixException
	{
		// Sorts one assignee's rows by project name and then task name. It then opens a new
		// project entry whenever a row's project id differs from the last entry, and otherwise
		// appends the task to that entry's "Tasks" list.
		MapList projects = new MapList();
		Map project = null;
		Map task = null;

		// Sort MapList by project name and task name.
		assignedTasksOfSingleAssignee.addSortKey(SELECT_PROJECT_NAME, "ascending", "String");
		// "name" is the task's own name selectable, giving task order within each project.
		assignedTasksOfSingleAssignee.addSortKey("name", "ascending", "String");
		assignedTasksOfSingleAssignee.sort();

		for (Iterator iter = assignedTasksOfSingleAssignee.iterator(); iter.hasNext();)
		{
			task = (Map)iter.next();

			boolean isProjectAdded = false;

			if (!projects.isEmpty())
			{
				// Check if Last project in maplist is the one which conatins
				// current task.

				Map mostRecentProject = (Map)projects.get(projects.size() - 1);

				String projectId = (String)task.get(SELECT_PROJECT_ID);

				// Only the most recent project is compared, which works because the sort keeps
				// rows of the same project next to each other.
				isProjectAdded = ((String)mostRecentProject.get(SELECT_PROJECT_ID)).equals(projectId);

				if (isProjectAdded)
				{
					MapList tasksOfMostRecentProject = (MapList)mostRecentProject.get("Tasks");
					// A copy is stored so the project's task list does not share the row map that
					// the sort and loop are walking.
					Map shallowCopyOfTask = shalowCopy(task);
					tasksOfMostRecentProject.add(shallowCopyOfTask);
				}
			}

			if (!isProjectAdded)
			{
				// Create and add a new project.

				project = shalowCopy(task, PROJECT_SELECTABLES);
				project.put("Project Lead Name",
						FrameworkUtil.join(
								getPersonFullNames(context, project.get(SELECT_PROJECT_LEAD_NAME)), ";")
				);

				project.put(PROJECT_OWNER, FrameworkUtil.join(getPersonFullNames(context, project.get(SELECT_PROJECT_OWNER)), ";"));
				// The first task of a new project is stored with just its TASK_SELECTABLES keys.
				Map taskDetails = shalowCopy(task, TASK_SELECTABLES);

				// Tasks maplist
				MapList tasks = new MapList();
				tasks.add(taskDetails);
				project.put("Tasks", tasks);

				projects.add(project);
			}
		}

		return projects;
	}

	/**
	 * Turns user names into full names in the same order. Null gives an empty list, a String gives
	 * one name and a StringList gives one per element. Any other type raises
	 * IllegalArgumentException, which is rethrown wrapped in MatrixException together with any
	 * PersonUtil failure.
	 */
	private StringList getPersonFullNames(Context context, Object objPersonNames) throws MatrixException
	{
		try
		{
			StringList fullnames = new StringList();
			if (null == objPersonNames)
			{
				return fullnames;
			}

			StringList unameList = new StringList();
			if (objPersonNames instanceof String)
			{
				unameList.add((String)objPersonNames);
			}
			else if (objPersonNames instanceof StringList)
			{
				unameList.addAll((StringList)objPersonNames);
			}
			else
			{
				throw new IllegalArgumentException("objPersonNames : class " + objPersonNames.getClass().getName());
			}

			for (Iterator iter = unameList.iterator(); iter.hasNext();)
			{
				String uname = (String)iter.next();

				String fullName = PersonUtil.getFullName(context, uname);
				fullnames.add(fullName);
			}
			return fullnames;
		}
		catch (Exception e)
		{
			throw new MatrixException(e);
		}
	}

	/**
	 * Flattens tasks so that each row has exactly one assignee. A task with assignees a and b
	 * becomes two copied rows, one with "a" and one with "b" under SELECT_TASK_ASSIGNEE_NAME.
	 * Tasks with a null or empty assignee list are dropped, and an unexpected value type throws.
	 */
	private MapList getAssignedTasksPerAssignee(MapList assignedTasksOfActiveProjects) throws MatrixException
	{
		if (assignedTasksOfActiveProjects == null)
		{
			throw new MatrixException("Null assigned tasks maplist");
		}

		MapList assignedTasksPerAssignee = new MapList();
		String assigneeName;

		for (Iterator iter = assignedTasksOfActiveProjects.iterator(); iter.hasNext();)
		{
			Map assignedTaskDetails = (Map)iter.next();

			Object obj = assignedTaskDetails.get(SELECT_TASK_ASSIGNEE_NAME);

			if (obj == null)
			{
				continue;
			}

			// single assignee
			StringList assigneeNames = new StringList();
			if (obj instanceof String)
			{
				assigneeNames.add((String)obj);
			}
			else if (obj instanceof StringList)
			{
				assigneeNames = (StringList)obj;
			}
			else
			{
				throw new MatrixException("Task assignee name information is in unrecongnized format "
						+ obj.getClass().getName());
			}

			if (assigneeNames.size() == 0)
			{
				continue;
			}

			for (Iterator iter2 = assigneeNames.iterator(); iter2.hasNext();)
			{
				assigneeName = (String)iter2.next();

				// Each copy is a new map, so putting a different name in one row leaves the other
				// rows and the source untouched. The values themselves are still shared.
				Map assignedTaskPerAssignee = shalowCopy(assignedTaskDetails);
				assignedTaskPerAssignee.put(SELECT_TASK_ASSIGNEE_NAME, assigneeName);

				assignedTasksPerAssignee.add(assignedTaskPerAssignee);
			}
		}

		return assignedTasksPerAssignee;
	}

	/**
	 * Copies every key and value reference into a new HashMap.
	 */
	private Map shalowCopy(Map map)
	{
		Map shalowCopy = new HashMap();
		Set mapKeys = map.keySet();
		for (Iterator iter = mapKeys.iterator(); iter.hasNext();)
		{
			Object key = iter.next();
			shalowCopy.put(key, map.get(key));
		}
		return shalowCopy;
	}

	/**
	 * Copies only the listed keys. A key absent from the source ends up mapped to null.
	 */
	private Map shalowCopy(Map map, Object[] mapKeys)
	{
		Map shalowCopy = new HashMap();
		for (int i = 0; i < mapKeys.length; i++)
		{
			shalowCopy.put(mapKeys[i], map.get(mapKeys[i]));
		}
		return shalowCopy;
	}

	/**
	 * Encodes plain text so it can be placed inside the XML fragment parsed by setElementContent.
	 */
	private static String escapeXmlText(String value)
	{
		if (value == null)
		{
			return null;
		}
		// The outputter escapes text content, for example "R&D" becomes "R&amp;D", so the result
		// survives the parse in setElementContent.
		return MxXMLUtils.getOutputter().outputString(new Text(value));
	}

	/**
	 * Finds task-management objects matching the state where clause for the reminder kind, with
	 * the given selectables. For each task it expands the assigned-tasks relationship in the to
	 * direction, one level deep, to collect the assigned person names as a StringList. This costs
	 * one expansion query per task found.
	 */
	private MapList getAssignedTasksOfAssignedActiveProjects(Context context, StringList projectSelectables, String type)
	throws MatrixException
	{
		String whereClause = null;
		String busWhere = null;
		String doNotSendAssigneeNotification = EnoviaResourceBundle.getProperty(context, "emxProgramCentral.ProjectDoNotSendReminder");
		// Assigned reminders need the task in the Assign state and its project in Assign or
		// Active.
		if(ASSIGNED_TASK.equals(type))
		{
			 busWhere = "current=='" + DomainConstants.STATE_PROJECT_SPACE_ASSIGN + "' " +
					"&& (" + SELECT_PROJECT_STATE + "=='" + DomainConstants.STATE_PROJECT_SPACE_ASSIGN + "' " +
							"|| " + SELECT_PROJECT_STATE + "=='" + DomainConstants.STATE_PROJECT_SPACE_ACTIVE + "')";

			          whereClause = busWhere;

		}else if(LATE_TASK.equals(type)) {

			// Late reminders take tasks in Assign or Active. The where clause has no date test, so
			// lateness is decided only by the filter step.
			String busWhere1 = "(current=='" + DomainConstants.STATE_PROJECT_SPACE_ASSIGN + "' " +
					"|| current=='" + DomainConstants.STATE_PROJECT_SPACE_ACTIVE + "')" +
					"&& (" + SELECT_PROJECT_STATE + "=='" + DomainConstants.STATE_PROJECT_SPACE_ASSIGN + "' " +
							"|| " + SELECT_PROJECT_STATE + "=='" + DomainConstants.STATE_PROJECT_SPACE_ACTIVE + "')";

			         whereClause = busWhere1;

		}

		MapList taskList = DomainObject.findObjects(context, DomainConstants.TYPE_TASK_MANAGEMENT, null, whereClause,
				projectSelectables);

		MapList assignedTasksOfProject = new MapList();

		for (Iterator iter2 = taskList.iterator(); iter2.hasNext();)
		{
			Map task = (Map)iter2.next();

			// The task map is copied so that adding the assignee key does not modify the row
			// inside taskList.
			Map assignedTask = new HashMap();
			assignedTask.putAll(task);
			MapList assignedPeople = new MapList();

			// people selectables
			StringList peopleSelectables;
			StringList relSelectables;
			String taskId = (String)task.get(DomainConstants.SELECT_ID);
			// A separate DomainObject is built per task id so each task can be expanded on its
			// own.
			DomainObject taskObject = DomainObject.newInstance(context, taskId);

			peopleSelectables = new StringList();
			peopleSelectables.add(DomainConstants.SELECT_NAME);

			relSelectables = new StringList(1);
			relSelectables.add("id[connection]");

			// Expanding on RELATIONSHIP_ASSIGNED_TASKS to get people assigned to task
			assignedPeople = taskObject.getRelatedObjects(context, RELATIONSHIP_ASSIGNED_TASKS, // relationship
					// pattern
					"*", // object pattern
					true, // to direction
					false, // from direction
					1, // recursion level
					peopleSelectables, // object selectables
					relSelectables, // relationship selectables
					null, // object where clause
					null, // relationship where clause
					null, // not used
					null, // not used
					null); // not used

			// A task with nobody assigned gets an empty list, which getAssignedTasksPerAssignee
			// then skips.
			StringList assigneeNames = new StringList();
			for (int i = 0; i < assignedPeople.size(); i++)
			{
				Map assignedPerson = (Map)assignedPeople.get(i);
				String assignedPersonId = (String)assignedPerson.get(DomainConstants.SELECT_ID);
				String assignedPersonName = (String)assignedPerson.get(DomainConstants.SELECT_NAME);
				assigneeNames.add(assignedPersonName);
			}
			assignedTask.put(SELECT_TASK_ASSIGNEE_NAME, assigneeNames);
			assignedTasksOfProject.add(assignedTask);
		}
		return assignedTasksOfProject;
	}

	/**
	 * Mails the member a pending-timesheet reminder signed with the current user's full name. The
	 * weekly timesheet name is passed as the first message argument and treated as the week start.
	 */
	public static void sendTimesheetSubmissionNotification(Context context, String memberId, String weeklyTimesheetName)
	throws MatrixException
	{
		try
		{
			StringList toList = new StringList();
			StringList ccList = new StringList();

			String weekStartDate = weeklyTimesheetName;

			DomainObject memberObject = DomainObject.newInstance(context, memberId);
			String memberName = memberObject.getInfo(context, SELECT_NAME);
			String memberFullName = PersonUtil.getFullName(context, memberName);

			String contextUser = context.getUser();
			String contextUserFullName = PersonUtil.getFullName(context, contextUser);

			toList.add(memberName);

			// Set subject
			String language = context.getSession().getLanguage();
			// Only the first of the two message arguments is set; the second stays null.
			String[] args = new String[2];
			args[0] = weekStartDate;

			String subject = ProgramCentralUtil.getPMCI18nString(context,
					"emxProgramCentral.WeeklyTimesheet.PendingNotification.Subject", language);

			String header = ProgramCentralUtil.getPMCI18nString(context,
					"emxProgramCentral.WeeklyTimesheet.PendingNotification.Header", language);

			String message = MessageUtil.getMessage(context, null,
					"emxProgramCentral.WeeklyTimesheet.PendingNotification.Message", args, null, context.getLocale(),
					"emxProgramCentralStringResource");

			String footer = ProgramCentralUtil.getPMCI18nString(context,
					"emxProgramCentral.WeeklyTimesheet.PendingNotification.Footer", language);

			// The body reads: header, a space, the member's full name and ",", a blank line, the
			// message, a blank line, the footer and ",", then the sender's full name on its own
			// line.
			StringBuffer messageBuffer = new StringBuffer();
			messageBuffer.append(header);
			messageBuffer.append(" ");
			messageBuffer.append(memberFullName);
			messageBuffer.append(",");
			messageBuffer.append("\n\n");
			messageBuffer.append(message);
			messageBuffer.append("\n\n");
			messageBuffer.append(footer);
			messageBuffer.append(",");
			messageBuffer.append("\n");
			messageBuffer.append(contextUserFullName);

			// Send notification
			MailUtil.sendNotification(context, toList, null, null, subject, null, null, messageBuffer.toString(),
					null, null, null, null);
		}
		catch (Exception ex)
		{
			throw new MatrixException(ex);
		}
	}

	/**
	 * Appends the base url to notification message
	 *
	 * @param context
	 * @param strobjids
	 * @param msgText
	 * @return	notification message body
	 * @throws Exception
	 */
	public static String appendBaseUrl(Context context,StringList strobjids, String msgText) throws Exception
	{
		// Reads the global MX_TREE_MENU setting and removes it once read, then fetches the base
		// URL through the emxMailUtilBase JPO. For each object id it appends a new line holding
		// the base URL with ?objectId=id, plus &treeMenu= and &tenant= when those are present.
		// Message text is left unchanged when there is no base URL or no ids.
		MQLCommand mqlHomeCountCmd = new MQLCommand() ;
		mqlHomeCountCmd.open(context) ;

		mqlHomeCountCmd.executeCommand(context, "get env global MX_TREE_MENU");
		String treeMenu = mqlHomeCountCmd.getResult();
		// The variable is unset right after reading, so its value is consumed once instead of
		// lingering for later commands.
		if(treeMenu != null && !"".equals(treeMenu) && !"\n".equals(treeMenu)){
			mqlHomeCountCmd.executeCommand(context, "unset env global MX_TREE_MENU");
		}

		String baseURL = (String)JPO.invoke(context,"emxMailUtilBase",null,"getBaseURL",null,String.class);
		// A blank line separates the original text from the links, since "\n" is added here and
		// again before each link.
		if (baseURL != null && !"".equals(baseURL) && strobjids != null && strobjids.size() != 0)
		{
			msgText = msgText + "\n";
			Iterator objItr = strobjids.iterator();
			String objId ="";
			String tenant = context.getTenant();
			while(objItr.hasNext())
			{
				objId = (String)objItr.next();

				msgText += "\n" + baseURL + "?objectId=" + objId;
				// The literal "null" and a lone newline count as no tree menu.
				if (treeMenu != null && !"".equals(treeMenu) && !"null".equals(treeMenu) && !"\n".equals(treeMenu) )
				msgText += "&treeMenu=" +treeMenu;
				if (UIUtil.isNotNullAndNotEmpty(tenant))
					msgText += "&tenant=" +tenant;

			}
		}
		return msgText;

	}


	/**
	 * Implementation of sending notification or mail logic for project
	 * & task management.
	 * @throws Exception
	 *
	 */
	public static void sendNotification(Context context, StringList toList, StringList ccList, StringList bccList, String subject,
			String iconMsgText, String mailMsgHTMLText, StringList objids, boolean addBaseURL) throws Exception
			{
		// Sends through up to two channels. Icon mail goes out when iconMsgText is non-empty, with
		// cc, bcc, optional links and attached objects. Separate HTML mail goes to each To
		// recipient when mailMsgHTMLText is non-empty. Both sends run as the notification agent
		// when that user differs from the current one, and the context is popped afterwards.
		boolean isToEmpty = true;
		boolean isCCEmpty = true;
		boolean isBCCEmpty = true;
		boolean bAddBaseURL = true;
		boolean blnAppCtx = false;

		if ((toList != null && !toList.isEmpty()))
		{
			isToEmpty = false;
		}
		if (ccList != null && !ccList.isEmpty())
		{
			isCCEmpty = false;
		}
		if (bccList != null && !bccList.isEmpty())
		{
			isBCCEmpty = false;
		}
		// bAddBaseURL turns false only when links were requested but the id list exists and is
		// empty. It matters only for the BCC-only case below.
		if (addBaseURL && (objids != null && objids.isEmpty()))
		{
			bAddBaseURL = false;
		}

		String agentName = "";
		// In the cloud the agent name comes from a framework property. When that yields nothing,
		// the emxProgramCentralUtilBase JPO supplies it.
		if((UINavigatorUtil.isCloud(context))){
			String envagentName = EnoviaResourceBundle.getProperty(context,"emxFramework.NotificationAgent");
			if( envagentName!=null && !"".equals(envagentName)){
				agentName = envagentName;

			}

		}
		if(agentName  == null || "".equals(agentName)){
			agentName = (String) JPO.invoke(context, "emxProgramCentralUtilBase", null, "getAgentName", null,String.class);
		}


		// Sending needs a To or Cc recipient, or Bcc recipients with bAddBaseURL still true.
		if (!isToEmpty || !isCCEmpty || (!isBCCEmpty && bAddBaseURL))
		{
			if (ProgramCentralUtil.isNotNullString(iconMsgText))
			{

				IconMail iconMail = new IconMail();
				iconMail.create(context);
				iconMail.setToList(toList);

				if (ccList != null)
				{
					iconMail.setCcList(ccList);
				}

				if (bccList != null)
				{
					iconMail.setBccList(bccList);
				}

				// Links are appended before the objects are attached, so they end up in the
				// message text.
				if (addBaseURL)
				{
					iconMsgText = appendBaseUrl(context,objids, iconMsgText);
				}
				if (objids != null && objids.size() != 0)
				{
					// Each id is opened as a BusinessObject and the whole list is attached to the
					// icon mail.
					BusinessObjectList boObjListTmp = new BusinessObjectList(objids.size());
					Iterator objItr = objids.iterator();
					BusinessObject boObjTmp;
					while (objItr.hasNext()) {
						boObjTmp = new BusinessObject((String)objItr.next());
						boObjTmp.open(context);
						boObjListTmp.addElement(boObjTmp);


					}
					iconMail.setObjects(boObjListTmp);
				}

				iconMail.setMessage(iconMsgText);
				// blnAppCtx records that a push happened, so the pop after sending runs only for a
				// context this method pushed.
				if (null != agentName && !agentName.equals("") && !context.getUser().equals(agentName)) {
					//give debug permissions to the agent
					try{
						ContextUtil.pushContext(context, agentName, "", "");
						blnAppCtx = true;
					} catch (Exception ce) {
						// Percolate exceptions
						throw ce;
					}
				}
				iconMail.send(context, subject, false);
				if(blnAppCtx) {
					//pop the context back
					if(context.getUser().equals(agentName)){
						ContextUtil.popContext(context);
					}
					blnAppCtx = false;
				}
			}

			if (ProgramCentralUtil.isNotNullString(mailMsgHTMLText))
			{
				if (null != agentName && !agentName.equals("") && !context.getUser().equals(agentName))
				{
					// give debug permissions to the agent
					try
					{
						ContextUtil.pushContext(context, agentName, "", "");
						blnAppCtx = true;
					}
					catch (Exception ce)
					{
						// Percolate exceptions
						throw ce;
					}
				}
					// Only the To list gets HTML mail. Each person's emailenabled flag is queried
					// through MQL, and a person whose flag reads false in any case is skipped.
					for(int i=0;i< toList.size();i++){
						DebugUtil.debug("Coming for email...toList" + toList +"messageHTML: : "+mailMsgHTMLText);
						 String personName = MqlUtil.mqlCommand(context,"print person $1 select $2 dump $3" , (String)toList.get(i),"emailenabled","|");
						 if(!"false".equalsIgnoreCase(personName) && !"FALSE".equalsIgnoreCase(personName)){
					MailNotification mailObj = new MailNotification(context,(String) toList.get(i), subject, mailMsgHTMLText);
					mailObj.sendMail();
						 }
					}

				// The same push and pop pairing as the icon channel, so the caller's user is back
				// in place once the HTML mails are sent.
				if (blnAppCtx)
				{
					// pop the context back
					if (context.getUser().equals(agentName))
					{
						ContextUtil.popContext(context);
					}
					blnAppCtx = false;
				}
			}
		}
	}
}
