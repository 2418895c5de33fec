/*
 * Builds and publishes notifications for six route events: connected objects that failed to
 * promote, route completion, a task review being started, a task review being completed, a route
 * start or resume, and a route stop. Each public send method fills a new NotificationData with
 * type NOTIF_UI, receivers and a setting. It then calls a pair of helpers, one for the short
 * in-app message and one for the mail, sets the platform ID from getTenant and the app ID, and
 * passes the data to NotificationUtil.send3DNotification. The helpers read string values from the
 * caller's contentMap by fixed keys and pair each message key with a map of placeholder values.
 * Mail bodies are built from two parallel lists, message keys and their display types, plus a map
 * from each key to its parameters.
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

/**
 * The class has no instance fields, so calls on one instance share only the two static fields
 * below and may be made in any order.
 */
public class RouteTaskNotification {
	/**
	 * Passed as the notification service and as the "service" parameter of every link line in the
	 * mails. It is static and not final, so an assignment anywhere changes it for all later
	 * notifications.
	 */
	protected static String _SERVICE_NAME = "3DDashboard";
	/**
	 * Set as the app ID on every notification sent here. It is public, static and mutable, so any
	 * code can change the value used by later sends.
	 */
	public static String routeMgmtAppKey = "ENXROUT_AP";
	/**
	 * Send notification with all receivers when connected objects failed to promote
	 * 
	 * @param context
	 * @param contentMap 
	 * 			contains values: SENDER_USER, ROUTE_NAME, NOT_PROMOTED_OBJECT
	 *          PROMOTED_OBJECT, ROUTE_OWNER, FAILED_CONTENTS
	 * @param receivers
	 */
	public void sendConnectedObjectFailed3DNotification(Context context, Map<String, String> contentMap, List<String> receivers) {
		// create notification data
		NotificationData notificationData = new NotificationData();
		// set notification type
		notificationData.setNotificationType("NOTIF_UI");
		// set receiving users
		notificationData.setToList(receivers);
		// set notification setting
		notificationData.setNotificationSetting("bps.notification.event.p01.changematurity.setting");
		// set notification content
		setNotificationContentForConnectedObjectFailed(context, notificationData, contentMap);
		// set mail content
		setMailContentsForConnectedObjectFailed(context, notificationData, contentMap);
		// set tenant ID
		notificationData.setPlatformID(getTenant(context));
		// set Application ID
		notificationData.setAppID(routeMgmtAppKey);
		// publish notification to bus
		NotificationUtil.send3DNotification(context, notificationData);
	}
	
	/**
	 * Fills the in-app message for failed promotion. FAILED_CONTENTS selects between two message
	 * keys, and the link points at the route.
	 */
	protected void setNotificationContentForConnectedObjectFailed(Context context, NotificationData data, Map<String, String> contentMap) {
		String routeName = contentMap.get("ROUTE_NAME");
		String failedObject = contentMap.get("NOT_PROMOTED_OBJECT");
		String failedContents = contentMap.get("FAILED_CONTENTS");

		HashMap<String, String> reqParams = new HashMap<String, String>();
		reqParams.put("ROUTENAME", routeName);
		// PROMOTED_OBJECT and FAILED_CONTENTS go through getContents before use.
		// NOT_PROMOTED_OBJECT is put in as ROUTEINPROCESS exactly as the caller supplied it.
		reqParams.put("PROMOTEDOBJECT", getContents(context, contentMap.get("PROMOTED_OBJECT")));
		reqParams.put("ROUTEINPROCESS", failedObject);
		reqParams.put("NotApproved", getContents(context, contentMap.get("FAILED_CONTENTS")));

		// The sender shown is SENDER_USER as given, with no fallback to the route owner, unlike
		// the route completion helpers.
		data.setFromUserName(contentMap.get("SENDER_USER"));
		// Set Notification Message Key
		if ("None".equals(failedContents)) {
			// The caller passes the literal "None" when no content failed, and this uses the plain
			// message. A null FAILED_CONTENTS does not equal "None", so it takes the
			// "withsignature" branch.
			data.setNotificationMessageAndKeysValues("bps.notification.route.complete.promotionfailed.msg", reqParams);
		} else {
			// Chosen for any FAILED_CONTENTS other than "None", including null. The NotApproved
			// parameter above is then expected to carry the failed contents.
			data.setNotificationMessageAndKeysValues("bps.notification.route.complete.promotionfailedwithsignature.msg", reqParams);
		}
		
		// Set link to drive to route  
		data.setNotificationURI(getRouteURIForMail(context, contentMap));
		// The service is set last, after the URI. Each setter stands alone, so the order among
		// these calls does not matter.
		data.setNotificationService(_SERVICE_NAME);
	}
	
