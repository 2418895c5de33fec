package com.calnera.apps.common;

import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.enovia.bps.notifications.NotificationData;
import com.calnera.enovia.bps.notifications.NotificationUtil;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import matrix.db.Context;

/**
 * Builds and sends the 3D notifications and mails for route tasks: approval, abstain, comment,
 * completion and escalation.
 */
public class RouteTaskNotification {

	/**
	 * This service name goes with every notification and with each linked mail line built here.
	 * The field is not final, so a reassignment applies to all later sends.
	 */
	protected static String _SERVICE_NAME = "3DDashboard";

	/**
	 * This app ID is set on every notification sent by this class. The field is public and not
	 * final, so a reassignment applies to all later sends.
	 */
	public static String routeMgmtAppKey = "ENXROUT_AP";

	/** 3D Notification contents for sending route Task Approved */
	protected void setMailContentsForTaskApproval(Context context, NotificationData notifData,
			Map<String, String> paramMap) {
		String taskAction = paramMap.get("TASK_ACTION");
		// The status and action labels are resolved once, in the locale of the sending context.
		// Every recipient therefore gets them in that one language.
		String approvalStatus = EnoviaResourceBundle.getProperty(context, "Framework",
				"emxFramework.Lifecycle.Approved", context.getLocale());
		// TASK_ACTION must be present, because a missing key yields null and the replace call then
		// throws NullPointerException. Spaces become underscores to build the property key, so an
		// action "A B" is looked up as emxComponents.RouteTask.A_B.
		String taskAprAction = EnoviaResourceBundle.getProperty(context, "Components",
				"emxComponents.RouteTask." + taskAction.replace(" ", "_"), context.getLocale());
		// setting mail subject values
		HashMap<String, String> paramsMailSubject = new HashMap<>();
		paramsMailSubject.put("TASKNAME", paramMap.get("TASK_NAME"));
		// The subject uses only the task name; the message body is set separately below.
		notifData.setMailSubjectAndKeysValues("bps.notification.task.approve.mail.subject", paramsMailSubject);

		List<String> mailMsgKeys = new LinkedList<>();
		mailMsgKeys.add("bps.notification.task.approve.mail.msg1");
		mailMsgKeys.add("bps.notification.taskname.mail.msg");
		mailMsgKeys.add("bps.notification.route.partof.mail.msg");
		mailMsgKeys.add("bps.notification.routename.mail.msg");
		mailMsgKeys.add("bps.notification.task.approve.mail.msg5");
		mailMsgKeys.add("bps.notification.task.approve.mail.msg6");
		mailMsgKeys.add("bps.notification.task.approve.mail.msg7");
		mailMsgKeys.add("bps.notification.task.approve.mail.msg8");
		mailMsgKeys.add("bps.notification.task.attachment.mail.msg");

		List<String> notifTypes = new LinkedList<>();
		notifTypes.add("image_text");
		notifTypes.add("link");
		notifTypes.add("text");
		notifTypes.add("link");
		notifTypes.add("text");
		notifTypes.add("text");
		notifTypes.add("text");
		notifTypes.add("text");
		notifTypes.add("text");
		notifTypes.add("text");

		HashMap<String, String> paramsMsg1 = new HashMap<>();
		// TASKASSIGNEE holds the display name shown in the text. The raw TASK_ASSIGNEE value is
		// passed separately under login.
		paramsMsg1.put("TASKASSIGNEE", getPersonDisplayName(context, paramMap.get("TASK_ASSIGNEE")));
		paramsMsg1.put("TASKTYPE", taskAprAction);
		// field "userName" to 3DSwym
		paramsMsg1.put("login", paramMap.get("TASK_ASSIGNEE"));

		HashMap<String, HashMap<String, String>> paramsMailMsg = new HashMap<>();
		// Each parameter set is stored under the same key string that is listed in mailMsgKeys.
		// When renaming a message key, change both places identically.
		paramsMailMsg.put("bps.notification.task.approve.mail.msg1", paramsMsg1);

		HashMap<String, String> paramsMailMsg2 = new HashMap<>();
		paramsMailMsg2.put("TASKNAME", paramMap.get("TASK_NAME"));
		paramsMailMsg2.put("uri", getTaskURIForMail(context, paramMap));
		paramsMailMsg2.put("service", _SERVICE_NAME);

		paramsMailMsg.put("bps.notification.taskname.mail.msg", paramsMailMsg2);

		HashMap<String, String> paramsMailMsg3 = new HashMap<>();
		paramsMailMsg3.put("ROUTENAME", paramMap.get("ROUTE_NAME"));
		paramsMailMsg3.put("uri", getRouteURIForMail(context, paramMap));
		paramsMailMsg3.put("service", _SERVICE_NAME);

		paramsMailMsg.put("bps.notification.routename.mail.msg", paramsMailMsg3);

		HashMap<String, String> paramsMailMsg4 = new HashMap<>();
		paramsMailMsg4.put("TASKASSIGNEE", getPersonDisplayName(context, paramMap.get("TASK_ASSIGNEE")));

		paramsMailMsg.put("bps.notification.task.approve.mail.msg5", paramsMailMsg4);

		HashMap<String, String> paramsMailMsg5 = new HashMap<>();
		paramsMailMsg5.put("APPROVALSTATUS", approvalStatus);

		paramsMailMsg.put("bps.notification.task.approve.mail.msg6", paramsMailMsg5);

		HashMap<String, String> paramsMailMsg6 = new HashMap<>();
		// APPROVE_COMMENTS is the comment source for the approval, abstain and comment mails
		// alike.
		paramsMailMsg6.put("COMMENT", removeHyperLinksAndTruncate(paramMap.get("APPROVE_COMMENTS")));

		paramsMailMsg.put("bps.notification.task.approve.mail.msg7", paramsMailMsg6);

		HashMap<String, String> paramsMailMsg7 = new HashMap<>();
		// Contents and attachments both go through getContents and differ only in the placeholder
		// they fill.
		paramsMailMsg7.put("CONTENT", getContents(context, paramMap.get("TASK_CONTENTS")));

		paramsMailMsg.put("bps.notification.task.approve.mail.msg8", paramsMailMsg7);

		HashMap<String, String> paramsMailMsg8 = new HashMap<>();
		paramsMailMsg8.put("ATTACHMENT", getContents(context, paramMap.get("TASK_ATTACHMENTS")));

		paramsMailMsg.put("bps.notification.task.attachment.mail.msg", paramsMailMsg8);

		HashMap<String, String> paramsMailMsg9 = new HashMap<>();
		paramsMailMsg9.put("ROUTEOWNER", getPersonDisplayName(context, paramMap.get("ROUTE_OWNER")));

		paramsMailMsg.put("bps.notification.routeowner.mail.msg", paramsMailMsg9);

		notifData.setMailContentAndKeysValues(mailMsgKeys, notifTypes, paramsMailMsg);
	}

