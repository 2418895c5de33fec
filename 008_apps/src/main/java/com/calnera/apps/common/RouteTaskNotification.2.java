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

/**
 * Builds and sends 3DDashboard notifications for route task events. Each public send method fills
 * a fresh NotificationData with the recipients, the setting, the in-app content, the mail body,
 * the platform ID and the app ID, and then sends it.
 */
public class RouteTaskNotification {

	/**
	 * Used as the "service" value for every link argument and as the notification service, so
	 * links and the in-app notification point at the same service.
	 */
	protected static String _SERVICE_NAME = "3DDashboard";

	/**
	 * Passed to setAppID on every notification this class sends.
	 */
	public static String routeMgmtAppKey = "ENXROUT_AP";

	/**
	 * Mail sent to the route owner when a task is delegated. The arguments and argumentsType lists
	 * are parallel: entry i of one describes entry i of the other, so adding or removing a line
	 * means changing both at the same position.
	 */
	protected void setMailContentsForTaskDelegatedToRouteOwner(Context context, NotificationData notificationData,
			Map<String, String> params) {
		// Mail Subject
		HashMap hmb = new HashMap();
		hmb.put("TASKNAME", params.get("TASK_NAME"));
		notificationData.setMailSubjectAndKeysValues("bps.notification.routeowner.task.delegated.mail.subject", hmb);

		// Mail Body Arguments
		List<String> arguments = new LinkedList<>();
		arguments.add("bps.notification.routeowner.task.delegated.mail.msg1");
		arguments.add("bps.notification.taskname.mail.msg");

		// This argument has no entry in argumentsMap. It is sent as a "text" line with no key
		// values.
		arguments.add("bps.notification.route.partof.mail.msg");

		arguments.add("bps.notification.routename.mail.msg");

		List<String> argumentsType = new LinkedList<>();
		argumentsType.add("image_text");
		argumentsType.add("link");
		argumentsType.add("text");
		argumentsType.add("link");

		Map<String, Map<String, String>> argumentsMap = new HashMap<>();
		HashMap hmb01 = new HashMap();

		// The same DELEGATOR value is stored twice: as a display name for the message text and as
		// the raw login under "login".
		hmb01.put("OLDASSIGNEE", getPersonDisplayName(context, params.get("DELEGATOR")));
		hmb01.put("NEWASSIGNEE", getPersonDisplayName(context, params.get("TASK_ASSIGNEE")));
		hmb01.put("login", params.get("DELEGATOR"));
		argumentsMap.put("bps.notification.routeowner.task.delegated.mail.msg1", hmb01);

		HashMap hmb02 = new HashMap();
		hmb02.put("TASKNAME", params.get("TASK_NAME"));
		hmb02.put("uri", getTaskURIForMail(context, params));
		hmb02.put("service", _SERVICE_NAME);
		argumentsMap.put("bps.notification.taskname.mail.msg", hmb02);

		HashMap hmb03 = new HashMap();
		hmb03.put("ROUTENAME", params.get("ROUTE_NAME"));
		hmb03.put("uri", getRouteURIForMail(context, params));
		hmb03.put("service", _SERVICE_NAME);
		argumentsMap.put("bps.notification.routename.mail.msg", hmb03);

		notificationData.setMailContentAndKeysValues(arguments, argumentsType, argumentsMap);

	}

	/**
	 * In-app message for a delegated task. A sender of "User Agent", compared without regard to
	 * case, is replaced by ROUTE_OWNER. A null or empty SENDER_USER is passed through unchanged
	 * here, unlike in setNotificationContentForAutoTaskCompletion.
	 */
	protected void setNotificationContentForTaskDelegatedToRouteOwner(Context context, NotificationData notificationData,
			Map<String, String> params) {
		String message = "bps.notification.routeowner.task.delegated.msg";
		String senderUser = params.get("SENDER_USER");

		if ("User Agent".equalsIgnoreCase(senderUser)) {
			senderUser = params.get("ROUTE_OWNER");
		}

		HashMap hmb = new HashMap();
		hmb.put("TASKNAME", params.get("TASK_NAME"));
		hmb.put("NEWASSIGNEE", getPersonDisplayName(context, params.get("TASK_ASSIGNEE")));
		hmb.put("OLDASSIGNEE", getPersonDisplayName(context, params.get("DELEGATOR")));

		notificationData.setFromUserName(senderUser);
		notificationData.setNotificationMessageAndKeysValues(message, hmb);
		notificationData.setNotificationURI(getTaskURIForMail(context, params));

		notificationData.setNotificationService(_SERVICE_NAME);
	}

