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
 *  Builds and sends 3DExperience notifications and mails for route tasks.
 */
public class RouteTaskNotification {

	private static String DASHBOARD_URL = null;

	/**
	 * Not final. Every notification URI and mail link in this class uses this service name, so
	 * changing it changes all of them.
	 */
	protected static String _SERVICE_NAME = "3DDashboard";
	
	public static final String TYPE = "type";
	
	protected static final String TEXT	= "text";
	protected static final String LINK = "link";
	protected static final String IMAGE_TEXT = "image_text";
	protected static final String LOGIN = "login";
	protected static final String SERVICE = "service";
	protected static final String URI = "uri";
	protected static final String USER_AGENT	= "User Agent";
	
	/**
	 * Not final. It is used as the app ID on every notification this class sends.
	 */
	public static String routeMgmtAppKey = "ENXROUT_AP";
	
	protected static final String PERSON = "Person";
	protected static final String USER_GROUP = "UserGroup";
	protected static final String INBOX_TASK = "Inbox Task";
	protected static final String PROTOCOL = "3DXContent";
	protected static final String ROUTE = "Route";
	protected static final String ROUTE_TEMPLATE = "Route Template";
	
	// Input Map Keys
	public static final String TASK_NAME = "TASK_NAME";
	/**
	 * Keys expected in the paramMap passed to the send methods. Values are plain strings.
	 */
	public static final String TASK_ASSIGNEE = "TASK_ASSIGNEE";
	public static final String ASSIGNEE_TYPE = "ASSIGNEE_TYPE";
	public static final String TASK_ID = "TASK_ID";
	public static final String TASK_ACTION = "TASK_ACTION";
	public static final String REVIEW_COMMENTS = "REVIEW_COMMENTS";
	public static final String APPROVE_COMMENTS = "APPROVE_COMMENTS";
	public static final String REJECT_COMMENTS = "REJECT_COMMENTS";
	public static final String DUE_DATE = "DUE_DATE";
	public static final String OLD_ASSIGNEE_TYPE = "OLD_ASSIGNEE_TYPE";
	public static final String OLD_ASSIGNEE_NAME = "OLD_ASSIGNEE_NAME";
	public static final String TASK_INSTRUCTION = "TASK_INSTRUCTION";
	public static final String SENDER_USER = "SENDER_USER";
	public static final String ROUTE_ID = "ROUTE_ID";
	public static final String ROUTE_OWNER = "ROUTE_OWNER";
	public static final String ROUTE_NAME = "ROUTE_NAME";
	public static final String ROUTE_CONTENTS = "ROUTE_CONTENTS";
	public static final String TASK_CONTENTS = "TASK_CONTENTS";
	public static final String DELETE_COMMENTS = "DELETE_COMMENTS";
	public static final String ROUTE_CONTENT_TITLES = "ROUTE_CONTENT_TITLES";
	public static final String ROUTE_CONTENT_IDS = "ROUTE_CONTENT_IDS";
	public static final String ROUTE_CONTENT_TYPES = "ROUTE_CONTENT_TYPES";
	
	/***
	 * Notification
	 */
	public static final String NOTIFICATION_TYPE = "NOTIF_UI";
	/**
	 * The expected value is "Yes", compared ignoring case. Any other value, or no value, means the
	 * task was not delegated.
	 */
	public static final String IS_DELEGATED = "IS_DELEGATED";
	public static final String COMPLETED_TASK_NAME = "COMPLETED_TASK_NAME";
	public static final String DELEGATOR = "DELEGATOR";
	public static final String PROMOTED_OBJECT = "PROMOTED_OBJECT";
	public static final String NOT_PROMOTED_OBJECT = "NOT_PROMOTED_OBJECT";
	
	/**
	 * The key text differs from the constant name, so callers should use the constant rather than
	 * the literal.
	 */
	public static final String IS_USER_GROUP_TASK = "USER_GROUP_TASK";
	public static final String OLD_OWNER = "OLD_OWNER";
	