	/**
	 * Builds the failed-promotion mail: a subject naming the promoted object, then six or seven
	 * body lines depending on whether FAILED_CONTENTS is "None".
	 */
	protected void setMailContentsForConnectedObjectFailed(Context context, NotificationData data, Map<String, String> contentMap) {
		String failedContents = contentMap.get("FAILED_CONTENTS");
		HashMap<String, String> reqParams = new HashMap<String, String>();
		reqParams.put("PROMOTEDOBJECT", getContents(context, contentMap.get("PROMOTED_OBJECT")));
		// Mail Subject
		data.setMailSubjectAndKeysValues("bps.notification.route.complete.promotionfailed.subject", reqParams);
		// The order of this list is the order of the mail lines. Each key here needs an entry at
		// the same position in mailMSgKeyTypes and a parameter map in keysValues.
		LinkedList<String> mailMSgKeys = new LinkedList<String>();
		mailMSgKeys.add("bps.notification.route.complete.promotionfailed.mail.msg1");
		mailMSgKeys.add("bps.notification.route.complete.promotionfailed.mail.msg2");
		mailMSgKeys.add("bps.notification.route.complete.promotionfailed.mail.msg3");
		mailMSgKeys.add("bps.notification.route.complete.promotionfailed.mail.msg4");
		// msg5 lists the failed contents, so it is left out when the caller sent "None". With
		// "None" there are 6 keys, otherwise 7.
		if(!"None".equals(failedContents)) {
			mailMSgKeys.add("bps.notification.route.complete.promotionfailed.mail.msg5");
		}
		mailMSgKeys.add("bps.notification.route.complete.promotionfailed.mail.msg6");
		mailMSgKeys.add("bps.notification.route.complete.promotionfailed.mail.msg7");
		// Types match the keys by position: index 1 (msg2, the route name line) is the only
		// "link". The same "None" test below keeps both lists at 6 or both at 7 entries.
		LinkedList<String> mailMSgKeyTypes = new LinkedList<String>();
		mailMSgKeyTypes.add("text");
		mailMSgKeyTypes.add("link");
		mailMSgKeyTypes.add("text");
		mailMSgKeyTypes.add("text");
		// This must use the same condition as the key list above. If only one of the two lists got
		// its fifth entry, every later type would sit one place off.
		if (!"None".equals(failedContents)) {
			mailMSgKeyTypes.add("text");
		}
		mailMSgKeyTypes.add("text");
		mailMSgKeyTypes.add("text");
		// Maps each mail message key to its own placeholder values. Any key without an entry here
		// gets no parameters.
		HashMap<String, HashMap<String, String>> keysValues = new HashMap<String, HashMap<String, String>>();
		HashMap<String, String> values = new HashMap<String, String>();
		
		// msg1 takes no placeholders, so it is given an empty map.
		keysValues.put("bps.notification.route.complete.promotionfailed.mail.msg1", values);
		// A new map is made for each line. Reusing one map would make every line put so far see
		// the later puts.
		reqParams = new HashMap<String, String>();
		reqParams.put("ROUTENAME", contentMap.get("ROUTE_NAME"));
		// A link line carries the display text (ROUTENAME), the target uri and the service
		// together in one parameter map.
		reqParams.put("uri", getRouteURIForMail(context, contentMap));
		reqParams.put("service", _SERVICE_NAME);
		keysValues.put("bps.notification.route.complete.promotionfailed.mail.msg2", reqParams);
		reqParams = new HashMap<String, String>();
		reqParams.put("PROMOTEDOBJECT", getContents(context, contentMap.get("PROMOTED_OBJECT")));
		keysValues.put("bps.notification.route.complete.promotionfailed.mail.msg3", reqParams);
		reqParams = new HashMap<String, String>();
		reqParams.put("NOTPROMOTEDOBJECTS", getContents(context, contentMap.get("NOT_PROMOTED_OBJECT")));
		keysValues.put("bps.notification.route.complete.promotionfailed.mail.msg4", reqParams);
		// Adds msg5's parameters under the same condition that added msg5 to the key list.
		if(!"None".equals(failedContents)) {
			reqParams = new HashMap<String, String>();
			reqParams.put("NotApproved", getContents(context, contentMap.get("FAILED_CONTENTS")));
			keysValues.put("bps.notification.route.complete.promotionfailed.mail.msg5", reqParams);
		}
		reqParams = new HashMap<String, String>();
		// ROUTE_OWNER is a login, turned into a display name by getPersonDisplayName.
		reqParams.put("ROUTEOWNER", getPersonDisplayName(context, contentMap.get("ROUTE_OWNER")));
		keysValues.put("bps.notification.route.complete.promotionfailed.mail.msg6", reqParams);
		// msg7 is mapped to the same map object as msg6, so both lines see the ROUTEOWNER value.
		keysValues.put("bps.notification.route.complete.promotionfailed.mail.msg7", reqParams);
		// Hands over the aligned key list, type list and parameter map in one call.
		data.setMailContentAndKeysValues(mailMSgKeys, mailMSgKeyTypes, keysValues);
	}
	
