package com.calnera.apps.program;

import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MailUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.domain.util.eMatrixDateFormat;
import com.calnera.apps.domain.util.i18nNow;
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

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamSource;

import matrix.db.Context;
import matrix.db.MQLCommand;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * Builds task reminder notifications grouped by assignee and then by project, and mails them. Also
 * mails the project base-currency change notice.
 */
public class NotificationUtil implements ProgramCentralConstants {

	public static final String PROJECT_OWNER = "Project Owner";

	public static final String ASSIGNED_TASK = "AssignedTask";

	public static final String LATE_TASK = "LateTask";

	/**
	 * 
	 * @param context
	 * @param previewOnly
	 *            if true, the notifications are only returned; otherwise they are mailed and null is returned
	 * @param notificationType
	 * @return
	 * @throws MatrixException
	 */
	public MapList notifyTaskAssignees(Context context, boolean previewOnly, String notificationType) throws MatrixException {
		try {
			MapList maplistAssignedTasks;
			StringList busselect = new StringList(DomainConstants.SELECT_ID);
			busselect.add(DomainConstants.SELECT_TYPE);
			busselect.add(DomainConstants.SELECT_NAME);
			busselect.add(DomainConstants.SELECT_REVISION);
			busselect.add(SELECT_PROJECT_TYPE);
			busselect.add(SELECT_PROJECT_NAME);
			busselect.add(SELECT_PROJECT_REVISION);
			busselect.add(SELECT_PROJECT_ID);
			busselect.add(SELECT_PROJECT_OWNER);
			busselect.add(SELECT_PROJECT_LEAD_NAME);
			busselect.add(SELECT_PROJECT_ATTRIBUTE_TASK_ASSIGNMENT_REMINDER_DURATION);
			busselect.add(SELECT_PROJECT_ATTRIBUTE_TASK_ASSIGNMENT_REMINDER_RECURRENCE_INTERVAL);
			busselect.add(SELECT_PROJECT_ATTRIBUTE_SEND_REMINDER);
			busselect.add(SELECT_PROJECT_ATTRIBUTE_RECURRENCE_INTERVAL);
			busselect.add(SELECT_ESCALATION_DATE);
			busselect.add(SELECT_ATTRIBUTE_TASK_ESTIMATED_START_DATE);
			busselect.add(SELECT_ATTRIBUTE_TASK_ESTIMATED_FINISH_DATE);
			busselect.add(SELECT_ATTRIBUTE_TASK_ACTUAL_FINISH_DATE);
			busselect.add(SELECT_ATTRIBUTE_TASK_ESTIMATED_DURATION);

			// The order matters. Tasks are split into one row per assignee before filtering,
			// because the filter checks each assignee's own preference, and grouping expects a
			// single name per row.
			maplistAssignedTasks = getAssignedTasksOfAssignedActiveProjects(context, busselect, notificationType);
			maplistAssignedTasks = getAssignedTasksPerAssignee(maplistAssignedTasks);
			maplistAssignedTasks = filterInvalidAssignedTasks(context, maplistAssignedTasks, notificationType);
			// Calculate notifications : group all tasks for a single assignee.
			MapList notifications = getNotificationsPerAssignee(context, maplistAssignedTasks);

			// When mails are sent, the grouped notifications are dropped and null is returned.
			// Only a preview returns them.
			if (!previewOnly) {
				sendTaskAssignmentNotifications(context, notifications, notificationType);
				notifications = null;
			}
			return notifications;
		} catch (Exception e) {
			throw new FrameworkException(e);
		}
	}

	/**
	 * 
	 * @param context
	 * @param assignedTasks
	 * @param notificationType
	 * @return
	 * @throws MatrixException
	 */
	private MapList filterInvalidAssignedTasks(Context context, MapList assignedTasks, String notificationType) throws MatrixException {
		
		MapList filteredMapList = new MapList();
		Date DatetoSendReminder = new Date();
		Date todayDate = new Date();
		Date dateForSending = null;
		String strUserNameToBeAutoNotified = null;
		String currentContextUserName = context.getUser();
		
		// For a notification type other than ASSIGNED_TASK or LATE_TASK no task is kept, so the
		// result is empty.
		try {
		for (Iterator iterator = assignedTasks.iterator(); iterator.hasNext();) {
			Map assignedTaskMap = (Map) iterator.next();
			strUserNameToBeAutoNotified = (String) assignedTaskMap.get(SELECT_TASK_ASSIGNEE_NAME);
			
			if (ASSIGNED_TASK.equals(notificationType)) {
				DatetoSendReminder = eMatrixDateFormat.getJavaDate(((String) assignedTaskMap.get(SELECT_ATTRIBUTE_TASK_ESTIMATED_START_DATE)));
				// These project attributes must hold integers. An empty or non-numeric value
				// throws NumberFormatException, which notifyTaskAssignees wraps in a
				// FrameworkException.
				int daysBeforeReminder = Integer.parseInt((String) assignedTaskMap.get(SELECT_PROJECT_ATTRIBUTE_TASK_ASSIGNMENT_REMINDER_DURATION));
				int repeatInterval = Integer.parseInt((String) assignedTaskMap.get(SELECT_PROJECT_ATTRIBUTE_TASK_ASSIGNMENT_REMINDER_RECURRENCE_INTERVAL));
				// The context user is switched to the assignee so the preference read in
				// shouldSentNotificationForTask is that person's setting, not the caller's.
				context.setUser(strUserNameToBeAutoNotified);
				if (shouldSentNotificationForTask(context, DatetoSendReminder, daysBeforeReminder, repeatInterval, notificationType)) {
					filteredMapList.add(assignedTaskMap);
				}
			}
			
			else if(LATE_TASK.equals(notificationType)) {
				DatetoSendReminder = eMatrixDateFormat.getJavaDate(((String) assignedTaskMap.get(SELECT_ATTRIBUTE_TASK_ESTIMATED_FINISH_DATE)));
				int daysBeforeReminder = Integer.parseInt((String) assignedTaskMap.get(SELECT_PROJECT_ATTRIBUTE_SEND_REMINDER));
				int repeatInterval = Integer.parseInt((String) assignedTaskMap.get(SELECT_PROJECT_ATTRIBUTE_RECURRENCE_INTERVAL));
				context.setUser(strUserNameToBeAutoNotified);
				if (shouldSentNotificationForTask(context, DatetoSendReminder, daysBeforeReminder, repeatInterval, notificationType)) {
					filteredMapList.add(assignedTaskMap);
				}
			}
		}
		} finally {
		// Puts back the caller's user, which the loop replaced with each assignee in turn.
		context.setUser(currentContextUserName);
		}
		return filteredMapList;
	}

