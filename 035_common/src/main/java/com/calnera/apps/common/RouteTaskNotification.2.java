/*
 * Builds and sends route task notifications through NotificationUtil.send3DNotification. Each
 * public method creates a NotificationData of type NOTIF_UI and sets its recipients and a setting
 * key. It then calls two protected helpers: one fills the short notification message, sender and
 * URI, and the other fills the mail subject and body. Finally it sets the tenant and app id and
 * sends. Every value comes from a taskDetailsMap with string keys such as TASK_NAME, ROUTE_OWNER,
 * ASSIGNEE_TYPE and COMPLETED_TASK_NAME, sometimes passed through getPersonDisplayName,
 * getTaskURIForMail, getRouteURIForMail, getContents, dateFormat or removeNewLineAndTruncate. A
 * mail body is given as three parts: an ordered list of message keys, a list of part types with
 * one entry per key in the same order, and a map from each key to its own placeholder values.
 */
package com.calnera.apps.common;

import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.enovia.bps.notifications.NotificationData;
import com.calnera.enovia.bps.notifications.NotificationUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import matrix.db.Context;

public class RouteTaskNotification {
	/**
	 * Service name set on every notification by the message helpers, and placed as the "service"
	 * entry next to each "uri" entry in mail link parts.
	 */
	protected static String _SERVICE_NAME = "3DDashboard";

	/**
	 * App id that every public send method sets on its NotificationData just before sending.
	 */
	public static String routeMgmtAppKey = "ENXROUT_AP";

	/**
	 * Sets only the message, sender, URI and service on nData. Recipients, setting, platform and
	 * app id are left untouched, so whoever uses this must set them and send.
	 */
	protected void setNotificationContentForTaskDelegatedToRouteOwner(Context context, NotificationData nData,
			Map<String, String> taskDetailsMap) {

		String oldAssignee = taskDetailsMap.get("TASK_ASSIGNEE");
		String newAssignee = taskDetailsMap.get("DELEGATOR");
		String taskName = taskDetailsMap.get("TASK_NAME");
		String senderUser = taskDetailsMap.get("SENDER_USER");
		String routeOwner = taskDetailsMap.get("ROUTE_OWNER");

		String messageKey = "bps.notification.routeowner.task.delegated.msg";
		String fromUserName = senderUser;

		// A sender of "User Agent" in any letter case is shown as the route owner instead. A null
		// sender stays null, because equalsIgnoreCase is called on the literal and simply returns
		// false.
		if ("User Agent".equalsIgnoreCase(senderUser)) {
			fromUserName = routeOwner;
		}

		HashMap keyValuesMap = new HashMap<>();

		keyValuesMap.put("TASKNAME", taskName);
		keyValuesMap.put("NEWASSIGNEE", getPersonDisplayName(context, oldAssignee));
		keyValuesMap.put("OLDASSIGNEE", getPersonDisplayName(context, newAssignee));

		nData.setFromUserName(fromUserName);
		nData.setNotificationMessageAndKeysValues(messageKey, keyValuesMap);

		// The URI is built from the whole map, not only from the task name.
		nData.setNotificationURI(getTaskURIForMail(context, taskDetailsMap));
		nData.setNotificationService(_SERVICE_NAME);
	}

	/**
	 * Sends the new-task message to the given recipients. It may then send a second, separate
	 * notification, so one call can produce two sends.
	 */
	public void sendNewTaskAssignment3DNotificationUponTaskCompletion(Context context,
			Map<String, String> taskDetailsMap, List<String> recipients) {
		NotificationData nData = new NotificationData();
		nData.setNotificationType("NOTIF_UI");

		nData.setToList(recipients);
		nData.setNotificationSetting("bps.notification.event.p03.updatemembers.setting");

		// The two helpers write different fields of nData. Both call replace on ASSIGNEE_TYPE, and
		// the mail helper also calls it on TASK_ACTION, so both keys must be present in the map or
		// a NullPointerException is thrown before anything is sent.
		setNotificationContentForTaskAssignmentUponTaskCompletion(context, nData, taskDetailsMap);
		setMailContentsForTaskAssignmentUponTaskCompletion(context, nData, taskDetailsMap);
		nData.setPlatformID(getTenant(context));
		nData.setAppID(routeMgmtAppKey);

		NotificationUtil.send3DNotification(context, nData);
		
		// sending separate notification to Delegated person 
		String delegate = taskDetailsMap.getOrDefault("IS_DELEGATED", "No");
		// A missing IS_DELEGATED counts as "No". Only "Yes" in any letter case, for example "YES",
		// triggers the extra notification to the TASK_ASSIGNEE value.
		if ("Yes".equalsIgnoreCase(delegate)) {
			sendNotificationToDelegatedPersonUponTaskCompletion(context, taskDetailsMap);
		}
	}
	