	/** 3D Notification for Task Abstain */
	public void sendTaskAbstain3DNotification(Context context, Map<String, String> paramMap, List<String> toList) {
		NotificationData myNotificationData = new NotificationData();
		myNotificationData.setNotificationType("NOTIF_UI");
		myNotificationData.setToList(toList);
		// Every send method in this class uses this same setting key.
		myNotificationData.setNotificationSetting("bps.notification.event.p01.changematurity.setting");
		setNotificationContentForTaskAbstain(context, myNotificationData, paramMap);
		setMailContentsForTaskAbstain(context, myNotificationData, paramMap);
		myNotificationData.setPlatformID(getTenant(context));
		myNotificationData.setAppID(routeMgmtAppKey);
		// The send call comes last so that the content, platform ID and app ID are already set on
		// the object when it is handed over.
		NotificationUtil.send3DNotification(context, myNotificationData);
	}

	/** 3D Notification main contents for sending notification Task Abstain */
	protected void setNotificationContentForTaskAbstain(Context context, NotificationData notifData,
			Map<String, String> paramMap) {
		// setting contents of the 3DNotification
		HashMap<String, String> paramsNotificationMsg = new HashMap<>();
		paramsNotificationMsg.put("TASKNAME", paramMap.get("TASK_NAME"));
		paramsNotificationMsg.put("TASKASSIGNEE", getPersonDisplayName(context, paramMap.get("TASK_ASSIGNEE")));
		// The notification text uses the newline-stripping helper. The mail body passes the same
		// comments through the hyperlink-stripping helper instead.
		paramsNotificationMsg.put("TASKCOMMENTS", removeNewLineAndTruncate(paramMap.get("APPROVE_COMMENTS")));
		// The sender shown on the notification comes from SENDER_USER in paramMap.
		notifData.setFromUserName(paramMap.get("SENDER_USER"));
		notifData.setNotificationMessageAndKeysValues("bps.notification.task.abstain.msg", paramsNotificationMsg);
		// The notification links to the task, using the same URI as the task-name line of the
		// mail.
		notifData.setNotificationURI(getTaskURIForMail(context, paramMap));
		notifData.setNotificationService(_SERVICE_NAME);
	}