	/**
	 * Notifies the owner list of the task that became active after another one completed. The
	 * order matters: content and mail are set before the platform and app IDs, and the send
	 * happens last.
	 */
	public void sendNewTaskAssignment3DNotificationUponTaskCompletion(Context context, Map<String, String> params,
			List<String> owner) {

		NotificationData notificationData = new NotificationData();
		notificationData.setNotificationType("NOTIF_UI");

		notificationData.setToList(owner);
		String setting = "bps.notification.event.p03.updatemembers.setting";
		notificationData.setNotificationSetting(setting);

		// Content
		setNotificationContentForTaskAssignmentUponTaskCompletion(context, notificationData, params);
		// Body
		setMailContentsForTaskAssignmentUponTaskCompletion(context, notificationData, params);

		notificationData.setPlatformID(getTenant(context));
		notificationData.setAppID(routeMgmtAppKey);

		NotificationUtil.send3DNotification(context, notificationData);

		// A missing IS_DELEGATED counts as "No". When it is "Yes", a second, separate notification
		// goes to TASK_ASSIGNEE, and only after the first one has been sent.
		if ("Yes".equalsIgnoreCase(params.getOrDefault("IS_DELEGATED", "No"))) {
			sendNotificationToDelegatedPersonUponTaskCompletion(context, params);
		}
	}
	 /**
	  * Builds its own NotificationData, addressed to TASK_ASSIGNEE alone, so it shares no
	  * recipients or content with the notification to the owners.
	  */
	 public void sendNotificationToDelegatedPersonUponTaskCompletion(Context context, Map<String, String> params) {

	        NotificationData notificationData = new NotificationData();
	        notificationData.setNotificationType("NOTIF_UI");

	        List<String> owner = new ArrayList<>();
	        owner.add(params.get("TASK_ASSIGNEE"));
	        notificationData.setToList(owner);
	        String setting = "bps.notification.event.p03.updatemembers.setting";
	        notificationData.setNotificationSetting(setting);

	        // Content
	        setNotificationContentForDelegatedPersonUponTaskCompletion(context, notificationData, params);
	        // Body
	        setMailContentsForDelegatedPersonUponTaskCompletion(context, notificationData, params);

	        notificationData.setPlatformID(getTenant(context));
	        notificationData.setAppID(routeMgmtAppKey);

	        NotificationUtil.send3DNotification(context, notificationData);
	    }

	    protected void setNotificationContentForDelegatedPersonUponTaskCompletion(Context context, NotificationData notificationData,
	                                                               Map<String, String> params) {
	        String taskName = params.get("TASK_NAME");
	        String taskNameOld = params.get("COMPLETED_TASK_NAME");
	        String taskOwner = getPersonDisplayName(context, params.get("ROUTE_OWNER"));
	        String message = "bps.notification.person.auto.delegate.task.msg";
	        HashMap hmb1 = new HashMap();
	        hmb1.put("TASKNAME", taskName);
	        hmb1.put("ROUTEOWNER", taskOwner);
	        hmb1.put("OLDTASKNAME", taskNameOld);
	        hmb1.put("DELEGATOR", getPersonDisplayName(context, params.get("DELEGATOR")));

	        // The sender is the raw DELEGATOR login, while the DELEGATOR key in hmb1 holds the
	        // display name.
	        String senderUser = params.get("DELEGATOR");
	        notificationData.setFromUserName(senderUser);
	        notificationData.setNotificationMessageAndKeysValues(message, hmb1);
	        notificationData.setNotificationURI(getTaskURIForMail(context, params));
	        notificationData.setNotificationService(_SERVICE_NAME);
	    }