	/**
	 * Send Notification at route completion
	 * @param context
	 * @param contentMap contains value: ROUTE_OWNER, SENDER_USER, ROUTE_NAME, PROMOTED_OBJECT, ROUTE_CONTENTS 
	 * @param receivers
	 */
	public void sendRouteCompletion3DNotification(Context context, Map<String, String> contentMap, List<String> receivers) {
		// create notification data
		NotificationData notificationData = new NotificationData();
		// set notification type
		notificationData.setNotificationType("NOTIF_UI");
		// set receiving users
		notificationData.setToList(receivers);
		// set notification setting
		notificationData.setNotificationSetting("bps.notification.event.p01.changematurity.setting");
		// set notification content
		setNotificationContentForRouteCompletion(context, notificationData, contentMap);
		// set mail content
		setMailContentsForRouteCompletion(context, notificationData, contentMap);
		// set tenant ID
		notificationData.setPlatformID(getTenant(context));
		// set Application ID
		notificationData.setAppID(routeMgmtAppKey);
		// publish notification to bus
		NotificationUtil.send3DNotification(context, notificationData);
	}
	
	/**
	 * Fills the in-app message for a completed route. The sender falls back to the route owner
	 * when no real user triggered the completion.
	 */
	protected void setNotificationContentForRouteCompletion(Context context, NotificationData data, Map<String, String> contentMap) {
		String senderUser = contentMap.get("SENDER_USER");
		// The sender is replaced with ROUTE_OWNER when it is null or empty, or when it is "User
		// Agent" in any letter case. For example, "user agent" with owner "jdoe" gives senderUser
		// "jdoe". The mail helper repeats the same rule, so both parts show the same sender.
		if(RouteTaskNotification.isNullOrEmpty(senderUser) || "User Agent".equalsIgnoreCase(senderUser)) {
			senderUser = contentMap.get("ROUTE_OWNER");
		}
	
		HashMap<String, String> nofRequestParams = new HashMap<>();
		nofRequestParams.put("ROUTENAME", contentMap.get("ROUTE_NAME"));
		// Both the display name and the from-user below use the same resolved sender login.
		nofRequestParams.put("USERNAME", getPersonDisplayName(context, senderUser));
	
		data.setFromUserName(senderUser);
	
		// Set Notification Message Key
		data.setNotificationMessageAndKeysValues("bps.notification.route.complete.msg", nofRequestParams);
		data.setNotificationURI(getRouteURIForMail(context, contentMap));
		data.setNotificationService(_SERVICE_NAME);
	}
	
	/**
	 * Builds the route completion mail: a subject with the route name, then five lines for sender,
	 * route link, contents, promoted objects and owner.
	 */
	protected void setMailContentsForRouteCompletion(Context context, NotificationData data, Map<String, String> contentMap) {
		String senderUser = contentMap.get("SENDER_USER");
		// Must match the fallback in setNotificationContentForRouteCompletion, or the mail and the
		// in-app message would name different senders.
		if (RouteTaskNotification.isNullOrEmpty(senderUser) || "User Agent".equalsIgnoreCase(senderUser)) {
			senderUser = contentMap.get("ROUTE_OWNER");
		}

		final String NOTIFY_MAIL_MSG1 = "bps.notification.route.complete.mail.msg1";
		final String NOTIFY_MAIL_MSG2 = "bps.notification.routename.mail.msg";
		// This key is shared with the review-initiated and start/resume mails, where it also
		// carries the CONTENT parameter.
		final String NOTIFY_MAIL_MSG3 = "bps.notification.task.approve.mail.msg8";
		final String NOTIFY_MAIL_MSG4 = "bps.notification.route.complete.mail.msg4";
		final String NOTIFY_MAIL_MSG5 = "bps.notification.routeowner.mail.msg";
		final String PROPERTY_NOTIFY_MAIL_SUBJECT = "bps.notification.route.complete.mail.subject";
		HashMap<String, String> subRequestParams = new HashMap<String, String>();
		subRequestParams.put("ROUTENAME", contentMap.get("ROUTE_NAME"));
		data.setMailSubjectAndKeysValues(PROPERTY_NOTIFY_MAIL_SUBJECT, subRequestParams);

		// The mail lines are ordered MSG1 to MSG5, so contents (MSG3) come before promoted objects
		// (MSG4).
		LinkedList<String> mailMSgKeys = new LinkedList<String>();
		mailMSgKeys.add(NOTIFY_MAIL_MSG1);
		mailMSgKeys.add(NOTIFY_MAIL_MSG2);
		mailMSgKeys.add(NOTIFY_MAIL_MSG3);
		mailMSgKeys.add(NOTIFY_MAIL_MSG4);
		mailMSgKeys.add(NOTIFY_MAIL_MSG5);
		LinkedList<String> mailMSgKeyTypes = new LinkedList<String>();
		// The first line has type "image_text" and carries both a display name and a "login", as
		// the first line of the review and start/resume mails also does.
		mailMSgKeyTypes.add("image_text");
		mailMSgKeyTypes.add("link");
		mailMSgKeyTypes.add("text");
		mailMSgKeyTypes.add("text");
		mailMSgKeyTypes.add("text");

		HashMap<String, String> reqParams = new HashMap<String, String>();
		HashMap<String, HashMap<String, String>> keysValues = new HashMap<String, HashMap<String, String>>();
		reqParams.put("USERNAME", getPersonDisplayName(context, senderUser));
		// The raw login goes in next to the display name. After the fallback above it is the route
		// owner's login whenever SENDER_USER was empty or "User Agent".
		reqParams.put("login", senderUser);
		keysValues.put(NOTIFY_MAIL_MSG1, reqParams);

		reqParams = new HashMap<String, String>();
		reqParams.put("ROUTENAME", contentMap.get("ROUTE_NAME"));
		reqParams.put("uri", getRouteURIForMail(context, contentMap));
		reqParams.put("service", _SERVICE_NAME);
		keysValues.put(NOTIFY_MAIL_MSG2, reqParams);

		reqParams = new HashMap<String, String>();
		// getOrDefault with a null default returns the same as get, so a missing PROMOTED_OBJECT
		// reaches getContents as null.
		reqParams.put("PROMOTEDOBJECTS", getContents(context, contentMap.getOrDefault("PROMOTED_OBJECT", null)));
		// MSG4's parameters are added before MSG3's. That order has no effect, because the lines
		// follow mailMSgKeys and keysValues is only looked up by key.
		keysValues.put(NOTIFY_MAIL_MSG4, reqParams);

		reqParams = new HashMap<String, String>();
		reqParams.put("CONTENT", getContents(context, contentMap.get("ROUTE_CONTENTS")));
		keysValues.put(NOTIFY_MAIL_MSG3, reqParams);

		reqParams = new HashMap<String, String>();
		reqParams.put("ROUTEOWNER", getPersonDisplayName(context, contentMap.get("ROUTE_OWNER")));
		keysValues.put(NOTIFY_MAIL_MSG5, reqParams);

		// The key list and type list have five entries each, so their positions line up.
		data.setMailContentAndKeysValues(mailMSgKeys, mailMSgKeyTypes, keysValues);
	}
	