	/**
	 * 
	 * @param context
	 * @param DatetoSendReminder
	 * @param daysBeforeReminder
	 * @param repeatInterval
	 * @param notificationType
	 * @return
	 * @throws MatrixException
	 */
	protected boolean shouldSentNotificationForTask(Context context, Date DatetoSendReminder, int daysBeforeReminder, int repeatInterval, String notificationType) throws MatrixException {

		// Returns true when today is the first reminder day or one of its recurrences. The
		// person's preference for this notification type is checked before any date.
		boolean isEmailtobeSentforPerson = true;
		
		// The property must hold an integer string, otherwise parseInt throws before the task's
		// dates are looked at.
		int notificationCode = Integer.parseInt(EnoviaResourceBundle.getProperty(context, "emxProgramCentral.TaskDoNotSendReminder"));
		
		//This method will get the user property if enabled or disabled
		if (ASSIGNED_TASK.equals(notificationType)) {
			isEmailtobeSentforPerson = PersonUtil.getAssignedTaskNotification(context);
		} else if (LATE_TASK.equals(notificationType)) {
			isEmailtobeSentforPerson = PersonUtil.getLateTaskNotification(context);
		}
		


		if (!isEmailtobeSentforPerson) {
			return false;
		}
		

		//If the reminder duration equals the "do not send" code, no reminder is sent
		if (daysBeforeReminder == notificationCode) {
			return false;
		}

		SimpleDateFormat simpleDateformat = new SimpleDateFormat("dd-MM-yyyy");
		Date tempEstimatedStartDate = null;
		Date startDate;

		String sDatetoSendReminder = simpleDateformat.format(DatetoSendReminder);

		// Formatting and re-parsing with a date-only pattern drops the time of day, so a date at
		// 17:45 and today at 09:00 compare as plain calendar days.
		try {
			startDate = simpleDateformat.parse(sDatetoSendReminder);
		} catch (ParseException e) {
			throw new MatrixException(e);
		}

		Date todaysDate = null;

		String currentDate = simpleDateformat.format(new Date());

		try {
			todaysDate = simpleDateformat.parse(currentDate);
		} catch (ParseException e) {
			throw new MatrixException(e);
		}

		// Both dates were cut to midnight by the dd-MM-yyyy round trip, so this is a whole-day
		// count, negative while today is still before the date. Example: date 10-03 and today
		// 12-03 give 2, so a daysBeforeReminder of 2 fires today.
		long dateDiff = (todaysDate.getTime() - startDate.getTime()) / (1000 * 60 * 60 * 24);

		if (dateDiff == daysBeforeReminder) {

			return true;
		}


		Calendar tempCal = Calendar.getInstance();

		tempCal.setTime(startDate);
		// The first reminder day is the date shifted by daysBeforeReminder days. While that day is
		// still in the future, no recurrence can be due either.
		tempCal.add(Calendar.DAY_OF_MONTH, daysBeforeReminder);
		tempEstimatedStartDate = tempCal.getTime();

		if (tempEstimatedStartDate.after(todaysDate)) {

			return false;
		}

		if (repeatInterval == 0) // 0:Don't Repeat
			return false;
        // Recurrences start at the first reminder day and step by repeatInterval days, and only an
        // exact hit on today returns true. Example: date 01-03, daysBeforeReminder 2 and
        // repeatInterval 3 fire on 03-03, 06-03, 09-03 and so on.
        tempCal.setTime(tempEstimatedStartDate);
        // Step through the recurrences until today is reached or passed
        while (true) 
        {
        	if(tempCal.getTime().after(todaysDate))
        	{
        		return false;
        	}
        	tempCal.add(Calendar.DATE, repeatInterval);
        	if (tempCal.getTime().equals(todaysDate)) 
        	{

        		return true;

        	}
        	
        }
		
	}