	    protected void setMailContentsForDelegatedPersonUponTaskCompletion(Context context, NotificationData notificationData,
	                                                    Map<String, String> params) {

	        // Mail Subject
	        String taskActionKey = params.get("TASK_ACTION");
	        // Spaces become underscores to form a resource key. For example, "Review Task" looks
	        // up "emxComponents.RouteTask.Review_Task". A null TASK_ACTION throws a
	        // NullPointerException here.
	        taskActionKey = taskActionKey.replace(" ", "_");
	        String taskActionKeyValue = EnoviaResourceBundle.getProperty(context,
	                "Components", "emxComponents.RouteTask." + taskActionKey, context.getLocale());

	        HashMap hmb = new HashMap();
	        hmb.put("TASKNAME", params.get("TASK_NAME"));
	        notificationData.setMailSubjectAndKeysValues("bps.notification.person.auto.delegate.task.mail.subject", hmb);

	        // Mail Body Arguments
	        List<String> arguments = new LinkedList<>();
	        // There are six arguments, and they line up with the six entries of argumentsType
	        // below. Only route.partof has no map entry.
	        arguments.add("bps.notification.person.auto.delegate.task.mail.msg1");
	        arguments.add("bps.notification.taskname.mail.msg");
	        arguments.add("bps.notification.route.partof.mail.msg");
	        arguments.add("bps.notification.routename.mail.msg");
	        arguments.add("bps.notification.route.endmail.msg");
	        arguments.add("bps.notification.person.auto.delegate.task.mail.msg3");

	        List<String> argumentsType = new LinkedList<>();
	        argumentsType.add("image_text");
	        argumentsType.add("link");
	        argumentsType.add("text");
	        argumentsType.add("link");
	        argumentsType.add("text");
	        argumentsType.add("text");

	        Map<String, Map<String, String>> argumentsMap = new HashMap<>();

	        HashMap hmb1 = new HashMap();
	        hmb1.put("ROUTEOWNER", getPersonDisplayName(context, params.get("ROUTE_OWNER")));
	        hmb1.put("login", params.get("ROUTE_OWNER"));
	        hmb1.put("OLDTASKNAME", params.get("COMPLETED_TASK_NAME"));
	        hmb1.put("TASKTYPE", taskActionKeyValue);
	        argumentsMap.put("bps.notification.person.auto.delegate.task.mail.msg1", hmb1);

	        HashMap hmb2 = new HashMap();
	        hmb2.put("TASKNAME", params.get("TASK_NAME"));
	        hmb2.put("uri", getTaskURIForMail(context, params));
	        hmb2.put("service", _SERVICE_NAME);
	        argumentsMap.put("bps.notification.taskname.mail.msg", hmb2);

	        HashMap hmb3 = new HashMap();
	        hmb3.put("ROUTENAME", params.get("ROUTE_NAME"));
	        hmb3.put("uri", getRouteURIForMail(context, params));
	        hmb3.put("service", _SERVICE_NAME);
	        argumentsMap.put("bps.notification.routename.mail.msg", hmb3);

	        HashMap hmb4 = new HashMap();
	        hmb4.put("CONTENT", getContents(context, params.get("TASK_CONTENTS")));
	        hmb4.put("INSTRUCTION", removeHyperLinksAndTruncate(params.get("TASK_INSTRUCTION")));
	        hmb4.put("DUEDATE", dateFormat(params.get("DUE_DATE")));
	        hmb4.put("ROUTEOWNER", getPersonDisplayName(context, params.get("ROUTE_OWNER")));
	        argumentsMap.put("bps.notification.route.endmail.msg", hmb4);

	        HashMap hmb5 = new HashMap();
	        hmb5.put("DELEGATOR", getPersonDisplayName(context, params.get("DELEGATOR")));
	        argumentsMap.put("bps.notification.person.auto.delegate.task.mail.msg3", hmb5);

	        notificationData.setMailContentAndKeysValues(arguments, argumentsType, argumentsMap);
	    }