	/**
	 * Send notification to route owner if Review tasks are initiated
	 * 
	 * @param context
	 * @param contentMap containing information on task assignee, route owner, 
	 * 				sender user, task name
	 */
	public void sendTaskReviewInitiated3DNotification(Context context, Map<String, String> contentMap) {
		// The receiver list is built here rather than passed in: it holds ROUTE_OWNER alone. A
		// missing ROUTE_OWNER puts a single null entry in the list.
		NotificationData data = new NotificationData();
		data.setNotificationType("NOTIF_UI");
		List<String> receivers = new ArrayList<>();
		receivers.add(contentMap.get("ROUTE_OWNER"));
		data.setToList(receivers);
		data.setNotificationSetting("bps.notification.event.p01.changematurity.setting");
		// The in-app helper runs before the mail helper. Both write into the same data object, and
		// they set separate parts of it.
		setNotificationContentForReviewInitiated(context, data, contentMap);
		setMailContentsForReviewInitiated(context, data, contentMap);
		data.setPlatformID(getTenant(context));
		data.setAppID(routeMgmtAppKey);
		NotificationUtil.send3DNotification(context, data);
	}
	
	/**
	 * Fills the in-app message for a pending review. It names the task assignee and links to the
	 * task.
	 */
	protected void setNotificationContentForReviewInitiated(Context context, NotificationData data, Map<String, String> contentMap) {
		String taskAssignee = contentMap.get("TASK_ASSIGNEE");
		String taskName = contentMap.get("TASK_NAME");
		
		HashMap<String, String> reqParams = new HashMap<String, String>();
		reqParams.put("USERNAME", getPersonDisplayName(context, taskAssignee));
		reqParams.put("TASKNAME", taskName);

		// The sender shown is SENDER_USER as given, and the assignee appears only as the USERNAME
		// placeholder.
		data.setFromUserName(contentMap.get("SENDER_USER"));
		// Set Notification Message Key
		data.setNotificationMessageAndKeysValues("bps.notification.task.review.pending.msg", reqParams);
		// Set link to drive to task  
		data.setNotificationURI(getTaskURIForMail(context, contentMap));
		data.setNotificationService(_SERVICE_NAME);
	}
	