	/** 3D Notification contents for sending notification for Task Abstain */
	protected void setMailContentsForTaskAbstain(Context context, NotificationData notifData,
			Map<String, String> paramMap) {
		String taskAction = paramMap.get("TASK_ACTION");
		String taskAbstainAction = EnoviaResourceBundle.getProperty(context, "Framework",
				"emxFramework.Lifecycle.Abstained", context.getLocale());
		String taskActionAction = EnoviaResourceBundle.getProperty(context, "Components",
				"emxComponents.RouteTask." + taskAction.replace(" ", "_"), context.getLocale());
		// setting mail subject values
		HashMap<String, String> paramsMailSubject = new HashMap<>();
		paramsMailSubject.put("TASKNAME", paramMap.get("TASK_NAME"));
		// The abstain subject takes only the task name.
		notifData.setMailSubjectAndKeysValues("bps.notification.task.abstain.mail.subject", paramsMailSubject);

		List<String> mailMsgKeys = new LinkedList<>();
		mailMsgKeys.add("bps.notification.task.abstain.mail.msg1");
		mailMsgKeys.add("bps.notification.taskname.mail.msg");
		mailMsgKeys.add("bps.notification.route.partof.mail.msg");
		mailMsgKeys.add("bps.notification.routename.mail.msg");
		// These msg5 to msg8 keys are shared with the approval and comment mails. A change to
		// their wording or placeholders affects all three mails.
		mailMsgKeys.add("bps.notification.task.approve.mail.msg5");
		mailMsgKeys.add("bps.notification.task.approve.mail.msg6");
		mailMsgKeys.add("bps.notification.task.approve.mail.msg7");
		mailMsgKeys.add("bps.notification.task.approve.mail.msg8");
		mailMsgKeys.add("bps.notification.task.attachment.mail.msg");

		List<String> notifTypes = new LinkedList<>();
		notifTypes.add("image_text");
		notifTypes.add("link");
		notifTypes.add("text");
		notifTypes.add("link");
		notifTypes.add("text");
		notifTypes.add("text");
		notifTypes.add("text");
		notifTypes.add("text");
		notifTypes.add("text");
		notifTypes.add("text");

		HashMap<String, String> paramsMsg1 = new HashMap<>();
		paramsMsg1.put("TASKASSIGNEE", getPersonDisplayName(context, paramMap.get("TASK_ASSIGNEE")));
		paramsMsg1.put("TASKTYPE", taskActionAction);
		// field "userName" to 3DSwym
		paramsMsg1.put("login", paramMap.get("TASK_ASSIGNEE"));

		HashMap<String, HashMap<String, String>> paramsMailMsg = new HashMap<>();
		paramsMailMsg.put("bps.notification.task.abstain.mail.msg1", paramsMsg1);

		HashMap<String, String> paramsMailMsg2 = new HashMap<>();
		paramsMailMsg2.put("TASKNAME", paramMap.get("TASK_NAME"));
		paramsMailMsg2.put("uri", getTaskURIForMail(context, paramMap));
		paramsMailMsg2.put("service", _SERVICE_NAME);

		paramsMailMsg.put("bps.notification.taskname.mail.msg", paramsMailMsg2);

		HashMap<String, String> paramsMailMsg3 = new HashMap<>();
		paramsMailMsg3.put("ROUTENAME", paramMap.get("ROUTE_NAME"));
		paramsMailMsg3.put("uri", getRouteURIForMail(context, paramMap));
		paramsMailMsg3.put("service", _SERVICE_NAME);

		paramsMailMsg.put("bps.notification.routename.mail.msg", paramsMailMsg3);

		HashMap<String, String> paramsMailMsg4 = new HashMap<>();
		paramsMailMsg4.put("TASKASSIGNEE", getPersonDisplayName(context, paramMap.get("TASK_ASSIGNEE")));

		paramsMailMsg.put("bps.notification.task.approve.mail.msg5", paramsMailMsg4);

		HashMap<String, String> paramsMailMsg5 = new HashMap<>();
		// The approval status placeholder carries the abstained label here. Only msg1 and this
		// value set this mail apart from the approval mail.
		paramsMailMsg5.put("APPROVALSTATUS", taskAbstainAction);

		paramsMailMsg.put("bps.notification.task.approve.mail.msg6", paramsMailMsg5);

		HashMap<String, String> paramsMailMsg6 = new HashMap<>();
		paramsMailMsg6.put("COMMENT", removeHyperLinksAndTruncate(paramMap.get("APPROVE_COMMENTS")));

		paramsMailMsg.put("bps.notification.task.approve.mail.msg7", paramsMailMsg6);

		HashMap<String, String> paramsMailMsg7 = new HashMap<>();
		paramsMailMsg7.put("CONTENT", getContents(context, paramMap.get("TASK_CONTENTS")));

		paramsMailMsg.put("bps.notification.task.approve.mail.msg8", paramsMailMsg7);

		HashMap<String, String> paramsMailMsg8 = new HashMap<>();
		paramsMailMsg8.put("ATTACHMENT", getContents(context, paramMap.get("TASK_ATTACHMENTS")));

		paramsMailMsg.put("bps.notification.task.attachment.mail.msg", paramsMailMsg8);

		HashMap<String, String> paramsMailMsg9 = new HashMap<>();
		paramsMailMsg9.put("ROUTEOWNER", getPersonDisplayName(context, paramMap.get("ROUTE_OWNER")));

		paramsMailMsg.put("bps.notification.routeowner.mail.msg", paramsMailMsg9);

		notifData.setMailContentAndKeysValues(mailMsgKeys, notifTypes, paramsMailMsg);
	}