	/**
	 * 
	 * @param context
	 *            the eMatrix <code>Context</code> object
	 * @param notifications
	 *            MapList containing map of maps
	 * @param notificationType
	 * @throws MatrixException
	 */
	private void sendTaskAssignmentNotifications(Context context, MapList notifications, String notificationType) throws MatrixException {
		for (Iterator iterator = notifications.iterator(); iterator.hasNext();) {
			Map notification = (Map) iterator.next();
			sendTaskAssignmentNotification(context, notification, notificationType);
		}
	}

	/**
	 * 
	 * @param context
	 * @param notification
	 * @param notificationType
	 * <ul>
	 *      <li>Send the task notification email. If an exception occurs during processing, method call will fail as a whole.</li>
	 * 
	 * 
	 * notification =
	 * <ul>
	 *      <li>name = {@link ProgramCentralConstants.SELECT_TASK_ASSIGNEE_NAME}</li>
	 *      <li>projects = MapList
	 *      {@link com.calnera.apps.program.NotificationUtil#getProjectsInNotification(Context, MapList) projects}</li>
	 * 
	 * @throws MatrixException
	 */
	private void sendTaskAssignmentNotification(Context context, Map notification, String notificationType) throws MatrixException {
		try {
            i18nNow loc = new i18nNow();

			String subject = null;
			// For any other notification type the subject stays null.
			if (ASSIGNED_TASK.equals(notificationType)) {
				subject = loc.GetString("emxProgramCentralStringResource", context.getSession().getLanguage(), "emxProgramCentral.TaskAssignmentNotification.Subject");

			} else if (LATE_TASK.equals(notificationType)) {
				subject = loc.GetString("emxProgramCentralStringResource", context.getSession().getLanguage(), "emxProgramCentral.LateTaskNotification.Subject");
			}
			Map mailHeaderData = new HashMap();
			mailHeaderData.put("header", subject+"\n");
			Map bodySectionsData = new HashMap();
			Map mailFooterData = new HashMap();

			// Construct ArrayList of strings to be included in mail body
			ArrayList dataLines = new ArrayList();
			
			StringList objectlist = new StringList(1);
			// objectlist starts empty and collects each project id followed by its task ids, in
			// mail order, for MailUtil.sendNotification.
			for (Iterator iterator = ((MapList) notification.get("Projects")).iterator(); iterator.hasNext();) {
				Map project = (Map) iterator.next();
				dataLines.add(formEmailBodyContentsForProject(context, project, objectlist, notificationType));
			}
			mailFooterData.put("dataLines", dataLines);

			// bodySectionsData stays empty, so the XML has only header and footer, and each
			// project block becomes one footer data line.
			Document doc = prepareMailXML(context, mailHeaderData, bodySectionsData, mailFooterData);
			String msg = getMessageBody(context, doc, "text");

			// Send notification

			MailUtil.sendNotification(context, new StringList((String) notification.get(SELECT_TASK_ASSIGNEE_NAME)), null, null, subject, null, null, msg, null, null, objectlist, null);

		} catch (Exception e) {
			throw new MatrixException(e);
		}
	}

	/**
	 * Notifies the project leads that the base currency of the project was changed.
	 * 
	 * @param context
	 * @param projectId
	 * @param oldCurrency
	 * @param newCurrency
	 * @throws MatrixException
	 */
	public static void sendBaseCurrencyChangesNotification(Context context, String projectId, String oldCurrency, String newCurrency) throws MatrixException {
		try {
			StringList toList = new StringList();
			ProjectSpace project = new ProjectSpace(projectId);

			StringList busSelects = new StringList();
			busSelects.add(DomainConstants.SELECT_NAME);
			busSelects.add(SELECT_ATTRIBUTE_CURRENCY);
			Map projectInfo = project.getInfo(context, busSelects);
			String projectName = (String) projectInfo.get(DomainConstants.SELECT_NAME);
			String projectCurrency = (String) projectInfo.get(SELECT_ATTRIBUTE_CURRENCY);

			busSelects.clear();
			busSelects.add(DomainConstants.SELECT_NAME);
			busSelects.add(DomainConstants.SELECT_ID);
			// Recipients are the project members whose Project Access attribute is "Project Lead".
			// With none, toList stays empty.
			String busWhere = "attribute[" + ATTRIBUTE_PROJECT_ACCESS + "] == \"" + "Project Lead" + "\"";
			MapList memberList = project.getMembers(context, busSelects, new StringList(), "", busWhere);
			StringList objectlist = new StringList();
			for (Iterator iterator = memberList.iterator(); iterator.hasNext();) {
				Map member = (Map) iterator.next();
				String memberName = (String) member.get(DomainConstants.SELECT_NAME);
				String memberId = (String) member.get(DomainConstants.SELECT_ID);
				toList.add(memberName);
			}

			String subject = "Project's Currency Change Notification";
			String projectUrl = "../common/emxTree.jsp?objectId=" + projectId;
			StringBuffer sb = new StringBuffer();
			sb.append("The base currency of the project ");
			sb.append(projectName);
			sb.append(" was changed from ");
			sb.append(oldCurrency);
			sb.append(" to ");
			sb.append(newCurrency);
			sb.append(" by ");
			sb.append(context.getUser());
			sb.append(".");
			// Routing the message through a Text node and the XML outputter escapes characters
			// such as '&' and '<' in names and currencies.
			Text text = new Text(sb.toString());
			String msg = MxXMLUtils.getOutputter().outputString(text);

			Map mailHeaderData = new HashMap();
			mailHeaderData.put("header", subject + "\n");

			MailUtil.sendNotification(context, toList, null, null, subject, null, null, msg, null, null, objectlist, null);
		} catch (Exception e) {
			throw new MatrixException(e);
		}
	}