	protected void setMailContentsForReviewInitiated(Context context, NotificationData data, Map<String, String> contentMap) {
		// A localized label read from the Framework bundle in the context's locale. It is used
		// below as the APPROVALSTATUS value of approve msg6.
		String partOfRoute = EnoviaResourceBundle.getProperty(context, "Framework", "emxFramework.Lifecycle.NeedsReview", context.getLocale());
		String taskAction = contentMap.get("TASK_ACTION");
		// TASK_ACTION must be present, since replace on a null value throws NullPointerException.
		// Spaces become underscores to form a property key, for example "Needs Review" gives
		// "emxComponents.RouteTask.Needs_Review".
		String TaskKey = "emxComponents.RouteTask." + taskAction.replace(" ", "_");
		// From here on taskAction holds the localized label, not the raw action value from
		// contentMap.
		taskAction = EnoviaResourceBundle.getProperty(context, "Components", TaskKey, context.getLocale());
		
		HashMap<String, String> reqParams = new HashMap<String, String>();
		final String PROPERTY_NOTIFY_MAIL_SUBJECT = "bps.notification.task.review.pending.mail.subject";
		reqParams.put("TASKNAME", contentMap.get("TASK_NAME"));
		data.setMailSubjectAndKeysValues(PROPERTY_NOTIFY_MAIL_SUBJECT, reqParams);
		// The review-pending mail has nine lines. The list order is the mail order and must match
		// mailMSgKeyTypes below.
		LinkedList<String> mailMSgKeys = new LinkedList<String>();
		mailMSgKeys.add("bps.notification.task.review.pending.mail.msg1");
		mailMSgKeys.add("bps.notification.taskname.mail.msg");
		mailMSgKeys.add("bps.notification.route.partof.mail.msg");
		mailMSgKeys.add("bps.notification.routename.mail.msg");
		mailMSgKeys.add("bps.notification.task.approve.mail.msg6");
		mailMSgKeys.add("bps.notification.task.approve.mail.msg7");
		mailMSgKeys.add("bps.notification.task.approve.mail.msg8");
		mailMSgKeys.add("bps.notification.task.attachment.mail.msg");
		mailMSgKeys.add("bps.notification.routeowner.mail.msg");
		// There are nine types for nine keys. Index 1 (task name) and index 3 (route name) are the
		// only "link" entries, matching the two lines whose parameters carry uri and service.
		LinkedList<String> mailMSgKeyTypes = new LinkedList<String>();
		mailMSgKeyTypes.add("image_text");
		mailMSgKeyTypes.add("link");
		mailMSgKeyTypes.add("text");
		mailMSgKeyTypes.add("link");
		mailMSgKeyTypes.add("text");
		mailMSgKeyTypes.add("text");
		mailMSgKeyTypes.add("text");
		mailMSgKeyTypes.add("text");
		mailMSgKeyTypes.add("text");
		
		reqParams = new HashMap<String, String>();
		reqParams.put("TASKTYPE", taskAction);
		reqParams.put("USERNAME", getPersonDisplayName(context, contentMap.get("TASK_ASSIGNEE")));
		// TASK_ASSIGNEE is put in both as a display name and as a raw login on the first line.
		reqParams.put("login", contentMap.get("TASK_ASSIGNEE"));

		HashMap<String, HashMap<String, String>> keysValues = new HashMap<String, HashMap<String, String>>();
		keysValues.put("bps.notification.task.review.pending.mail.msg1", reqParams);
		reqParams = new HashMap<String, String>();
		reqParams.put("TASKNAME", contentMap.get("TASK_NAME"));
		// The task line links through getTaskURIForMail, and the route line below links through
		// getRouteURIForMail, both built from the same contentMap.
		reqParams.put("uri", getTaskURIForMail(context, contentMap));
		reqParams.put("service", _SERVICE_NAME);
		keysValues.put("bps.notification.taskname.mail.msg", reqParams);
		reqParams = new HashMap<String, String>();
		reqParams.put("ROUTENAME", contentMap.get("ROUTE_NAME"));
		reqParams.put("uri", getRouteURIForMail(context, contentMap));
		reqParams.put("service", _SERVICE_NAME);
		keysValues.put("bps.notification.routename.mail.msg", reqParams);
		reqParams = new HashMap<String, String>();
		// The value from the Framework bundle is passed under the APPROVALSTATUS placeholder.
		reqParams.put("APPROVALSTATUS", partOfRoute);
		keysValues.put("bps.notification.task.approve.mail.msg6", reqParams);
		reqParams = new HashMap<String, String>();
		// APPROVE_COMMENTS goes through removeNewLineAndTruncate before it is placed in the mail.
		// The in-app message does not use it.
		reqParams.put("COMMENT", removeNewLineAndTruncate(contentMap.get("APPROVE_COMMENTS")));
		keysValues.put("bps.notification.task.approve.mail.msg7", reqParams);
		reqParams = new HashMap<String, String>();
		reqParams.put("CONTENT", getContents(context, contentMap.get("ROUTE_CONTENTS")));
		keysValues.put("bps.notification.task.approve.mail.msg8", reqParams);
		reqParams = new HashMap<String, String>();
		// The task attachments are formatted with the same getContents call used for the route
		// contents.
		reqParams.put("ATTACHMENT", getContents(context, contentMap.get("TASK_ATTACHMENTS")));				
		keysValues.put("bps.notification.task.attachment.mail.msg", reqParams);
		reqParams = new HashMap<String, String>();
		reqParams.put("ROUTEOWNER", getPersonDisplayName(context, contentMap.get("ROUTE_OWNER")));
		keysValues.put("bps.notification.routeowner.mail.msg", reqParams);
		// The key list, type list and parameter map each cover the same nine keys.
		data.setMailContentAndKeysValues(mailMSgKeys, mailMSgKeyTypes, keysValues);
	}
	