	/** 3D Notification for Task Commented */
	public void sendTaskCommented3DNotification(Context context, Map<String, String> paramMap, List<String> toList) {
		System.out.println("<<<<<<<<<<<<<<<<<----------- comment taskd notif-------------->");
		NotificationData myNotificationData = new NotificationData();
		myNotificationData.setNotificationType("NOTIF_UI");
		myNotificationData.setToList(toList);
		myNotificationData.setNotificationSetting("bps.notification.event.p01.changematurity.setting");
		setNotificationContentForTaskCommented(context, myNotificationData, paramMap);
		setMailContentsForTaskCommented(context, myNotificationData, paramMap);
		myNotificationData.setPlatformID(getTenant(context));
		myNotificationData.setAppID(routeMgmtAppKey);
		// As with the abstain send, every field is filled before the notification goes out.
		NotificationUtil.send3DNotification(context, myNotificationData);
	}

	/** 3D Notification for Task Completed */
	public void sendTaskComplete3DNotification(Context context, Map<String, String> paramMap, List<String> toList) {
		NotificationData myNotificationData = new NotificationData();
		myNotificationData.setNotificationType("NOTIF_UI");
		myNotificationData.setToList(toList);
		myNotificationData.setNotificationSetting("bps.notification.event.p01.changematurity.setting");
		setNotificationContentForTaskCompleted(context, myNotificationData, paramMap);
		setMailContentsForTaskCompleted(context, myNotificationData, paramMap);
		myNotificationData.setPlatformID(getTenant(context));
		myNotificationData.setAppID(routeMgmtAppKey);
		// As with the abstain send, every field is filled before the notification goes out.
		NotificationUtil.send3DNotification(context, myNotificationData);
	}