	/**
	 * 
	 * @param context
	 * <ul>
	 *      <li>project is a project map with the project selectables and its "Tasks"</li>
	 *      <li>objectlist is an empty StringList that would be filled with the list of object ids that are in the notification</li>
	 * </ul>
	 * @param notificationType
	 * @throws MatrixException
	 */
	private String formEmailBodyContentsForProject(Context context, Map project, StringList objectlist, String notificationType) throws MatrixException {
		try {
            i18nNow loc = new i18nNow();
			Map dataLinesMap = new HashMap();
			String projectbody = null;
			if (ASSIGNED_TASK.equals(notificationType)) {
				projectbody = loc.GetString("emxProgramCentralStringResource", context.getSession().getLanguage(), "emxProgramCentral.TaskAssignmentNotification.Body.ProjectLine");
			}else if (LATE_TASK.equals(notificationType)) {
				projectbody = loc.GetString("emxProgramCentralStringResource", context.getSession().getLanguage(), "emxProgramCentral.LateTaskNotification.Body.ProjectLine");
			}
			
			String sProjectId = (String)project.get(SELECT_PROJECT_ID);
			// The project id goes into objectlist before the ids of its tasks.
			objectlist.add(sProjectId);
			DomainObject domObjectProjectObj = DomainObject.newInstance(context,sProjectId);
			StringList objectSelects = new StringList(DomainConstants.SELECT_ID);
			objectSelects.add(DomainConstants.SELECT_NAME);
			String busWhere = "attribute[" +ATTRIBUTE_PROJECT_ACCESS +"]==\""+"Project Lead"+"\"";
			MapList memberList = domObjectProjectObj.getRelatedObjects(context, RELATIONSHIP_MEMBER, TYPE_PERSON, objectSelects, null, false, true, (short)1, "", busWhere,0);
			StringBuffer projectLeadNameBuffer = new StringBuffer();
			for (Iterator iterator = memberList.iterator(); iterator.hasNext();) 
			{
				Map personBusinessobject = (Map)iterator.next();
				projectLeadNameBuffer.append(getPersonFullNames(context, (String)personBusinessobject.get(DomainConstants.SELECT_NAME))).append(";");
			}
			
			String projectleadName=projectLeadNameBuffer.toString();
			// Lead names come from Member relationships filtered by Project Access, each followed
			// by ";". With none, the PROJECT_OWNER value set in getProjectsInNotification (full
			// names joined by ";") is used, and after that "Unknown".
			if (null == projectleadName || "".equals(projectleadName.trim()))
			{
				projectleadName = (String)project.get(PROJECT_OWNER);
				if (null == projectleadName || "".equals(projectleadName.trim())){
				 projectleadName ="Unknown"; 
				}
			}
			String projectname = (String)project.get(SELECT_PROJECT_NAME);
			projectbody = FrameworkUtil.findAndReplace(projectbody, "${Project Lead Name}",MxXMLUtils.getOutputter().outputString(new Text(projectleadName)));
			projectbody =FrameworkUtil.findAndReplace(projectbody, "${Project Name}", MxXMLUtils.getOutputter().outputString(new Text((String) project.get(SELECT_PROJECT_NAME))));

			StringBuffer sb = new StringBuffer();
			sb.append(projectbody).append("\n");
			for (Iterator iterator = ((MapList) project.get("Tasks")).iterator(); iterator.hasNext();) {
				Map task = (Map) iterator.next();
				objectlist.add(task.get(DomainConstants.SELECT_ID));
				sb.append(formEmailBodyContentsForTask(context, task, notificationType)).append("\n");
			}

			sb.append("\n");

			return sb.toString();
		} catch (Exception e) {
			throw new MatrixException(e);
		}
	}

	/**
	 * Transforms the mail document into a message body using the stylesheet program for the given mime type.
	 */
	public static String getMessageBody(Context context, Document doc, String mime) {
		//
		// create a transformer from an xsl file
		//
		String returnString = "";
		try {
			// The stylesheet code is read from the database program MessageBodyHTML.xsl or
			// MessageBodyText.xsl. Any mime other than html selects the text one.
			MQLCommand mqlCmd = new MQLCommand();
			mqlCmd.open(context);
			if ("html".equalsIgnoreCase(mime)) {
				mqlCmd.executeCommand(context, "print program MessageBodyHTML.xsl select code dump");
			} else {
				mqlCmd.executeCommand(context, "print program MessageBodyText.xsl select code dump");
			}
			mqlCmd.close(context);

			StringBufferInputStream isXSL = new StringBufferInputStream(mqlCmd.getResult());
			TransformerFactory tFactory = TransformerFactory.newInstance();
			Transformer transformer = tFactory.newTransformer(new StreamSource(isXSL));

			javax.xml.transform.Source source = new JDOMSource(doc);
			JDOMResult result = new JDOMResult();

			transformer.transform(source, result);

			if ("html".equalsIgnoreCase(mime)) {
				returnString = MxXMLUtils.getOutputter().outputString(result.getDocument());
			} else {
				// For text output only the root element's direct text is returned. Text inside
				// child elements is not included.
				returnString = result.getDocument().getRootElement().getText();
			}
		} catch (Exception e) {
			// Failures are not thrown: the exception text becomes the returned body and is mailed
			// as such by callers.
			returnString = e.toString();
		}

		return returnString;
	}