	public static final String REVIEW_STATUS = "REVIEW_STATUS";
	public static final String DISCUSSION_SUBJECT = "DISCUSSION_SUBJECT";
	public static final String DISCUSSION_MESSAGE = "DISCUSSION_MESSAGE";
	public static final String DISCUSSION_NAME = "DISCUSSION_NAME";
	
	public static final String FAILED_CONTENTS = "FAILED_CONTENTS";
	
	public static final String INPROCESS_ROUTE = "INPROCESS_ROUTE";
	
	/**
	 * The value "True", compared ignoring case, marks a route owner task. A missing key counts as
	 * "False".
	 */
	public static final String ROUTE_OWNER_TASK = "RouteOwnerTask";
	/** Key of the user group chosen for a route owner task **/
	public static final String Route_Owner_UG_Choice = "RouteOwnerUGChoice";
	
	public static final String DEMOTED_CONTENTS = "DEMOTED_CONTENTS";
	public static final String NOT_DEMOTED_CONTENTS = "NOT_DEMOTED_CONTENTS";
	public static final String STOP_DUE_TO_DEMOTION = "STOP_DUE_TO_DEMOTION";
	public static final String TASK_ATTACHMENTS = "TASK_ATTACHMENTS";
	
	public static final String ROUTE_STOP_COMMENT = "ROUTE_STOP_COMMENT";
	
	// Constants for Mail Notifications from UI settings
	public static final String CHANGE_MATURITY_SETTING = "bps.notification.event.p01.changematurity.setting";
	/**
	 * Notification setting keys. Each event type is filed under one of these so that recipients'
	 * per-event choices can apply.
	 */
	public static final String UPDATE_CONTENTS_SETTING = "bps.notification.event.p02.updatecontents.setting";
	public static final String UPDATE_MEMBERS_SETTING = "bps.notification.event.p03.updatemembers.setting";
	public static final String CREATE_DISCUSSION_SETTING = "bps.notification.event.p04.creatediscussion.setting";

	
	/*
	 * This method is called to prepare and send 3DExperience Notification for new task assgnment
	 */
	public void sendNewTaskAssignment3DNotification(Context context,Map<String, String> paramMap,List<String> pset){
		// A fresh NotificationData per send, so the delegation notice built later shares no
		// recipients or content with this one.
		NotificationData notificationData = new NotificationData();
		notificationData.setNotificationType(NOTIFICATION_TYPE);
		notificationData.setToList(pset);
		// Task assignments are filed under the update-members setting, so a recipient's choice for
		// that setting applies to them.
		notificationData.setNotificationSetting(UPDATE_MEMBERS_SETTING);
		// Route owner task, possibly assigned to a user group
		if("True".equalsIgnoreCase(paramMap.getOrDefault(ROUTE_OWNER_TASK,"False"))) {
			//route owner task
			String routeOwnerUserGroup = paramMap.getOrDefault(Route_Owner_UG_Choice,null);
			// A null or empty group choice means the route owner task goes to a person. Any
			// non-empty value selects the user-group wording in both the notification and the
			// mail.
			boolean isAssignedToUserGroup = false;
			if(!isNullOrEmpty(routeOwnerUserGroup))
				isAssignedToUserGroup = true;
			// The route owner branch reads neither TASK_ACTION nor ASSIGNEE_TYPE, so those keys
			// may be absent when ROUTE_OWNER_TASK is "True".
			setNotificationContentRouteTaskOwnerAssignment(context, notificationData, paramMap,isAssignedToUserGroup);
			setMailContentsRouteTaskOwnerAssignment(context, notificationData, paramMap,isAssignedToUserGroup);
			// Every send in this class is stamped with the tenant of the context and with
			// routeMgmtAppKey.
			notificationData.setPlatformID(getTenant(context));
			notificationData.setAppID(routeMgmtAppKey);
			NotificationUtil.send3DNotification(context, notificationData); 
		}
		else {
			// Ordinary task assignment. Content is chosen by ASSIGNEE_TYPE, and the recipients are
			// the caller's pset.
			setNotificationContentForTaskAssignment(context, notificationData, paramMap);
			setMailContentsForTaskAssignment(context, notificationData, paramMap);
			notificationData.setPlatformID(getTenant(context));
			notificationData.setAppID(routeMgmtAppKey);
			NotificationUtil.send3DNotification(context, notificationData); 
		
			//Send delegated task assignment notification
			if("Yes".equalsIgnoreCase(paramMap.getOrDefault(IS_DELEGATED, "No"))){
				sendNewTaskAssignment3DNotificationToDelegatedPerson(context, paramMap);
			}
		}
	}