	/**
	 * Sends to exactly one recipient, the TASK_ASSIGNEE value, using the auto-delegate wording. It
	 * uses the same setting key as the new-task notification.
	 */
	public void sendNotificationToDelegatedPersonUponTaskCompletion(Context context,Map<String, String> taskDetailsMap) {
		NotificationData nData = new NotificationData();
		nData.setNotificationType("NOTIF_UI");

		List<String> recipients = new ArrayList<String>();

		String delegator = taskDetailsMap.get("TASK_ASSIGNEE");
		// A null TASK_ASSIGNEE is still added, because ArrayList accepts null, and the list then
		// holds just that null.
		recipients.add(delegator);

		nData.setToList(recipients);
		nData.setNotificationSetting("bps.notification.event.p03.updatemembers.setting");

		setNotificationContentForDelegatedPersonUponTaskCompletion(context, nData, taskDetailsMap);
		setMailContentsForDelegatedPersonUponTaskCompletion(context, nData, taskDetailsMap);

		nData.setPlatformID(getTenant(context));
		nData.setAppID(routeMgmtAppKey);

		NotificationUtil.send3DNotification(context, nData);		
	}	

	/**
	 * Fills four message placeholders: TASKNAME, ROUTEOWNER, OLDTASKNAME and DELEGATOR. The two
	 * person placeholders go through getPersonDisplayName, while the two task names are copied as
	 * they are.
	 */
	protected void setNotificationContentForDelegatedPersonUponTaskCompletion(Context context, NotificationData nData,
			Map<String, String> taskDetailsMap) {

		String taskName = taskDetailsMap.get("TASK_NAME");
		String oldTaskName = taskDetailsMap.get("COMPLETED_TASK_NAME");

		HashMap keyValuesMap = new HashMap<>();
		keyValuesMap.put("TASKNAME", taskName);
		keyValuesMap.put("ROUTEOWNER", getPersonDisplayName(context, taskDetailsMap.get("ROUTE_OWNER")));
		keyValuesMap.put("OLDTASKNAME", oldTaskName);
		keyValuesMap.put("DELEGATOR", getPersonDisplayName(context, taskDetailsMap.get("DELEGATOR")));

		String messageKey = "bps.notification.person.auto.delegate.task.msg";
		// The sender is the raw DELEGATOR value, whereas the DELEGATOR placeholder above holds
		// getPersonDisplayName of that same value.
		String fromUserName = taskDetailsMap.get("DELEGATOR");

		nData.setFromUserName(fromUserName);
		nData.setNotificationMessageAndKeysValues(messageKey, keyValuesMap);

		nData.setNotificationURI(getTaskURIForMail(context, taskDetailsMap));
		nData.setNotificationService(_SERVICE_NAME);
	}