	/**
	 * Builds the mail XML document from header, body and footer data.
	 */
	public static Document prepareMailXML(Context context, Map headerData, Map bodyData, Map footerData) throws Exception {

		// create root element
		Namespace aefns = Namespace.getNamespace("aef", "http://www.calnera.com/aef");
		Element root = new Element("mxRoot", aefns);
		Document mailDocument = new Document(root);

		// set header values
		if (headerData != null && headerData.size() > 0) {
			Element aefHeaderData = new Element("headerData", aefns);
			root.addContent(aefHeaderData);

			// set header text
			String headerText = (String) headerData.get("header");
			if (headerText != null) {
				Element aefHeader = new Element("header", aefns);
				setElementContent(context, aefHeader, headerText);
				aefHeaderData.addContent(aefHeader);
			}

			// set creator name
			String creatorName = (String) headerData.get("creatorText");
			if (creatorName != null) {
				Element aefCreator = new Element("creatorText", aefns);
				setElementContent(context, aefCreator, creatorName);
				aefHeaderData.addContent(aefCreator);
			}
		}

		// set the table section data
		if (bodyData != null && bodyData.size() > 0) {
			// add body element
			Element aefBodyData = new Element("bodyData", aefns);
			root.addContent(aefBodyData);

			// get the section element
			Element aefSections = new Element("sections", aefns);
			aefBodyData.addContent(aefSections);

			// get the different section headers
			Iterator sectionItr = bodyData.keySet().iterator();
			// Section order follows the map's key order, which is unspecified for a HashMap.
			while (sectionItr.hasNext()) {
				// create the section element
				Element aefSection = new Element("section", aefns);
				aefSections.addContent(aefSection);

				// create the section header
				String sectionHeaderName = (String) sectionItr.next();
				Element aefSectionHeader = new Element("sectionHeader", aefns);
				setElementContent(context, aefSectionHeader, sectionHeaderName);
				aefSection.addContent(aefSectionHeader);

				// create the fields element
				Element aefFields = new Element("fields", aefns);
				aefSection.addContent(aefFields);

				// add the field information
				Map sectionInfo = (Map) bodyData.get(sectionHeaderName);

				if (sectionInfo != null && sectionInfo.size() > 0) {

					Iterator fieldItr = sectionInfo.keySet().iterator();
					while (fieldItr.hasNext()) {
						// create field element entry
						Element aefField = new Element("field", aefns);
						aefFields.addContent(aefField);

						// add field label information
						String fieldLabel = (String) fieldItr.next();
						Element aefLabel = new Element("label", aefns);
						setElementContent(context, aefLabel, fieldLabel);
						aefField.addContent(aefLabel);

						// add the value
						String fieldValue = (String) sectionInfo.get(fieldLabel);
						Element aefValue = new Element("value", aefns);
						setElementContent(context, aefValue, fieldValue);
						aefField.addContent(aefValue);
					}
				} // no fields
			} // loop through all sections
		} // no body data

		// set the footer information
		if (footerData != null && footerData.size() > 0) {
			// get the footer element
			Element aefFooterData = new Element("footerData", aefns);
			root.addContent(aefFooterData);

			// add all the data lines
			Element aefDataLines = new Element("dataLines", aefns);
			aefFooterData.addContent(aefDataLines);
			List dataLines = (List) footerData.get("dataLines");
			for (int i = 0; dataLines != null && i < dataLines.size(); i++) {
				String value = (String) dataLines.get(i);
				Element aefDataLine = new Element("dataLine", aefns);
				setElementContent(context, aefDataLine, value);
				aefDataLines.addContent(aefDataLine);
			}

			// add the signature
			String signature = (String) headerData.get("signature");
			if (signature != null) {
				Element aefSignature = new Element("signature", aefns);
				setElementContent(context, aefSignature, signature);
				aefFooterData.addContent(aefSignature);
			}
		}

		return mailDocument;
	}

	/**
	 * Set the content of the given element to passed data, which is parsed as XML content.
	 *
	 * @param context -
	 *            eMatrix context
	 * @param element -
	 *            Element to which data needs to be added
	 * @param data -
	 *            data to be added to element
	 */
	private static void setElementContent(Context context, Element element, String data) throws Exception {
		// The wrapper root lets data hold several text runs and elements side by side. Data must
		// therefore be well-formed XML content: a bare '<' or '&' makes build throw.
		String parserXML = "<mxRoot>" + data + "</mxRoot>";
		SAXBuilder saxBuilder = new SAXBuilder();
		// DOCTYPE declarations are rejected and external entities are not resolved, so data cannot
		// pull outside content into the parse.
		saxBuilder.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		saxBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		saxBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		Document parsedDoc = saxBuilder.build(new CharArrayReader(parserXML.toCharArray()));
		Element parsedElement = parsedDoc.getRootElement();
		List myNodeList = parsedElement.getContent();

		// Each node is tried as Text and then as Element, and the failing cast is ignored. Nodes
		// of any other kind, such as comments, are dropped. Clones are added because the parsed
		// nodes still belong to parsedDoc.
		for (int i = 0; i < myNodeList.size(); i++) {
			try {
				element.addContent((Text) (((Text) myNodeList.get(i)).clone()));
			} catch (Exception e) {
				// ignore
			}
			try {
				element.addContent((Element) (((Element) myNodeList.get(i)).clone()));
			} catch (Exception e) {
				// ignore
			}
		}
	}