	/**
	 * This method is used to prepare Notification Content for Task Assignment event
	 */
	protected void setNotificationContentForTaskAssignment(Context context, NotificationData notificationData,
	Map<String, String> paramMap) {
		//Get Task action to take
		String taskAction = paramMap.get(TASK_ACTION);
		// Spaces are stripped so that an assignee type written with a space, such as "User Group",
		// still matches USER_GROUP. ASSIGNEE_TYPE and TASK_ACTION must be present in paramMap,
		// because calling replace on a missing value throws a NullPointerException. Only the
		// Person and UserGroup types fill in a message key here.
		String assigneeType = paramMap.get(ASSIGNEE_TYPE).replaceAll(" ", "");
		// Get the localized task action label from resource bundle
		String taskName = EnoviaResourceBundle.getProperty(context, "Components",
				"emxComponents.Task." + taskAction.replace(" ", "_"), context.getLocale());
		notificationData.setFromUserName(paramMap.get(SENDER_USER));
		Map<String, String> placeHolderNotificationMap = new HashMap<>(); 
		String notificationMessage = null;
		if (PERSON.equalsIgnoreCase(assigneeType)) {
			placeHolderNotificationMap.put("TASKNAME", (String) paramMap.get(TASK_NAME));
			placeHolderNotificationMap.put("ROUTEOWNER", getPersonDisplayName(context, paramMap.get(ROUTE_OWNER)));
			// The due date goes through dateFormat before it appears in the message.
			placeHolderNotificationMap.put("DUEDATE", dateFormat(paramMap.get(DUE_DATE)));
			placeHolderNotificationMap.put("TASKTYPE", taskName);
			notificationMessage = "bps.notification.person.task.assign.msg";
		} else if (USER_GROUP.equalsIgnoreCase(assigneeType)) {
			placeHolderNotificationMap.put("GROUPNAME", (String) paramMap.get(TASK_ASSIGNEE));
			placeHolderNotificationMap.put("TASKNAME", (String) paramMap.get(TASK_NAME));
			placeHolderNotificationMap.put("DUEDATE", dateFormat(paramMap.get(DUE_DATE)));
			placeHolderNotificationMap.put("ROUTEOWNER", getPersonDisplayName(context, paramMap.get(ROUTE_OWNER)));
			notificationMessage = "bps.notification.usergroup.task.assign.msg";
		}

		notificationData.setNotificationMessageAndKeysValues(notificationMessage, placeHolderNotificationMap);
		notificationData.setNotificationURI(getTaskURIForMail(context, paramMap));
		notificationData.setNotificationService(_SERVICE_NAME);
	}