	/**
	 * Builds a six-part mail body. Only the subject carries the new task name, while the first
	 * part names the route owner, the completed task and the localized task type.
	 */
	protected void setMailContentsForDelegatedPersonUponTaskCompletion(Context context, NotificationData nData,
			Map<String, String> taskDetailsMap) {

		String taskType = taskDetailsMap.get("TASK_ACTION");
		// Spaces become underscores, so a TASK_ACTION of "My Task" gives the key
		// "emxComponents.RouteTask.My_Task". A null TASK_ACTION throws here.
		String resourceKey = "emxComponents.RouteTask." + taskType.replace(" ", "_");
		// The task type label is looked up in the "Components" bundle for the context's locale,
		// and fills the TASKTYPE placeholder of the first part.
		String _task = EnoviaResourceBundle.getProperty(context, "Components", resourceKey, context.getLocale());

		// setup subject keys and values
		HashMap subjectKeyValues = new HashMap<>();
		subjectKeyValues.put("TASKNAME", taskDetailsMap.get("TASK_NAME"));

		nData.setMailSubjectAndKeysValues("bps.notification.person.auto.delegate.task.mail.subject",
				subjectKeyValues);

		// setup keys, types and content
		LinkedList<String> keysList = new LinkedList<>();
		// Part order in the mail follows this list. Each key needs a type at the same index in
		// typesList, and usually an entry in contentMap.
		keysList.add("bps.notification.person.auto.delegate.task.mail.msg1");
		keysList.add("bps.notification.taskname.mail.msg");
		keysList.add("bps.notification.route.partof.mail.msg");
		keysList.add("bps.notification.routename.mail.msg");
		keysList.add("bps.notification.route.endmail.msg");
		keysList.add("bps.notification.person.auto.delegate.task.mail.msg3");

		LinkedList<String> typesList = new LinkedList<>();
		// Six types for six keys: the first part is image_text, and the task and route name parts
		// are links.
		typesList.add("image_text");
		typesList.add("link");
		typesList.add("text");
		typesList.add("link");
		typesList.add("text");
		typesList.add("text");

		HashMap keyValuesMap = null;

		// The route.partof key gets no entry in contentMap, so that part is sent with no
		// placeholder values.
		HashMap contentMap = new HashMap<>();

		keyValuesMap = new HashMap<>();
		keyValuesMap.put("ROUTEOWNER", getPersonDisplayName(context, taskDetailsMap.get("ROUTE_OWNER")));
		// "login" carries the raw ROUTE_OWNER value, while ROUTEOWNER holds its
		// getPersonDisplayName form.
		keyValuesMap.put("login", taskDetailsMap.get("ROUTE_OWNER"));
		keyValuesMap.put("OLDTASKNAME", taskDetailsMap.get("COMPLETED_TASK_NAME"));
		keyValuesMap.put("TASKTYPE", _task);
		contentMap.put("bps.notification.person.auto.delegate.task.mail.msg1", keyValuesMap);

		keyValuesMap = new HashMap<>();
		keyValuesMap.put("TASKNAME", taskDetailsMap.get("TASK_NAME"));
		// Each link part pairs its label placeholder with a "uri" and a "service" entry. The task
		// link uses getTaskURIForMail and the route link uses getRouteURIForMail, both given the
		// whole map.
		keyValuesMap.put("uri", getTaskURIForMail(context, taskDetailsMap));
		keyValuesMap.put("service", _SERVICE_NAME);
		contentMap.put("bps.notification.taskname.mail.msg", keyValuesMap);

		keyValuesMap = new HashMap<>();
		keyValuesMap.put("ROUTENAME", taskDetailsMap.get("ROUTE_NAME"));
		keyValuesMap.put("uri", getRouteURIForMail(context, taskDetailsMap));
		keyValuesMap.put("service", _SERVICE_NAME);
		contentMap.put("bps.notification.routename.mail.msg", keyValuesMap);

		keyValuesMap = new HashMap<>();
		keyValuesMap.put("CONTENT", getContents(context, taskDetailsMap.get("ROUTE_CONTENTS")));
		// Instructions go through removeNewLineAndTruncate and the due date through dateFormat
		// before they are put in the closing part.
		String instructions = removeNewLineAndTruncate(taskDetailsMap.get("TASK_INSTRUCTION"));
		keyValuesMap.put("INSTRUCTION", instructions);
		keyValuesMap.put("DUEDATE", dateFormat(taskDetailsMap.get("DUE_DATE")));
		keyValuesMap.put("ROUTEOWNER", getPersonDisplayName(context, taskDetailsMap.get("ROUTE_OWNER")));

		contentMap.put("bps.notification.route.endmail.msg", keyValuesMap);

		keyValuesMap = new HashMap<>();
		keyValuesMap.put("DELEGATOR", getPersonDisplayName(context, taskDetailsMap.get("DELEGATOR")));
		contentMap.put("bps.notification.person.auto.delegate.task.mail.msg3", keyValuesMap);

		// The three structures are handed over together once every map is filled. Changing a key
		// in keysList means changing the matching contentMap key as well.
		nData.setMailContentAndKeysValues(keysList, typesList, contentMap);

	}

	/**
	 * Chooses the message by ASSIGNEE_TYPE. Person wording uses three placeholders, and user-group
	 * wording adds a fourth, USERGROUP, taken from TASK_ASSIGNEE.
	 */
	protected void setNotificationContentForTaskAssignmentUponTaskCompletion(Context context, NotificationData nData,
			Map<String, String> taskDetailsMap) {

		String assigneeType = taskDetailsMap.get("ASSIGNEE_TYPE");
		// Spaces are removed so that "User Group" compares equal to "UserGroup". A missing
		// ASSIGNEE_TYPE throws a NullPointerException here.
		assigneeType = assigneeType.replace(" ", "");
		String senderUser = taskDetailsMap.get("SENDER_USER");

		String messageKey = null;

		HashMap keyValuesMap = new HashMap<>();
		// The sender is SENDER_USER as given, with no "User Agent" substitution in this path.
		nData.setFromUserName(senderUser);

		if ("Person".equalsIgnoreCase(assigneeType)) {
			// task assignment to an individual
			keyValuesMap.put("TASKNAME", taskDetailsMap.get("TASK_NAME"));
			keyValuesMap.put("ROUTEOWNER", getPersonDisplayName(context, taskDetailsMap.get("ROUTE_OWNER")));
			keyValuesMap.put("OLDTASKNAME", taskDetailsMap.get("COMPLETED_TASK_NAME"));
			messageKey = "bps.notification.person.auto.task.assign.msg";

		} else if ("UserGroup".equalsIgnoreCase(assigneeType)) {
			// task assignment to a user group
			keyValuesMap.put("TASKNAME", taskDetailsMap.get("TASK_NAME"));
			keyValuesMap.put("ROUTEOWNER", getPersonDisplayName(context, taskDetailsMap.get("ROUTE_OWNER")));
			keyValuesMap.put("OLDTASKNAME", taskDetailsMap.get("COMPLETED_TASK_NAME"));
			keyValuesMap.put("USERGROUP", taskDetailsMap.get("TASK_ASSIGNEE"));
			messageKey = "bps.notification.usergroup.auto.task.assign.msg";
		}

		// For an assignee type other than Person or UserGroup, messageKey is still null and the
		// map is empty when they are passed here.
		nData.setNotificationMessageAndKeysValues(messageKey, keyValuesMap);
		nData.setNotificationURI(getTaskURIForMail(context, taskDetailsMap));
		nData.setNotificationService(_SERVICE_NAME);
	}