	/**
	 * 
	 * @param context
	 *            the eMatrix <code>Context</code> object
	 * @param task
	 *            map of the task
	 * @param notificationType
	 */
	private String formEmailBodyContentsForTask(Context context, Map task, String notificationType) {
        i18nNow loc = new i18nNow();
		String strTaskbody = null;

		if (ASSIGNED_TASK.equals(notificationType)) {
			strTaskbody = loc.GetString("emxProgramCentralStringResource", context.getSession().getLanguage(), "emxProgramCentral.TaskAssignmentNotification.Body.TaskLine");
		} else if (LATE_TASK.equals(notificationType)) {
			strTaskbody = loc.GetString("emxProgramCentralStringResource", context.getSession().getLanguage(), "emxProgramCentral.LateTaskNotification.Body.TaskLine");
		}

		Date taskestimatedFinishDate = eMatrixDateFormat.getJavaDate(((String) task.get(SELECT_ATTRIBUTE_TASK_ESTIMATED_FINISH_DATE)));
		Date tasksestimatedStartDate = eMatrixDateFormat.getJavaDate(((String) task.get(SELECT_ATTRIBUTE_TASK_ESTIMATED_START_DATE)));

		// Dates are shown as dd-MM-yyyy whatever the session language.
		SimpleDateFormat simpleDateformat = new SimpleDateFormat("dd-MM-yyyy");
		String sEstimatedFinishDate = simpleDateformat.format(taskestimatedFinishDate);
		String sEstimatedStartDate = simpleDateformat.format(tasksestimatedStartDate);

		strTaskbody = FrameworkUtil.findAndReplace(strTaskbody, "${Task Name}", MxXMLUtils.getOutputter().outputString(new Text((String) task.get(DomainConstants.SELECT_NAME))));
		strTaskbody = FrameworkUtil.findAndReplace(strTaskbody, "${Estimated Finish Date}", sEstimatedFinishDate);
		strTaskbody = FrameworkUtil.findAndReplace(strTaskbody, "${Estimated Start Date}", sEstimatedStartDate);
		return strTaskbody;
	}

	/**
	 * 
	 * @param context
	 *            the eMatrix <code>Context</code> object
	 * @param assignedTasksPerAssignee
	 *            MapList which is a list of Map, one per assignee and assigned task.
	 * @return MapList of notifications, one per assignee, each with the structure
	 *            <ul>
	 *            <li>SELECT_TASK_ASSIGNEE_NAME</li>
	 *            <li>
	 *            "Projects" of this user MapList
	 *            </li>
	 *            </ul>
	 * 
	 * @throws MatrixException
	 */
	private MapList getNotificationsPerAssignee(Context context, MapList assignedTasksPerAssignee) throws MatrixException {
		if (assignedTasksPerAssignee == null) {
			throw new MatrixException("Null Assigned Tasks Per Assignee maplist");
		}
		// Sorting by assignee name makes each assignee's rows consecutive, so one pass can close a
		// group whenever the name changes. The sort reorders the caller's list.
		assignedTasksPerAssignee.addSortKey(SELECT_TASK_ASSIGNEE_NAME, "ascending", "String");
		assignedTasksPerAssignee.sort();

		// For each Assignee, process maps in assignedTasksPerAssignee to create futureNotification
		MapList notifications = new MapList();
		MapList tasksPerAssignee = new MapList();
		Map currentMap;
		Map tasksPerAssigneeMap;
		for (Iterator iterator = assignedTasksPerAssignee.iterator(); iterator.hasNext();) {
			currentMap = (Map) iterator.next();
			if (tasksPerAssignee.isEmpty()) {
				tasksPerAssignee.add(currentMap);
			} else {
				tasksPerAssigneeMap = (Map) tasksPerAssignee.get(tasksPerAssignee.size() - 1);
				if (!((String) currentMap.get(SELECT_TASK_ASSIGNEE_NAME)).equals((String) tasksPerAssigneeMap.get(SELECT_TASK_ASSIGNEE_NAME))) {
					notifications.add(getNotificationForAssignee(context, tasksPerAssignee));
					// Clearing the reused buffer is harmless because getProjectsInNotification
					// copies every task into new maps and lists.
					tasksPerAssignee.clear();
				}
				tasksPerAssignee.add(currentMap);
			}
		}
		// Handle the last user
		if (!tasksPerAssignee.isEmpty()) {
			notifications.add(getNotificationForAssignee(context, tasksPerAssignee));
			tasksPerAssignee.clear();
		}

		return notifications;
	}