	/**
	 * This method is used to prepare Mail Contents for Task Assignment event
	 */
	protected void setMailContentsForTaskAssignment(Context context, NotificationData notificationData,
			Map<String, String> paramMap) {

		// Get Task action to take
		String taskAction = paramMap.get(TASK_ACTION);
		// Get the Assignee Type
		String assigneeType = paramMap.get(ASSIGNEE_TYPE).replace(" ", "");


		// Get the localized task action label from resource bundle
		String taskName = EnoviaResourceBundle.getProperty(context, "Components",
				"emxComponents.RouteTask." + taskAction.replace(" ", "_"), context.getLocale());
		HashMap<String, String> placeHolderVal = new HashMap<String, String>();
		// TASKNAME is the only placeholder used in the mail subject.
		placeHolderVal.put("TASKNAME", (String) paramMap.get(TASK_NAME));
		// if assignee type is Person
		if (PERSON.equalsIgnoreCase(assigneeType)) {
			// Set subject of mail
			notificationData.setMailSubjectAndKeysValues("bps.notification.person.task.assign.mail.subject", placeHolderVal);

			List<String> mailKeys = new LinkedList<>();
			mailKeys.add("bps.notification.person.task.assign.mail.msg1");
			mailKeys.add("bps.notification.taskname.mail.msg");
			// The part-of line gets no entry in messageMap, so no placeholder values are supplied
			// for it.
			mailKeys.add("bps.notification.route.partof.mail.msg");
			mailKeys.add("bps.notification.routename.mail.msg");
			mailKeys.add("bps.notification.route.endmail.msg");

			// contentRef runs in step with mailKeys. Entry n says how the block for mail key n is
			// rendered, so both lists must keep the same length and order when a line is added or
			// moved.
			List<String> contentRef = new LinkedList<>();
			contentRef.add(IMAGE_TEXT);
			contentRef.add(LINK);
			contentRef.add(TEXT);
			contentRef.add(LINK);
			contentRef.add(TEXT);
			
			Map<String, Map> messageMap = new HashMap<>();
			HashMap<String, String> contMap1 = new HashMap<String, String>();
			contMap1.put("TASKTYPE", taskName);
			// In the person mail, the first line names SENDER_USER as route owner, while the
			// closing block uses ROUTE_OWNER.
			contMap1.put("ROUTEOWNER", getPersonDisplayName(context, paramMap.get(SENDER_USER)));
			contMap1.put(LOGIN, (String) paramMap.get(SENDER_USER));
			messageMap.put("bps.notification.person.task.assign.mail.msg1", contMap1);

			HashMap<String, String> contMap2 = new HashMap<String, String>();
			contMap2.put("TASKNAME", (String) paramMap.get(TASK_NAME));
			contMap2.put(URI, getTaskURIForMail(context, paramMap));
			contMap2.put(SERVICE, _SERVICE_NAME);
			messageMap.put("bps.notification.taskname.mail.msg", contMap2);

			HashMap<String, String> contMap3 = new HashMap<>();
			contMap3.put("ROUTENAME", (String) paramMap.get(ROUTE_NAME));
			contMap3.put(URI, getRouteURIForMail(context, paramMap));
			contMap3.put(SERVICE, _SERVICE_NAME);
			messageMap.put("bps.notification.routename.mail.msg", contMap3);
			
			HashMap<String, String> contMap4 = new HashMap<>();
			contMap4.put("INSTRUCTION", removeHyperLinksAndTruncate(paramMap.get(TASK_INSTRUCTION)));
			contMap4.put("ROUTEOWNER", getPersonDisplayName(context, paramMap.get(ROUTE_OWNER)));
			contMap4.put("DUEDATE", dateFormat(paramMap.get(DUE_DATE)));
			contMap4.put("CONTENT", getContents(context, paramMap.get(TASK_CONTENTS)));
			messageMap.put("bps.notification.route.endmail.msg", contMap4);


			// Mail keys, content types and placeholder maps are passed together. Each map is found
			// through the mail key it belongs to.
			notificationData.setMailContentAndKeysValues(mailKeys, contentRef, messageMap);
		} 
		else if (USER_GROUP.equalsIgnoreCase(assigneeType)) {
			// Set subject of mail
			notificationData.setMailSubjectAndKeysValues("bps.notification.usergroup.task.assign.mail.subject", placeHolderVal);

			List<String> mailKeys = new LinkedList<>();
			mailKeys.add("bps.notification.usergroup.task.assign.mail.msg1");
			mailKeys.add("bps.notification.taskname.mail.msg");
			mailKeys.add("bps.notification.route.partof.mail.msg");
			mailKeys.add("bps.notification.routename.mail.msg");
			mailKeys.add("bps.notification.route.endmail.msg");

			List<String> contentRef = new LinkedList<>();
			contentRef.add(IMAGE_TEXT);
			contentRef.add(LINK);
			contentRef.add(TEXT);
			contentRef.add(LINK);
			contentRef.add(TEXT);
			
			Map<String, Map> messageMap = new HashMap<>();
			HashMap<String, String> contMap1 = new HashMap<String, String>();
			contMap1.put("TASKTYPE", taskName);
			contMap1.put("GROUPNAME", (String) paramMap.get(TASK_ASSIGNEE));
			// In the user-group mail, both the first line and the closing block take the owner
			// from SENDER_USER.
			contMap1.put("ROUTEOWNER", getPersonDisplayName(context, paramMap.get(SENDER_USER)));
			contMap1.put(LOGIN, (String) paramMap.get(SENDER_USER));
			messageMap.put("bps.notification.usergroup.task.assign.mail.msg1", contMap1);

			HashMap<String, String> contMap2 = new HashMap<String, String>();
			contMap2.put("TASKNAME", (String) paramMap.get(TASK_NAME));
			contMap2.put(URI, getTaskURIForMail(context, paramMap));
			contMap2.put(SERVICE, _SERVICE_NAME);
			messageMap.put("bps.notification.taskname.mail.msg", contMap2);

			HashMap<String, String> contMap3 = new HashMap<>();
			contMap3.put("ROUTENAME", (String) paramMap.get(ROUTE_NAME));
			contMap3.put(URI, getRouteURIForMail(context, paramMap));
			contMap3.put(SERVICE, _SERVICE_NAME);
			messageMap.put("bps.notification.routename.mail.msg", contMap3);
			
			HashMap<String, String> contMap4 = new HashMap<>();
			contMap4.put("INSTRUCTION", removeHyperLinksAndTruncate(paramMap.get(TASK_INSTRUCTION)));
			contMap4.put("DUEDATE", dateFormat(paramMap.get(DUE_DATE)));
			contMap4.put("ROUTEOWNER", getPersonDisplayName(context, paramMap.get(SENDER_USER)));
			contMap4.put("CONTENT", getContents(context, paramMap.get(TASK_CONTENTS)));
			messageMap.put("bps.notification.route.endmail.msg", contMap4);

			notificationData.setMailContentAndKeysValues(mailKeys, contentRef, messageMap);
		}
	}

	
	/**
	 * This method is used to prepare Notification Content for a route owner task assignment
	 */
	protected void setNotificationContentRouteTaskOwnerAssignment(Context context, NotificationData notificationData,
			Map<String, String> paramMap, boolean isAssignedToUserGroup) {
		String oldAssigneeType = null;
		// The sender shown for a route owner task is ROUTE_OWNER, not SENDER_USER as in ordinary
		// assignments.
		notificationData.setFromUserName(paramMap.get(ROUTE_OWNER));
		String notificationMessage = null;
		Map<String, String> placeHolderNotificationMap = new HashMap<>(); 
			// The user-group wording adds USERGROUP. TASKNAME and ROUTE are filled in both cases.
			if (isAssignedToUserGroup) {
				placeHolderNotificationMap.put("USERGROUP", (String) paramMap.get(Route_Owner_UG_Choice));
				placeHolderNotificationMap.put("TASKNAME", (String) paramMap.get(TASK_NAME));
				placeHolderNotificationMap.put("ROUTE", (String) paramMap.get(ROUTE_NAME));
				notificationMessage = "bps.notification.linktemplate.usergroup.taskassignment.msg";
			} 
			else {
				placeHolderNotificationMap.put("TASKNAME", (String) paramMap.get(TASK_NAME));
				placeHolderNotificationMap.put("ROUTE", (String) paramMap.get(ROUTE_NAME));
				notificationMessage = "bps.notification.linktemplate.taskassignment.msg";
			}
		
		notificationData.setNotificationMessageAndKeysValues(notificationMessage, placeHolderNotificationMap);
		notificationData.setNotificationURI(getTaskURIForMail(context, paramMap));
		notificationData.setNotificationService(_SERVICE_NAME);
	}

	
	/**
	 * This method is used to prepare Mail Contents for a route owner task assignment
	 */
	protected void setMailContentsRouteTaskOwnerAssignment(Context context, NotificationData notificationData,
			Map<String, String> paramMap, boolean isAssignedToUserGroup
	) {
	
		// Set subject of mail
		HashMap<String, String> placeHolderVal = new HashMap<String, String>();
		placeHolderVal.put("TASKNAME", (String) paramMap.get(TASK_NAME));
		// The subject key is the same whether the task went to a person or to a user group.
		notificationData.setMailSubjectAndKeysValues("bps.notification.linktemplate.taskassignment.mail.subject", placeHolderVal);
		List<String> mailKeys = new LinkedList<>();
		List<String> contentRef = new LinkedList<>();
		Map<String, Map> messageMap = new HashMap<>();
		HashMap<String, String> contMap1 = new HashMap<String, String>();
		// In both branches the first mail line is rendered as IMAGE_TEXT with the route owner as
		// LOGIN. Only the user-group variant also names the group.
		if (isAssignedToUserGroup) {
			mailKeys.add("bps.notification.linktemplate.usergroup.taskassignment.mail.msg1");	
			contentRef.add(IMAGE_TEXT);
			contMap1.put("USERGROUP", (String) paramMap.get(Route_Owner_UG_Choice));
			contMap1.put(LOGIN, (String) paramMap.get(ROUTE_OWNER));
		
			messageMap.put("bps.notification.linktemplate.usergroup.taskassignment.mail.msg1", contMap1);

		}
		else {
			mailKeys.add("bps.notification.linktemplate.taskassignment.mail.msg1");
			contentRef.add(IMAGE_TEXT);
			contMap1.put(LOGIN, (String) paramMap.get(ROUTE_OWNER));
			messageMap.put("bps.notification.linktemplate.taskassignment.mail.msg1", contMap1);
			notificationData.setMailContentAndKeysValues(mailKeys, contentRef, messageMap);

		}
		// The shared tail goes after the branch-specific first line. The result is the same five
		// keys and five content types, in the same order, as the other task-assignment mails.
		mailKeys.add("bps.notification.taskname.mail.msg");
		mailKeys.add("bps.notification.route.partof.mail.msg");
		mailKeys.add("bps.notification.routename.mail.msg");
		mailKeys.add("bps.notification.route.endmail.msg");

		
		contentRef.add(LINK);
		contentRef.add(TEXT);
		contentRef.add(LINK);
		contentRef.add(TEXT);
		

		HashMap<String, String> contMap2 = new HashMap<String, String>();
		contMap2.put("TASKNAME", (String) paramMap.get(TASK_NAME));
		contMap2.put(URI, getTaskURIForMail(context, paramMap));
		contMap2.put(SERVICE, _SERVICE_NAME);
		messageMap.put("bps.notification.taskname.mail.msg", contMap2);

		HashMap<String, String> contMap3 = new HashMap<>();
		contMap3.put("ROUTENAME", (String) paramMap.get(ROUTE_NAME));
		contMap3.put(URI, getRouteURIForMail(context, paramMap));
		contMap3.put(SERVICE, _SERVICE_NAME);
		messageMap.put("bps.notification.routename.mail.msg", contMap3);
		
		HashMap<String, String> contMap4 = new HashMap<>();
		contMap4.put("INSTRUCTION", removeHyperLinksAndTruncate(paramMap.get(TASK_INSTRUCTION)));
		contMap4.put("ROUTEOWNER", getPersonDisplayName(context, paramMap.get(ROUTE_OWNER)));
		contMap4.put("DUEDATE", dateFormat(paramMap.get(DUE_DATE)));
		contMap4.put("CONTENT", getContents(context, paramMap.get(TASK_CONTENTS)));
		messageMap.put("bps.notification.route.endmail.msg", contMap4);


		notificationData.setMailContentAndKeysValues(mailKeys, contentRef, messageMap);
	}