	/**
	 * Builds the mail for a newly assigned task in one of two forms chosen by ASSIGNEE_TYPE. Any
	 * other type sets no mail subject or body at all.
	 */
	protected void setMailContentsForTaskAssignmentUponTaskCompletion(Context context, NotificationData nData,
			Map<String, String> taskDetailsMap) {

		String taskType = taskDetailsMap.get("TASK_ACTION");
		String assigneeType = taskDetailsMap.get("ASSIGNEE_TYPE");
		assigneeType = assigneeType.replace(" ", "");

		String resourceKey = "emxComponents.RouteTask." + taskType.replace(" ", "_");
		// The label lookup runs before the branch, so it happens even when neither branch applies.
		String _task = EnoviaResourceBundle.getProperty(context, "Components", resourceKey, context.getLocale());

		// Both branches build the same five-part layout. They differ in the subject key, the first
		// part's key and placeholders, and the extra USERGROUP value.
		if ("Person".equalsIgnoreCase(assigneeType)) {
			// setup subject keys and values
			HashMap subjectKeyValues = new HashMap<>();
			subjectKeyValues.put("TASKNAME", taskDetailsMap.get("TASK_NAME"));

			nData.setMailSubjectAndKeysValues("bps.notification.person.auto.task.assign.mail.subject",
					subjectKeyValues);

			// setup keys, types and content
			LinkedList<String> keysList = new LinkedList<>();
			keysList.add("bps.notification.person.auto.task.assign.mail.msg1");
			keysList.add("bps.notification.taskname.mail.msg");
			keysList.add("bps.notification.route.partof.mail.msg");
			keysList.add("bps.notification.routename.mail.msg");
			keysList.add("bps.notification.route.endmail.msg");

			LinkedList<String> typesList = new LinkedList<>();
			typesList.add("image_text");
			typesList.add("link");
			typesList.add("text");
			typesList.add("link");
			typesList.add("text");

			HashMap contentMap = new HashMap<>();
			HashMap keyValuesMap = null;

			keyValuesMap = new HashMap<>();
			keyValuesMap.put("ROUTEOWNER", getPersonDisplayName(context, taskDetailsMap.get("ROUTE_OWNER")));
			keyValuesMap.put("OLDTASKNAME", taskDetailsMap.get("COMPLETED_TASK_NAME"));
			keyValuesMap.put("TASKTYPE", _task);
			// As in the delegation mail, "login" gets the raw ROUTE_OWNER value alongside its
			// display form.
			keyValuesMap.put("login", taskDetailsMap.get("ROUTE_OWNER"));
			contentMap.put("bps.notification.person.auto.task.assign.mail.msg1", keyValuesMap);

			keyValuesMap = new HashMap<>();
			keyValuesMap.put("TASKNAME", taskDetailsMap.get("TASK_NAME"));
			keyValuesMap.put("uri", getTaskURIForMail(context, taskDetailsMap));
			keyValuesMap.put("service", _SERVICE_NAME);
			contentMap.put("bps.notification.taskname.mail.msg", keyValuesMap);

			keyValuesMap = new HashMap<>();
			keyValuesMap.put("ROUTENAME", taskDetailsMap.get("ROUTE_NAME"));
			keyValuesMap.put("uri", getRouteURIForMail(context, taskDetailsMap));
			keyValuesMap.put("service", _SERVICE_NAME);
			contentMap.put("bps.notification.routename.mail.msg", keyValuesMap);

			keyValuesMap = new HashMap<>();
			keyValuesMap.put("CONTENT", getContents(context, taskDetailsMap.get("ROUTE_CONTENTS")));
			String instructions = removeNewLineAndTruncate(taskDetailsMap.get("TASK_INSTRUCTION"));
			keyValuesMap.put("INSTRUCTION", instructions);
			keyValuesMap.put("DUEDATE", dateFormat(taskDetailsMap.get("DUE_DATE")));
			keyValuesMap.put("ROUTEOWNER", getPersonDisplayName(context, taskDetailsMap.get("ROUTE_OWNER")));

			contentMap.put("bps.notification.route.endmail.msg", keyValuesMap);

			nData.setMailContentAndKeysValues(keysList, typesList, contentMap);

		} else if ("UserGroup".equalsIgnoreCase(assigneeType)) {
			// setup subject keys and values
			HashMap subjectKeyValues = new HashMap<>();
			subjectKeyValues.put("TASKNAME", taskDetailsMap.get("TASK_NAME"));
			subjectKeyValues.put("USERGROUP", taskDetailsMap.get("TASK_ASSIGNEE"));

			// The subject key for the user-group form ends in ".sbj" and must match that resource
			// key exactly.
			nData.setMailSubjectAndKeysValues("bps.notification.usergroup.auto.task.assign.mail.sbj",
					subjectKeyValues);

			// setup keys, types and content
			LinkedList<String> keysList = new LinkedList<>();
			keysList.add("bps.notification.usergroup.auto.task.assign.mail.msg1");
			keysList.add("bps.notification.taskname.mail.msg");
			keysList.add("bps.notification.route.partof.mail.msg");
			keysList.add("bps.notification.routename.mail.msg");
			keysList.add("bps.notification.route.endmail.msg");

			LinkedList<String> typesList = new LinkedList<>();
			typesList.add("image_text");
			typesList.add("link");
			typesList.add("text");
			typesList.add("link");
			typesList.add("text");

			HashMap keyValuesMap = null;
			HashMap contentMap = new HashMap<>();

			keyValuesMap = new HashMap<>();
			keyValuesMap.put("ROUTEOWNER", getPersonDisplayName(context, taskDetailsMap.get("ROUTE_OWNER")));
			// The group placeholder is the TASK_ASSIGNEE value itself, not passed through
			// getPersonDisplayName.
			keyValuesMap.put("USERGROUP", taskDetailsMap.get("TASK_ASSIGNEE"));
			keyValuesMap.put("TASKTYPE", _task);
			keyValuesMap.put("OLDTASKNAME", taskDetailsMap.get("COMPLETED_TASK_NAME"));
			keyValuesMap.put("login", taskDetailsMap.get("ROUTE_OWNER"));

			contentMap.put("bps.notification.usergroup.auto.task.assign.mail.msg1", keyValuesMap);

			keyValuesMap = new HashMap<>();
			keyValuesMap.put("TASKNAME", taskDetailsMap.get("TASK_NAME"));
			keyValuesMap.put("uri", getTaskURIForMail(context, taskDetailsMap));
			keyValuesMap.put("service", _SERVICE_NAME);
			contentMap.put("bps.notification.taskname.mail.msg", keyValuesMap);

			keyValuesMap = new HashMap<>();
			keyValuesMap.put("ROUTENAME", taskDetailsMap.get("ROUTE_NAME"));
			keyValuesMap.put("uri", getRouteURIForMail(context, taskDetailsMap));
			keyValuesMap.put("service", _SERVICE_NAME);
			contentMap.put("bps.notification.routename.mail.msg", keyValuesMap);

			keyValuesMap = new HashMap<>();
			keyValuesMap.put("CONTENT", getContents(context, taskDetailsMap.get("ROUTE_CONTENTS")));
			String instructions = removeNewLineAndTruncate(taskDetailsMap.get("TASK_INSTRUCTION"));
			keyValuesMap.put("INSTRUCTION", instructions);
			keyValuesMap.put("DUEDATE", dateFormat(taskDetailsMap.get("DUE_DATE")));
			keyValuesMap.put("ROUTEOWNER", getPersonDisplayName(context, taskDetailsMap.get("ROUTE_OWNER")));

			contentMap.put("bps.notification.route.endmail.msg", keyValuesMap);

			nData.setMailContentAndKeysValues(keysList, typesList, contentMap);
		}
	}