	/**
	 * 
	 * @param context
	 *            the eMatrix <code>Context</code> object
	 * @param assignedTasks
	 *            MapList in the format of {@link com.calnera.apps.program.NotificationUtil#getAssignedTasksPerAssignee(MapList) assignedTasks}
	 * @return a Map with structure
	 *         <ul>
	 *         <li>SELECT_TASK_ASSIGNEE_NAME</li>
	 *         <li>
	 *         "Projects" associated to the assignee MapList
	 *         <ul>
	 *         <li>Each item in the MapList has the structure of PROJECT_SELECTABLES</li>
	 *         </ul>
	 *         </li>
	 *         </ul>
	 *         Will return null if tasks is empty
	 * @throws MatrixException
	 */
	private Map getNotificationForAssignee(Context context, MapList assignedTasks) throws MatrixException {
		if (assignedTasks != null && !assignedTasks.isEmpty()) {
			Map notification = new HashMap();
			// After grouping, all rows share one assignee, so the first row's name stands for the
			// whole group.
			String assignee = (String) ((Map) assignedTasks.get(0)).get(SELECT_TASK_ASSIGNEE_NAME);
			notification.put(SELECT_TASK_ASSIGNEE_NAME, assignee);
			notification.put("Projects", getProjectsInNotification(context, assignedTasks));

			return notification;
		}

		return null;
	}

	/**
	 * Get a list of projects from a list of assigned tasks where assignees field is ignored and additional fields are added
	 * 
	 * @param context
	 *            the eMatrix <code>Context</code> object
	 * @param assignedTasks
	 *            MapList where each item is a task map. All items relate to the same assignee.
	 * @return MapList of projects with the structure PROJECT_SELECTABLES. Additional to those expected, it will have a map with key="Tasks" with value=MapList
	 *         of task maps. Returned projects are sorted by project name.
	 * @throws MatrixException
	 */
	private MapList getProjectsInNotification(Context context, MapList assignedTasks) throws MatrixException {
		// Result of this method
		String PROJECT_LEAD_NAME = "Project Lead Name";
		MapList projects = new MapList();

		// Sort the assigned tasks by project name
		assignedTasks.addSortKey(SELECT_PROJECT_NAME, "ascending", "String");
		assignedTasks.addSortKey("name", "ascending", "String");
		assignedTasks.sort();

		boolean foundProject = false;

		for (Iterator iterator = assignedTasks.iterator(); iterator.hasNext();) {
			String project = null;
			Map task = (Map) iterator.next();

			// check in the maplist if this project already exist
			if (!projects.isEmpty()) {
				Map projectTemp = (Map) projects.get(projects.size() - 1);
				project = (String) task.get(SELECT_PROJECT_ID);
				if (((String) projectTemp.get(SELECT_PROJECT_ID)).equals(project)) {
					foundProject = true;
					Map data = shalowCopy(task);
					((MapList) projectTemp.get("Tasks")).add(data);
				}
			}

			if (!foundProject) {
				// The first task of a project creates the entry from PROJECT_SELECTABLES, with
				// lead and owner names resolved to full names joined by ";". Later tasks of the
				// same project are appended as full copies.
				Map projectMap = shalowCopy(task, PROJECT_SELECTABLES);
				projectMap.put(PROJECT_LEAD_NAME, FrameworkUtil.join(getPersonFullNames(context, projectMap.get(SELECT_PROJECT_LEAD_NAME)), ";"));
				projectMap.put(PROJECT_OWNER, FrameworkUtil.join(getPersonFullNames(context, projectMap.get(SELECT_PROJECT_OWNER)), ";"));
				Map taskMap = shalowCopy(task, TASK_SELECTABLES);
				MapList localTaskList = new MapList();
				localTaskList.add(taskMap);
				projectMap.put("Tasks", localTaskList);
				projects.add(projectMap);
			}
			foundProject = false;
		}

		return projects;
	}

	/**
	 * Get the full names of the Object of Person from the objPersonNames.
	 * 
	 * @param context
	 *            The eMatrix <code>Context</code> object
	 * @param objPersonNames
	 *            can be either a String or a StringList of names of person
	 * @return the StringList containing the full name of Person
	 * @throws MatrixException
	 *             if the operation fails
	 */
	private StringList getPersonFullNames(Context context, Object objPersonNames) throws MatrixException {
		try {
			StringList fullNames = new StringList();

			// A missing value yields an empty list rather than an error. Any type other than
			// String or StringList is rejected and rethrown as a MatrixException.
			if (null == objPersonNames) {
				return fullNames;
			}

			StringList personNames = new StringList();
			if (objPersonNames instanceof String) {
				personNames.add((String) objPersonNames);
			} else if (objPersonNames instanceof StringList) {
				personNames.addAll((StringList) objPersonNames);
			} else {
				throw new IllegalArgumentException("objPersonNames : class " + objPersonNames.getClass().getName());
			}

			String personName;
			for (Iterator iterator = personNames.iterator(); iterator.hasNext();) {
				personName = (String) iterator.next();
				fullNames.add(PersonUtil.getFullName(context, personName));
			}

			return fullNames;
		} catch (Exception e) {
			throw new MatrixException(e);
		}
	}