	    protected void setNotificationContentForTaskAssignmentUponTaskCompletion(Context context, NotificationData notificationData,
                                                              Map<String, String> params) {
		// Spaces are stripped, so an ASSIGNEE_TYPE of "User Group" matches "UserGroup" below. A
		// missing ASSIGNEE_TYPE throws a NullPointerException.
		String assigneeType = params.get("ASSIGNEE_TYPE").replace(" ", "");
		String assignee = params.get("TASK_ASSIGNEE");

		String message = null;
		String senderUser = params.get("SENDER_USER");

		HashMap hmb = new HashMap();

		// Only "Person" and "UserGroup" set a message. For any other type the message stays null
		// and the key map stays empty, but both are still passed to NotificationData.
		if ("Person".equalsIgnoreCase(assigneeType)) {
			hmb.put("TASKNAME", params.get("TASK_NAME"));
			String taskOwner = getPersonDisplayName(context, params.get("ROUTE_OWNER"));
			hmb.put("ROUTEOWNER", taskOwner);
			hmb.put("OLDTASKNAME", params.get("COMPLETED_TASK_NAME"));

			message = "bps.notification.person.auto.task.assign.msg";
		} else if ("UserGroup".equalsIgnoreCase(assigneeType)) {
			hmb.put("TASKNAME", params.get("TASK_NAME"));
			String taskOwner = getPersonDisplayName(context, params.get("ROUTE_OWNER"));
			hmb.put("ROUTEOWNER", taskOwner);
			String oldTaskName = params.get("COMPLETED_TASK_NAME");
			hmb.put("OLDTASKNAME", oldTaskName);
			hmb.put("USERGROUP", assignee);

			message = "bps.notification.usergroup.auto.task.assign.msg";

		}
		notificationData.setFromUserName(senderUser);
		notificationData.setNotificationMessageAndKeysValues(message, hmb);
		notificationData.setNotificationURI(getTaskURIForMail(context, params));
		notificationData.setNotificationService(_SERVICE_NAME);

	}