	/**
	 * Sends the auto-completion notice to the given recipients, using the changematurity setting
	 * key rather than the updatemembers one used for assignments.
	 */
	public void sendAutoTaskCompletion3DNotification(Context context, Map<String, String> taskDetailsMap,
			List<String> recipients) {
		NotificationData nData = new NotificationData();
		nData.setNotificationType("NOTIF_UI");

		nData.setToList(recipients);
		nData.setNotificationSetting("bps.notification.event.p01.changematurity.setting");

		setNotificationContentForAutoTaskCompletion(context, nData, taskDetailsMap);
		setMailContentsForAutoTaskCompletion(context, nData, taskDetailsMap);
		nData.setPlatformID(getTenant(context));
		nData.setAppID(routeMgmtAppKey);
		
		NotificationUtil.send3DNotification(context, nData);
	}

	protected void setNotificationContentForAutoTaskCompletion(Context context, NotificationData nData,
			Map<String, String> taskDetailsMap) {

		String messageKey = null;
		// User-group wording here depends on the USER_GROUP_TASK flag (missing counts as "No").
		// The mail helper decides the same question from ASSIGNEE_TYPE instead, so the two choices
		// are made separately.
		String userGroupTask = taskDetailsMap.getOrDefault("USER_GROUP_TASK", "No");
		String senderUser = taskDetailsMap.get("SENDER_USER");

		HashMap keyValuesMap = new HashMap<>();

		// setup message keys and values
		keyValuesMap.put("TASKNAME2", taskDetailsMap.get("TASK_NAME"));
		keyValuesMap.put("TASKNAME", taskDetailsMap.get("COMPLETED_TASK_NAME"));

		// set messagekey

		if ("Yes".equalsIgnoreCase(userGroupTask)) {
			messageKey = "bps.notification.usergroup.task.autocomplete.msg";
			keyValuesMap.put("USERGROUP", taskDetailsMap.get("TASK_ASSIGNEE"));

		} else {
			messageKey = "bps.notification.task.autocomplete.msg";
		}

		// set sender user
		if (isNullOrEmpty(senderUser) || "User Agent".equalsIgnoreCase(senderUser)) {
			senderUser = taskDetailsMap.get("ROUTE_OWNER");
		}
			
		nData.setNotificationMessageAndKeysValues(messageKey, keyValuesMap);
		nData.setFromUserName(senderUser);

		nData.setNotificationURI(getTaskURIForMail(context, taskDetailsMap));
		nData.setNotificationService(_SERVICE_NAME);
	}