	/** 3D Notification main contents for sending notification Task Commented */
	protected void setNotificationContentForTaskCommented(Context context, NotificationData notifData,
			Map<String, String> paramMap) {
		// setting contents of the 3DNotification
		HashMap<String, String> paramsNotificationMsg = new HashMap<>();
		paramsNotificationMsg.put("TASKNAME", paramMap.get("TASK_NAME"));
		paramsNotificationMsg.put("TASKASSIGNEE", getPersonDisplayName(context, paramMap.get("TASK_ASSIGNEE")));
		paramsNotificationMsg.put("TASKCOMMENTS", removeNewLineAndTruncate(paramMap.get("APPROVE_COMMENTS")));
		notifData.setFromUserName(paramMap.get("SENDER_USER"));
		notifData.setNotificationMessageAndKeysValues("bps.notification.task.comment.msg", paramsNotificationMsg);
		notifData.setNotificationURI(getTaskURIForMail(context, paramMap));
		notifData.setNotificationService(_SERVICE_NAME);
	}

	/** 3D Notification main contents for sending notification Task Completed */
	protected void setNotificationContentForTaskCompleted(Context context, NotificationData notifData,
			Map<String, String> paramMap) {
		// setting contents of the 3DNotification
		HashMap<String, String> paramsNotificationMsg = new HashMap<>();
		paramsNotificationMsg.put("TASKNAME", paramMap.get("TASK_NAME"));
		// The completion notification names the route owner, not the assignee.
		paramsNotificationMsg.put("ROUTEOWNER", getPersonDisplayName(context, paramMap.get("ROUTE_OWNER")));
		notifData.setFromUserName(paramMap.get("SENDER_USER"));
		notifData.setNotificationMessageAndKeysValues("bps.notification.task.markascomplete.msg",
				paramsNotificationMsg);
		notifData.setNotificationURI(getTaskURIForMail(context, paramMap));
		notifData.setNotificationService(_SERVICE_NAME);
	}