	/**
	 * Send notification to task assignee if review is completed 
	 * 
	 * @param context
	 * @param contentMap with info to create notification: TASK_ASSIGNEE, TASK_NAME,
	 * 		ROUTE_OWNER, REVIEW_COMMENTS, REVIEW_STATUS 
	 */
	public void sendTaskReviewCompleted3DNotification(Context context, Map<String, String> contentMap) {
		// The receiver is only TASK_ASSIGNEE, in a new one-element list. The route owner is shown
		// as the sender.
		NotificationData data = new NotificationData();
		data.setNotificationType("NOTIF_UI");
		List<String> receivers = new ArrayList<>();
		receivers.add(contentMap.get("TASK_ASSIGNEE"));
		data.setToList(receivers);
		data.setNotificationSetting("bps.notification.event.p01.changematurity.setting");
		setNotificationContentForReviewCompleted(context, data, contentMap);
		setMailContentsForReviewCompleted(context, data, contentMap);
		data.setPlatformID(getTenant(context));
		data.setAppID(routeMgmtAppKey);
		NotificationUtil.send3DNotification(context, data);
	}
	
	/**
	 * Fills the in-app message for a finished review. REVIEW_STATUS picks the message key, and the
	 * route owner is the sender.
	 */
	protected void setNotificationContentForReviewCompleted(Context context, NotificationData data, Map<String, String> contentMap) {
		String reviewStatus = contentMap.get("REVIEW_STATUS");
		HashMap<String, String> reqParams = new HashMap<String, String>();
		reqParams.put("USERNAME", getPersonDisplayName(context, contentMap.get("ROUTE_OWNER")));
		reqParams.put("TASKNAME", contentMap.get("TASK_NAME"));
		// REVIEW_COMMENTS is passed here unchanged, while the mail's copy goes through
		// removeNewLineAndTruncate.
		reqParams.put("COMMENT", contentMap.get("REVIEW_COMMENTS"));

		data.setFromUserName(contentMap.get("ROUTE_OWNER"));
		// REVIEW_STATUS must not be null, or toLowerCase throws. It is lowercased into the key,
		// for example "Approved" gives "bps.notification.task.review.approved.msg".
		data.setNotificationMessageAndKeysValues("bps.notification.task.review." + reviewStatus.toLowerCase() + ".msg", reqParams);
		data.setNotificationURI(getTaskURIForMail(context, contentMap));
		data.setNotificationService(_SERVICE_NAME);
	}
	
	/**
	 * Builds the review-completed mail. Its subject and its first and last line keys are all
	 * derived from REVIEW_STATUS in lowercase.
	 */
	protected void setMailContentsForReviewCompleted(Context context, NotificationData data, Map<String, String> contentMap) {
		String taskAction = contentMap.get("TASK_ACTION");
		// As in the review-initiated mail, TASK_ACTION must be non-null, and its spaces become
		// underscores to form the Components property key.
		String TaskKey = "emxComponents.RouteTask." + taskAction.replace(" ", "_");
		taskAction = EnoviaResourceBundle.getProperty(context, "Components", TaskKey, context.getLocale());
		HashMap<String, String> reqParams = new HashMap<String, String>();
		reqParams.put("TASKNAME", contentMap.get("TASK_NAME"));
		// The subject key follows the same pattern, for example "Approved" gives
		// "bps.notification.task.review.approved.mail.subject".
		data.setMailSubjectAndKeysValues("bps.notification.task.review." + contentMap.get("REVIEW_STATUS").toLowerCase() + ".mail.subject", reqParams);
		
		LinkedList<String> mailMSgKeys = new LinkedList<String>();				  
		// The key is assembled again at each use. Each copy must build the same string as the
		// matching keysValues entry, or that line gets no parameters.
		mailMSgKeys.add("bps.notification.task.review." + contentMap.get("REVIEW_STATUS").toLowerCase() +".mail.msg1");
		mailMSgKeys.add("bps.notification.taskname.mail.msg");
		mailMSgKeys.add("bps.notification.route.partof.mail.msg");
		mailMSgKeys.add("bps.notification.routename.mail.msg");
		mailMSgKeys.add("bps.notification.task.review." + contentMap.get("REVIEW_STATUS").toLowerCase() +".mail.msg3");
		
		LinkedList<String> mailMSgKeyTypes = new LinkedList<String>();
		// Five types for five keys. The "link" entries at index 1 and 3 match the task and route
		// name lines.
		mailMSgKeyTypes.add("image_text");
		mailMSgKeyTypes.add("link");
		mailMSgKeyTypes.add("text");
		mailMSgKeyTypes.add("link");
		mailMSgKeyTypes.add("text");
		 
		reqParams = new HashMap<String, String>();
		 reqParams.put("TASKTYPE", taskAction);
		 reqParams.put("USERNAME", getPersonDisplayName(context, contentMap.get("ROUTE_OWNER")));
		 // The route owner's login goes with their display name on the first line, since the owner
		 // is the sender of this notice.
		 reqParams.put("login", contentMap.get("ROUTE_OWNER"));
		 HashMap<String, HashMap<String, String>> keysValues = new HashMap<String, HashMap<String, String>>();
		 // Uses the same status-derived key added at the first position of mailMSgKeys.
		 keysValues.put("bps.notification.task.review." + contentMap.get("REVIEW_STATUS").toLowerCase() +".mail.msg1", reqParams);

		 reqParams = new HashMap<String, String>();
		 reqParams.put("TASKNAME", contentMap.get("TASK_NAME"));
		 reqParams.put("uri", getTaskURIForMail(context, contentMap));
		 reqParams.put("service", _SERVICE_NAME);
		 keysValues.put("bps.notification.taskname.mail.msg", reqParams);
		 reqParams = new HashMap<String, String>();
		 reqParams.put("ROUTENAME", contentMap.get("ROUTE_NAME"));
		 reqParams.put("uri", getRouteURIForMail(context, contentMap));
		 reqParams.put("service", _SERVICE_NAME);
		 keysValues.put("bps.notification.routename.mail.msg", reqParams);
		 reqParams = new HashMap<String, String>();
		 // The review comments are cleaned and truncated before going into the status-specific
		 // msg3 line.
		 reqParams.put("COMMENT", removeNewLineAndTruncate(contentMap.get("REVIEW_COMMENTS")));
		 keysValues.put("bps.notification.task.review." + contentMap.get("REVIEW_STATUS").toLowerCase() +".mail.msg3", reqParams);
		 // Hands over five keys, five types and a parameter map for each of those keys.
		 data.setMailContentAndKeysValues(mailMSgKeys,mailMSgKeyTypes,keysValues);
	}
	