	/**
	 * Mail for the next task after another one completed. When the assignee type is neither
	 * "Person" nor "UserGroup", no mail subject or body is set at all.
	 */
	protected void setMailContentsForTaskAssignmentUponTaskCompletion(Context context,
			NotificationData notificationData, Map<String, String> params) {

		String assigneeType = params.get("ASSIGNEE_TYPE").replace(" ", "");

		String action = params.get("TASK_ACTION");

		// This lookup runs before the type check, so a null TASK_ACTION fails even for an assignee
		// type that sends no mail.
		String actionOrignal = EnoviaResourceBundle.getProperty(context, "Components",
				"emxComponents.RouteTask." + action.replace(" ", "_"), context.getLocale());

		if ("Person".equalsIgnoreCase(assigneeType)) {
			// Mail Subject
			HashMap hmb = new HashMap();
			hmb.put("TASKNAME", params.get("TASK_NAME"));
			notificationData.setMailSubjectAndKeysValues("bps.notification.person.auto.task.assign.mail.subject", hmb);

			// Mail Body Arguments
			List<String> arguments = new LinkedList<>();
			arguments.add("bps.notification.person.auto.task.assign.mail.msg1");
			arguments.add("bps.notification.taskname.mail.msg");
			arguments.add("bps.notification.route.partof.mail.msg");
			arguments.add("bps.notification.routename.mail.msg");
			arguments.add("bps.notification.route.endmail.msg");

			List<String> argumentsType = new LinkedList<>();
			argumentsType.add("image_text");
			argumentsType.add("link");
			argumentsType.add("text");
			argumentsType.add("link");
			argumentsType.add("text");

			Map<String, Map<String, String>> argumentsMap = new HashMap<>();
			HashMap hmb01 = new HashMap();
			String taskOwner = getPersonDisplayName(context, params.get("ROUTE_OWNER"));
			hmb01.put("ROUTEOWNER", taskOwner);
			hmb01.put("OLDTASKNAME", params.get("COMPLETED_TASK_NAME"));
			hmb01.put("TASKTYPE", actionOrignal);
			hmb01.put("login", params.get("ROUTE_OWNER"));
			argumentsMap.put("bps.notification.person.auto.task.assign.mail.msg1", hmb01);

			HashMap hmb02 = new HashMap();
			hmb02.put("TASKNAME", params.get("TASK_NAME"));
			hmb02.put("uri", getTaskURIForMail(context, params));
			hmb02.put("service", _SERVICE_NAME);
			argumentsMap.put("bps.notification.taskname.mail.msg", hmb02);

			HashMap hmb03 = new HashMap();
			hmb03.put("ROUTENAME", params.get("ROUTE_NAME"));
			hmb03.put("uri", getRouteURIForMail(context, params));
			hmb03.put("service", _SERVICE_NAME);
			argumentsMap.put("bps.notification.routename.mail.msg", hmb03);

			HashMap hmb04 = new HashMap();
			hmb04.put("CONTENT", getContents(context, params.get("TASK_CONTENTS")));
			hmb04.put("INSTRUCTION", removeHyperLinksAndTruncate(params.get("TASK_INSTRUCTION")));
			hmb04.put("DUEDATE", dateFormat(params.get("DUE_DATE")));
			String taskOwnerForMail = getPersonDisplayName(context, params.get("ROUTE_OWNER"));
			hmb04.put("ROUTEOWNER", taskOwnerForMail);

			argumentsMap.put("bps.notification.route.endmail.msg", hmb04);

			notificationData.setMailContentAndKeysValues(arguments, argumentsType, argumentsMap);
		} else if ("UserGroup".equalsIgnoreCase(assigneeType)) {
			HashMap hmb = new HashMap();
			hmb.put("TASKNAME", params.get("TASK_NAME"));
			hmb.put("USERGROUP", params.get("TASK_ASSIGNEE"));
			notificationData.setMailSubjectAndKeysValues("bps.notification.usergroup.auto.task.assign.mail.sbj", hmb);

			// Mail Body Arguments
			List<String> arguments = new LinkedList<>();
			arguments.add("bps.notification.usergroup.auto.task.assign.mail.msg1");

			arguments.add("bps.notification.taskname.mail.msg");

			arguments.add("bps.notification.route.partof.mail.msg");

			arguments.add("bps.notification.routename.mail.msg");
			arguments.add("bps.notification.route.endmail.msg");

			List<String> argumentsType = new LinkedList<>();
			argumentsType.add("image_text");
			argumentsType.add("link");
			argumentsType.add("text");
			argumentsType.add("link");
			argumentsType.add("text");

			Map<String, Map<String, String>> argumentsMap = new HashMap<>();
			HashMap hmb01 = new HashMap();

			String taskOwner = getPersonDisplayName(context, params.get("ROUTE_OWNER"));
			hmb01.put("ROUTEOWNER", taskOwner);
			hmb01.put("USERGROUP", params.get("TASK_ASSIGNEE"));
			hmb01.put("TASKTYPE", actionOrignal);
			hmb01.put("OLDTASKNAME", params.get("COMPLETED_TASK_NAME"));
			hmb01.put("login", params.get("ROUTE_OWNER"));
			argumentsMap.put("bps.notification.usergroup.auto.task.assign.mail.msg1", hmb01);

			HashMap hmb02 = new HashMap();
			hmb02.put("TASKNAME", params.get("TASK_NAME"));
			hmb02.put("uri", getTaskURIForMail(context, params));
			hmb02.put("service", _SERVICE_NAME);
			argumentsMap.put("bps.notification.taskname.mail.msg", hmb02);

			HashMap hmb03 = new HashMap();
			hmb03.put("ROUTENAME", params.get("ROUTE_NAME"));
			hmb03.put("uri", getRouteURIForMail(context, params));
			hmb03.put("service", _SERVICE_NAME);
			argumentsMap.put("bps.notification.routename.mail.msg", hmb03);

			HashMap hmb04 = new HashMap();
			// This branch reads ROUTE_CONTENTS for CONTENT, while the Person branch reads
			// TASK_CONTENTS.
			hmb04.put("CONTENT", getContents(context, params.get("ROUTE_CONTENTS")));
			hmb04.put("INSTRUCTION", removeHyperLinksAndTruncate(params.get("TASK_INSTRUCTION")));
			hmb04.put("DUEDATE", dateFormat(params.get("DUE_DATE")));
			
			String taskOwnerForemail = getPersonDisplayName(context, params.get("ROUTE_OWNER"));
			hmb04.put("ROUTEOWNER", taskOwnerForemail);

			argumentsMap.put("bps.notification.route.endmail.msg", hmb04);

			notificationData.setMailContentAndKeysValues(arguments, argumentsType, argumentsMap);
		}
	}
	