	/** 3D Notification contents for sending route Task Commented */
	protected void setMailContentsForTaskCommented(Context context, NotificationData notifData,
			Map<String, String> paramMap) {
		String taskAction = paramMap.get("TASK_ACTION");
		String mailTxt = EnoviaResourceBundle.getProperty(context, "Framework",
				"emxFramework.LifecycleTasks.Commented", context.getLocale());
		String taskCommentedAction = EnoviaResourceBundle.getProperty(context, "Components",
				"emxComponents.RouteTask." + taskAction.replace(" ", "_"), context.getLocale());
		// setting mail subject values
		HashMap<String, String> paramsMailSubject = new HashMap<>();
		paramsMailSubject.put("TASKNAME", paramMap.get("TASK_NAME"));
		// The comment subject takes only the task name.
		notifData.setMailSubjectAndKeysValues("bps.notification.task.comment.mail.subject", paramsMailSubject);

		List<String> mailMsgKeys = new LinkedList<>();
		mailMsgKeys.add("bps.notification.task.comment.mail.msg1");
		mailMsgKeys.add("bps.notification.taskname.mail.msg");
		mailMsgKeys.add("bps.notification.route.partof.mail.msg");
		mailMsgKeys.add("bps.notification.routename.mail.msg");
		mailMsgKeys.add("bps.notification.task.approve.mail.msg5");
		mailMsgKeys.add("bps.notification.task.approve.mail.msg6");
		mailMsgKeys.add("bps.notification.task.approve.mail.msg7");
		mailMsgKeys.add("bps.notification.task.approve.mail.msg8");
		mailMsgKeys.add("bps.notification.task.attachment.mail.msg");

		List<String> notifTypes = new LinkedList<>();
		notifTypes.add("image_text");
		notifTypes.add("link");
		notifTypes.add("text");
		notifTypes.add("link");
		notifTypes.add("text");
		notifTypes.add("text");
		notifTypes.add("text");
		notifTypes.add("text");
		notifTypes.add("text");
		notifTypes.add("text");

		HashMap<String, String> paramsMsg1 = new HashMap<>();
		paramsMsg1.put("TASKASSIGNEE", getPersonDisplayName(context, paramMap.get("TASK_ASSIGNEE")));
		paramsMsg1.put("TASKTYPE", taskCommentedAction);
		// field "userName" to 3DSwym
		paramsMsg1.put("login", paramMap.get("TASK_ASSIGNEE"));

		HashMap<String, HashMap<String, String>> paramsMailMsg = new HashMap<>();
		paramsMailMsg.put("bps.notification.task.comment.mail.msg1", paramsMsg1);

		HashMap<String, String> paramsMailMsg2 = new HashMap<>();
		paramsMailMsg2.put("TASKNAME", paramMap.get("TASK_NAME"));
		paramsMailMsg2.put("uri", getTaskURIForMail(context, paramMap));
		paramsMailMsg2.put("service", _SERVICE_NAME);

		paramsMailMsg.put("bps.notification.taskname.mail.msg", paramsMailMsg2);

		HashMap<String, String> paramsMailMsg3 = new HashMap<>();
		paramsMailMsg3.put("ROUTENAME", paramMap.get("ROUTE_NAME"));
		paramsMailMsg3.put("uri", getRouteURIForMail(context, paramMap));
		paramsMailMsg3.put("service", _SERVICE_NAME);

		paramsMailMsg.put("bps.notification.routename.mail.msg", paramsMailMsg3);

		HashMap<String, String> paramsMailMsg4 = new HashMap<>();
		paramsMailMsg4.put("TASKASSIGNEE", getPersonDisplayName(context, paramMap.get("TASK_ASSIGNEE")));

		paramsMailMsg.put("bps.notification.task.approve.mail.msg5", paramsMailMsg4);

		HashMap<String, String> paramsMailMsg5 = new HashMap<>();
		// The approval status placeholder carries the commented label here.
		paramsMailMsg5.put("APPROVALSTATUS", mailTxt);

		paramsMailMsg.put("bps.notification.task.approve.mail.msg6", paramsMailMsg5);

		HashMap<String, String> paramsMailMsg6 = new HashMap<>();
		paramsMailMsg6.put("COMMENT", removeHyperLinksAndTruncate(paramMap.get("APPROVE_COMMENTS")));

		paramsMailMsg.put("bps.notification.task.approve.mail.msg7", paramsMailMsg6);

		HashMap<String, String> paramsMailMsg7 = new HashMap<>();
		paramsMailMsg7.put("CONTENT", getContents(context, paramMap.get("TASK_CONTENTS")));

		paramsMailMsg.put("bps.notification.task.approve.mail.msg8", paramsMailMsg7);

		HashMap<String, String> paramsMailMsg8 = new HashMap<>();
		paramsMailMsg8.put("ATTACHMENT", getContents(context, paramMap.get("TASK_ATTACHMENTS")));

		paramsMailMsg.put("bps.notification.task.attachment.mail.msg", paramsMailMsg8);

		HashMap<String, String> paramsMailMsg9 = new HashMap<>();
		paramsMailMsg9.put("ROUTEOWNER", getPersonDisplayName(context, paramMap.get("ROUTE_OWNER")));

		paramsMailMsg.put("bps.notification.routeowner.mail.msg", paramsMailMsg9);

		notifData.setMailContentAndKeysValues(mailMsgKeys, notifTypes, paramsMailMsg);
	}