	private MapList getAssignedTasksPerAssignee(MapList assignedTasks) throws MatrixException {
		if (assignedTasks == null) {
			throw new MatrixException("Null assigned tasks maplist");
		}
		MapList assignedTasksPerAssignee = new MapList();
		Map assignedTask;
		Map taskAssigneeMap;

		for (Iterator iterator = assignedTasks.iterator(); iterator.hasNext();) {
			assignedTask = (Map) iterator.next();

			Object obj = assignedTask.get(SELECT_TASK_ASSIGNEE_NAME);
			// No assignee information: the task is treated as having no assignees
			if (obj == null) {
				continue;
			}
			StringList assigneeNames;
			// The assignee value may be a single String or a StringList; both become a list here.
			if (obj instanceof String) {
				assigneeNames = new StringList();
				assigneeNames.add((String) obj);
			} else if (obj instanceof StringList) {
				assigneeNames = (StringList) obj;
			} else {
				throw new MatrixException("Task assignee name information is in unrecongnized format " + obj.getClass().getName());
			}
			if (assigneeNames.size() == 0) {
				continue;
			}

			// One shallow copy is made per assignee name, with the name replaced by that single
			// String. Other values, such as lists, stay shared between copies.
			for (Iterator iterator2 = assigneeNames.iterator(); iterator2.hasNext();) {
				String assigneeName = (String) iterator2.next();
				taskAssigneeMap = shalowCopy(assignedTask);
				taskAssigneeMap.put(SELECT_TASK_ASSIGNEE_NAME, assigneeName);
				assignedTasksPerAssignee.add(taskAssigneeMap);
			}
		}

		return assignedTasksPerAssignee;
	}

	private Map shalowCopy(Map map) {
		Map newMap = new HashMap();
		Object key;
		for (Iterator iterator = map.keySet().iterator(); iterator.hasNext();) {
			key = iterator.next();
			newMap.put(key, map.get(key));
		}
		return newMap;
	}

	/**
	 * Every listed field is written, so a field missing from map appears with a null value.
	 */
	private Map shalowCopy(Map map, Object[] fields) {
		Map newMap = new HashMap();
		Object key;
		for (int i = 0; i < fields.length; i++) {
			key = fields[i];
			newMap.put(key, map.get(key));
		}
		return newMap;
	}

	/**
	 * 
	 * @param context
	 *            the eMatrix <code>Context</code> object
	 * @param selects
	 *            StringList of business objects selectables
	 * @return MapList of assigned tasks
	 */
	private MapList getAssignedTasksOfAssignedActiveProjects(Context context, StringList selects, String notificationType) throws MatrixException {
		MapList assignedTasks = null;
		
		String whereClause = null;
		String notificationCode = EnoviaResourceBundle.getProperty(context,"emxProgramCentral.ProjectDoNotSendReminder");

		// ASSIGNED_TASK takes only tasks still in the STATE_PROJECT_SPACE_ASSIGN state, and
		// LATE_TASK also takes active ones. Both require the parent project to be in one of those
		// two states.
		if (ASSIGNED_TASK.equals(notificationType)) {
			whereClause = "current=='" + DomainConstants.STATE_PROJECT_SPACE_ASSIGN + "' " + "&& (" + SELECT_PROJECT_STATE + "=='"
					+ DomainConstants.STATE_PROJECT_SPACE_ASSIGN + "' " + "|| " + SELECT_PROJECT_STATE + "=='" + DomainConstants.STATE_PROJECT_SPACE_ACTIVE + "')";
		}

		else if (LATE_TASK.equals(notificationType)) {
			whereClause = "(current=='" + DomainConstants.STATE_PROJECT_SPACE_ASSIGN + "' " + "|| current=='" + DomainConstants.STATE_PROJECT_SPACE_ACTIVE + "')" + "&& (" + SELECT_PROJECT_STATE + "=='"
					+ DomainConstants.STATE_PROJECT_SPACE_ASSIGN + "' " + "|| " + SELECT_PROJECT_STATE + "=='" + DomainConstants.STATE_PROJECT_SPACE_ACTIVE + "')";
		}
	
		MapList mlTasks = DomainObject.findObjects(context, 
									DomainConstants.TYPE_TASK_MANAGEMENT,
									"*", 
									whereClause,
									selects);

		// Add users to task maps
		assignedTasks = new MapList();

		for (Iterator iter = mlTasks.iterator(); iter.hasNext();) {
			Map tmpTask = (Map) iter.next();

			// Make a copy
			Map task = new HashMap();
			task.putAll(tmpTask);

			// Assignee names
			StringList assignees = new StringList();

			String taskId = (String) tmpTask.get(DomainConstants.SELECT_ID);

			StringList busSelects = new StringList();
			DomainObject taskObj = DomainObject.newInstance(context,
					taskId);

			busSelects.add(DomainConstants.SELECT_NAME);
			StringList relSelects = new StringList(1);
			relSelects.add(DomainConstants.SELECT_RELATIONSHIP_ID);
			// Assignees are the objects one level away on the to side of
			// RELATIONSHIP_ASSIGNED_TASKS. The stored value is always a StringList, possibly
			// empty, and an empty one later yields no rows.
			MapList assignedToMaps = taskObj.getRelatedObjects(context,
					RELATIONSHIP_ASSIGNED_TASKS, // relationship
					"*", // object pattern
					true, // to direction
					false, // from direction
					1, // recursion level
					busSelects, // business object selects
					relSelects, // relationship selects
					null, // business object where clause
					null, // relationship where clause
					null, null, null);

			for (int i = 0; i < assignedToMaps.size(); i++) {
				Map assignedToMap = (Map) assignedToMaps.get(i);
				String id = (String) assignedToMap
						.get(DomainConstants.SELECT_ID);
				assignees.add((String) assignedToMap
						.get(DomainConstants.SELECT_NAME));
			}

			// Add assignee to task map
			task.put(SELECT_TASK_ASSIGNEE_NAME, assignees);

			assignedTasks.add(task);
		}
		return assignedTasks;
	}

}