	/*
	 * This method is called to prepare and send 3DExperience Notification to the person a task was delegated to
	 */
	public void sendNewTaskAssignment3DNotificationToDelegatedPerson(Context context,Map<String, String> paramMap){
		NotificationData notificationData = new NotificationData();
		notificationData.setNotificationType(NOTIFICATION_TYPE);

		List<String> pset = new ArrayList<>();
		// The only recipient is TASK_ASSIGNEE, the person now holding the delegated task. The
		// caller's original recipient list is not reused.
		pset.add((String) paramMap.get(TASK_ASSIGNEE));
		notificationData.setToList(pset);
		notificationData.setNotificationSetting(UPDATE_MEMBERS_SETTING);
		setNotificationContentForDelegatedPerson(context, notificationData, paramMap);
		setMailContentsForDelegatedPerson(context, notificationData, paramMap);
		notificationData.setPlatformID(getTenant(context));
		notificationData.setAppID(routeMgmtAppKey);
		NotificationUtil.send3DNotification(context, notificationData); 
	}

	/**
	 * Builds the mail for the person a task was delegated to. It keeps the five-line layout of the
	 * task-assignment mail, with the delegator shown in the first line.
	 */
	protected void setMailContentsForDelegatedPerson(Context context, NotificationData notificationData, Map<String, String> paramMap) {
		// Get the localized task action label from resource bundle
		String taskName = EnoviaResourceBundle.getProperty(context, "Components",
				"emxComponents.RouteTask." + paramMap.get(TASK_ACTION).replace(" ", "_"), context.getLocale());
		HashMap<String, String> placeHolderNotificationMap = new HashMap<>();
		placeHolderNotificationMap.put("TASKNAME", (String) paramMap.get(TASK_NAME));
		// Set subject of mail
		notificationData.setMailSubjectAndKeysValues("bps.notification.person.task.delegate.mail.subject",placeHolderNotificationMap);

		List<String> mailKeys = new LinkedList<>();
		mailKeys.add("bps.notification.person.task.delegate.mail.msg1");
		mailKeys.add("bps.notification.taskname.mail.msg");
		mailKeys.add("bps.notification.route.partof.mail.msg");
		mailKeys.add("bps.notification.routename.mail.msg");
		mailKeys.add("bps.notification.route.endmail.msg");

		List<String> contentRef = new LinkedList<>();
		contentRef.add(IMAGE_TEXT);
		contentRef.add(LINK);
		contentRef.add(TEXT);
		contentRef.add(LINK);
		contentRef.add(TEXT);
		
		Map<String, Map> messageMap = new HashMap<>();
		HashMap<String, String> contMap1 = new HashMap<String, String>();
		contMap1.put("OLDOWNER", getPersonDisplayName(context, paramMap.get(DELEGATOR)));
		contMap1.put(LOGIN, (String) paramMap.get(DELEGATOR));
		contMap1.put("TASKTYPE", taskName);
		messageMap.put("bps.notification.person.task.delegate.mail.msg1", contMap1);

		HashMap<String, String> contMap2 = new HashMap<String, String>();
		contMap2.put("TASKNAME", (String) paramMap.get(TASK_NAME));
		contMap2.put(URI, getTaskURIForMail(context, paramMap));
		contMap2.put(SERVICE, _SERVICE_NAME);
		messageMap.put("bps.notification.taskname.mail.msg", contMap2);

		HashMap<String, String> contMap3 = new HashMap<>();
		contMap3.put("ROUTENAME", (String) paramMap.get(ROUTE_NAME));
		contMap3.put(URI, getRouteURIForMail(context, paramMap));
		contMap3.put(SERVICE, _SERVICE_NAME);
		messageMap.put("bps.notification.routename.mail.msg", contMap3);

		HashMap<String, String> contMap5 = new HashMap<>();
		contMap5.put("OLDOWNER", getPersonDisplayName(context, paramMap.get(DELEGATOR)));
		messageMap.put("bps.notification.person.task.delegate.mail.msg5", contMap5);
		
		HashMap<String, String> contMap4 = new HashMap<>();							
		contMap4.put("INSTRUCTION", removeHyperLinksAndTruncate(paramMap.get(TASK_INSTRUCTION)));
		contMap4.put("DUEDATE", dateFormat(paramMap.get(DUE_DATE)));
		contMap4.put("ROUTEOWNER", getPersonDisplayName(context, paramMap.get(ROUTE_OWNER)));
		contMap4.put("CONTENT", getContents(context, paramMap.get(TASK_CONTENTS)));
		messageMap.put("bps.notification.route.endmail.msg", contMap4);


		notificationData.setMailContentAndKeysValues(mailKeys, contentRef, messageMap);

	}