	/**
	 * Builds a seven-part mail for an auto-completed task. The subject and the task link show the
	 * completed task's name, and the first part shows the current one as TASKNAME2.
	 */
	protected void setMailContentsForAutoTaskCompletion(Context context, NotificationData nData,
			Map<String, String> taskDetailsMap) {

		String assigneeType = taskDetailsMap.get("ASSIGNEE_TYPE");
		// replaceAll with a single-space pattern removes every space, the same as replace would. A
		// missing ASSIGNEE_TYPE throws here.
		assigneeType = assigneeType.replaceAll(" ", "");

		// setup subject keys and values
		HashMap subjectKeyValues = new HashMap<>();
		subjectKeyValues.put("TASKNAME", taskDetailsMap.get("COMPLETED_TASK_NAME"));

		nData.setMailSubjectAndKeysValues("bps.notification.task.autocomplete.mail.subject", subjectKeyValues);

		// setup keys, types and content
		LinkedList<String> keysList = new LinkedList<>();

		// The first key chosen here must be the same key used for the first part in contentMap
		// below, so both UserGroup tests must stay in step.
		if ("UserGroup".equalsIgnoreCase(assigneeType)) {
			keysList.add("bps.notification.usergroup.task.autocomplete.mail.msg1");
		} else {
			keysList.add("bps.notification.task.autocomplete.mail.msg1");
		}

		keysList.add("bps.notification.taskname.mail.msg");
		keysList.add("bps.notification.route.partof.mail.msg");
		keysList.add("bps.notification.routename.mail.msg");
		keysList.add("bps.notification.task.approve.mail.msg8");
		keysList.add("bps.notification.task.attachment.mail.msg");
		keysList.add("bps.notification.routeowner.mail.msg");

		LinkedList<String> typesList = new LinkedList<>();
		// Seven types for seven keys. Unlike the assignment mails, the first part here is plain
		// text.
		typesList.add("text");
		typesList.add("link");
		typesList.add("text");
		typesList.add("link");
		typesList.add("text");
		typesList.add("text");
		typesList.add("text");

		HashMap keyValuesMap = null;
		HashMap contentMap = new HashMap<>();

		keyValuesMap = new HashMap<>();
		keyValuesMap.put("TASKNAME2", taskDetailsMap.get("TASK_NAME"));

		if ("UserGroup".equalsIgnoreCase(assigneeType)) {
			keyValuesMap.put("USERGROUP", taskDetailsMap.get("TASK_ASSIGNEE"));
			contentMap.put("bps.notification.usergroup.task.autocomplete.mail.msg1", keyValuesMap);
		} else {
			contentMap.put("bps.notification.task.autocomplete.mail.msg1", keyValuesMap);
		}

		keyValuesMap = new HashMap<>();
		// The link text is the completed task's name, while the URI still comes from
		// getTaskURIForMail applied to the whole map.
		keyValuesMap.put("TASKNAME", taskDetailsMap.get("COMPLETED_TASK_NAME"));
		keyValuesMap.put("uri", getTaskURIForMail(context, taskDetailsMap));
		keyValuesMap.put("service", _SERVICE_NAME);
		contentMap.put("bps.notification.taskname.mail.msg", keyValuesMap);

		keyValuesMap = new HashMap<>();
		keyValuesMap.put("ROUTENAME", taskDetailsMap.get("ROUTE_NAME"));
		keyValuesMap.put("uri", getRouteURIForMail(context, taskDetailsMap));
		keyValuesMap.put("service", _SERVICE_NAME);
		contentMap.put("bps.notification.routename.mail.msg", keyValuesMap);

		keyValuesMap = new HashMap<>();
		keyValuesMap.put("CONTENT", getContents(context, taskDetailsMap.get("ROUTE_CONTENTS")));
		contentMap.put("bps.notification.task.approve.mail.msg8", keyValuesMap);

		keyValuesMap = new HashMap<>();
		// Attachments go through the same getContents helper as the route contents, but read
		// TASK_ATTACHMENTS and fill the ATTACHMENT placeholder.
		keyValuesMap.put("ATTACHMENT", getContents(context, taskDetailsMap.get("TASK_ATTACHMENTS")));
		contentMap.put("bps.notification.task.attachment.mail.msg", keyValuesMap);

		keyValuesMap = new HashMap<>();
		keyValuesMap.put("ROUTEOWNER", getPersonDisplayName(context, taskDetailsMap.get("ROUTE_OWNER")));
		contentMap.put("bps.notification.routeowner.mail.msg", keyValuesMap);

		nData.setMailContentAndKeysValues(keysList, typesList, contentMap);
	}