	/**
	 * Notify the receivers when a route is started/resumed
	 * @param context
	 * @param contentMap containing info: ROUTE_NAME, ROUTE_OWNER, SENDER_USER, ROUTE_CONTENTS
	 * @param notificationType, either "resume" or "start"
	 * @param receiver
	 */
	public void sendRouteStartResume3DNotification(Context context, Map<String, String> contentMap,
			String notificationType, List<String> receiver) {
		// create notification data
		NotificationData notificationData = new NotificationData();
		  // set notification type
		notificationData.setNotificationType("NOTIF_UI");
		  // set receiving users
		notificationData.setToList(receiver);
		  // set notification setting
		String setting = null;
		
		// "resume" and "resumed" are both accepted, in any letter case. Both branches pick the
		// same setting. For any other notificationType the setting stays null and is passed on as
		// null.
		if ("resumed".equalsIgnoreCase(notificationType) || "resume".equalsIgnoreCase(notificationType)) {
			  setting = "bps.notification.event.p01.changematurity.setting";
		} else if ("start".equalsIgnoreCase(notificationType) || "started".equalsIgnoreCase(notificationType)) {
			setting = "bps.notification.event.p01.changematurity.setting";
		}
		notificationData.setNotificationSetting(setting);
		// set notification content
		setNotificationContentForRouteStartResume(context, notificationData, contentMap, notificationType);
		// set mail content
		setMailContentsForRouteStartResume(context, notificationData, contentMap, notificationType);
		// set tenant ID
		notificationData.setPlatformID(getTenant(context));
		// set Application ID
		notificationData.setAppID(routeMgmtAppKey);
		// publish notification to bus
		NotificationUtil.send3DNotification(context, notificationData);
	}
	
	/**
	 * Fills the in-app start or resume message. notificationType picks the message key, and the
	 * route owner's display name is the USERNAME.
	 */
	protected void setNotificationContentForRouteStartResume(Context context, NotificationData data, Map<String, String> contentMap, String notificationType) {		
		HashMap<String, String> reqParams = new HashMap<String, String>();
		reqParams.put("ROUTENAME", contentMap.get("ROUTE_NAME"));
		reqParams.put("USERNAME", getPersonDisplayName(context, contentMap.get("ROUTE_OWNER")));
		
		String propertyNotifyName = null;
		String setting = null;

		// Uses the same accepted spellings as sendRouteStartResume3DNotification. If neither
		// branch matches, propertyNotifyName stays null and is passed on as null.
		if ("resumed".equalsIgnoreCase(notificationType) || "resume".equalsIgnoreCase(notificationType)) {
			  propertyNotifyName = "bps.notification.route.resume.msg";
			  setting = "bps.notification.event.p01.changematurity.setting";		    
		} else if ("start".equalsIgnoreCase(notificationType) || "started".equalsIgnoreCase(notificationType)) {
			propertyNotifyName = "bps.notification.route.start.msg";
			setting = "bps.notification.event.p01.changematurity.setting";
		}

		// Only the exact text "User Agent", in any letter case, switches the sender to
		// ROUTE_OWNER. An empty or null SENDER_USER is passed through as is, unlike in the
		// completion helpers.
		if ("User Agent".equalsIgnoreCase(contentMap.get("SENDER_USER"))) {
			  data.setFromUserName(contentMap.get("ROUTE_OWNER"));
		} else {
			  data.setFromUserName(contentMap.get("SENDER_USER"));
		}
		
		// The message key chosen by notificationType is paired with the route name and owner
		// display name.
		data.setNotificationMessageAndKeysValues(propertyNotifyName, reqParams);
		data.setNotificationURI(getRouteURIForMail(context, contentMap));
		data.setNotificationService(_SERVICE_NAME);
	}
	