	/**
	 * Uses the change-maturity setting (p01), while the task assignment sends use the
	 * update-members setting (p03).
	 */
	public void sendAutoTaskCompletion3DNotification(Context context, Map<String, String> params,List<String> owner) {

		NotificationData notificationData = new NotificationData();
		notificationData.setNotificationType("NOTIF_UI");

		notificationData.setToList(owner);
		String setting = "bps.notification.event.p01.changematurity.setting";
		notificationData.setNotificationSetting(setting);

		// Content
		setNotificationContentForAutoTaskCompletion(context, notificationData, params);
		// Body
		setMailContentsForAutoTaskCompletion(context, notificationData, params);
		notificationData.setPlatformID(getTenant(context));
		notificationData.setAppID(routeMgmtAppKey);

		NotificationUtil.send3DNotification(context, notificationData);
	}
	
	protected void setNotificationContentForAutoTaskCompletion(Context context, NotificationData notificationData, Map<String, String> params) {
		String message = null;
		// A missing USER_GROUP_TASK counts as "No". The mail body makes the same choice from
		// ASSIGNEE_TYPE instead, so the two can differ.
		String userGroup = params.getOrDefault("USER_GROUP_TASK", "No");
		String senderUser = params.get("SENDER_USER");
		HashMap hmb = new HashMap();

		// TASKNAME2 is the next task and TASKNAME is the one that was completed. The message text
		// depends on this naming.
		hmb.put("TASKNAME2", params.get("TASK_NAME"));
		hmb.put("TASKNAME", params.get("COMPLETED_TASK_NAME"));
		if ("Yes".equalsIgnoreCase(userGroup)) {
			message = "bps.notification.usergroup.task.autocomplete.msg";
			hmb.put("USERGROUP", params.get("TASK_ASSIGNEE"));
		} 
		else {
			message = "bps.notification.task.autocomplete.msg";
		}

		// A null, empty or "User Agent" sender is replaced by ROUTE_OWNER.
		if (isNullOrEmpty(senderUser)||"User Agent".equalsIgnoreCase(senderUser)) {

			senderUser = params.get("ROUTE_OWNER");
		}
		notificationData.setNotificationMessageAndKeysValues(message, hmb);
		notificationData.setFromUserName(senderUser);
		notificationData.setNotificationURI(getTaskURIForMail(context, params));
		notificationData.setNotificationService(_SERVICE_NAME);

	}
	protected void setMailContentsForAutoTaskCompletion(Context context, NotificationData notificationData, Map<String, String> params) {
		// As in the other mail builders, spaces are removed and a missing ASSIGNEE_TYPE throws a
		// NullPointerException. Any type other than "UserGroup" takes the plain autocomplete
		// message.
		String assigneeType = params.get("ASSIGNEE_TYPE").replaceAll(" ", "");
		// Mail Subject
		HashMap hmb = new HashMap();
		// The subject names the completed task, not the next one.
		hmb.put("TASKNAME", params.get("COMPLETED_TASK_NAME"));
		notificationData.setMailSubjectAndKeysValues("bps.notification.task.autocomplete.mail.subject", hmb);

		// Mail Body Arguments
		List<String> arguments = new LinkedList<>();
		if ("UserGroup".equalsIgnoreCase(assigneeType)) {
			arguments.add("bps.notification.usergroup.task.autocomplete.mail.msg1");
		} else {
			arguments.add("bps.notification.task.autocomplete.mail.msg1");
		}

		arguments.add("bps.notification.taskname.mail.msg");

		arguments.add("bps.notification.route.partof.mail.msg");

		arguments.add("bps.notification.routename.mail.msg");

		// There are seven arguments here, lined up one to one with the seven argumentsType entries
		// below.
		arguments.add("bps.notification.task.approve.mail.msg8"); // content

		arguments.add("bps.notification.task.attachment.mail.msg"); // attachment

		arguments.add("bps.notification.routeowner.mail.msg"); // route owner

		List<String> argumentsType = new LinkedList<>();
		// The first entry is "text" here, while the other mail builders use "image_text".
		argumentsType.add("text");
		argumentsType.add("link");
		argumentsType.add("text");
		argumentsType.add("link");
		argumentsType.add("text");
		argumentsType.add("text");
		argumentsType.add("text");

		Map<String, Map<String, String>> argumentsMap = new HashMap<>();
		HashMap hmb01 = new HashMap();

		// hmb01 is stored under whichever msg1 key was added to arguments above, so both if-blocks
		// must use the same condition.
		hmb01.put("TASKNAME2", params.get("TASK_NAME"));
		if ("UserGroup".equalsIgnoreCase(assigneeType)) {
			hmb01.put("USERGROUP", params.get("TASK_ASSIGNEE"));
			argumentsMap.put("bps.notification.usergroup.task.autocomplete.mail.msg1", hmb01);
		} else {
			argumentsMap.put("bps.notification.task.autocomplete.mail.msg1", hmb01);
		}

		 HashMap hmb02 =  new HashMap();
	     hmb02.put("TASKNAME", params.get("COMPLETED_TASK_NAME"));
	     hmb02.put("uri", getTaskURIForMail(context, params));
	     hmb02.put("service", _SERVICE_NAME);
	     argumentsMap.put("bps.notification.taskname.mail.msg", hmb02);

		HashMap hmb03 = new HashMap();
		hmb03.put("ROUTENAME", params.get("ROUTE_NAME"));
		hmb03.put("uri", getRouteURIForMail(context, params));
		hmb03.put("service", _SERVICE_NAME);
		argumentsMap.put("bps.notification.routename.mail.msg", hmb03);

		HashMap hmb04 = new HashMap();
		hmb04.put("CONTENT", getContents(context, params.get("TASK_CONTENTS")));
		argumentsMap.put("bps.notification.task.approve.mail.msg8", hmb04);

		HashMap hmb05 = new HashMap();
		hmb05.put("ATTACHMENT", getContents(context, params.get("TASK_ATTACHMENTS")));
		argumentsMap.put("bps.notification.task.attachment.mail.msg", hmb05);

		HashMap hmb06 = new HashMap();
		hmb06.put("ROUTEOWNER", getPersonDisplayName(context, params.get("ROUTE_OWNER")));
		argumentsMap.put("bps.notification.routeowner.mail.msg", hmb06);

		notificationData.setMailContentAndKeysValues(arguments, argumentsType, argumentsMap);
	}

	/**
	 * Uses the same setting and send order as sendAutoTaskCompletion3DNotification but a separate
	 * pair of content builders for the rejection case.
	 */
	public void sendAutoTaskCompletion3DNotificationOnTaskRejection(Context context, Map<String, String> params,List<String> owner) {

		NotificationData notificationData = new NotificationData();
		notificationData.setNotificationType("NOTIF_UI");

		notificationData.setToList(owner);
		String setting = "bps.notification.event.p01.changematurity.setting";
		notificationData.setNotificationSetting(setting);

		// Content
		setNotificationContentForAutoTaskCompletionOnTaskRejection(context, notificationData, params);
		// Body
		setMailContentsForAutoTaskCompletionOnTaskRejection(context, notificationData, params);
		notificationData.setPlatformID(getTenant(context));
		notificationData.setAppID(routeMgmtAppKey);

		NotificationUtil.send3DNotification(context, notificationData);
	}
}