	/**
	 * Same flow as sendAutoTaskCompletion3DNotification, but with the on-rejection message
	 * helpers.
	 */
	public void sendAutoTaskCompletion3DNotificationOnTaskRejection(Context context, Map<String, String> taskDetailsMap,
			List<String> recipients) {
		NotificationData nData = new NotificationData();
		nData.setNotificationType("NOTIF_UI");

		nData.setToList(recipients);
		nData.setNotificationSetting("bps.notification.event.p01.changematurity.setting");

		setNotificationContentForAutoTaskCompletionOnTaskRejection(context, nData, taskDetailsMap);
		setMailContentsForAutoTaskCompletionOnTaskRejection(context, nData, taskDetailsMap);
		nData.setPlatformID(getTenant(context));
		nData.setAppID(routeMgmtAppKey);
		
		NotificationUtil.send3DNotification(context, nData);
	}

	/**
	 * Mirrors the completion message, but the placeholder roles are reversed: TASKNAME takes
	 * TASK_NAME and TASKNAME2 takes COMPLETED_TASK_NAME. It also uses the on-rejection message
	 * keys.
	 */
	protected void setNotificationContentForAutoTaskCompletionOnTaskRejection(Context context, NotificationData nData,
			Map<String, String> taskDetailsMap) {

		String messageKey = null;
		String userGroupTask = taskDetailsMap.getOrDefault("USER_GROUP_TASK", "No");
		String senderUser = taskDetailsMap.get("SENDER_USER");

		HashMap keyValuesMap = new HashMap<>();

		// setup message keys and values
		keyValuesMap.put("TASKNAME", taskDetailsMap.get("TASK_NAME"));
		keyValuesMap.put("TASKNAME2", taskDetailsMap.get("COMPLETED_TASK_NAME"));

		// set messagekey

		if ("Yes".equalsIgnoreCase(userGroupTask)) {
			messageKey = "bps.notification.usergroup.task.autocomplete.onrejection.msg";
			keyValuesMap.put("USERGROUP", taskDetailsMap.get("TASK_ASSIGNEE"));

		} else {
			messageKey = "bps.notification.task.autocomplete.onrejection.msg";
		}

		// set sender user
		if (isNullOrEmpty(senderUser) || "User Agent".equalsIgnoreCase(senderUser)) {
			senderUser = taskDetailsMap.get("ROUTE_OWNER");
		}
			
		
		nData.setNotificationMessageAndKeysValues(messageKey, keyValuesMap);
		nData.setFromUserName(senderUser);

		nData.setNotificationURI(getTaskURIForMail(context, taskDetailsMap));
		nData.setNotificationService(_SERVICE_NAME);
	}