	/** 3D Notification contents for sending route Task Completed */
	protected void setMailContentsForTaskCompleted(Context context, NotificationData notifData,
			Map<String, String> paramMap) {
		// setting mail subject values
		HashMap<String, String> paramsMailSubject = new HashMap<>();
		paramsMailSubject.put("TASKNAME", paramMap.get("TASK_NAME"));
		notifData.setMailSubjectAndKeysValues("bps.notification.task.markascomplete.mail.subject",
				paramsMailSubject);

		List<String> mailMsgKeys = new LinkedList<>();
		mailMsgKeys.add("bps.notification.task.markascomplete.mail.msg");

		List<String> notifTypes = new LinkedList<>();
		notifTypes.add("image_text");
		notifTypes.add("link");

		HashMap<String, String> paramsMsg1 = new HashMap<>();
		// The completion mail names the route owner, while login still carries TASK_ASSIGNEE.
		paramsMsg1.put("ROUTEOWNER", getPersonDisplayName(context, paramMap.get("ROUTE_OWNER")));
		paramsMsg1.put("TASKNAME", paramMap.get("TASK_NAME"));
		// field "userName" to 3DSwym
		paramsMsg1.put("login", paramMap.get("TASK_ASSIGNEE"));
		// The completion mail has a single key, so the task link, task name and route owner all
		// sit in that one parameter set.
		paramsMsg1.put("uri", getTaskURIForMail(context, paramMap));
		paramsMsg1.put("service", _SERVICE_NAME);

		HashMap<String, HashMap<String, String>> paramsMailMsg = new HashMap<>();
		paramsMailMsg.put("bps.notification.task.markascomplete.mail.msg", paramsMsg1);

		notifData.setMailContentAndKeysValues(mailMsgKeys, notifTypes, paramsMailMsg);
	}

	/** 3D Notification for Task Escalation */
	public void sendTaskEscalation3DNotification(Context context, Map<String, String> paramMap, List<String> toList,
			boolean isNotificationKey, boolean rtOwnerKey) {
		NotificationData myNotificationData = new NotificationData();
		myNotificationData.setNotificationType("NOTIF_UI");
		myNotificationData.setToList(toList);
		myNotificationData.setNotificationSetting("bps.notification.event.p01.changematurity.setting");
		setNotificationContentForTaskEscalation(context, myNotificationData, paramMap, isNotificationKey, rtOwnerKey);
		setMailContentsForTaskEscalation(context, myNotificationData, paramMap, isNotificationKey, rtOwnerKey);
		myNotificationData.setPlatformID(getTenant(context));
		myNotificationData.setAppID(routeMgmtAppKey);
		// Both escalation flags go to the notification builder and the mail builder, so the two
		// parts are built for the same case.
		NotificationUtil.send3DNotification(context, myNotificationData);
	}

	/** 3D Notification main contents for sending notification TaskEscalation */
	protected void setNotificationContentForTaskEscalation(Context context, NotificationData notifData,
			Map<String, String> paramMap, boolean notiKey, boolean booleanKey) {
		// setting contents of the 3DNotification
		HashMap<String, String> paramsNotificationMsg = new HashMap<>();
		paramsNotificationMsg.put("TASKNAME", paramMap.get("TASK_NAME"));
		paramsNotificationMsg.put("TASKASSIGNEE", getPersonDisplayName(context, paramMap.get("TASK_ASSIGNEE")));
		// The due date goes through dateFormat in both the notification and the escalation mail.
		paramsNotificationMsg.put("DUEDATE", dateFormat(paramMap.get("DUE_DATE")));

		String escNotificationMsg = "";
		// Two flags select one of four messages. notiKey picks the late variant and booleanKey
		// picks the route-owner wording over the assignee wording. For example, notiKey true with
		// booleanKey false gives bps.notification.escalation.task.assignment.late.msg.
		if (notiKey) {
			if (booleanKey) {
				escNotificationMsg = "bps.notification.escalation.task.routeowner.late.msg";
			} else {
				escNotificationMsg = "bps.notification.escalation.task.assignment.late.msg";
			}
		} else {
			if (booleanKey) {
				escNotificationMsg = "bps.notification.escalation.task.routeowner.msg";
			} else {
				escNotificationMsg = "bps.notification.escalation.task.assignment.msg";

			}
		}
		notifData.setFromUserName(paramMap.get("SENDER_USER"));
		notifData.setNotificationMessageAndKeysValues(escNotificationMsg, paramsNotificationMsg);
		notifData.setNotificationURI(getTaskURIForMail(context, paramMap));
		notifData.setNotificationService(_SERVICE_NAME);
	}