	/**
	 * Builds the start or resume mail. notificationType picks the subject and first line, and four
	 * shared lines follow.
	 */
	protected void setMailContentsForRouteStartResume(Context context, NotificationData data, Map<String, String> contentMap, String notificationType) {
		String propertyNotifyMailSubject = null;
		HashMap<String, String> subRequestParams = new HashMap<String, String>();
		subRequestParams.put("ROUTENAME", contentMap.get("ROUTE_NAME"));
		HashMap<String, HashMap<String, String>> keysValues = new HashMap<String, HashMap<String, String>>();
		// This first map is for the opening line only. It holds the owner's display name and
		// login, because the owner is named as the one who started or resumed the route.
		HashMap<String, String> reqParams = new HashMap<String, String>();
		reqParams.put("USERNAME", getPersonDisplayName(context, contentMap.get("ROUTE_OWNER")));
		reqParams.put("login", contentMap.get("ROUTE_OWNER"));

		LinkedList<String> mailMSgKeys = new LinkedList<String>();
		
		// The same type test picks both the subject key and the first mail line. Its parameters
		// are stored under that same key.
		if ("resumed".equalsIgnoreCase(notificationType) || "resume".equalsIgnoreCase(notificationType)) {
			propertyNotifyMailSubject = "bps.notification.route.resume.mail.subject";
			mailMSgKeys.add("bps.notification.route.resume.mail.msg1");
			keysValues.put("bps.notification.route.resume.mail.msg1", reqParams);
		} else if ("start".equalsIgnoreCase(notificationType) || "started".equalsIgnoreCase(notificationType)) {
			propertyNotifyMailSubject = "bps.notification.route.start.mail.subject";
			mailMSgKeys.add("bps.notification.route.start.mail.msg1");
			keysValues.put("bps.notification.route.start.mail.msg1", reqParams);
		}

		// These four lines are added for both start and resume. With a matched type the key list
		// has five entries, matching the five types below.
		mailMSgKeys.add("bps.notification.routename.mail.msg");
		mailMSgKeys.add("bps.notification.task.approve.mail.msg8");
		mailMSgKeys.add("bps.notification.routeowner.mail.msg");		 
		mailMSgKeys.add("bps.notification.route.startresume.endmail.msg");

		// Index 1 is the only "link" entry, for the route name line, which is the only one whose
		// parameters hold uri and service.
		LinkedList<String> mailMSgKeyTypes = new LinkedList<String>();
		mailMSgKeyTypes.add("image_text");
		mailMSgKeyTypes.add("link");
		mailMSgKeyTypes.add("text");
		mailMSgKeyTypes.add("text");
		mailMSgKeyTypes.add("text");
		
		// reqParams is pointed at a new map, so the map already stored for the first line keeps
		// only USERNAME and login.
		reqParams = new HashMap<String, String>();
		reqParams.put("ROUTENAME", contentMap.get("ROUTE_NAME"));
		reqParams.put("uri", getRouteURIForMail(context, contentMap));
		reqParams.put("service", _SERVICE_NAME);
		keysValues.put("bps.notification.routename.mail.msg", reqParams);
		reqParams = new HashMap<String, String>();
		reqParams.put("ROUTEOWNER", getPersonDisplayName(context, contentMap.get("ROUTE_OWNER")));
		keysValues.put("bps.notification.routeowner.mail.msg", reqParams);  				
		reqParams = new HashMap<String, String>();
		// The route contents are put under the task.approve msg8 key, which the completion and
		// review-pending mails also use for CONTENT.
		reqParams.put("CONTENT", getContents(context, contentMap.get("ROUTE_CONTENTS")));
		keysValues.put("bps.notification.task.approve.mail.msg8", reqParams);
		// The subject is set after the body parameters are built. Its key is null when
		// notificationType matched neither branch.
		data.setMailSubjectAndKeysValues(propertyNotifyMailSubject, subRequestParams);
		// Hands over the key list, the type list and the parameter map with an entry for each of
		// the five keys.
		data.setMailContentAndKeysValues(mailMSgKeys, mailMSgKeyTypes, keysValues);
	}
	
	/**
	 * Notify the receivers when a route is stopped
	 * @param context
	 * @param contentMap route data for the notification
	 * @param toAll
	 * @param receivers
	 */
	public void sendRouteStop3DNotification(Context context, Map<String, String> contentMap, boolean toAll, List<String> receivers) {
		// create notification data
		NotificationData notificationData = new NotificationData();
		  // set notification type
		notificationData.setNotificationType("NOTIF_UI");
		  // set receiving users
		notificationData.setToList(receivers);
		  // set notification setting
		notificationData.setNotificationSetting("bps.notification.event.p01.changematurity.setting");
		// set notification content
		setNotificationContentForRouteStop(context, notificationData, contentMap, toAll);
		// set mail content
		setMailContentsForRouteStop(context, notificationData, contentMap, toAll);
		// set tenant ID
		notificationData.setPlatformID(getTenant(context));
		// set Application ID
		notificationData.setAppID(routeMgmtAppKey);
		// publish notification to bus
		NotificationUtil.send3DNotification(context, notificationData);
	}
	
}