	/**
	 * Unlike the completion mail, the subject and task link here use TASK_NAME, and
	 * COMPLETED_TASK_NAME appears only as TASKNAME2 in the first part. The subject key is shared
	 * with the completion mail.
	 */
	protected void setMailContentsForAutoTaskCompletionOnTaskRejection(Context context, NotificationData nData,
			Map<String, String> taskDetailsMap) {

		String assigneeType = taskDetailsMap.get("ASSIGNEE_TYPE");
		assigneeType = assigneeType.replaceAll(" ", "");

		// setup subject keys and values
		HashMap subjectKeyValues = new HashMap<>();
		subjectKeyValues.put("TASKNAME", taskDetailsMap.get("TASK_NAME"));

		nData.setMailSubjectAndKeysValues("bps.notification.task.autocomplete.mail.subject", subjectKeyValues);

		// setup keys, types and content
		LinkedList<String> keysList = new LinkedList<>();

		// The first key is the on-rejection variant. The same UserGroup test below must pick the
		// matching contentMap key.
		if ("UserGroup".equalsIgnoreCase(assigneeType)) {
			keysList.add("bps.notification.usergroup.task.autocomplete.onrejection.mail.msg1");
		} else {
			keysList.add("bps.notification.task.autocomplete.onrejection.mail.msg1");
		}

		keysList.add("bps.notification.taskname.mail.msg");
		keysList.add("bps.notification.route.partof.mail.msg");
		keysList.add("bps.notification.routename.mail.msg");
		keysList.add("bps.notification.task.approve.mail.msg8");
		keysList.add("bps.notification.task.attachment.mail.msg");
		keysList.add("bps.notification.routeowner.mail.msg");

		LinkedList<String> typesList = new LinkedList<>();
		// Seven types match the seven keys in order, with the same layout as the completion mail.
		typesList.add("text");
		typesList.add("link");
		typesList.add("text");
		typesList.add("link");
		typesList.add("text");
		typesList.add("text");
		typesList.add("text");

		HashMap keyValuesMap = null;
		HashMap contentMap = new HashMap<>();

		keyValuesMap = new HashMap<>();
		keyValuesMap.put("TASKNAME2", taskDetailsMap.get("COMPLETED_TASK_NAME"));

		if ("UserGroup".equalsIgnoreCase(assigneeType)) {
			keyValuesMap.put("USERGROUP", taskDetailsMap.get("TASK_ASSIGNEE"));
			contentMap.put("bps.notification.usergroup.task.autocomplete.onrejection.mail.msg1", keyValuesMap);
		} else {
			contentMap.put("bps.notification.task.autocomplete.onrejection.mail.msg1", keyValuesMap);
		}

		keyValuesMap = new HashMap<>();
		keyValuesMap.put("TASKNAME", taskDetailsMap.get("TASK_NAME"));
		keyValuesMap.put("uri", getTaskURIForMail(context, taskDetailsMap));
		keyValuesMap.put("service", _SERVICE_NAME);
		contentMap.put("bps.notification.taskname.mail.msg", keyValuesMap);

		keyValuesMap = new HashMap<>();
		keyValuesMap.put("ROUTENAME", taskDetailsMap.get("ROUTE_NAME"));
		keyValuesMap.put("uri", getRouteURIForMail(context, taskDetailsMap));
		keyValuesMap.put("service", _SERVICE_NAME);
		contentMap.put("bps.notification.routename.mail.msg", keyValuesMap);

		keyValuesMap = new HashMap<>();
		keyValuesMap.put("CONTENT", getContents(context, taskDetailsMap.get("ROUTE_CONTENTS")));
		contentMap.put("bps.notification.task.approve.mail.msg8", keyValuesMap);

		keyValuesMap = new HashMap<>();
		keyValuesMap.put("ATTACHMENT", getContents(context, taskDetailsMap.get("TASK_ATTACHMENTS")));
		contentMap.put("bps.notification.task.attachment.mail.msg", keyValuesMap);

		keyValuesMap = new HashMap<>();
		keyValuesMap.put("ROUTEOWNER", getPersonDisplayName(context, taskDetailsMap.get("ROUTE_OWNER")));
		contentMap.put("bps.notification.routeowner.mail.msg", keyValuesMap);

		// The body has the same layout as the completion mail; only the first part's key and the
		// task names differ.
		nData.setMailContentAndKeysValues(keysList, typesList, contentMap);
	}
	
}