	/**
	 * Builds the in-app notification for the person a task was delegated to, naming the delegator
	 * as OLDOWNER.
	 */
	protected void setNotificationContentForDelegatedPerson(Context context, NotificationData notificationData, Map<String, String> paramMap) {
		// Get the localized task action label from resource bundle
		String taskName = EnoviaResourceBundle.getProperty(context, "Components",
				"emxComponents.RouteTask." + paramMap.get(TASK_ACTION).replace(" ", "_"), context.getLocale());
		HashMap<String, String> placeHolderNotificationMap = new HashMap<>();
		placeHolderNotificationMap.put("TASKNAME", (String) paramMap.get(TASK_NAME));
		placeHolderNotificationMap.put("OLDOWNER", getPersonDisplayName(context, paramMap.get(DELEGATOR)));
		placeHolderNotificationMap.put("DUEDATE", (String) paramMap.get(DUE_DATE));
		placeHolderNotificationMap.put("TASKTYPE", taskName);

		// The notification appears to come from the delegator rather than from the route owner or
		// the sender.
		notificationData.setFromUserName(paramMap.get(DELEGATOR));

		String notificationMessage = "bps.notification.person.task.delegate.msg";
		notificationData.setNotificationMessageAndKeysValues(notificationMessage, placeHolderNotificationMap);
		notificationData.setNotificationURI(getTaskURIForMail(context, paramMap));
		notificationData.setNotificationService(_SERVICE_NAME);
	}

	/*
	 * This method is called to prepare and send 3DExperience Notification to the route owner when a task is delegated
	 */
	public void sendTaskDelegated3DNotificationToRouteOwner(Context context,Map<String, String> paramMap){
		NotificationData notificationData = new NotificationData();
		notificationData.setNotificationType(NOTIFICATION_TYPE);

		List<String> pset = new ArrayList<>();
		// The only recipient is ROUTE_OWNER.
		pset.add((String) paramMap.get(ROUTE_OWNER));
		notificationData.setToList(pset);
		notificationData.setNotificationSetting(UPDATE_MEMBERS_SETTING);
		setNotificationContentForTaskDelegatedToRouteOwner(context, notificationData, paramMap);
		setMailContentsForTaskDelegatedToRouteOwner(context, notificationData, paramMap);
		notificationData.setPlatformID(getTenant(context));
		notificationData.setAppID(routeMgmtAppKey);
		NotificationUtil.send3DNotification(context, notificationData); 
	}
}