	/** 3D Notification contents for sending route TaskEscalation */
	protected void setMailContentsForTaskEscalation(Context context, NotificationData notifData,
			Map<String, String> paramMap, boolean notificationKey, boolean booleanKey) {
		String taskAction = paramMap.get("TASK_ACTION");
		String esctaskAprAction = EnoviaResourceBundle.getProperty(context, "Components",
				"emxComponents.RouteTask." + taskAction.replace(" ", "_"), context.getLocale());
		// setting mail subject values
		HashMap<String, String> paramsMailSubject = new HashMap<>();
		paramsMailSubject.put("TASKNAME", paramMap.get("TASK_NAME"));
		// The subject key is the same for late and on-time escalations. Only the first body line
		// differs with notificationKey.
		notifData.setMailSubjectAndKeysValues("bps.notification.escalation.task.assignment.mail.subject",
				paramsMailSubject);

		List<String> mailMsgKeys = new LinkedList<>();

		HashMap<String, HashMap<String, String>> paramsMailMsg = new HashMap<>();

		HashMap<String, String> paramsMsg1 = new HashMap<>();
		paramsMsg1.put("TASKTYPE", esctaskAprAction);
		// The first body key and the key its parameters are stored under are chosen together.
		// Either variant then carries TASKTYPE, and the two stay spelled the same.
		if (notificationKey) {
			mailMsgKeys.add("bps.notification.escalation.task.assignment.late.mail.msg1");

			paramsMailMsg.put("bps.notification.escalation.task.assignment.late.mail.msg1", paramsMsg1);
		} else {
			mailMsgKeys.add("bps.notification.escalation.task.assignment.mail.msg1");

			paramsMailMsg.put("bps.notification.escalation.task.assignment.mail.msg1", paramsMsg1);
		}
		mailMsgKeys.add("bps.notification.taskname.mail.msg");
		mailMsgKeys.add("bps.notification.route.partof.mail.msg");
		mailMsgKeys.add("bps.notification.routename.mail.msg");
		mailMsgKeys.add("bps.notification.task.assignee.mail.msg");
		mailMsgKeys.add("bps.notification.route.endmail.msg");

		List<String> notifTypes = new LinkedList<>();
		// The escalation mail begins with a plain text line, unlike the other mails in this class.
		notifTypes.add("text");
		notifTypes.add("link");
		notifTypes.add("text");
		notifTypes.add("link");
		notifTypes.add("text");
		notifTypes.add("text");

		HashMap<String, String> paramsMailMsg2 = new HashMap<>();
		paramsMailMsg2.put("TASKNAME", paramMap.get("TASK_NAME"));
		paramsMailMsg2.put("uri", getTaskURIForMail(context, paramMap));
		paramsMailMsg2.put("service", _SERVICE_NAME);

		paramsMailMsg.put("bps.notification.taskname.mail.msg", paramsMailMsg2);

		HashMap<String, String> paramsMailMsg3 = new HashMap<>();
		paramsMailMsg3.put("ROUTENAME", paramMap.get("ROUTE_NAME"));
		paramsMailMsg3.put("uri", getRouteURIForMail(context, paramMap));
		paramsMailMsg3.put("service", _SERVICE_NAME);

		paramsMailMsg.put("bps.notification.routename.mail.msg", paramsMailMsg3);

		HashMap<String, String> paramsMailMsg4 = new HashMap<>();
		paramsMailMsg4.put("TASKASSIGNEE", getPersonDisplayName(context, paramMap.get("TASK_ASSIGNEE")));

		paramsMailMsg.put("bps.notification.task.assignee.mail.msg", paramsMailMsg4);

		HashMap<String, String> paramsMailMsg6 = new HashMap<>();
		paramsMailMsg6.put("CONTENT", getContents(context, paramMap.get("TASK_CONTENTS")));
		// The instruction text uses the same hyperlink-stripping helper as the comments in the
		// other mails.
		paramsMailMsg6.put("INSTRUCTION", removeHyperLinksAndTruncate(paramMap.get("TASK_INSTRUCTION")));
		paramsMailMsg6.put("DUEDATE", dateFormat(paramMap.get("DUE_DATE")));
		paramsMailMsg6.put("ROUTEOWNER", getPersonDisplayName(context, paramMap.get("ROUTE_OWNER")));

		paramsMailMsg.put("bps.notification.route.endmail.msg", paramsMailMsg6);

		notifData.setMailContentAndKeysValues(mailMsgKeys, notifTypes, paramsMailMsg);
	}

}
