/*
 * Turns route and task events into in-app platform notifications, each paired with a mail, and
 * builds one NotificationData per event. Each public send method sets the notification type,
 * recipients and a settings key, then calls a protected builder for the in-app text and another
 * for the mail. It then adds the tenant and application id and passes the object to
 * NotificationUtil.send3DNotification. Subclasses can override the builders, and getInstance
 * chooses the class from system properties. Event details arrive as a string map keyed by the
 * constants below. A mail body has three parts: an ordered list of message keys, a list giving
 * each key's display type at the same position, and a map from each key to its placeholder values.
 * Links come from getTaskURI and getRouteURI, which also set the static _SERVICE_NAME field, so a
 * link must be built before its service name is read.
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
import java.util.Iterator;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;
import matrix.util.StringList;
import com.calnera.apps.framework.ui.UIUtil;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicEntityItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicFactory;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.domain.util.StringUtil;
import com.calnera.apps.domain.util.XSSUtil;
import com.calnera.enovia.bps.notifications.NotificationService;
import jakarta.json.Json;
import jakarta.json.JsonArrayBuilder;
import jakarta.json.JsonObjectBuilder;
import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 *  Builds and sends 3DExperience notifications and mails for route tasks.
 */
public class RouteTaskNotification {

	/**
	 * Cache for the dashboard base address, filled lazily by getRouteDashboardURL and
	 * getTaskDashboardURL from NotificationService. It starts null. It is fetched again whenever
	 * it is null, blank or the text null, so a null result is simply retried on the next call
	 * rather than stored for good.
	 */
	private static String DASHBOARD_URL = null;

	/**
	 * Static and not final. getTaskURI, getRouteURI and getRouteURIForMail overwrite it with
	 * 3DSpace or 3DDashboard each time they build a link. The builders then read it for each
	 * service placeholder and for serviceId inside the dashboard JSON. Because it is static, every
	 * instance shares it, so it always holds the service of the most recently built link anywhere
	 * in the process.
	 */
	protected static String _SERVICE_NAME = "3DDashboard";
	
	/**
	 * Key in the parameter map that the inactive-person builders read with a default of Route. Any
	 * other value switches them to the route-template message keys and to the template link.
	 */
	public static final String TYPE = "type";
	
	/**
	 * Display types written into a mail's type list, one per message key at the same position.
	 * Later methods spell these same values as string literals, so a constant and its literal have
	 * to keep the same text for both styles to produce the same mail.
	 */
	protected static final String TEXT	= "text";
	protected static final String LINK = "link";
	protected static final String IMAGE_TEXT = "image_text";
	/**
	 * Placeholder names put into a message's value map. login carries the user name tied to an
	 * entry, and uri and service accompany the entries shown as links. The literal spellings used
	 * later must keep the same text.
	 */
	protected static final String LOGIN = "login";
	protected static final String SERVICE = "service";
	protected static final String URI = "uri";
	protected static final String USER_AGENT	= "User Agent";
	
	/**
	 * Application id stored on every sent notification. It also appears twice in each dashboard
	 * link: after #app: and as the JSON source. It is public, static and not final, so a change at
	 * run time alters every link built afterwards.
	 */
	public static String routeMgmtAppKey = "ENXROUT_AP";
	
	/**
	 * Compared case-insensitively with ASSIGNEE_TYPE after its spaces are removed, so Person
	 * matches, and User Group matches USER_GROUP once it has become UserGroup.
	 */
	protected static final String PERSON = "Person";
	protected static final String USER_GROUP = "UserGroup";
	/**
	 * Object type names. The dashboard link builders and getNotificationURL write Inbox Task,
	 * Route and Route Template as literals with the same text, so these constants do not control
	 * those values.
	 */
	protected static final String INBOX_TASK = "Inbox Task";
	protected static final String PROTOCOL = "3DXContent";
	protected static final String ROUTE = "Route";
	protected static final String ROUTE_TEMPLATE = "Route Template";
	
	// Input Map Keys
	public static final String TASK_NAME = "TASK_NAME";
	/**
	 * Keys of the parameter map. Each value equals the constant's own name, and later methods look
	 * the same keys up by literal strings such as "TASK_NAME". Changing a value here would
	 * therefore split the earlier builders, which use the constants, from the later ones, which
	 * use the literals.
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
	 * Keys for delegation, auto-completion and promotion results. IS_DELEGATED and USER_GROUP_TASK
	 * are compared with Yes ignoring case, and an absent entry counts as No.
	 */
	public static final String IS_DELEGATED = "IS_DELEGATED";
	public static final String COMPLETED_TASK_NAME = "COMPLETED_TASK_NAME";
	public static final String DELEGATOR = "DELEGATOR";
	public static final String PROMOTED_OBJECT = "PROMOTED_OBJECT";
	public static final String NOT_PROMOTED_OBJECT = "NOT_PROMOTED_OBJECT";
	
	public static final String IS_USER_GROUP_TASK = "USER_GROUP_TASK";
	public static final String OLD_OWNER = "OLD_OWNER";
	
	/**
	 * REVIEW_STATUS is lowercased and spliced into resource keys, so its values must match the key
	 * segments present in the message resources. The three discussion keys feed only the
	 * discussion-publish builders.
	 */
	public static final String REVIEW_STATUS = "REVIEW_STATUS";
	public static final String DISCUSSION_SUBJECT = "DISCUSSION_SUBJECT";
	public static final String DISCUSSION_MESSAGE = "DISCUSSION_MESSAGE";
	public static final String DISCUSSION_NAME = "DISCUSSION_NAME";
	
	/**
	 * Compared with the exact text None, case-sensitively, to choose between the two
	 * promotion-failure messages and to decide whether the mail lists the not-approved contents.
	 */
	public static final String FAILED_CONTENTS = "FAILED_CONTENTS";
	
	public static final String INPROCESS_ROUTE = "INPROCESS_ROUTE";
	
	/**
	 * Read as a flag. Only a value equal to True, ignoring case, routes an assignment through the
	 * route-owner builders instead of the ordinary ones.
	 */
	public static final String ROUTE_OWNER_TASK = "RouteOwnerTask";
	/** Key of the user group chosen for a route owner task **/
	public static final String Route_Owner_UG_Choice = "RouteOwnerUGChoice";
	
	/**
	 * Read only by the route-stop builders. Non-empty demoted or not-demoted lists replace the
	 * general contents line, and only the text true, ignoring case, in STOP_DUE_TO_DEMOTION
	 * selects the demotion wording.
	 */
	public static final String DEMOTED_CONTENTS = "DEMOTED_CONTENTS";
	public static final String NOT_DEMOTED_CONTENTS = "NOT_DEMOTED_CONTENTS";
	public static final String STOP_DUE_TO_DEMOTION = "STOP_DUE_TO_DEMOTION";
	public static final String TASK_ATTACHMENTS = "TASK_ATTACHMENTS";
	
	/**
	 * When non-empty, this selects the with-comment stop message in the notification and adds a
	 * stop-comment line to the mail, unless a higher-priority case applies.
	 */
	public static final String ROUTE_STOP_COMMENT = "ROUTE_STOP_COMMENT";
	
	// Constants for Mail Notifications from UI settings
	public static final String CHANGE_MATURITY_SETTING = "bps.notification.event.p01.changematurity.setting";
	/**
	 * Notification setting keys. Each send method passes one of them to setNotificationSetting,
	 * most of them as literals of the same text. Assignment and membership events use the
	 * update-members key, lifecycle events use change-maturity, and content and discussion events
	 * use their own keys.
	 */
	public static final String UPDATE_CONTENTS_SETTING = "bps.notification.event.p02.updatecontents.setting";
	public static final String UPDATE_MEMBERS_SETTING = "bps.notification.event.p03.updatemembers.setting";
	public static final String CREATE_DISCUSSION_SETTING = "bps.notification.event.p04.creatediscussion.setting";

	
	/*
	 * This method is called to prepare and send 3DExperience Notification for new task assgnment
	 */
	public void sendNewTaskAssignment3DNotification(Context context,Map<String, String> paramMap,List<String> pset){
		// Sends an assignment notice to the recipients in pset. The route-owner flag chooses
		// between two pairs of builders. In both cases the platform and application ids are set
		// after the content. Only the ordinary branch can follow with a second notice to a
		// delegate. Example: ROUTE_OWNER_TASK=true with RouteOwnerUGChoice=QA sends the user-group
		// route-owner text and no delegate notice.
		NotificationData notificationData = new NotificationData();
		notificationData.setNotificationType(NOTIFICATION_TYPE);
		notificationData.setToList(pset);
		notificationData.setNotificationSetting(UPDATE_MEMBERS_SETTING);
		// Route owner task, possibly assigned to a user group
		if("True".equalsIgnoreCase(paramMap.getOrDefault(ROUTE_OWNER_TASK,"False"))) {
			//route owner task
			String routeOwnerUserGroup = paramMap.getOrDefault(Route_Owner_UG_Choice,null);
			// The user-group variant is chosen only when a group name was supplied. isNullOrEmpty
			// also treats blank text and the text null as missing, so either of those gives the
			// plain route-owner wording.
			boolean isAssignedToUserGroup = false;
			if(!isNullOrEmpty(routeOwnerUserGroup))
				isAssignedToUserGroup = true;
			// Both builders receive the same flag, so the in-app text and the mail always describe
			// the same variant.
			setNotificationContentRouteTaskOwnerAssignment(context, notificationData, paramMap,isAssignedToUserGroup);
			setMailContentsRouteTaskOwnerAssignment(context, notificationData, paramMap,isAssignedToUserGroup);
			notificationData.setPlatformID(getTenant(context));
			notificationData.setAppID(routeMgmtAppKey);
			NotificationUtil.send3DNotification(context, notificationData); 
		}
		else {
			setNotificationContentForTaskAssignment(context, notificationData, paramMap);
			setMailContentsForTaskAssignment(context, notificationData, paramMap);
			notificationData.setPlatformID(getTenant(context));
			notificationData.setAppID(routeMgmtAppKey);
			NotificationUtil.send3DNotification(context, notificationData); 
		
			//Send delegated task assignment notification
			if("Yes".equalsIgnoreCase(paramMap.getOrDefault(IS_DELEGATED, "No"))){
				// A delegated task also notifies TASK_ASSIGNEE directly with the delegation
				// wording. This second send runs only after the main notice has been handed to
				// NotificationUtil, and it builds its own NotificationData.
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
		// Spaces are removed so that User Group matches the USER_GROUP constant. ASSIGNEE_TYPE and
		// TASK_ACTION must both be present, because calling replaceAll or replace on a missing
		// value throws NullPointerException before anything is set.
		String assigneeType = paramMap.get(ASSIGNEE_TYPE).replaceAll(" ", "");
		// Get the localized task action label from resource bundle
		String taskName = EnoviaResourceBundle.getProperty(context, "Components",
				"emxComponents.Task." + taskAction.replace(" ", "_"), context.getLocale());
		// The notice appears as sent by SENDER_USER, while the ROUTEOWNER placeholder shows the
		// display name of ROUTE_OWNER. The task-type label above uses the emxComponents.Task.
		// prefix, whereas the mail builders read emxComponents.RouteTask. Spaces in the action
		// become underscores, so a two-word action Foo Bar looks up the suffix Foo_Bar.
		notificationData.setFromUserName(paramMap.get(SENDER_USER));
		Map<String, String> placeHolderNotificationMap = new HashMap<>(); 
		String notificationMessage = null;
		// Only Person and UserGroup are handled. Any other assignee type leaves the message key
		// null and the placeholder map empty when they are stored below.
		if (PERSON.equalsIgnoreCase(assigneeType)) {
			placeHolderNotificationMap.put("TASKNAME", paramMap.get(TASK_NAME));
			placeHolderNotificationMap.put("ROUTEOWNER", getPersonDisplayName(context, paramMap.get(ROUTE_OWNER)));
			placeHolderNotificationMap.put("DUEDATE", dateFormat(paramMap.get(DUE_DATE)));
			placeHolderNotificationMap.put("TASKTYPE", taskName);
			notificationMessage = "bps.notification.person.task.assign.msg";
		} else if (USER_GROUP.equalsIgnoreCase(assigneeType)) {
			placeHolderNotificationMap.put("GROUPNAME", paramMap.get(TASK_ASSIGNEE));
			placeHolderNotificationMap.put("TASKNAME", paramMap.get(TASK_NAME));
			placeHolderNotificationMap.put("DUEDATE", dateFormat(paramMap.get(DUE_DATE)));
			placeHolderNotificationMap.put("ROUTEOWNER", getPersonDisplayName(context, paramMap.get(ROUTE_OWNER)));
			notificationMessage = "bps.notification.usergroup.task.assign.msg";
		}

		notificationData.setNotificationMessageAndKeysValues(notificationMessage, (HashMap) placeHolderNotificationMap);
		// getTaskURIForMail sets _SERVICE_NAME as a side effect, so it has to run before
		// setNotificationService reads that field on the next line. Swapping the two calls would
		// store the service left by whichever link was built before.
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
		// The subject uses only TASKNAME. Each branch then builds the three body parts: message
		// keys in display order, a display type for each key at the same position, and a map from
		// each key to its placeholder values.
		HashMap<String, String> placeHolderVal = new HashMap<String, String>();
		placeHolderVal.put("TASKNAME", paramMap.get(TASK_NAME));
		// if assignee type is Person
		if (PERSON.equalsIgnoreCase(assigneeType)) {
			// Set subject of mail
			notificationData.setMailSubjectAndKeysValues("bps.notification.person.task.assign.mail.subject", placeHolderVal);

			// Five body lines: a greeting with an image, the task link, a fixed part-of line, the
			// route link and a closing block. route.partof has no entry in messageMap, so it is
			// sent without placeholders.
			List<String> mailKeys = new LinkedList<>();
			mailKeys.add("bps.notification.person.task.assign.mail.msg1");
			mailKeys.add("bps.notification.taskname.mail.msg");
			mailKeys.add("bps.notification.route.partof.mail.msg");
			mailKeys.add("bps.notification.routename.mail.msg");
			mailKeys.add("bps.notification.route.endmail.msg");

			// Types line up by position with mailKeys. IMAGE_TEXT goes with the greeting, LINK
			// with the task-name and route-name lines, and TEXT with the part-of line and the
			// closing block.
			List<String> contentRef = new LinkedList<>();
			contentRef.add(IMAGE_TEXT);
			contentRef.add(LINK);
			contentRef.add(TEXT);
			contentRef.add(LINK);
			contentRef.add(TEXT);
			
			Map<String, Map> messageMap = new HashMap<>();
			HashMap<String, String> contMap1 = new HashMap<String, String>();
			contMap1.put("TASKTYPE", taskName);
			// In the greeting, both ROUTEOWNER and the login for its image come from SENDER_USER.
			// In the closing block below, ROUTEOWNER is the display name of ROUTE_OWNER instead.
			contMap1.put("ROUTEOWNER", getPersonDisplayName(context, paramMap.get(SENDER_USER)));
			contMap1.put(LOGIN, paramMap.get(SENDER_USER));
			messageMap.put("bps.notification.person.task.assign.mail.msg1", contMap1);

			HashMap<String, String> contMap2 = new HashMap<String, String>();
			contMap2.put("TASKNAME", paramMap.get(TASK_NAME));
			// The URI is computed before SERVICE is stored, because getTaskURIForMail is what sets
			// _SERVICE_NAME. The same order is repeated for every link entry in this file.
			contMap2.put(URI, getTaskURIForMail(context, paramMap));
			contMap2.put(SERVICE, _SERVICE_NAME);
			messageMap.put("bps.notification.taskname.mail.msg", contMap2);

			HashMap<String, String> contMap3 = new HashMap<>();
			contMap3.put("ROUTENAME", paramMap.get(ROUTE_NAME));
			contMap3.put(URI, getRouteURIForMail(context, paramMap));
			contMap3.put(SERVICE, _SERVICE_NAME);
			messageMap.put("bps.notification.routename.mail.msg", contMap3);
			
			HashMap<String, String> contMap4 = new HashMap<>();
			// Instructions lose their markup and are re-escaped, with newlines turned into <br>,
			// and a missing instruction becomes an empty string. Missing task contents become the
			// localized None text, and an unparseable due date becomes empty.
			contMap4.put("INSTRUCTION", removeHyperLinksAndTruncate(paramMap.get(TASK_INSTRUCTION)));
			contMap4.put("ROUTEOWNER", getPersonDisplayName(context, paramMap.get(ROUTE_OWNER)));
			contMap4.put("DUEDATE", dateFormat(paramMap.get(DUE_DATE)));
			contMap4.put("CONTENT", getContents(context, paramMap.get(TASK_CONTENTS)));
			messageMap.put("bps.notification.route.endmail.msg", contMap4);


			// The casts pass the same list and map objects on as LinkedList and HashMap. They
			// succeed because each object was created as one of those types.
			notificationData.setMailContentAndKeysValues((LinkedList) mailKeys, (LinkedList) contentRef, (HashMap) messageMap);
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
			contMap1.put("GROUPNAME", paramMap.get(TASK_ASSIGNEE));
			// Same layout as the person branch, with GROUPNAME added to the greeting. Here the
			// closing block's ROUTEOWNER also comes from SENDER_USER rather than ROUTE_OWNER.
			contMap1.put("ROUTEOWNER", getPersonDisplayName(context, paramMap.get(SENDER_USER)));
			contMap1.put(LOGIN, paramMap.get(SENDER_USER));
			messageMap.put("bps.notification.usergroup.task.assign.mail.msg1", contMap1);

			HashMap<String, String> contMap2 = new HashMap<String, String>();
			contMap2.put("TASKNAME", paramMap.get(TASK_NAME));
			contMap2.put(URI, getTaskURIForMail(context, paramMap));
			contMap2.put(SERVICE, _SERVICE_NAME);
			messageMap.put("bps.notification.taskname.mail.msg", contMap2);

			HashMap<String, String> contMap3 = new HashMap<>();
			contMap3.put("ROUTENAME", paramMap.get(ROUTE_NAME));
			contMap3.put(URI, getRouteURIForMail(context, paramMap));
			contMap3.put(SERVICE, _SERVICE_NAME);
			messageMap.put("bps.notification.routename.mail.msg", contMap3);
			
			HashMap<String, String> contMap4 = new HashMap<>();
			contMap4.put("INSTRUCTION", removeHyperLinksAndTruncate(paramMap.get(TASK_INSTRUCTION)));
			contMap4.put("DUEDATE", dateFormat(paramMap.get(DUE_DATE)));
			contMap4.put("ROUTEOWNER", getPersonDisplayName(context, paramMap.get(SENDER_USER)));
			contMap4.put("CONTENT", getContents(context, paramMap.get(TASK_CONTENTS)));
			messageMap.put("bps.notification.route.endmail.msg", contMap4);

			notificationData.setMailContentAndKeysValues((LinkedList) mailKeys, (LinkedList) contentRef, (HashMap) messageMap);
		}
	}

	
	/**
	 * This method is used to prepare Notification Content for a route owner task assignment
	 */
	protected void setNotificationContentRouteTaskOwnerAssignment(Context context, NotificationData notificationData,
			Map<String, String> paramMap, boolean isAssignedToUserGroup) {
		String oldAssigneeType = null;
		// Route-owner tasks are presented as sent by ROUTE_OWNER rather than by SENDER_USER, and
		// the placeholder values are task and route names only, with no due date.
		notificationData.setFromUserName(paramMap.get(ROUTE_OWNER));
		String notificationMessage = null;
		Map<String, String> placeHolderNotificationMap = new HashMap<>(); 
			// With a group chosen, the group name is added as USERGROUP and the usergroup
			// link-template message is used. Otherwise only the task and route names are filled
			// in.
			if (isAssignedToUserGroup) {
				placeHolderNotificationMap.put("USERGROUP", paramMap.get(Route_Owner_UG_Choice));
				placeHolderNotificationMap.put("TASKNAME", paramMap.get(TASK_NAME));
				placeHolderNotificationMap.put("ROUTE", paramMap.get(ROUTE_NAME));
				notificationMessage = "bps.notification.linktemplate.usergroup.taskassignment.msg";
			} 
			else {
				placeHolderNotificationMap.put("TASKNAME", paramMap.get(TASK_NAME));
				placeHolderNotificationMap.put("ROUTE", paramMap.get(ROUTE_NAME));
				notificationMessage = "bps.notification.linktemplate.taskassignment.msg";
			}
		
		notificationData.setNotificationMessageAndKeysValues(notificationMessage, (HashMap) placeHolderNotificationMap);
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
		// Both variants share the subject and the four trailing body entries. Only the first
		// entry, its value map and its key depend on whether a group was chosen.
		placeHolderVal.put("TASKNAME", paramMap.get(TASK_NAME));
		notificationData.setMailSubjectAndKeysValues("bps.notification.linktemplate.taskassignment.mail.subject", placeHolderVal);
		List<String> mailKeys = new LinkedList<>();
		List<String> contentRef = new LinkedList<>();
		Map<String, Map> messageMap = new HashMap<>();
		HashMap<String, String> contMap1 = new HashMap<String, String>();
		// The greeting key and its IMAGE_TEXT type are added inside the branch, before the shared
		// tail, so position 0 of both lists holds the variant greeting in either case. Both
		// greetings pass ROUTE_OWNER as the login.
		if (isAssignedToUserGroup) {
			mailKeys.add("bps.notification.linktemplate.usergroup.taskassignment.mail.msg1");	
			contentRef.add(IMAGE_TEXT);
			contMap1.put("USERGROUP", paramMap.get(Route_Owner_UG_Choice));
			contMap1.put(LOGIN, paramMap.get(ROUTE_OWNER));
		
			messageMap.put("bps.notification.linktemplate.usergroup.taskassignment.mail.msg1", contMap1);

		}
		else {
			mailKeys.add("bps.notification.linktemplate.taskassignment.mail.msg1");
			contentRef.add(IMAGE_TEXT);
			contMap1.put(LOGIN, paramMap.get(ROUTE_OWNER));
			messageMap.put("bps.notification.linktemplate.taskassignment.mail.msg1", contMap1);
			notificationData.setMailContentAndKeysValues((LinkedList) mailKeys, (LinkedList) contentRef, (HashMap) messageMap);

		}
		// Shared tail appended after the branch. Its four keys pair with the LINK, TEXT, LINK,
		// TEXT types added just below, so the two lists stay the same length.
		mailKeys.add("bps.notification.taskname.mail.msg");
		mailKeys.add("bps.notification.route.partof.mail.msg");
		mailKeys.add("bps.notification.routename.mail.msg");
		mailKeys.add("bps.notification.route.endmail.msg");

		
		contentRef.add(LINK);
		contentRef.add(TEXT);
		contentRef.add(LINK);
		contentRef.add(TEXT);
		

		HashMap<String, String> contMap2 = new HashMap<String, String>();
		contMap2.put("TASKNAME", paramMap.get(TASK_NAME));
		contMap2.put(URI, getTaskURIForMail(context, paramMap));
		contMap2.put(SERVICE, _SERVICE_NAME);
		messageMap.put("bps.notification.taskname.mail.msg", contMap2);

		HashMap<String, String> contMap3 = new HashMap<>();
		contMap3.put("ROUTENAME", paramMap.get(ROUTE_NAME));
		contMap3.put(URI, getRouteURIForMail(context, paramMap));
		contMap3.put(SERVICE, _SERVICE_NAME);
		messageMap.put("bps.notification.routename.mail.msg", contMap3);
		
		HashMap<String, String> contMap4 = new HashMap<>();
		contMap4.put("INSTRUCTION", removeHyperLinksAndTruncate(paramMap.get(TASK_INSTRUCTION)));
		contMap4.put("ROUTEOWNER", getPersonDisplayName(context, paramMap.get(ROUTE_OWNER)));
		contMap4.put("DUEDATE", dateFormat(paramMap.get(DUE_DATE)));
		contMap4.put("CONTENT", getContents(context, paramMap.get(TASK_CONTENTS)));
		messageMap.put("bps.notification.route.endmail.msg", contMap4);


		// This final call stores the complete lists, with the greeting from the branch at the
		// front followed by the tail and their values.
		notificationData.setMailContentAndKeysValues((LinkedList) mailKeys, (LinkedList) contentRef, (HashMap) messageMap);
	}

	/*
	 * This method is called to prepare and send 3DExperience Notification to the person a task was delegated to
	 */
	public void sendNewTaskAssignment3DNotificationToDelegatedPerson(Context context,Map<String, String> paramMap){
		// Notifies only the new assignee, TASK_ASSIGNEE, as a one-item recipient list under the
		// update-members setting, independently of the recipients of the main assignment notice.
		NotificationData notificationData = new NotificationData();
		notificationData.setNotificationType(NOTIFICATION_TYPE);

		List<String> pset = new ArrayList<>();
		pset.add(paramMap.get(TASK_ASSIGNEE));
		notificationData.setToList(pset);
		notificationData.setNotificationSetting(UPDATE_MEMBERS_SETTING);
		setNotificationContentForDelegatedPerson(context, notificationData, paramMap);
		setMailContentsForDelegatedPerson(context, notificationData, paramMap);
		notificationData.setPlatformID(getTenant(context));
		notificationData.setAppID(routeMgmtAppKey);
		NotificationUtil.send3DNotification(context, notificationData); 
	}

	/**
	 * Mail for the person a task was delegated to. The greeting names the delegator as OLDOWNER
	 * and uses the delegator's login for its image. It is followed by the task link, the part-of
	 * line, the route link and a closing block with instructions, due date, route owner and
	 * contents.
	 */
	protected void setMailContentsForDelegatedPerson(Context context, NotificationData notificationData, Map<String, String> paramMap) {
		// Get the localized task action label from resource bundle
		String taskName = EnoviaResourceBundle.getProperty(context, "Components",
				"emxComponents.RouteTask." + paramMap.get(TASK_ACTION).replace(" ", "_"), context.getLocale());
		HashMap<String, String> placeHolderNotificationMap = new HashMap<>();
		placeHolderNotificationMap.put("TASKNAME", paramMap.get(TASK_NAME));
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
		contMap1.put(LOGIN, paramMap.get(DELEGATOR));
		contMap1.put("TASKTYPE", taskName);
		messageMap.put("bps.notification.person.task.delegate.mail.msg1", contMap1);

		HashMap<String, String> contMap2 = new HashMap<String, String>();
		contMap2.put("TASKNAME", paramMap.get(TASK_NAME));
		contMap2.put(URI, getTaskURIForMail(context, paramMap));
		contMap2.put(SERVICE, _SERVICE_NAME);
		messageMap.put("bps.notification.taskname.mail.msg", contMap2);

		HashMap<String, String> contMap3 = new HashMap<>();
		contMap3.put("ROUTENAME", paramMap.get(ROUTE_NAME));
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


		notificationData.setMailContentAndKeysValues((LinkedList) mailKeys, (LinkedList) contentRef, (HashMap) messageMap);

	}

	/**
	 * In-app text for the delegate. It is presented as sent by DELEGATOR, shows the localized task
	 * type and the delegator's display name, and links to the task.
	 */
	protected void setNotificationContentForDelegatedPerson(Context context, NotificationData notificationData, Map<String, String> paramMap) {
		// Get the localized task action label from resource bundle
		String taskName = EnoviaResourceBundle.getProperty(context, "Components",
				"emxComponents.RouteTask." + paramMap.get(TASK_ACTION).replace(" ", "_"), context.getLocale());
		HashMap<String, String> placeHolderNotificationMap = new HashMap<>();
		placeHolderNotificationMap.put("TASKNAME", paramMap.get(TASK_NAME));
		placeHolderNotificationMap.put("OLDOWNER", getPersonDisplayName(context, paramMap.get(DELEGATOR)));
		placeHolderNotificationMap.put("DUEDATE", paramMap.get(DUE_DATE));
		placeHolderNotificationMap.put("TASKTYPE", taskName);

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
		// Tells ROUTE_OWNER, as a one-item list, that a task changed hands. DELEGATOR and
		// TASK_ASSIGNEE supply the old and new assignee names in both builders.
		NotificationData notificationData = new NotificationData();
		notificationData.setNotificationType(NOTIFICATION_TYPE);

		List<String> pset = new ArrayList<>();
		pset.add(paramMap.get(ROUTE_OWNER));
		notificationData.setToList(pset);
		notificationData.setNotificationSetting(UPDATE_MEMBERS_SETTING);
		setNotificationContentForTaskDelegatedToRouteOwner(context, notificationData, paramMap);
		setMailContentsForTaskDelegatedToRouteOwner(context, notificationData, paramMap);
		notificationData.setPlatformID(getTenant(context));
		notificationData.setAppID(routeMgmtAppKey);
		NotificationUtil.send3DNotification(context, notificationData); 
	}


	/**
	 * Four body entries and no closing block: a greeting naming the old and new assignee, the task
	 * link, the part-of line and the route link. The literal types image_text, link, text, link
	 * line up with those keys by position.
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

		arguments.add("bps.notification.route.partof.mail.msg");

		arguments.add("bps.notification.routename.mail.msg");

		List<String> argumentsType = new LinkedList<>();
		argumentsType.add("image_text");
		argumentsType.add("link");
		argumentsType.add("text");
		argumentsType.add("link");

		Map<String, Map<String, String>> argumentsMap = new HashMap<>();
		HashMap hmb01 = new HashMap();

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

		notificationData.setMailContentAndKeysValues((LinkedList) arguments, (LinkedList) argumentsType, (HashMap) argumentsMap);

	}


	/**
	 * Builds the route owner's in-app text. Both assignees are shown by display name, and the
	 * notice links to the task.
	 */
	protected void setNotificationContentForTaskDelegatedToRouteOwner(Context context, NotificationData notificationData,
			Map<String, String> params) {
		String message = "bps.notification.routeowner.task.delegated.msg";
		String senderUser = params.get("SENDER_USER");

		// Falls back to ROUTE_OWNER as sender only when SENDER_USER equals User Agent, ignoring
		// case. An empty or missing sender is kept as it is, unlike the fuller fallback used by
		// the auto-completion builders.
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
	 * Announces a task that became active because an earlier task finished. It mirrors
	 * sendNewTaskAssignment3DNotification but uses the auto-assignment wording with the finished
	 * task's name. Like that method, it sends a second notice to the delegate when IS_DELEGATED is
	 * Yes.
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

		// The delegate notice goes out only after the main one, and it takes TASK_ASSIGNEE from
		// the same map as its single recipient.
		if ("Yes".equalsIgnoreCase(params.getOrDefault("IS_DELEGATED", "No"))) {
			sendNotificationToDelegatedPersonUponTaskCompletion(context, params);
		}
	}

	 /**
	  * Notifies TASK_ASSIGNEE alone that a follow-on task was delegated to them. The builders show
	  * the finished task's name, taken from COMPLETED_TASK_NAME, as OLDTASKNAME.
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


	    /**
	     * Presents the notice as sent by DELEGATOR and fills TASKNAME, OLDTASKNAME, ROUTEOWNER and
	     * DELEGATOR. The last two are resolved to display names.
	     */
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

	        String senderUser = params.get("DELEGATOR");
	        notificationData.setFromUserName(senderUser);
	        notificationData.setNotificationMessageAndKeysValues(message, hmb1);
	        notificationData.setNotificationURI(getTaskURIForMail(context, params));
	        notificationData.setNotificationService(_SERVICE_NAME);
	    }


	    /**
	     * Six body entries: greeting, task link, part-of line, route link, closing block and a
	     * final line naming the delegator. The six types follow the same order, so the greeting
	     * alone carries an image.
	     */
	    protected void setMailContentsForDelegatedPersonUponTaskCompletion(Context context, NotificationData notificationData,
	                                                    Map<String, String> params) {

	        // Mail Subject
	        String taskActionKey = params.get("TASK_ACTION");
	        // TASK_ACTION must be present. Its spaces become underscores to form the
	        // emxComponents.RouteTask. resource key for the localized task type.
	        taskActionKey = taskActionKey.replace(" ", "_");
	        String taskActionKeyValue = EnoviaResourceBundle.getProperty(context,
	                "Components", "emxComponents.RouteTask." + taskActionKey, context.getLocale());

	        HashMap hmb = new HashMap();
	        hmb.put("TASKNAME", params.get("TASK_NAME"));
	        notificationData.setMailSubjectAndKeysValues("bps.notification.person.auto.delegate.task.mail.subject", hmb);

	        // Mail Body Arguments
	        List<String> arguments = new LinkedList<>();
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

	        notificationData.setMailContentAndKeysValues((LinkedList) arguments, (LinkedList) argumentsType, (HashMap) argumentsMap);
	    }


	    /**
	     * Chooses the person or user-group auto-assignment message after removing the spaces from
	     * ASSIGNEE_TYPE. The user-group variant also carries the group name from TASK_ASSIGNEE.
	     * Any other type leaves the message key null. The sender is SENDER_USER, with no fallback.
	     */
	    protected void setNotificationContentForTaskAssignmentUponTaskCompletion(Context context, NotificationData notificationData,
                                                              Map<String, String> params) {
		String assigneeType = params.get("ASSIGNEE_TYPE").replace(" ", "");
		String assignee = params.get("TASK_ASSIGNEE");

		String message = null;
		String senderUser = params.get("SENDER_USER");

		HashMap hmb = new HashMap();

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
	 * Mail for a task activated by an earlier completion. The two branches share a five-entry
	 * layout and differ in the subject key, the greeting key and the USERGROUP values. An assignee
	 * type other than Person or UserGroup sets neither subject nor body.
	 */
	protected void setMailContentsForTaskAssignmentUponTaskCompletion(Context context,
			NotificationData notificationData, Map<String, String> params) {

		String assigneeType = params.get("ASSIGNEE_TYPE").replace(" ", "");

		String action = params.get("TASK_ACTION");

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

			notificationData.setMailContentAndKeysValues((LinkedList) arguments, (LinkedList) argumentsType, (HashMap) argumentsMap);
		} else if ("UserGroup".equalsIgnoreCase(assigneeType)) {
			// The user-group subject carries USERGROUP as well as TASKNAME and uses the shorter
			// .sbj key ending, so the resource entry must exist under that exact name.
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
			hmb04.put("CONTENT", getContents(context, params.get("ROUTE_CONTENTS")));
			hmb04.put("INSTRUCTION", removeHyperLinksAndTruncate(params.get("TASK_INSTRUCTION")));
			hmb04.put("DUEDATE", dateFormat(params.get("DUE_DATE")));
			
			String taskOwnerForemail = getPersonDisplayName(context, params.get("ROUTE_OWNER"));
			hmb04.put("ROUTEOWNER", taskOwnerForemail);

			argumentsMap.put("bps.notification.route.endmail.msg", hmb04);

			notificationData.setMailContentAndKeysValues((LinkedList) arguments, (LinkedList) argumentsType, (HashMap) argumentsMap);
		}
	}

	
	/**
	 * Reports that a task was completed automatically. The recipients come from owner, and the
	 * notice uses the change-maturity setting.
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

	
	/**
	 * A USER_GROUP_TASK of Yes selects the user-group text and adds the group name. In this
	 * builder TASKNAME holds the completed task and TASKNAME2 holds the current one.
	 */
	protected void setNotificationContentForAutoTaskCompletion(Context context, NotificationData notificationData, Map<String, String> params) {
		String message = null;
		String userGroup = params.getOrDefault("USER_GROUP_TASK", "No");
		String senderUser = params.get("SENDER_USER");
		HashMap hmb = new HashMap();

		hmb.put("TASKNAME2", params.get("TASK_NAME"));
		hmb.put("TASKNAME", params.get("COMPLETED_TASK_NAME"));
		if ("Yes".equalsIgnoreCase(userGroup)) {
			message = "bps.notification.usergroup.task.autocomplete.msg";
			hmb.put("USERGROUP", params.get("TASK_ASSIGNEE"));
		} 
		else {
			message = "bps.notification.task.autocomplete.msg";
		}

		// A sender that is missing, blank, the text null or User Agent is replaced by ROUTE_OWNER,
		// so automatic completions show the route owner as their sender.
		if (isNullOrEmpty(senderUser)||"User Agent".equalsIgnoreCase(senderUser)) {

			senderUser = params.get("ROUTE_OWNER");
		}
		notificationData.setNotificationMessageAndKeysValues(message, hmb);
		notificationData.setFromUserName(senderUser);
		notificationData.setNotificationURI(getTaskURIForMail(context, params));
		notificationData.setNotificationService(_SERVICE_NAME);

	}

	/**
	 * Builds a seven-entry body. The greeting is chosen from ASSIGNEE_TYPE, whereas the
	 * notification side uses USER_GROUP_TASK, so the two inputs must agree for the notice and the
	 * mail to use the same wording. ASSIGNEE_TYPE must be present.
	 */
	protected void setMailContentsForAutoTaskCompletion(Context context, NotificationData notificationData, Map<String, String> params) {
		String assigneeType = params.get("ASSIGNEE_TYPE").replaceAll(" ", "");
		// Mail Subject
		HashMap hmb = new HashMap();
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

		arguments.add("bps.notification.task.approve.mail.msg8"); // content

		arguments.add("bps.notification.task.attachment.mail.msg"); // attachment

		arguments.add("bps.notification.routeowner.mail.msg"); // route owner

		List<String> argumentsType = new LinkedList<>();
		// Every type is text except the task-name and route-name links, so this greeting has no
		// image and its value map carries no login.
		argumentsType.add("text");
		argumentsType.add("link");
		argumentsType.add("text");
		argumentsType.add("link");
		argumentsType.add("text");
		argumentsType.add("text");
		argumentsType.add("text");

		Map<String, Map<String, String>> argumentsMap = new HashMap<>();
		HashMap hmb01 = new HashMap();

		// TASKNAME2 in the greeting carries TASK_NAME, while the task-link entry below shows
		// COMPLETED_TASK_NAME. The subject also uses COMPLETED_TASK_NAME.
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

		notificationData.setMailContentAndKeysValues((LinkedList) arguments, (LinkedList) argumentsType, (HashMap) argumentsMap);
	}


	/**
	 * Same sequence as sendAutoTaskCompletion3DNotification, but with the builders for completion
	 * caused by a rejection. The recipients come from owner.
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

    
    /**
     * This function sets the notification message and notification URI when a task
     * is auto-completed on task rejection.
     * @param context
     * @param object
     * @param map
     */
    protected void setNotificationContentForAutoTaskCompletionOnTaskRejection(Context context, NotificationData object, 
            Map<String, String> map)
    {
        // Same structure as the plain auto-completion notice, but the placeholders are swapped:
        // TASKNAME is TASK_NAME and TASKNAME2 is COMPLETED_TASK_NAME.
        String isUserGroupTask = map.getOrDefault("USER_GROUP_TASK", "No");
        String senderUser = map.get("SENDER_USER");
        
        Map<String, String> notificationValues = new HashMap<>();
        notificationValues.put("TASKNAME", map.get("TASK_NAME"));
        notificationValues.put("TASKNAME2", map.get("COMPLETED_TASK_NAME"));
        String messageKey = null;
        if("Yes".equalsIgnoreCase(isUserGroupTask))
        {
            messageKey ="bps.notification.usergroup.task.autocomplete.onrejection.msg";
        	notificationValues.put("USERGROUP", map.get("TASK_ASSIGNEE"));
        }
        else
        {
        	messageKey ="bps.notification.task.autocomplete.onrejection.msg";
        }


        // The same sender fallback as the other automatic notices: missing, blank, null text or
        // User Agent becomes ROUTE_OWNER.
        if(isNullOrEmpty(senderUser) || ("User Agent".equalsIgnoreCase(senderUser))) {
            senderUser = map.get("ROUTE_OWNER");
        }

        object.setNotificationMessageAndKeysValues(messageKey, (HashMap) notificationValues);
        object.setFromUserName(senderUser);           

        String taskLink = getTaskURIForMail(context, map);
        object.setNotificationURI(taskLink);
        object.setNotificationService(_SERVICE_NAME);
    }

    
    /**
     * This function sets the mail content (mail subject, mail body) when a task
     * is auto-completed on task rejection.
     * @param context
     * @param notifObject
     * @param map
     */
    protected void setMailContentsForAutoTaskCompletionOnTaskRejection(Context context, NotificationData notifObject, Map<String, String> map)
    {
    	// ASSIGNEE_TYPE must be present. With its spaces removed, it picks the user-group or plain
    	// greeting both for the key list and for the value map below, which keeps the two in step.
    	String isUserGroup = map.get("ASSIGNEE_TYPE");
    	isUserGroup = isUserGroup.replaceAll(" ", "");
        	
        Map<String,String> notificationValues = new HashMap<>();
        notificationValues.put("TASKNAME", map.get("TASK_NAME"));

        notifObject.setMailSubjectAndKeysValues("bps.notification.task.autocomplete.mail.subject", (HashMap) notificationValues);

        List<String> mailContentKeyList = new LinkedList<>();
        if("UserGroup".equalsIgnoreCase(isUserGroup))
        {
        	mailContentKeyList.add("bps.notification.usergroup.task.autocomplete.onrejection.mail.msg1");
        }else
        {
        	mailContentKeyList.add("bps.notification.task.autocomplete.onrejection.mail.msg1");
        }

        mailContentKeyList.add("bps.notification.taskname.mail.msg");
        mailContentKeyList.add("bps.notification.route.partof.mail.msg");
        mailContentKeyList.add("bps.notification.routename.mail.msg");
        mailContentKeyList.add("bps.notification.task.approve.mail.msg8");
        mailContentKeyList.add("bps.notification.task.attachment.mail.msg");
        mailContentKeyList.add("bps.notification.routeowner.mail.msg");

        List<String> keyFormatList = new LinkedList<>();
        // Seven types in key order: greeting, task link, part-of line, route link, contents,
        // attachments and route owner. The greeting is text, so it has no image.
        keyFormatList.add("text"); 
        keyFormatList.add("link"); 
        keyFormatList.add("text"); 
        keyFormatList.add("link"); 
        keyFormatList.add("text");
        keyFormatList.add("text");
        keyFormatList.add("text");

        Map<String, Map<String, String>> keysMap = new HashMap<>();

        Map<String, String> keyValueMap = new HashMap<>();
        // Here the greeting's TASKNAME2 carries COMPLETED_TASK_NAME, while the task link below
        // shows TASK_NAME, the reverse of the plain auto-completion mail.
        keyValueMap.put("TASKNAME2", map.get("COMPLETED_TASK_NAME"));
        if("UserGroup".equalsIgnoreCase(isUserGroup))
        {
        	keyValueMap.put("USERGROUP", map.get("TASK_ASSIGNEE"));
        	keysMap.put("bps.notification.usergroup.task.autocomplete.onrejection.mail.msg1", keyValueMap);
        }else
        {
        	keysMap.put("bps.notification.task.autocomplete.onrejection.mail.msg1", keyValueMap);
        }


        Map<String, String> keyValueMap1 = new HashMap<>();
        keyValueMap1.put("TASKNAME", map.get("TASK_NAME"));
        String taskLink = getTaskURIForMail(context, map);
        keyValueMap1.put("uri", taskLink);
        keyValueMap1.put("service", _SERVICE_NAME);
        keysMap.put("bps.notification.taskname.mail.msg", keyValueMap1);

        Map<String, String> keyValueMap2 = new HashMap<>();
        keyValueMap2.put("ROUTENAME", map.get("ROUTE_NAME"));
        String routeLink = getRouteURIForMail(context, map);
        keyValueMap2.put("uri", routeLink);
        keyValueMap2.put("service", _SERVICE_NAME);
        keysMap.put("bps.notification.routename.mail.msg", keyValueMap2);

        Map<String, String> keyValueMap3 = new HashMap<>();
        String contents = map.get("TASK_CONTENTS");



        contents = getContents(context,contents);

        keyValueMap3.put("CONTENT", contents);
        keysMap.put("bps.notification.task.approve.mail.msg8", keyValueMap3);

        Map<String, String> keyValueMap4 = new HashMap<>();
        String attachments = map.get("TASK_ATTACHMENTS");
        attachments = getContents(context, attachments);

        keyValueMap4.put("ATTACHMENT", attachments);
        keysMap.put("bps.notification.task.attachment.mail.msg", keyValueMap4);


        Map<String, String> keyValueMap5 = new HashMap<>();
        keyValueMap5.put("ROUTEOWNER", getPersonDisplayName(context, map.get("ROUTE_OWNER")));
        keysMap.put("bps.notification.routeowner.mail.msg", keyValueMap5);
        notifObject.setMailContentAndKeysValues((LinkedList) mailContentKeyList, (LinkedList) keyFormatList, (HashMap) keysMap);
    }


    /**
     * Reports that completing the route could not promote some connected objects. toUsers receives
     * it under the change-maturity setting, and it links to the route rather than to a task.
     */
    public void sendConnectedObjectFailed3DNotification(Context context, 
            Map<String, String> map, List<String> toUsers )
    {
        NotificationData notificationObj = new NotificationData();
        notificationObj.setNotificationType("NOTIF_UI");
        notificationObj.setToList(toUsers);
        notificationObj.setNotificationSetting("bps.notification.event.p01.changematurity.setting");

        setNotificationContentForConnectedObjectFailed(context, notificationObj, map);
        setMailContentsForConnectedObjectFailed(context, notificationObj, map);
        notificationObj.setPlatformID(getTenant(context));
        notificationObj.setAppID(routeMgmtAppKey);
        NotificationUtil.send3DNotification(context, notificationObj);
    }

    /**
     * PROMOTED_OBJECT and FAILED_CONTENTS pass through getContents, so a missing list shows the
     * localized None text. NOT_PROMOTED_OBJECT is shown exactly as given under ROUTEINPROCESS.
     */
    protected void setNotificationContentForConnectedObjectFailed(Context context,  NotificationData object, Map<String, String> map)
    {
        String routeName = map.get("ROUTE_NAME");
        String routeInProcess = map.get("NOT_PROMOTED_OBJECT");
        String failedContents = map.get("FAILED_CONTENTS");
        String senderUser = map.get("SENDER_USER");

        Map<String, String> tokens = new HashMap<>();
        tokens.put("ROUTENAME", routeName);
        String partOfComment = null;
        String partOfURL = null;

        partOfComment = map.get("PROMOTED_OBJECT");
        partOfComment = getContents(context, partOfComment);

        tokens.put("PROMOTEDOBJECT", partOfComment);
        tokens.put("ROUTEINPROCESS", routeInProcess);
        partOfComment = map.get("FAILED_CONTENTS");
        partOfComment = getContents(context, partOfComment);
        tokens.put("NotApproved", partOfComment);
        object.setFromUserName(senderUser);
        // The choice compares the raw FAILED_CONTENTS with None exactly, before getContents runs.
        // A missing value is not equal to None, so it takes the with-signature message.
        if ("None".equals(failedContents)) {
            object.setNotificationMessageAndKeysValues("bps.notification.route.complete.promotionfailed.msg", (HashMap) tokens);
        } else {
            object.setNotificationMessageAndKeysValues("bps.notification.route.complete.promotionfailedwithsignature.msg", (HashMap) tokens);
        }
        partOfURL = getRouteURIForMail(context, map);
        object.setNotificationURI(partOfURL);
        object.setNotificationService(_SERVICE_NAME);
    }

   
    /**
     * Builds up to seven entries. msg5, with the not-approved list, is added only when
     * FAILED_CONTENTS is not exactly None. The same test guards the key list, the type list and
     * the value map, so the positions stay aligned. Example: FAILED_CONTENTS=None gives six keys
     * and six types.
     */
    protected void setMailContentsForConnectedObjectFailed(Context context,  NotificationData object, Map<String, String> map)
    {
        String failedContents = map.get("FAILED_CONTENTS");

        Map<String, String> tokens = new HashMap<>();
        String partOfComment = null;
        String partOfURL = null;

        String object2Failed = map.get("PROMOTED_OBJECT");
        object2Failed = getContents(context, object2Failed);
      
        tokens.put("PROMOTEDOBJECT", object2Failed);
        // The subject carries the promoted objects, already converted through getContents, so an
        // empty list still shows the localized None text.
        object.setMailSubjectAndKeysValues("bps.notification.route.complete.promotionfailed.subject", (HashMap) tokens);
        
        List<String> mailContentKeyList = new LinkedList<>();
        mailContentKeyList.add("bps.notification.route.complete.promotionfailed.mail.msg1");
        mailContentKeyList.add("bps.notification.route.complete.promotionfailed.mail.msg2");
        mailContentKeyList.add("bps.notification.route.complete.promotionfailed.mail.msg3");
        mailContentKeyList.add("bps.notification.route.complete.promotionfailed.mail.msg4");
        if (!"None".equals(failedContents))
            mailContentKeyList.add("bps.notification.route.complete.promotionfailed.mail.msg5");
        mailContentKeyList.add("bps.notification.route.complete.promotionfailed.mail.msg6");
        mailContentKeyList.add("bps.notification.route.complete.promotionfailed.mail.msg7");


        List<String> keyFormatList = new LinkedList<>();
        keyFormatList.add("text"); 
        keyFormatList.add("link"); 
        keyFormatList.add("text");
        keyFormatList.add("text");
        if (!"None".equals(failedContents))
            keyFormatList.add("text");
        keyFormatList.add("text");
        keyFormatList.add("text");

        Map<String, Map<String, String>> keysMap = new HashMap<>();    

        Map<String, String> tokens1 = new HashMap<>();
        // The greeting has an empty value map, so it has no placeholders and no login, and its
        // type is text.
        keysMap.put("bps.notification.route.complete.promotionfailed.mail.msg1", tokens1);

        Map<String, String> keyValueMap2 = new HashMap<>();
        keyValueMap2.put("ROUTENAME", map.get("ROUTE_NAME"));
        partOfURL = getRouteURIForMail(context, map);
        keyValueMap2.put("uri", partOfURL);
        keyValueMap2.put("service", _SERVICE_NAME);
        keysMap.put("bps.notification.route.complete.promotionfailed.mail.msg2", keyValueMap2);

        Map<String, String> tokens3 = new HashMap<>();
        partOfComment = map.get("PROMOTED_OBJECT");
        partOfComment = getContents(context, partOfComment);
        tokens3.put("PROMOTEDOBJECT", partOfComment);
        keysMap.put("bps.notification.route.complete.promotionfailed.mail.msg3", tokens3);

        Map<String, String> tokens4 = new HashMap<>();

        partOfComment = map.get("NOT_PROMOTED_OBJECT");
        partOfComment = getContents(context, partOfComment);
        tokens4.put("NOTPROMOTEDOBJECTS", partOfComment);
        keysMap.put("bps.notification.route.complete.promotionfailed.mail.msg4", tokens4);

        if (!"None".equals(failedContents))
        {
            Map<String, String> tokens5 = new HashMap<>();
            String failedContents1 = map.get("FAILED_CONTENTS");
            failedContents1 = getContents(context, failedContents1);
            tokens5.put("NotApproved", failedContents1);
            keysMap.put("bps.notification.route.complete.promotionfailed.mail.msg5", tokens5);
        }

        Map<String, String> keyValueMap = new HashMap<>();
        keyValueMap.put("ROUTEOWNER", getPersonDisplayName(context, map.get("ROUTE_OWNER")));
        keysMap.put("bps.notification.route.complete.promotionfailed.mail.msg6", keyValueMap);
        // msg6 and msg7 share one value map object, so both read the same ROUTEOWNER display name.
        keysMap.put("bps.notification.route.complete.promotionfailed.mail.msg7", keyValueMap);

        object.setMailContentAndKeysValues((LinkedList) mailContentKeyList, (LinkedList) keyFormatList, (HashMap) keysMap);
    }

    
    
    /**
     * Send the notification when the Route is Completed.
     * @param context
     * @param transientMap Map has values related to the route and the sender.
     * @param toUsers Users to send notification.
     */
     public void sendRouteCompletion3DNotification(Context context, Map<String, String> transientMap, List<String> toUsers){
     	// Announces that the route finished. toUsers receives it under the change-maturity
     	// setting, and the builders link to the route.
     	NotificationData notificationObj = new NotificationData();
     	notificationObj.setNotificationType("NOTIF_UI");
     	notificationObj.setToList(toUsers);
     	notificationObj.setNotificationSetting("bps.notification.event.p01.changematurity.setting");
         setNotificationContentForRouteCompletion(context, notificationObj, transientMap);
         setMailContentsForRouteCompletion(context, notificationObj, transientMap);
 		notificationObj.setPlatformID(getTenant(context));
 		notificationObj.setAppID(routeMgmtAppKey);
         NotificationUtil.send3DNotification(context, notificationObj);
     }

    
    /**
     * This function sets the notification message and notification URI for the 
     * route completion.
     * @param context
     * @param object
     * @param map
     */
    protected void setNotificationContentForRouteCompletion(Context context, NotificationData object, 
            Map<String, String> map)
    {

        // Sender fallback: a missing, blank, null-text or User Agent sender becomes ROUTE_OWNER.
        // The resolved user is then both the from-user and the USERNAME shown.
        String senderUser = map.get("SENDER_USER");

        if(isNullOrEmpty(senderUser) || ("User Agent".equalsIgnoreCase(senderUser))) {
            senderUser = map.get("ROUTE_OWNER");
        }
        Map<String, String> notificationValues = new HashMap<>();
        notificationValues.put("ROUTENAME", map.get("ROUTE_NAME"));
        notificationValues.put("USERNAME", getPersonDisplayName(context, senderUser));

        object.setFromUserName(senderUser);
        object.setNotificationMessageAndKeysValues("bps.notification.route.complete.msg", (HashMap) notificationValues);

        String routeLink = getRouteURIForMail(context, map);
        object.setNotificationURI(routeLink);
        object.setNotificationService(_SERVICE_NAME);
    }

        
    /**
     * This function sets the mail content (mail subject, mail body) for the 
     * route completion.
     * @param context
     * @param notifObject
     * @param map
     */
    protected void setMailContentsForRouteCompletion(Context context, NotificationData notifObject, Map<String, String> map)
    {

        // Repeats the same sender fallback, so the greeting and its login name the same user as
        // the notification's sender.
        String senderUser = map.get("SENDER_USER");

        if(isNullOrEmpty(senderUser) || ("User Agent".equalsIgnoreCase(senderUser))) {
            senderUser = map.get("ROUTE_OWNER");
        }

        Map<String,String> notificationValues = new HashMap<>();
        notificationValues.put("ROUTENAME", map.get("ROUTE_NAME"));
        notifObject.setMailSubjectAndKeysValues("bps.notification.route.complete.mail.subject", (HashMap) notificationValues);

        List<String> mailContentKeyList = new LinkedList<>();
        mailContentKeyList.add("bps.notification.route.complete.mail.msg1");
        mailContentKeyList.add("bps.notification.routename.mail.msg");
        mailContentKeyList.add("bps.notification.task.approve.mail.msg8");
        mailContentKeyList.add("bps.notification.route.complete.mail.msg4");
        mailContentKeyList.add("bps.notification.routeowner.mail.msg");

        List<String> keyFormatList = new LinkedList<>();
        keyFormatList.add("image_text"); 
        keyFormatList.add("link"); 
        keyFormatList.add("text"); 
        keyFormatList.add("text");
        keyFormatList.add("text");

        Map<String, Map<String, String>> keysMap = new HashMap<>();

        Map<String, String> keyValueMap = new HashMap<>();

        keyValueMap.put("USERNAME", getPersonDisplayName(context, senderUser));
        keyValueMap.put("login", senderUser);
        keysMap.put("bps.notification.route.complete.mail.msg1", keyValueMap);

        Map<String, String> keyValueMap2 = new HashMap<>();
        keyValueMap2.put("ROUTENAME", map.get("ROUTE_NAME"));
        String routeLink = getRouteURIForMail(context, map);
        keyValueMap2.put("uri", routeLink);
        keyValueMap2.put("service", _SERVICE_NAME);
        keysMap.put("bps.notification.routename.mail.msg", keyValueMap2);

        Map<String, String> keyValueMap3 = new HashMap<>();
        // PROMOTED_OBJECT becomes the localized None text when it is absent or empty.
        keyValueMap3.put("PROMOTEDOBJECTS", getContents(context, map.getOrDefault("PROMOTED_OBJECT", null)));

        keysMap.put("bps.notification.route.complete.mail.msg4", keyValueMap3);

        Map<String, String> keyValueMap4 = new HashMap<>();
        // The contents line lists ROUTE_CONTENTS rather than TASK_CONTENTS. A missing value
        // becomes the localized None text.
        String contents = map.get("ROUTE_CONTENTS");
     
        contents = getContents(context,contents);
        keyValueMap4.put("CONTENT", contents);        
        keysMap.put("bps.notification.task.approve.mail.msg8", keyValueMap4);

        Map<String, String> keyValueMap5 = new HashMap<>();
        keyValueMap5.put("ROUTEOWNER", getPersonDisplayName(context, map.get("ROUTE_OWNER")));
        keysMap.put("bps.notification.routeowner.mail.msg", keyValueMap5);

        notifObject.setMailContentAndKeysValues((LinkedList) mailContentKeyList, (LinkedList) keyFormatList, (HashMap) keysMap);
    }

    
    /**
     * Send the notification to the route owner when a task review is pending.
     * @param context
     * @param map has values related to the route, task and from user.
     */
    public void sendTaskReviewInitiated3DNotification(Context context, Map<String, String> map)
    {
        // Sends the pending-review notice to ROUTE_OWNER alone, as a one-item list, under the
        // change-maturity setting.
        NotificationData notificationObj = new NotificationData();
        notificationObj.setNotificationType("NOTIF_UI");
        List<String> toUsers = new ArrayList<>();
        
        toUsers.add(map.get("ROUTE_OWNER"));
        notificationObj.setToList(toUsers);
        notificationObj.setNotificationSetting("bps.notification.event.p01.changematurity.setting");

        setNotificationContentForReviewInitiated(context, notificationObj, map);
        setMailContentsForReviewInitiated(context, notificationObj, map);
        notificationObj.setPlatformID(getTenant(context));
    	notificationObj.setAppID(routeMgmtAppKey);
        NotificationUtil.send3DNotification(context, notificationObj);
    }


    /**
     * This function sets the notification message and notification URI when a
     * task review is pending.
     * @param context
     * @param object
     * @param map
     */
    protected void setNotificationContentForReviewInitiated(Context context, NotificationData object, 
            Map<String, String> map)
    {
        // USERNAME is the task assignee's display name, while the from-user is SENDER_USER as
        // given, with no fallback.
        String taskAssignee = map.get("TASK_ASSIGNEE");
        String taskName = map.get("TASK_NAME");

        Map<String, String> notificationValues = new HashMap<>();
        notificationValues.put("USERNAME", getPersonDisplayName(context, taskAssignee));
        notificationValues.put("TASKNAME", taskName);

        String senderUser = map.get("SENDER_USER");

        object.setFromUserName(senderUser);           
        object.setNotificationMessageAndKeysValues("bps.notification.task.review.pending.msg", (HashMap) notificationValues);

        String taskLink = getTaskURIForMail(context, map);
        object.setNotificationURI(taskLink);
        object.setNotificationService(_SERVICE_NAME);
    
    }

    
    /**
     * This function sets the mail content (mail subject, mail body) when a
     * task review is pending.
     * @param context
     * @param notifObject
     * @param map
     */
    protected void setMailContentsForReviewInitiated(Context context, NotificationData notifObject, Map<String, String> map)
    {
        // APPROVALSTATUS is the localized Framework label for Needs Review. The status line
        // therefore does not depend on anything in the map.
        String widgetState = EnoviaResourceBundle.getProperty(context, "Framework", "emxFramework.Lifecycle.NeedsReview", context.getLocale());

        String ownership = map.get("TASK_ACTION");

        ownership = ownership.replace(" ", "_");

        ownership = EnoviaResourceBundle.getProperty(context, "Components", "emxComponents.RouteTask." + ownership, context.getLocale());

        Map<String,String> notificationValues = new HashMap<>();
        notificationValues.put("TASKNAME", map.get("TASK_NAME"));
        notifObject.setMailSubjectAndKeysValues("bps.notification.task.review.pending.mail.subject", (HashMap) notificationValues);

        List<String> mailContentKeyList = new LinkedList<>();
        mailContentKeyList.add("bps.notification.task.review.pending.mail.msg1");
        mailContentKeyList.add("bps.notification.taskname.mail.msg");
        mailContentKeyList.add("bps.notification.route.partof.mail.msg");
        mailContentKeyList.add("bps.notification.routename.mail.msg");
        mailContentKeyList.add("bps.notification.task.approve.mail.msg6");
        mailContentKeyList.add("bps.notification.task.approve.mail.msg7");
        mailContentKeyList.add("bps.notification.task.approve.mail.msg8");
        mailContentKeyList.add("bps.notification.task.attachment.mail.msg");
        mailContentKeyList.add("bps.notification.routeowner.mail.msg");

        List<String> keyFormatList = new LinkedList<>();
        keyFormatList.add("image_text"); 
        keyFormatList.add("link"); 
        keyFormatList.add("text"); 
        keyFormatList.add("link"); 
        keyFormatList.add("text");
        keyFormatList.add("text");
        keyFormatList.add("text");
        keyFormatList.add("text");
        keyFormatList.add("text");

        Map<String, String> keyValueMap10 = new HashMap<>();

        keyValueMap10.put("TASKTYPE", ownership);
        keyValueMap10.put("USERNAME", getPersonDisplayName(context, map.get("TASK_ASSIGNEE")));
        keyValueMap10.put("login", map.get("TASK_ASSIGNEE"));

        Map<String, Map<String, String>> keysMap = new HashMap<>();
        keysMap.put("bps.notification.task.review.pending.mail.msg1", keyValueMap10);

        Map<String, String> keyValueMap11 = new HashMap<>();
        keyValueMap11.put("TASKNAME", map.get("TASK_NAME"));
        String taskLink = getTaskURIForMail(context, map);
        keyValueMap11.put("uri", taskLink);
        keyValueMap11.put("service", _SERVICE_NAME);
        keysMap.put("bps.notification.taskname.mail.msg", keyValueMap11);

        Map<String, String> keyValueMap12 = new HashMap<>();
        keyValueMap12.put("ROUTENAME", map.get("ROUTE_NAME"));

        String routeLink = getRouteURIForMail(context, map);
        keyValueMap12.put("uri", routeLink);
        keyValueMap12.put("service", _SERVICE_NAME);

        keysMap.put("bps.notification.routename.mail.msg", keyValueMap12);

        Map<String, String> keyValueMap13 = new HashMap<>();
        keyValueMap13.put("APPROVALSTATUS", widgetState);
        keysMap.put("bps.notification.task.approve.mail.msg6", keyValueMap13);

        Map<String, String> keyValueMap14 = new HashMap<>();

        // APPROVE_COMMENTS supplies the comment line, with markup stripped and newlines shown as
        // <br>. A missing comment gives an empty string.
        String temp = removeHyperLinksAndTruncate(map.get("APPROVE_COMMENTS"));

        keyValueMap14.put("COMMENT", temp);

        keysMap.put("bps.notification.task.approve.mail.msg7", keyValueMap14);

        Map<String, String> keyValueMap15 = new HashMap<>();
        String contents = map.get("TASK_CONTENTS");

        contents = getContents(context,contents);

        keyValueMap15.put("CONTENT", contents);

        keysMap.put("bps.notification.task.approve.mail.msg8", keyValueMap15);

        Map<String, String> keyValueMap16 = new HashMap<>();
        String attachments = map.get("TASK_ATTACHMENTS");

        attachments = getContents(context,attachments);

        keyValueMap16.put("ATTACHMENT", attachments);

        keysMap.put("bps.notification.task.attachment.mail.msg", keyValueMap16);

        Map<String, String> keyValueMap17 = new HashMap<>();
        keyValueMap17.put("ROUTEOWNER", getPersonDisplayName(context, map.get("ROUTE_OWNER")));

        keysMap.put("bps.notification.routeowner.mail.msg", keyValueMap17);

        notifObject.setMailContentAndKeysValues((LinkedList) mailContentKeyList, (LinkedList) keyFormatList, (HashMap) keysMap);     
    }


    
    /**
     * Send the notification to the task assignee when the review of the task is completed.
     * @param context
     * @param map has values related to the route, task and from user.
     */
    public void sendTaskReviewCompleted3DNotification(Context context, Map<String, String> map)
    {
        // Sends the review outcome to TASK_ASSIGNEE alone, as a one-item list, under the
        // change-maturity setting.
        NotificationData notificationObj = new NotificationData();
        notificationObj.setNotificationType("NOTIF_UI");
        List<String> toUsers = new ArrayList<>();
        toUsers.add(map.get("TASK_ASSIGNEE"));
        notificationObj.setToList(toUsers);
        notificationObj.setNotificationSetting("bps.notification.event.p01.changematurity.setting");

        setNotificationContentForReviewCompleted(context, notificationObj, map);
        setMailContentsForReviewCompleted(context, notificationObj, map);
        notificationObj.setPlatformID(getTenant(context));
        notificationObj.setAppID(routeMgmtAppKey);
        
        NotificationUtil.send3DNotification(context, notificationObj);
    }


    /**
     * This function sets the notification message and notification URI when the
     * review of a task is completed.
     * @param context
     * @param object
     * @param map
     */
    protected void setNotificationContentForReviewCompleted(Context context, NotificationData object, 
            Map<String, String> map)
    {

        String temp;
        // REVIEW_STATUS must be present, because it is lowercased into the message key. A status
        // of Approved gives bps.notification.task.review.approved.msg, and the same segment
        // appears in the mail keys.
        String routeOwnerName = map.get("ROUTE_OWNER");

        String reviewStatus = map.get("REVIEW_STATUS");

        Map<String, String> notificationValues = new HashMap<>();
        notificationValues.put("USERNAME", getPersonDisplayName(context, routeOwnerName));
        notificationValues.put("TASKNAME", map.get("TASK_NAME"));
        // REVIEW_COMMENTS must be present here, because getTextFromHTML is called directly,
        // without the empty check the helper methods apply. Tags are removed but newlines are
        // kept.
        temp = getTextFromHTML(map.get("REVIEW_COMMENTS"));
        notificationValues.put("COMMENT", temp);

        object.setFromUserName(routeOwnerName);           
        object.setNotificationMessageAndKeysValues("bps.notification.task.review."+reviewStatus.toLowerCase()+".msg", (HashMap) notificationValues);

        String taskLink = getTaskURIForMail(context, map);
        object.setNotificationURI(taskLink);
        object.setNotificationService(_SERVICE_NAME);
    
    }

    
    /**
     * This function sets the mail content (mail subject, mail body) when the
     * review of a task is completed.
     * @param context
     * @param notifObject
     * @param map
     */
    protected void setMailContentsForReviewCompleted(Context context, NotificationData notifObject, Map<String, String> map)
    {
        // The lowercased REVIEW_STATUS forms the subject, greeting and comment keys, so all three
        // come from the same resource family. The greeting is presented as coming from
        // ROUTE_OWNER, with that user's login.
        String ownership = map.get("TASK_ACTION");

        ownership = ownership.replace(" ", "_");

        ownership = EnoviaResourceBundle.getProperty(context, "Components", "emxComponents.RouteTask." + ownership, context.getLocale());

        Map<String,String> notificationValues = new HashMap<>();
        notificationValues.put("TASKNAME", map.get("TASK_NAME"));
        notifObject.setMailSubjectAndKeysValues("bps.notification.task.review." + (map.get("REVIEW_STATUS").toLowerCase()) + ".mail.subject", (HashMap) notificationValues);

        List<String> mailContentKeyList = new LinkedList<>();
        mailContentKeyList.add("bps.notification.task.review."+(map.get("REVIEW_STATUS").toLowerCase())+".mail.msg1");
        mailContentKeyList.add("bps.notification.taskname.mail.msg");
        mailContentKeyList.add("bps.notification.route.partof.mail.msg");
        mailContentKeyList.add("bps.notification.routename.mail.msg");
        mailContentKeyList.add("bps.notification.task.review."+(map.get("REVIEW_STATUS").toLowerCase())+".mail.msg3");

        List<String> keyFormatList = new LinkedList<>();
        keyFormatList.add("image_text"); 
        keyFormatList.add("link"); 
        keyFormatList.add("text"); 
        keyFormatList.add("link"); 
        keyFormatList.add("text"); 

        Map<String, String> keyValueMap10 = new HashMap<>();
        keyValueMap10.put("TASKTYPE", ownership);
        keyValueMap10.put("USERNAME", getPersonDisplayName(context, map.get("ROUTE_OWNER")));
        keyValueMap10.put("login", map.get("ROUTE_OWNER"));

        Map<String, Map<String, String>> keysMap = new HashMap<>();
        keysMap.put("bps.notification.task.review."+(map.get("REVIEW_STATUS").toLowerCase())+".mail.msg1", keyValueMap10);

        Map<String, String> keyValueMap11 = new HashMap<>();
        keyValueMap11.put("TASKNAME", map.get("TASK_NAME"));
        String taskLink = getTaskURIForMail(context, map);
        keyValueMap11.put("uri", taskLink);
        keyValueMap11.put("service", _SERVICE_NAME);
        keysMap.put("bps.notification.taskname.mail.msg", keyValueMap11);

        Map<String, String> keyValueMap12 = new HashMap<>();
        keyValueMap12.put("ROUTENAME", map.get("ROUTE_NAME"));

        String routeLink = getRouteURIForMail(context, map);
        keyValueMap12.put("uri", routeLink);
        keyValueMap12.put("service", _SERVICE_NAME);
        keysMap.put("bps.notification.routename.mail.msg", keyValueMap12);

        Map<String, String> keyValueMap14 = new HashMap<>();

        String temp = removeHyperLinksAndTruncate(map.get("REVIEW_COMMENTS"));

        keyValueMap14.put("COMMENT", temp);

        keysMap.put("bps.notification.task.review."+(map.get("REVIEW_STATUS").toLowerCase())+".mail.msg3", keyValueMap14);

        notifObject.setMailContentAndKeysValues((LinkedList) mailContentKeyList, (LinkedList) keyFormatList, (HashMap) keysMap);

    }

	
	/**
	 * Sends a start or resume notice to the assignees. objState is matched, ignoring case, against
	 * start or started and against resume or resumed. Any other value leaves the setting, the
	 * message key and the mail subject null, but the send still happens.
	 */
	@SuppressWarnings("unchecked")
	public void sendRouteStartResume3DNotification(Context context, Map<String, String> mapNotificationData, String objState, List<String> assignees) {
		NotificationData notificationData = new NotificationData();
		
		notificationData.setNotificationType("NOTIF_UI");
		notificationData.setToList(assignees);
        
		String notificationSetting = null;
		
		// Both recognised states map to the same change-maturity setting. The branch only decides
		// whether the setting is set or stays null.
		if ("resumed".equalsIgnoreCase(objState) ||
				"resume".equalsIgnoreCase(objState)) {
			
			notificationSetting = "bps.notification.event.p01.changematurity.setting";
		} else if ("start".equalsIgnoreCase(objState) ||
				"started".equalsIgnoreCase(objState)) {
			notificationSetting = "bps.notification.event.p01.changematurity.setting";
		}
		
		notificationData.setNotificationSetting(notificationSetting);
		
		setNotificationContentForRouteStartResume(context, notificationData, mapNotificationData, objState);
		setMailContentsForRouteStartResume(context, notificationData, mapNotificationData, objState);
	
		notificationData.setPlatformID(getTenant(context));
		notificationData.setAppID(routeMgmtAppKey);
		
		NotificationUtil.send3DNotification(context, notificationData);
	}

	@SuppressWarnings("unchecked")
	protected void setNotificationContentForRouteStartResume(Context context, NotificationData notificationData, Map<String, String> mapNotificationData, String objState) {
		String messageKey = null;
		String notificationSetting = null;
		
		Map<String, String> messageKeyValues = new HashMap<String, String>();
		
		// Both states show ROUTENAME and the route owner's display name. Only the message key
		// chosen below differs.
		messageKeyValues.put("ROUTENAME", mapNotificationData.get("ROUTE_NAME"));
		messageKeyValues.put("USERNAME", getPersonDisplayName(context, mapNotificationData.get("ROUTE_OWNER")));
		
		if ("resumed".equalsIgnoreCase(objState) ||
				"resume".equalsIgnoreCase(objState)) {
		
			messageKey = "bps.notification.route.resume.msg";
			notificationSetting = "bps.notification.event.p01.changematurity.setting";
		} else if ("start".equalsIgnoreCase(objState) ||
				"started".equalsIgnoreCase(objState)) {
			messageKey = "bps.notification.route.start.msg";
			notificationSetting = "bps.notification.event.p01.changematurity.setting";
		}

		// The sender becomes ROUTE_OWNER only when SENDER_USER is User Agent. A missing sender is
		// passed on as null.
		if ("User Agent".equalsIgnoreCase(mapNotificationData.get("SENDER_USER"))) {
			notificationData.setFromUserName(mapNotificationData.get("ROUTE_OWNER"));
		} else {
			notificationData.setFromUserName(mapNotificationData.get("SENDER_USER"));
		}
		
		notificationData.setNotificationMessageAndKeysValues(messageKey, (HashMap) messageKeyValues);
		
		notificationData.setNotificationURI(getRouteURIForMail(context, mapNotificationData));
		notificationData.setNotificationService(_SERVICE_NAME);
	}

	/**
	 * The first key and the value map attached to it depend on the state. The remaining entries
	 * (route link, contents, route owner and closing line) are common to both.
	 */
	@SuppressWarnings("unchecked")
	protected void setMailContentsForRouteStartResume(Context context, NotificationData notificationData, Map<String, String> mapNotificationData, String objState) {
		String messageKey = null;
		
		Map<String, String> messageKeyValues = new HashMap<String, String>();
		
		messageKeyValues.put("ROUTENAME", mapNotificationData.get("ROUTE_NAME"));
		
		Map<String, String> tempMap = new HashMap<String, String>();
		
		tempMap.put("USERNAME", getPersonDisplayName(context, mapNotificationData.get("ROUTE_OWNER")));
		tempMap.put("login", mapNotificationData.get("ROUTE_OWNER"));
        
		Map<String, Map<String, String>> contentValue = new HashMap<String, Map<String,String>>();
		List<String> contentKeys = new LinkedList<String>();
		
		if ("resumed".equalsIgnoreCase(objState) ||
				"resume".equalsIgnoreCase(objState)) {
		
			messageKey = "bps.notification.route.resume.mail.subject";
	        
			contentKeys.add("bps.notification.route.resume.mail.msg1");
	        contentValue.put("bps.notification.route.resume.mail.msg1", tempMap);
		} else if ("start".equalsIgnoreCase(objState) ||
				"started".equalsIgnoreCase(objState)) {
			messageKey = "bps.notification.route.start.mail.subject";
	        
	        contentKeys.add("bps.notification.route.start.mail.msg1");
	        contentValue.put("bps.notification.route.start.mail.msg1", tempMap);
		}
        
        // Common tail: route link, contents, route owner, and a closing line that has no value map
        // and so no placeholders.
        contentKeys.add("bps.notification.routename.mail.msg");
        contentKeys.add("bps.notification.task.approve.mail.msg8");
        contentKeys.add("bps.notification.routeowner.mail.msg");
        contentKeys.add("bps.notification.route.startresume.endmail.msg");
        
        List<String> types = new LinkedList<String>();
        types.add("image_text");
        types.add("link");
        types.add("text");
        types.add("text");
        types.add("text");
        
        // tempMap is pointed at a new map for each entry, so the maps already stored in
        // contentValue are not changed afterwards.
        tempMap = new HashMap<String, String>();
        tempMap.put("ROUTENAME", mapNotificationData.get("ROUTE_NAME"));
    	tempMap.put("uri", getRouteURIForMail(context, mapNotificationData));
        tempMap.put("service", _SERVICE_NAME);
		contentValue.put("bps.notification.routename.mail.msg", tempMap);
		
		tempMap = new HashMap<String, String>();
		tempMap.put("ROUTEOWNER", getPersonDisplayName(context, mapNotificationData.get("ROUTE_OWNER")));
		contentValue.put("bps.notification.routeowner.mail.msg", tempMap);
        
        tempMap = new HashMap<String, String>();
		tempMap.put("CONTENT", getContents(context, mapNotificationData.get("ROUTE_CONTENTS")));
		contentValue.put("bps.notification.task.approve.mail.msg8", tempMap);
        
        // The subject is set only at the end, after the state has chosen messageKey. The subject
        // shows only ROUTENAME.
        notificationData.setMailSubjectAndKeysValues(messageKey, (HashMap) messageKeyValues);
        notificationData.setMailContentAndKeysValues((LinkedList) contentKeys, (LinkedList) types, (HashMap) contentValue);
	}

	/**
	 * Sends a route-stop notice to the assignees. notifyTaskAssigneeOnly selects the
	 * rejection-driven wording and a task link in both builders.
	 */
	@SuppressWarnings("unchecked")
	public void sendRouteStop3DNotification(Context context, Map<String, String> mapNotificationData, boolean notifyTaskAssigneeOnly, List<String> assignees) {
		NotificationData notificationData = new NotificationData();
		
		notificationData.setNotificationType("NOTIF_UI");
		notificationData.setToList(assignees);
		
		notificationData.setNotificationSetting("bps.notification.event.p01.changematurity.setting");
		
		setNotificationContentForRouteStop(context, notificationData, mapNotificationData, notifyTaskAssigneeOnly);
		setMailContentsForRouteStop(context, notificationData, mapNotificationData, notifyTaskAssigneeOnly);
	
		notificationData.setPlatformID(getTenant(context));
		notificationData.setAppID(routeMgmtAppKey);
		
		NotificationUtil.send3DNotification(context, notificationData);
	}

	@SuppressWarnings("unchecked")
	protected void setNotificationContentForRouteStop(Context context, NotificationData notificationData, Map<String, String> mapNotificationData, boolean notifyTaskAssigneeOnly) {
		String messageKey = null;
		String url = "";
		String routeStopComments = "";
		String stopDueToDemotion = "";
		
		// The sender defaults to ROUTE_OWNER. It switches to TASK_ASSIGNEE only when SENDER_USER
		// is User Agent or empty and an assignee is known.
		String fromUserName = mapNotificationData.get("ROUTE_OWNER");
		
		if (mapNotificationData.containsKey("ROUTE_STOP_COMMENT")) {
			routeStopComments = mapNotificationData.get("ROUTE_STOP_COMMENT");
		}
		
		// STOP_DUE_TO_DEMOTION counts as false when absent. Only the text true, ignoring case,
		// selects the demotion message below.
		if (mapNotificationData.containsKey("STOP_DUE_TO_DEMOTION")) {
			stopDueToDemotion = mapNotificationData.get("STOP_DUE_TO_DEMOTION");
		} else {
			stopDueToDemotion = "false";
		}
		
		if (("User Agent".equalsIgnoreCase(mapNotificationData.get("SENDER_USER")) || isNullOrEmpty(mapNotificationData.get("SENDER_USER"))) && !isNullOrEmpty(mapNotificationData.getOrDefault("TASK_ASSIGNEE", null))) {
			fromUserName = mapNotificationData.get("TASK_ASSIGNEE");
		}
		
		Map<String, String> messageKeyValues = new HashMap<String, String>();
		
		messageKeyValues.put("ROUTENAME", mapNotificationData.get("ROUTE_NAME"));
		messageKeyValues.put("USERNAME", getPersonDisplayName(context, fromUserName));
		// Message precedence: the assignee-only rejection first, then demotion, then stop
		// comments, then the plain stop text. Example: notifyTaskAssigneeOnly false,
		// STOP_DUE_TO_DEMOTION true and a stop comment gives the demotion message, without the
		// comment.
		if (notifyTaskAssigneeOnly) {
			messageKey = "bps.notification.route.stop.duetorejection.msg";
			// REJECT_COMMENTS has its newlines turned into spaces and its markup removed before it
			// is placed in COMMENT. A missing comment gives an empty string.
			messageKeyValues.put("COMMENT", removeNewLineAndTruncate(mapNotificationData.get("REJECT_COMMENTS")));
		} else if ("true".equalsIgnoreCase(stopDueToDemotion)) {
			messageKey = "bps.notification.route.stop.duetodemotion.msg";
		} else if (!isNullOrEmpty(routeStopComments)) {
			messageKeyValues.put("ROUTESTOPCOMMENTS", routeStopComments);
			messageKey = "bps.notification.route.stop.withcomment.msg";
		} else {
			messageKey = "bps.notification.route.stop.msg";
		}
		
		// Assignee-only notices link to the task, all others to the route. Both branches store the
		// service right after building the URI, so it matches the link.
		if (notifyTaskAssigneeOnly) {
			notificationData.setNotificationURI(getTaskURIForMail(context, mapNotificationData));
			notificationData.setNotificationService(_SERVICE_NAME);
		} else {
			notificationData.setNotificationURI(getRouteURIForMail(context, mapNotificationData));
			notificationData.setNotificationService(_SERVICE_NAME);
		}
		
		notificationData.setFromUserName(fromUserName);
		notificationData.setNotificationMessageAndKeysValues(messageKey, (HashMap) messageKeyValues);
    	// The URL is set to an empty string. The link travels in the URI and service set above.
    	notificationData.setNotificationURL(url);		
	}


	/**
	 * The key list and the type list are built in two separate passes that test the same
	 * conditions in the same order. A change to one pass must be repeated in the other, or the
	 * positions will no longer line up.
	 */
	@SuppressWarnings("unchecked")
	protected void setMailContentsForRouteStop(Context context, NotificationData notificationData, Map<String, String> mapNotificationData, boolean notifyTaskAssigneeOnly) {
		String senderUser = mapNotificationData.get("SENDER_USER");
		
        String demotedContents = mapNotificationData.getOrDefault("DEMOTED_CONTENTS", null);
        String routeStopComments = mapNotificationData.get("ROUTE_STOP_COMMENT");
        String routeContents = getContents(context, mapNotificationData.getOrDefault("ROUTE_CONTENTS", null));
        String notDemotedContents = mapNotificationData.getOrDefault("NOT_DEMOTED_CONTENTS", null);
        String stopDueToDemotion = mapNotificationData.getOrDefault("STOP_DUE_TO_DEMOTION", "false");
        
        // Sender fallback: a User Agent or empty sender becomes TASK_ASSIGNEE when one is known,
        // otherwise ROUTE_OWNER. The greeting below names this user.
        if ("User Agent".equalsIgnoreCase(senderUser) || isNullOrEmpty(senderUser)) {
        	if (!isNullOrEmpty(mapNotificationData.getOrDefault("TASK_ASSIGNEE", null))) {
        		senderUser = mapNotificationData.get("TASK_ASSIGNEE");
        	} else {
        		senderUser = mapNotificationData.get("ROUTE_OWNER");
        	}
        }
		
        Map<String, String> messageKeyValues = new HashMap<String, String>();
        
        messageKeyValues.put("ROUTENAME", mapNotificationData.get("ROUTE_NAME"));
        
		notificationData.setMailSubjectAndKeysValues("bps.notification.route.stop.mail.subject", (HashMap) messageKeyValues);
		
        Map<String, Map<String, String>> contentValue = new HashMap<String, Map<String,String>>();
        List<String> contentKeys = new LinkedList<String>();
        
        if ("true".equalsIgnoreCase(stopDueToDemotion)) {
        	contentKeys.add("bps.notification.route.stop.duetodemotion.mail.msg1");
        } else {
        	contentKeys.add("bps.notification.route.stop.mail.msg1");
        }
        
        contentKeys.add("bps.notification.routename.mail.msg");
        
        if (notifyTaskAssigneeOnly) {
            contentKeys.add("bps.notification.route.stop.mail.msg4");
            contentKeys.add("bps.notification.taskname.mail.msg");
        }
        // The demoted and not-demoted lists replace the general contents line. demotedContents
        // goes through getContents only after it is known to be non-empty, so it stays non-empty
        // and the later checks see the same result.
        if (!isNullOrEmpty(demotedContents) || !isNullOrEmpty(notDemotedContents)) {
            
            if (!isNullOrEmpty(demotedContents)) {
            	contentKeys.add("bps.notification.route.mail.demoted.contents.msg8");
            	demotedContents = getContents(context, mapNotificationData.get("DEMOTED_CONTENTS"));
            }
            
            if (!isNullOrEmpty(notDemotedContents)) {
            	contentKeys.add("bps.notification.route.mail.not.demoted.contents.msg");
            }            
        }
        
        // The general contents line appears only when neither demotion list was given. It shows
        // ROUTE_CONTENTS, or the localized None text when that is absent.
        if ((isNullOrEmpty(demotedContents) && isNullOrEmpty(notDemotedContents))) {
        	contentKeys.add("bps.notification.task.approve.mail.msg8");
        }
       
        
        // A non-empty stop comment adds its own line just before the route-owner line, and a
        // matching text type and value map are added in the later passes.
        if (!isNullOrEmpty(routeStopComments)) {
	        contentKeys.add("bps.notification.route.stop.withComments.mail.msg1");
        }
        contentKeys.add("bps.notification.routeowner.mail.msg");
        
        // Example: assignee-only, no demotion lists and no stop comment gives the keys msg1,
        // routename, msg4, taskname, approve.msg8 and routeowner, and the types image_text, link,
        // text, link, text and text.
        List<String> types = new LinkedList<String>();
        
        if ("true".equalsIgnoreCase(stopDueToDemotion)) {
            types.add("text");
        } else {
            types.add("image_text");
        }
        
        types.add("link");
        if (notifyTaskAssigneeOnly) {
            types.add("text");
            types.add("link");
            
        }
        if (!isNullOrEmpty(demotedContents)) {
        	types.add("text");
        }
        if (!isNullOrEmpty(notDemotedContents)) {
        	types.add("text");
        }
        if (isNullOrEmpty(demotedContents) && isNullOrEmpty(notDemotedContents)) {
        	types.add("text");
        }
        if (!isNullOrEmpty(routeStopComments)) {
	        types.add("text");
        }
        
        types.add("text");
        
        Map<String, String> tempMap = new HashMap<String, String>();
        
        // The demotion greeting carries no placeholders. The normal greeting names the resolved
        // sender and passes that user's login.
        if ("true".equalsIgnoreCase(stopDueToDemotion)) {
        	contentValue.put("bps.notification.route.stop.duetodemotion.mail.msg1", tempMap);
        } else {
        	tempMap.put("USERNAME", getPersonDisplayName(context, senderUser));
	        tempMap.put("login", senderUser);
	        contentValue.put("bps.notification.route.stop.mail.msg1", tempMap);
        }
        
        tempMap = new HashMap<String, String>();
    	tempMap.put("ROUTENAME", mapNotificationData.get("ROUTE_NAME"));
    	tempMap.put("uri", getRouteURIForMail(context, mapNotificationData));
        tempMap.put("service", _SERVICE_NAME);
		contentValue.put("bps.notification.routename.mail.msg", tempMap);
    	
        if (notifyTaskAssigneeOnly) {
	        tempMap = new HashMap<String, String>();
	        tempMap.put("TASKASSIGNEE", getPersonDisplayName(context, mapNotificationData.get("TASK_ASSIGNEE")));
	        contentValue.put("bps.notification.route.stop.mail.msg4", tempMap);
	        
	        tempMap = new HashMap<String, String>();
	        tempMap.put("TASKNAME", mapNotificationData.get("TASK_NAME"));
	        tempMap.put("uri", getTaskURIForMail(context, mapNotificationData));
	        tempMap.put("service", _SERVICE_NAME);
	        contentValue.put("bps.notification.taskname.mail.msg", tempMap);
        }
        if (!isNullOrEmpty(demotedContents)) {
	        
	        tempMap = new HashMap<String, String>();
	        tempMap.put("CONTENT", demotedContents);
			contentValue.put("bps.notification.route.mail.demoted.contents.msg8", tempMap);
        }
        
        if ((isNullOrEmpty(demotedContents) && isNullOrEmpty(notDemotedContents))) {
	        tempMap = new HashMap<String, String>();
	        // routeContents already went through getContents at the start, so a missing
	        // ROUTE_CONTENTS shows the localized None text here.
	        tempMap.put("CONTENT", routeContents);
	        contentValue.put("bps.notification.task.approve.mail.msg8", tempMap);
        }
        
        if (!isNullOrEmpty(notDemotedContents)) {
	        tempMap = new HashMap<String, String>();
	        tempMap.put("CONTENT", notDemotedContents);
			contentValue.put("bps.notification.route.mail.not.demoted.contents.msg", tempMap);
        }
        
        if (!isNullOrEmpty(routeStopComments)) {
	        tempMap = new HashMap<String, String>();
	        tempMap.put("ROUTESTOPCOMMENTS", routeStopComments);
	        contentValue.put("bps.notification.route.stop.withComments.mail.msg1", tempMap);
        }
        
        tempMap = new HashMap<String, String>();
		tempMap.put("ROUTEOWNER", getPersonDisplayName(context, mapNotificationData.get("ROUTE_OWNER")));
		contentValue.put("bps.notification.routeowner.mail.msg", tempMap);
        
        notificationData.setMailContentAndKeysValues((LinkedList) contentKeys, (LinkedList) types, (HashMap) contentValue);
	}

	/**
	 * Sends a rejection notice to the assignees under the change-maturity setting. It links to the
	 * task.
	 */
	@SuppressWarnings("unchecked")
	public void sendTaskRejection3DNotification(Context context, Map<String, String> mapNotificationData, List<String> assignees) {
		NotificationData notificationData = new NotificationData();
		
		notificationData.setNotificationType("NOTIF_UI");
		notificationData.setToList(assignees);
		
		notificationData.setNotificationSetting("bps.notification.event.p01.changematurity.setting");
		
		setNotificationContentForTaskRejection(context, notificationData, mapNotificationData);
		setMailContentsForTaskRejection(context, notificationData, mapNotificationData);
	
		notificationData.setPlatformID(getTenant(context));
		notificationData.setAppID(routeMgmtAppKey);
		
		NotificationUtil.send3DNotification(context, notificationData);
	}

	@SuppressWarnings("unchecked")
	protected void setNotificationContentForTaskRejection(Context context, NotificationData notificationData, Map<String, String> mapNotificationData) {
		// Sender fallback: a User Agent or empty sender becomes TASK_ASSIGNEE when one is known,
		// otherwise ROUTE_OWNER. It is the same rule the route-stop mail uses.
		String fromUserName = mapNotificationData.get("SENDER_USER");
		if ("User Agent".equalsIgnoreCase(fromUserName) || isNullOrEmpty(fromUserName)) {
			if (!isNullOrEmpty(mapNotificationData.getOrDefault("TASK_ASSIGNEE", null))) {
				fromUserName = mapNotificationData.get("TASK_ASSIGNEE");
			} else {
				fromUserName = mapNotificationData.get("ROUTE_OWNER");
			}
		}
		
		Map<String, String> messageKeyValues = new HashMap<String, String>();
		
		messageKeyValues.put("TASKNAME", mapNotificationData.get("TASK_NAME"));
		messageKeyValues.put("TASKASSIGNEE", getPersonDisplayName(context, mapNotificationData.get("TASK_ASSIGNEE")));
		// The rejection comment has its newlines turned into spaces and its tags removed. A
		// missing comment gives an empty string.
		messageKeyValues.put("REJECTIONCOMMENT", removeNewLineAndTruncate(mapNotificationData.get("REJECT_COMMENTS")));
		
		notificationData.setFromUserName(fromUserName);
		
		notificationData.setNotificationMessageAndKeysValues("bps.notification.task.reject.msg", (HashMap) messageKeyValues);
		notificationData.setNotificationURI(getTaskURIForMail(context, mapNotificationData));
		notificationData.setNotificationService(_SERVICE_NAME);
	}

	/**
	 * Nine entries in key order, with nine types. msg5 to msg7 reuse the approval message keys,
	 * with APPROVALSTATUS set to the localized Rejected label, so the status wording comes from
	 * the Framework resources.
	 */
	@SuppressWarnings("unchecked")
	protected void setMailContentsForTaskRejection(Context context, NotificationData notificationData, Map<String, String> mapNotificationData) {
		
		String taskType = EnoviaResourceBundle.getProperty(context, "Components",
                "emxComponents.RouteTask."+mapNotificationData.get("TASK_ACTION").replace(" ", "_"), context.getLocale());
		
		// The localized Rejected label fills the status line. TASK_ACTION must be present for the
		// task-type lookup just above.
		String rejectString = EnoviaResourceBundle.getProperty(context, "Framework",
                "emxFramework.Lifecycle.Rejected", context.getLocale());
        
        Map<String, String> messageKeyValues = new HashMap<String, String>();
        
        messageKeyValues.put("TASKNAME", mapNotificationData.get("TASK_NAME"));
        
        notificationData.setMailSubjectAndKeysValues("bps.notification.task.reject.mail.subject", (HashMap) messageKeyValues);
		
        Map<String, Map<String, String>> contentValue = new HashMap<String, Map<String,String>>();
        List<String> contentKeys = new LinkedList<String>();
        
        contentKeys.add("bps.notification.task.reject.mail.msg1");
        contentKeys.add("bps.notification.taskname.mail.msg");
        contentKeys.add("bps.notification.route.partof.mail.msg");
        contentKeys.add("bps.notification.routename.mail.msg");
        
        contentKeys.add("bps.notification.task.approve.mail.msg5");
        contentKeys.add("bps.notification.task.approve.mail.msg6");
        contentKeys.add("bps.notification.task.approve.mail.msg7");
        contentKeys.add("bps.notification.task.approve.mail.msg8");
        contentKeys.add("bps.notification.task.attachment.mail.msg");
        
        List<String> types = new LinkedList<String>();
        types.add("image_text");
        types.add("link");
        types.add("text");
        types.add("link");
        
        types.add("text");
        types.add("text");
        types.add("text");
        types.add("text");
        types.add("text");
        
        
        Map<String, String> tempMap = new HashMap<String, String>();
        tempMap.put("TASKASSIGNEE", getPersonDisplayName(context, mapNotificationData.get("TASK_ASSIGNEE")));
        tempMap.put("TASKTYPE", taskType);
        tempMap.put("login", mapNotificationData.get("TASK_ASSIGNEE"));
        contentValue.put("bps.notification.task.reject.mail.msg1", tempMap);
        
        tempMap = new HashMap<String, String>();
        tempMap.put("TASKNAME", mapNotificationData.get("TASK_NAME"));
        tempMap.put("uri", getTaskURIForMail(context, mapNotificationData));
        tempMap.put("service", _SERVICE_NAME);
        contentValue.put("bps.notification.taskname.mail.msg", tempMap);
        
        tempMap = new HashMap<String, String>();
    	tempMap.put("ROUTENAME", mapNotificationData.get("ROUTE_NAME"));
        tempMap.put("uri", getRouteURIForMail(context, mapNotificationData));
        tempMap.put("service", _SERVICE_NAME);
		contentValue.put("bps.notification.routename.mail.msg", tempMap);
		
		tempMap = new HashMap<String, String>();
		tempMap.put("TASKASSIGNEE", getPersonDisplayName(context, mapNotificationData.get("TASK_ASSIGNEE")));
		tempMap.put("login", mapNotificationData.get("TASK_ASSIGNEE"));
		contentValue.put("bps.notification.task.approve.mail.msg5", tempMap);
		
		tempMap = new HashMap<String, String>();
		tempMap.put("APPROVALSTATUS", rejectString);
		contentValue.put("bps.notification.task.approve.mail.msg6", tempMap);
		
		tempMap = new HashMap<String, String>();
		// The mail comment keeps its line breaks as <br>. In the notification they become spaces.
		tempMap.put("COMMENT", removeHyperLinksAndTruncate(mapNotificationData.get("REJECT_COMMENTS")));
		contentValue.put("bps.notification.task.approve.mail.msg7", tempMap);
		
		tempMap = new HashMap<String, String>();
		tempMap.put("CONTENT", getContents(context, mapNotificationData.get("TASK_CONTENTS")));
		contentValue.put("bps.notification.task.approve.mail.msg8", tempMap);
		
		tempMap = new HashMap<String, String>();
		tempMap.put("ATTACHMENT", getContents(context, mapNotificationData.get("TASK_ATTACHMENTS")));
		contentValue.put("bps.notification.task.attachment.mail.msg", tempMap);
		
		tempMap = new HashMap<String, String>();
		tempMap.put("ROUTEOWNER", getPersonDisplayName(context, mapNotificationData.get("ROUTE_OWNER")));
		contentValue.put("bps.notification.routeowner.mail.msg", tempMap);
        
        notificationData.setMailContentAndKeysValues((LinkedList) contentKeys, (LinkedList) types, (HashMap) contentValue);
	}

	/**
	 * Sends an approval notice to the assignees under the change-maturity setting. It links to the
	 * task.
	 */
	@SuppressWarnings("unchecked")
	public void sendTaskApproval3DNotification(Context context, Map<String, String> mapNotificationData, List<String> assignees) {
		NotificationData notificationData = new NotificationData();
		
		notificationData.setNotificationType("NOTIF_UI");
		notificationData.setToList(assignees);
		
		notificationData.setNotificationSetting("bps.notification.event.p01.changematurity.setting");
		
		setNotificationContentForTaskApproval(context, notificationData, mapNotificationData);
		setMailContentsForTaskApproval(context, notificationData, mapNotificationData);
	
		notificationData.setPlatformID(getTenant(context));
		notificationData.setAppID(routeMgmtAppKey);
		
		NotificationUtil.send3DNotification(context, notificationData);
	}

	/**
	 * Presents the notice as sent by SENDER_USER, with no fallback. The comments are flattened
	 * with removeNewLineAndTruncate.
	 */
	@SuppressWarnings("unchecked")
	protected void setNotificationContentForTaskApproval(Context context, NotificationData notificationData, Map<String, String> mapNotificationData) {
		Map<String, String> messageKeyValues = new HashMap<String, String>();
		
		messageKeyValues.put("TASKNAME", mapNotificationData.get("TASK_NAME"));
		
		messageKeyValues.put("TASKASSIGNEE", getPersonDisplayName(context, mapNotificationData.get("TASK_ASSIGNEE")));
		messageKeyValues.put("TASKCOMMENTS", removeNewLineAndTruncate(mapNotificationData.get("APPROVE_COMMENTS")));
		
		notificationData.setFromUserName(mapNotificationData.get("SENDER_USER"));
		
		notificationData.setNotificationMessageAndKeysValues("bps.notification.task.approve.msg", (HashMap) messageKeyValues);
		notificationData.setNotificationURI(getTaskURIForMail(context, mapNotificationData));
		notificationData.setNotificationService(_SERVICE_NAME);
	}


	/** 3D Notification contents for sending route Task Approved */
	protected void setMailContentsForTaskApproval(Context context, NotificationData notifData,
			Map<String, String> paramMap) {
		// APPROVALSTATUS is the localized Approved label, and TASKTYPE is the localized action
		// from emxComponents.RouteTask. TASK_ACTION must be present.
		String taskAction = paramMap.get("TASK_ACTION");
		String approvalStatus = EnoviaResourceBundle.getProperty(context, "Framework",
				"emxFramework.Lifecycle.Approved", context.getLocale());
		String taskAprAction = EnoviaResourceBundle.getProperty(context, "Components",
				"emxComponents.RouteTask." + taskAction.replace(" ", "_"), context.getLocale());
		// setting mail subject values
		HashMap<String, String> paramsMailSubject = new HashMap<>();
		paramsMailSubject.put("TASKNAME", paramMap.get("TASK_NAME"));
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
		paramsMsg1.put("TASKASSIGNEE", getPersonDisplayName(context, paramMap.get("TASK_ASSIGNEE")));
		paramsMsg1.put("TASKTYPE", taskAprAction);
		// field "userName" to 3DSwym
		paramsMsg1.put("login", paramMap.get("TASK_ASSIGNEE"));

		HashMap<String, HashMap<String, String>> paramsMailMsg = new HashMap<>();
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

		// paramsMailMsg is already declared as a HashMap, so only the two lists need casts.
		notifData.setMailContentAndKeysValues((LinkedList) mailMsgKeys, (LinkedList) notifTypes, paramsMailMsg);
	}


	/** 3D Notification for Task Abstain */
	public void sendTaskAbstain3DNotification(Context context, Map<String, String> paramMap, List<String> toList) {
		// Sends an abstain notice to toList under the change-maturity setting. It links to the
		// task.
		NotificationData myNotificationData = new NotificationData();
		myNotificationData.setNotificationType("NOTIF_UI");
		myNotificationData.setToList(toList);
		myNotificationData.setNotificationSetting("bps.notification.event.p01.changematurity.setting");
		setNotificationContentForTaskAbstain(context, myNotificationData, paramMap);
		setMailContentsForTaskAbstain(context, myNotificationData, paramMap);
		myNotificationData.setPlatformID(getTenant(context));
		myNotificationData.setAppID(routeMgmtAppKey);
		NotificationUtil.send3DNotification(context, myNotificationData);
	}


	/** 3D Notification main contents for sending notification Task Abstain */
	protected void setNotificationContentForTaskAbstain(Context context, NotificationData notifData,
			Map<String, String> paramMap) {
		// setting contents of the 3DNotification
		HashMap<String, String> paramsNotificationMsg = new HashMap<>();
		// Uses APPROVE_COMMENTS as the comment source, flattened into one line. The sender is
		// SENDER_USER as given.
		paramsNotificationMsg.put("TASKNAME", paramMap.get("TASK_NAME"));
		paramsNotificationMsg.put("TASKASSIGNEE", getPersonDisplayName(context, paramMap.get("TASK_ASSIGNEE")));
		paramsNotificationMsg.put("TASKCOMMENTS", removeNewLineAndTruncate(paramMap.get("APPROVE_COMMENTS")));
		notifData.setFromUserName(paramMap.get("SENDER_USER"));
		notifData.setNotificationMessageAndKeysValues("bps.notification.task.abstain.msg", paramsNotificationMsg);
		notifData.setNotificationURI(getTaskURIForMail(context, paramMap));
		notifData.setNotificationService(_SERVICE_NAME);
	}


	/** 3D Notification contents for sending notification for Task Abstain */
	protected void setMailContentsForTaskAbstain(Context context, NotificationData notifData,
			Map<String, String> paramMap) {
		// Same layout as the approval mail, with the abstain subject and greeting keys and the
		// localized Abstained label as the status.
		String taskAction = paramMap.get("TASK_ACTION");
		String taskAbstainAction = EnoviaResourceBundle.getProperty(context, "Framework",
				"emxFramework.Lifecycle.Abstained", context.getLocale());
		String taskActionAction = EnoviaResourceBundle.getProperty(context, "Components",
				"emxComponents.RouteTask." + taskAction.replace(" ", "_"), context.getLocale());
		// setting mail subject values
		HashMap<String, String> paramsMailSubject = new HashMap<>();
		paramsMailSubject.put("TASKNAME", paramMap.get("TASK_NAME"));
		notifData.setMailSubjectAndKeysValues("bps.notification.task.abstain.mail.subject", paramsMailSubject);

		List<String> mailMsgKeys = new LinkedList<>();
		mailMsgKeys.add("bps.notification.task.abstain.mail.msg1");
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

		notifData.setMailContentAndKeysValues((LinkedList) mailMsgKeys, (LinkedList) notifTypes, paramsMailMsg);
	}


	/** 3D Notification for Task Commented */
	public void sendTaskCommented3DNotification(Context context, Map<String, String> paramMap, List<String> toList) {
		System.out.println("<<<<<<<<<<<<<<<<<----------- comment taskd notif-------------->");
		// Sends a comment notice to toList under the change-maturity setting, using the commented
		// builders below.
		NotificationData myNotificationData = new NotificationData();
		myNotificationData.setNotificationType("NOTIF_UI");
		myNotificationData.setToList(toList);
		myNotificationData.setNotificationSetting("bps.notification.event.p01.changematurity.setting");
		setNotificationContentForTaskCommented(context, myNotificationData, paramMap);
		setMailContentsForTaskCommented(context, myNotificationData, paramMap);
		myNotificationData.setPlatformID(getTenant(context));
		myNotificationData.setAppID(routeMgmtAppKey);
		NotificationUtil.send3DNotification(context, myNotificationData);
	}


	/** 3D Notification for Task Completed */
	public void sendTaskComplete3DNotification(Context context, Map<String, String> paramMap, List<String> toList) {
		// Sends a mark-as-complete notice to toList under the change-maturity setting. It links to
		// the task.
		NotificationData myNotificationData = new NotificationData();
		myNotificationData.setNotificationType("NOTIF_UI");
		myNotificationData.setToList(toList);
		myNotificationData.setNotificationSetting("bps.notification.event.p01.changematurity.setting");
		setNotificationContentForTaskCompleted(context, myNotificationData, paramMap);
		setMailContentsForTaskCompleted(context, myNotificationData, paramMap);
		myNotificationData.setPlatformID(getTenant(context));
		myNotificationData.setAppID(routeMgmtAppKey);
		NotificationUtil.send3DNotification(context, myNotificationData);
	}


	/** 3D Notification main contents for sending notification Task Commented */
	protected void setNotificationContentForTaskCommented(Context context, NotificationData notifData,
			Map<String, String> paramMap) {
		// setting contents of the 3DNotification
		HashMap<String, String> paramsNotificationMsg = new HashMap<>();
		// Uses APPROVE_COMMENTS for the comment text, as the approval and abstain notices do.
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
		// Shows the task name and the route owner's display name. The sender is SENDER_USER as
		// given.
		paramsNotificationMsg.put("TASKNAME", paramMap.get("TASK_NAME"));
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
		// The status line uses the localized LifecycleTasks Commented label. Otherwise the layout
		// matches the approval mail.
		String taskAction = paramMap.get("TASK_ACTION");
		String mailTxt = EnoviaResourceBundle.getProperty(context, "Framework",
				"emxFramework.LifecycleTasks.Commented", context.getLocale());
		String taskCommentedAction = EnoviaResourceBundle.getProperty(context, "Components",
				"emxComponents.RouteTask." + taskAction.replace(" ", "_"), context.getLocale());
		// setting mail subject values
		HashMap<String, String> paramsMailSubject = new HashMap<>();
		paramsMailSubject.put("TASKNAME", paramMap.get("TASK_NAME"));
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

		notifData.setMailContentAndKeysValues((LinkedList) mailMsgKeys, (LinkedList) notifTypes, paramsMailMsg);
	}


	/** 3D Notification contents for sending route Task Completed */
	protected void setMailContentsForTaskCompleted(Context context, NotificationData notifData,
			Map<String, String> paramMap) {
		// setting mail subject values
		HashMap<String, String> paramsMailSubject = new HashMap<>();
		// Single-entry body: one message carrying the task name, the route owner, the assignee's
		// login and the task link with its service.
		paramsMailSubject.put("TASKNAME", paramMap.get("TASK_NAME"));
		notifData.setMailSubjectAndKeysValues("bps.notification.task.markascomplete.mail.subject",
				paramsMailSubject);

		List<String> mailMsgKeys = new LinkedList<>();
		mailMsgKeys.add("bps.notification.task.markascomplete.mail.msg");

		List<String> notifTypes = new LinkedList<>();
		notifTypes.add("image_text");
		notifTypes.add("link");

		HashMap<String, String> paramsMsg1 = new HashMap<>();
		paramsMsg1.put("ROUTEOWNER", getPersonDisplayName(context, paramMap.get("ROUTE_OWNER")));
		paramsMsg1.put("TASKNAME", paramMap.get("TASK_NAME"));
		// field "userName" to 3DSwym
		paramsMsg1.put("login", paramMap.get("TASK_ASSIGNEE"));
		// uri and service sit in the same value map as the greeting, so this one entry carries
		// both the login and the link. The URI is again built before the service is read.
		paramsMsg1.put("uri", getTaskURIForMail(context, paramMap));
		paramsMsg1.put("service", _SERVICE_NAME);

		HashMap<String, HashMap<String, String>> paramsMailMsg = new HashMap<>();
		paramsMailMsg.put("bps.notification.task.markascomplete.mail.msg", paramsMsg1);

		notifData.setMailContentAndKeysValues((LinkedList) mailMsgKeys, (LinkedList) notifTypes, paramsMailMsg);
	}


	/** 3D Notification for Task Escalation */
	public void sendTaskEscalation3DNotification(Context context, Map<String, String> paramMap, List<String> toList,
			boolean isNotificationKey, boolean rtOwnerKey) {
		// Sends an escalation notice to toList. isNotificationKey and rtOwnerKey are passed to
		// both builders.
		NotificationData myNotificationData = new NotificationData();
		myNotificationData.setNotificationType("NOTIF_UI");
		myNotificationData.setToList(toList);
		myNotificationData.setNotificationSetting("bps.notification.event.p01.changematurity.setting");
		setNotificationContentForTaskEscalation(context, myNotificationData, paramMap, isNotificationKey, rtOwnerKey);
		setMailContentsForTaskEscalation(context, myNotificationData, paramMap, isNotificationKey, rtOwnerKey);
		myNotificationData.setPlatformID(getTenant(context));
		myNotificationData.setAppID(routeMgmtAppKey);
		NotificationUtil.send3DNotification(context, myNotificationData);
	}


	/** 3D Notification main contents for sending notification TaskEscalation */
	protected void setNotificationContentForTaskEscalation(Context context, NotificationData notifData,
			Map<String, String> paramMap, boolean notiKey, boolean booleanKey) {
		// setting contents of the 3DNotification
		HashMap<String, String> paramsNotificationMsg = new HashMap<>();
		paramsNotificationMsg.put("TASKNAME", paramMap.get("TASK_NAME"));
		paramsNotificationMsg.put("TASKASSIGNEE", getPersonDisplayName(context, paramMap.get("TASK_ASSIGNEE")));
		paramsNotificationMsg.put("DUEDATE", dateFormat(paramMap.get("DUE_DATE")));

		String escNotificationMsg = "";
		// Four message keys: late or not (notiKey) crossed with route-owner or assignment wording
		// (booleanKey). Example: notiKey true and booleanKey false gives
		// bps.notification.escalation.task.assignment.late.msg.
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
		// The mail chooses the late or regular greeting from notificationKey. The subject and the
		// five trailing entries are the same in every case.
		String taskAction = paramMap.get("TASK_ACTION");
		String esctaskAprAction = EnoviaResourceBundle.getProperty(context, "Components",
				"emxComponents.RouteTask." + taskAction.replace(" ", "_"), context.getLocale());
		// setting mail subject values
		HashMap<String, String> paramsMailSubject = new HashMap<>();
		paramsMailSubject.put("TASKNAME", paramMap.get("TASK_NAME"));
		notifData.setMailSubjectAndKeysValues("bps.notification.escalation.task.assignment.mail.subject",
				paramsMailSubject);

		List<String> mailMsgKeys = new LinkedList<>();

		HashMap<String, HashMap<String, String>> paramsMailMsg = new HashMap<>();

		HashMap<String, String> paramsMsg1 = new HashMap<>();
		paramsMsg1.put("TASKTYPE", esctaskAprAction);
		// The greeting's key and its value map are added together, so the list and the map use the
		// same key.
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
		// The first type is text, so this greeting has no image, and its value map has no login.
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
		paramsMailMsg6.put("INSTRUCTION", removeHyperLinksAndTruncate(paramMap.get("TASK_INSTRUCTION")));
		paramsMailMsg6.put("DUEDATE", dateFormat(paramMap.get("DUE_DATE")));
		paramsMailMsg6.put("ROUTEOWNER", getPersonDisplayName(context, paramMap.get("ROUTE_OWNER")));

		paramsMailMsg.put("bps.notification.route.endmail.msg", paramsMailMsg6);

		notifData.setMailContentAndKeysValues((LinkedList) mailMsgKeys, (LinkedList) notifTypes, paramsMailMsg);
	}


   
    /**
     * This method sends 3D Platform notifications for task acceptance.
     * 
     * @param context
     * @param RouteTaskNotifParamMap
     * @param toList
     */
    public void sendTaskAcceptance3DNotification(Context context,Map<String,String> RouteTaskNotifParamMap,List<String> toList) {

        // Sends an acceptance notice to toList under the change-maturity setting. It links to the
        // task.
        NotificationData data = new NotificationData();
        data.setNotificationType("NOTIF_UI");
        data.setToList(toList);
        data.setNotificationSetting("bps.notification.event.p01.changematurity.setting");
        setNotificationContentForTaskAcceptance(context,data,RouteTaskNotifParamMap);
        setMailContentsForTaskAcceptance(context,data,RouteTaskNotifParamMap);
        data.setPlatformID(getTenant(context));
        data.setAppID(routeMgmtAppKey);
        NotificationUtil.send3DNotification(context, data);
        
    }

	 protected void setNotificationContentForTaskAcceptance(Context context,NotificationData data,Map<String,String> RouteTaskNotifParamMap) 
	 {
		// OLD_ASSIGNEE_NAME is shown as USERGROUPNAME. USERNAME is the display name of
		// TASK_ASSIGNEE. The sender is ROUTE_OWNER.
		String userGroupName=RouteTaskNotifParamMap.get("OLD_ASSIGNEE_NAME");
		String taskName=RouteTaskNotifParamMap.get("TASK_NAME");
		String taskAssignee=RouteTaskNotifParamMap.get("TASK_ASSIGNEE");
	    HashMap msgKeysValues = new HashMap();
	    msgKeysValues.put("USERNAME", getPersonDisplayName(context,taskAssignee));
	    msgKeysValues.put("TASKNAME", taskName);
	    msgKeysValues.put("USERGROUPNAME", userGroupName);
		data.setFromUserName(RouteTaskNotifParamMap.get("ROUTE_OWNER"));
	    data.setNotificationMessageAndKeysValues("bps.notification.task.accept.msg",msgKeysValues);
	    String url=getTaskURIForMail(context,RouteTaskNotifParamMap);
	    data.setNotificationURI(url);
	    data.setNotificationService(_SERVICE_NAME);
	 }

	 /**
	  * Five-entry mail: a greeting with the accepting user's login, the task link, the part-of
	  * line, the route link and a closing block. TASK_ACTION must be present.
	  */
	 protected void setMailContentsForTaskAcceptance(Context context,NotificationData data,Map<String,String> RouteTaskNotifParamMap) {
			HashMap subjectKeysValues = new HashMap();
			String taskType = RouteTaskNotifParamMap.get("TASK_ACTION");
			String taskMailString = "emxComponents.RouteTask." + taskType.replace(" ", "_");
			String taskTypeString = EnoviaResourceBundle.getProperty(context,"Components",taskMailString,context.getLocale());
		    String taskName=RouteTaskNotifParamMap.get("TASK_NAME");
		    subjectKeysValues.put("TASKNAME", taskName);
	        data.setMailSubjectAndKeysValues("bps.notification.task.accept.mail.subject",subjectKeysValues);

	        List<String> contentKeys=new LinkedList<String>();
	        contentKeys.add("bps.notification.task.accept.mail.msg1");
	        contentKeys.add("bps.notification.taskname.mail.msg");
	        contentKeys.add("bps.notification.route.partof.mail.msg");
	        contentKeys.add("bps.notification.routename.mail.msg");
	        contentKeys.add("bps.notification.route.endmail.msg");
	        List<String> contentTypes=new LinkedList<String>();
	        contentTypes.add("image_text");
	        contentTypes.add("link");
	        contentTypes.add("text");
	        contentTypes.add("link");
	        contentTypes.add("text");
	       
	        String taskAcceptedUserId=RouteTaskNotifParamMap.get("TASK_ASSIGNEE");
	        String userGroupName=RouteTaskNotifParamMap.get("OLD_ASSIGNEE_NAME");
	        Map keysMap=new HashMap();
	        Map keysValuesMap=new HashMap();
	        // The greeting names the accepting user and shows the localized task type and the
	        // group the task came from.
	        keysValuesMap.put("USERNAME", getPersonDisplayName(context,taskAcceptedUserId));
	        keysValuesMap.put("login", taskAcceptedUserId);
	        
	        keysValuesMap.put("TASKTYPE", taskTypeString);
	        keysValuesMap.put("USERGROUPNAME", userGroupName);
	        keysMap.put("bps.notification.task.accept.mail.msg1",keysValuesMap);
	        ////////////////task Name
	        Map namekeysValuesMap=new HashMap();
	        namekeysValuesMap.put("TASKNAME", taskName);
	        String taskuri=getTaskURIForMail(context,RouteTaskNotifParamMap);
	        namekeysValuesMap.put("uri",taskuri );
	        namekeysValuesMap.put("service", _SERVICE_NAME);
	        keysMap.put("bps.notification.taskname.mail.msg", namekeysValuesMap);
	       //////////////Route Name
	        Map rnamekeysValuesMap=new HashMap();
	        String routeName=RouteTaskNotifParamMap.get("ROUTE_NAME");
	        rnamekeysValuesMap.put("ROUTENAME", routeName);
	        String routeuri=getRouteURIForMail(context,RouteTaskNotifParamMap);
	        rnamekeysValuesMap.put("uri", routeuri);
	        rnamekeysValuesMap.put("service", _SERVICE_NAME);
	        keysMap.put("bps.notification.routename.mail.msg", rnamekeysValuesMap);
	       //////////////////// 
	        Map rEndUserkeysValuesMap=new HashMap();
	        String Instruction=RouteTaskNotifParamMap.get("TASK_INSTRUCTION");
	        String Description=RouteTaskNotifParamMap.get("TASK_CONTENTS");
	        String dueDate=RouteTaskNotifParamMap.get("DUE_DATE");
	        String routeOwner=RouteTaskNotifParamMap.get("ROUTE_OWNER");
	        rEndUserkeysValuesMap.put("CONTENT", getContents(context,Description));
	        rEndUserkeysValuesMap.put("INSTRUCTION", removeHyperLinksAndTruncate(Instruction));
	        rEndUserkeysValuesMap.put("DUEDATE", dateFormat(dueDate));
	        rEndUserkeysValuesMap.put("ROUTEOWNER", getPersonDisplayName(context,routeOwner));
	        keysMap.put("bps.notification.route.endmail.msg", rEndUserkeysValuesMap);
	        data.setMailContentAndKeysValues((LinkedList) contentKeys,(LinkedList) contentTypes,(HashMap) keysMap);
	 }

  
	 
	 
	 /*	* This method sends 3D Platform notifications for Task reassignment.
	 * 
	 * @param context
	 * @param RouteTaskNotifParamMap
	 * @param toList
	 * @param oldAssingnees
	 */
	public void sendTaskReassignment3DNotification(Context context,
			Map<String, String> RouteTaskNotifParamMap,List<String> toList,List<String> oldAssingnees) {

		// Three separate sends, in order: the new assignment to toList (which may itself add a
		// delegate notice), then the old assignees, then the route owner. Each builds its own
		// NotificationData. An exception in an earlier send stops the later ones.
		sendNewTaskAssignment3DNotification(context, RouteTaskNotifParamMap,toList);
		sendTaskReassignment3DNotificationToOldAssignee(context,RouteTaskNotifParamMap,oldAssingnees);
		sendTaskReassignment3DNotificationToRouteOwner(context, RouteTaskNotifParamMap);
	}


	/*	* This method sends 3D Platform notifications to the old assignees when task is reassigned.
	 * 
	 * @param context
	 * @param RouteTaskNotifParamMap
	 * @param oldAssingnees
	 */
	public void sendTaskReassignment3DNotificationToOldAssignee(Context context,Map<String, String> RouteTaskNotifParamMap,List<String> oldAssingnees) 
	{
		// Notifies the old assignees under the update-members setting. It links to the task.
		NotificationData data = new NotificationData();
		data.setNotificationType("NOTIF_UI");
		data.setToList(oldAssingnees);
		data.setNotificationSetting("bps.notification.event.p03.updatemembers.setting");
		setNotificationContentForTaskReassinmentToOldAssignee(context, data,RouteTaskNotifParamMap);
		setMailContentsForTaskReassignmentToOldAssignee(context, data,RouteTaskNotifParamMap);
		data.setPlatformID(getTenant(context));
		data.setAppID(routeMgmtAppKey);
		NotificationUtil.send3DNotification(context, data);

	}


	/**
	 * This method composes content for all the notifications meant for Users
	 * which are triggered to them when a Task is reassigned to another User or Group.
	 * 
	 * @param context
	 * @param data
	 * @param RouteTaskNotifParamMap
	 */
	protected void setNotificationContentForTaskReassinmentToOldAssignee(
			Context context, NotificationData data,Map<String, String> RouteTaskNotifParamMap)  {

		// ASSIGNEE_TYPE and OLD_ASSIGNEE_TYPE must be present. With spaces removed and lowercased,
		// they form the key. Example: an old User Group and a new Person give
		// bps.notification.oldowner.usergroup.person.task.reassign.msg.
		String _assigneeType =RouteTaskNotifParamMap.get("ASSIGNEE_TYPE").replace(" ", "");
		String _assigneeName = RouteTaskNotifParamMap.get("TASK_ASSIGNEE");
		String _taskAction = RouteTaskNotifParamMap.get("TASK_ACTION");
		String _oldAssigneeType = RouteTaskNotifParamMap.get("OLD_ASSIGNEE_TYPE").replace(" ", "");
		String _oldAssigneeName = RouteTaskNotifParamMap.get("OLD_ASSIGNEE_NAME");
		HashMap msgKeysValues = new HashMap();
		String msgKey = "bps.notification.oldowner."+ _oldAssigneeType.toLowerCase() + "."	+ _assigneeType.toLowerCase() + ".task.reassign.msg";
		msgKeysValues.put("ROUTEOWNER", getPersonDisplayName(context,RouteTaskNotifParamMap.get("SENDER_USER")));
		msgKeysValues.put("TASKTYPE", EnoviaResourceBundle.getProperty(context,"Components","emxComponents.RouteTask."+_taskAction.replace(" ", "_"),context.getLocale()));
		msgKeysValues.put("TASKNAME", RouteTaskNotifParamMap.get("TASK_NAME"));
		// A person is shown by display name. A group is shown by the name as given.
		if ("Person".equalsIgnoreCase(_assigneeType)) {
			msgKeysValues.put("NEWASSIGNEE",getPersonDisplayName(context,_assigneeName));
		} else {
			msgKeysValues.put("NEWASSIGNEE", _assigneeName);
		}
		if ("Person".equalsIgnoreCase(_oldAssigneeType)) {
			msgKeysValues.put("OLDASSIGNEE",getPersonDisplayName(context,_oldAssigneeName));
		} else {
			msgKeysValues.put("OLDASSIGNEE", _oldAssigneeName);
		}
		String senderUser = RouteTaskNotifParamMap.get("SENDER_USER");
		// Sender fallback: a User Agent or empty sender becomes ROUTE_OWNER. The ROUTEOWNER
		// placeholder above still uses the display name of SENDER_USER.
		if("User Agent".equalsIgnoreCase(senderUser) || isNullOrEmpty(senderUser) ){    		                                  	
    		senderUser = RouteTaskNotifParamMap.get("ROUTE_OWNER");
    	} 
		
		data.setFromUserName(senderUser);
		data.setNotificationMessageAndKeysValues(msgKey, msgKeysValues);
		String url = getTaskURIForMail(context, RouteTaskNotifParamMap);
		data.setNotificationURI(url);
		data.setNotificationService(_SERVICE_NAME);
	}


	/*	* This method composes the mail content for all the notifications meant for Users
	 * which are triggered to them when a Task is reassigned to another User or Group.
	 * 
	 * @param context
	 * @param data
	 * @param routeTaskNotifParamMap
	 */
	protected void setMailContentsForTaskReassignmentToOldAssignee(Context context,
			NotificationData data,Map<String, String> routeTaskNotifParamMap) {

		// Mail for the old assignees. The greeting's key depends on both assignee types. It is
		// followed by the task link, the part-of line, the route link and the route owner.
		String taskAction = routeTaskNotifParamMap.get("TASK_ACTION");
		String _oldAssigneeType = routeTaskNotifParamMap.get("OLD_ASSIGNEE_TYPE").replaceAll(" ", "");
		String _assigneeType = routeTaskNotifParamMap.get("ASSIGNEE_TYPE").replaceAll(" ", "");
		String oldAssigneeName = routeTaskNotifParamMap.get("OLD_ASSIGNEE_NAME");
		String newAssigneeName = routeTaskNotifParamMap.get("TASK_ASSIGNEE");
		    
		String senderUser = routeTaskNotifParamMap.get("SENDER_USER");
		if("User Agent".equalsIgnoreCase(senderUser) || isNullOrEmpty(senderUser) ){
			senderUser = routeTaskNotifParamMap.get("ROUTE_OWNER");
		}
		String msgKey = "";
		List<String> contentKeys= new LinkedList<>();
		List<String> contentTypes= new LinkedList<>();
		HashMap indivisualkeysValuesMap = new HashMap();
		Map keysMap=new HashMap();
		// The greeting key follows the same pattern as the notification key, ending in .mail.msg1
		// instead of .msg.
		msgKey = "bps.notification.oldowner."+ _oldAssigneeType.toLowerCase()+ "." + _assigneeType.toLowerCase()+ ".task.reassign.mail.msg1";
        contentKeys.add(msgKey);
        contentTypes.add("image_text");
        
        indivisualkeysValuesMap.put("ROUTEOWNER", getPersonDisplayName(context,senderUser));
        indivisualkeysValuesMap.put("login", senderUser);
        indivisualkeysValuesMap.put("TASKTYPE", EnoviaResourceBundle.getProperty(context,"Components","emxComponents.RouteTask."+ taskAction.replace(" ", "_"),context.getLocale()));
		indivisualkeysValuesMap.put("TASKNAME", routeTaskNotifParamMap.get("TASK_NAME"));
		if ("Person".equalsIgnoreCase(_assigneeType)) {
			indivisualkeysValuesMap.put("NEWASSIGNEE",getPersonDisplayName(context,newAssigneeName));
		} else {
			indivisualkeysValuesMap.put("NEWASSIGNEE", newAssigneeName);
		}
		if ("Person".equalsIgnoreCase(_oldAssigneeType)) {
			indivisualkeysValuesMap.put("OLDASSIGNEE",getPersonDisplayName(context,oldAssigneeName));
		} else {
			indivisualkeysValuesMap.put("OLDASSIGNEE", oldAssigneeName);
		}
		keysMap.put(msgKey, indivisualkeysValuesMap);
        ////////////////task Name
        contentKeys.add("bps.notification.taskname.mail.msg");
        contentKeys.add("bps.notification.route.partof.mail.msg");
        contentKeys.add("bps.notification.routename.mail.msg");
        contentKeys.add("bps.notification.routeowner.mail.msg"); 

        contentTypes.add("link");
        contentTypes.add("text");
        contentTypes.add("link");
        contentTypes.add("text");

        HashMap tASKNamekeysValuesMap=new HashMap();
        tASKNamekeysValuesMap.put("TASKNAME", routeTaskNotifParamMap.get("TASK_NAME"));
        String taskuri=getTaskURIForMail(context,routeTaskNotifParamMap);
        tASKNamekeysValuesMap.put("uri",taskuri );
        tASKNamekeysValuesMap.put("service", _SERVICE_NAME);
        keysMap.put("bps.notification.taskname.mail.msg", tASKNamekeysValuesMap);

        HashMap rNamekeysValuesMap = new HashMap();
		String _routeName = routeTaskNotifParamMap.get("ROUTE_NAME");
		rNamekeysValuesMap.put("ROUTENAME", _routeName);
		String route_uri = getRouteURIForMail(context, routeTaskNotifParamMap);
		rNamekeysValuesMap.put("uri", route_uri);
		rNamekeysValuesMap.put("service", _SERVICE_NAME);
		keysMap.put("bps.notification.routename.mail.msg", rNamekeysValuesMap);
		////////////////////                
		HashMap rEndUserkeysValuesMap = new HashMap();
		rEndUserkeysValuesMap.put("ROUTEOWNER", getPersonDisplayName(context,routeTaskNotifParamMap.get("ROUTE_OWNER")));
		keysMap.put("bps.notification.routeowner.mail.msg", rEndUserkeysValuesMap);
		/////////////Subject Section
		HashMap subjectKeysValuesMap = new HashMap();
		// msgKey is reused for the subject after the greeting key has been stored. The subject key
		// is therefore fixed, while the greeting key varies with the types.
		msgKey = "bps.notification.task.reassignment.mail.subject";
        subjectKeysValuesMap.put("TASKNAME", routeTaskNotifParamMap.get("TASK_NAME"));
        data.setMailSubjectAndKeysValues(msgKey,subjectKeysValuesMap);
		data.setMailContentAndKeysValues((LinkedList) contentKeys,(LinkedList) contentTypes,(HashMap) keysMap);
 }



	/*	* This method sends 3D Platform notifications to route owners when task is reassigned.
	 * 
	 * @param context
	 * @param RouteTaskNotifParamMap
	 */

	public void sendTaskReassignment3DNotificationToRouteOwner(Context context,
			Map<String, String> RouteTaskNotifParamMap) {

		// Notifies ROUTE_OWNER alone, as a one-item list, under the update-members setting.
		List<String> routeOwner = new ArrayList<String>();
		String routeOwnerId = RouteTaskNotifParamMap.get("ROUTE_OWNER");
		routeOwner.add(routeOwnerId);
		NotificationData data = new NotificationData();
		data.setNotificationType("NOTIF_UI");
		data.setToList(routeOwner);
		data.setNotificationSetting("bps.notification.event.p03.updatemembers.setting");
		setNotificationContentForTaskReassignmentToRouteOwner(context, data,RouteTaskNotifParamMap);
		setMailContentsForTaskReassignmentToRouteOwner(context, data,RouteTaskNotifParamMap);
		data.setPlatformID(getTenant(context));
		data.setAppID(routeMgmtAppKey);
		NotificationUtil.send3DNotification(context, data);

	}


	/*	* This method composes the all the notifications meant for Route Owner
	 * which are triggered to them when a Task is reassigned to a User or Group.
	 * 
	 * @param context
	 * @param data
	 * @param RouteTaskNotifParamMap
	 */

	protected void setNotificationContentForTaskReassignmentToRouteOwner(
			Context context, NotificationData data,Map<String, String> RouteTaskNotifParamMap)
			{

		// Both types are lowercased before the Person test, which equalsIgnoreCase still matches.
		// Key example: an old Person and a new User Group give
		// bps.notification.routeowner.person.usergroup.task.reassign.msg.
		String  _assigneeType= RouteTaskNotifParamMap.get("ASSIGNEE_TYPE").toLowerCase().replaceAll(" ", "");
		String _oldAssigneeType = RouteTaskNotifParamMap.get("OLD_ASSIGNEE_TYPE").toLowerCase().replace(" ", "");
		String	msgKey= "bps.notification.routeowner."+ _oldAssigneeType + "." + _assigneeType+ ".task.reassign.msg";
		
			
		HashMap msgKeysValues = new HashMap();

		msgKeysValues.put("USER", getPersonDisplayName(context,RouteTaskNotifParamMap.get("SENDER_USER")));
		msgKeysValues.put("TASKNAME", RouteTaskNotifParamMap.get("TASK_NAME"));
		if ("Person".equalsIgnoreCase(_assigneeType)) {
			msgKeysValues.put("NEWASSIGNEE",getPersonDisplayName(context,RouteTaskNotifParamMap.get("TASK_ASSIGNEE")));
		} else {
			msgKeysValues.put("NEWASSIGNEE", (String) RouteTaskNotifParamMap.get("TASK_ASSIGNEE"));
		}

		if ("Person".equalsIgnoreCase(_oldAssigneeType)) {
			msgKeysValues.put("OLDASSIGNEE",getPersonDisplayName(context,RouteTaskNotifParamMap.get("OLD_ASSIGNEE_NAME")));
		} else {
			msgKeysValues.put("OLDASSIGNEE", (String) RouteTaskNotifParamMap.get("OLD_ASSIGNEE_NAME"));
		}
		// The sender is SENDER_USER as given, with no User Agent fallback, unlike the old-assignee
		// builder.
		data.setFromUserName(RouteTaskNotifParamMap.get("SENDER_USER"));
		data.setNotificationMessageAndKeysValues(msgKey, msgKeysValues);

		String url = getTaskURIForMail(context, RouteTaskNotifParamMap);

		data.setNotificationURI(url);
		data.setNotificationService(_SERVICE_NAME);
	}



	/*	* This method composes the mail content for all the notifications meant for Route Owner
	 * which are triggered to them when a Task is reassigned to a User or Group.
	 * 
	 * @param context
	 * @param data
	 * @param RouteTaskNotifParamMap
	 */

	protected void setMailContentsForTaskReassignmentToRouteOwner(
			Context context, NotificationData data,Map<String, String> RouteTaskNotifParamMap)
	{

		// Mail for the route owner. A greeting with the sender's login is followed by the task
		// link, the part-of line and the route link.
		String  _assigneeType= RouteTaskNotifParamMap.get("ASSIGNEE_TYPE").toLowerCase().replaceAll(" ", "");
		String _oldAssigneeType = RouteTaskNotifParamMap.get("OLD_ASSIGNEE_TYPE").toLowerCase().replace(" ", "");		
		String taskType = RouteTaskNotifParamMap.get("TASK_ACTION");

		/////////////Subject Section
		String	msgKey= "bps.notification.task.reassignment.mail.subject";
		Map subjectKeysValuesMap = new HashMap();
		subjectKeysValuesMap.put("TASKNAME", RouteTaskNotifParamMap.get("TASK_NAME"));

		// The greeting key uses the lowercased old and new types, for example
		// routeowner.person.person for a reassignment between two persons.
		String	msgKey1= "bps.notification.routeowner."+ _oldAssigneeType    
		+ "." + _assigneeType+ ".task.reassign.mail.msg1";	

		List<String> contentKeys= new LinkedList<>();
		List<String> contentTypes= new LinkedList<>();  
		Map keysValuesMap = new HashMap();
		Map keysMap = new HashMap();
		contentKeys.add(msgKey1);
		contentTypes.add("image_text");
		//////////////////////////////////

		contentKeys.add("bps.notification.taskname.mail.msg");
		contentKeys.add("bps.notification.route.partof.mail.msg");
		contentKeys.add("bps.notification.routename.mail.msg");

		contentTypes.add("link");
		contentTypes.add("text");
		contentTypes.add("link");


		Map indivisualkeysValuesMap = new HashMap();
		indivisualkeysValuesMap.put("USER", getPersonDisplayName(context,RouteTaskNotifParamMap.get("SENDER_USER")));
		indivisualkeysValuesMap.put("login", RouteTaskNotifParamMap.get("SENDER_USER"));
		indivisualkeysValuesMap.put("TASKTYPE", EnoviaResourceBundle.getProperty(context,"Components","emxComponents.RouteTask."+ taskType.replace(" ", "_"),context.getLocale()));
		if ("Person".equalsIgnoreCase(_assigneeType)) {
			indivisualkeysValuesMap.put("NEWASSIGNEE",getPersonDisplayName(context,RouteTaskNotifParamMap.get("TASK_ASSIGNEE")));
		} else {
			indivisualkeysValuesMap.put("NEWASSIGNEE", (String) RouteTaskNotifParamMap.get("TASK_ASSIGNEE"));
		}
		if ("Person".equalsIgnoreCase(_oldAssigneeType)) {
			indivisualkeysValuesMap.put("OLDASSIGNEE",getPersonDisplayName(context,RouteTaskNotifParamMap.get("OLD_ASSIGNEE_NAME")));
		} else {
			indivisualkeysValuesMap.put("OLDASSIGNEE", (String) RouteTaskNotifParamMap.get("OLD_ASSIGNEE_NAME"));
		}
		keysMap.put(msgKey1, indivisualkeysValuesMap);
		//////////////task Name
		Map tASKNamekeysValuesMap = new HashMap();

		tASKNamekeysValuesMap.put("TASKNAME", RouteTaskNotifParamMap.get("TASK_NAME"));
		String taskuri = getTaskURIForMail(context, RouteTaskNotifParamMap);
		tASKNamekeysValuesMap.put("uri", taskuri);
		tASKNamekeysValuesMap.put("service", _SERVICE_NAME);
		keysMap.put("bps.notification.taskname.mail.msg", tASKNamekeysValuesMap);
		//////////////Route Name
		Map rNamekeysValuesMap = new HashMap();
		String _routeName = RouteTaskNotifParamMap.get("ROUTE_NAME");
		rNamekeysValuesMap.put("ROUTENAME", _routeName);
		String route_uri = getRouteURIForMail(context, RouteTaskNotifParamMap);
		rNamekeysValuesMap.put("uri", route_uri);
		rNamekeysValuesMap.put("service", _SERVICE_NAME);
		keysMap.put("bps.notification.routename.mail.msg", rNamekeysValuesMap);
				  
		data.setMailSubjectAndKeysValues(msgKey, (HashMap) subjectKeysValuesMap);
		data.setMailContentAndKeysValues((LinkedList) contentKeys, (LinkedList) contentTypes,(HashMap) keysMap);

	}


	/*	* This method sends 3D Platform notifications to route owners when a Inactive Person  is detected.
	 * 
	 * @param context
	 * @param RouteTaskNotifParamMap
	 * @param inactivePerson
	 */

	public void sendInactivePerson3DNotification(Context context,
			Map<String, String> RouteTaskNotifParamMap,String inactivePerson) {


		// Notifies ROUTE_OWNER that one inactive person was found. The type entry in the map
		// chooses between route and template wording.
		NotificationData data = new NotificationData();
		data.setNotificationType("NOTIF_UI");
		List<String> toList = new ArrayList<String>();
		String _routeOwner = RouteTaskNotifParamMap.get("ROUTE_OWNER");
		toList.add(_routeOwner);
		data.setToList(toList);
		data.setNotificationSetting("bps.notification.event.p03.updatemembers.setting");
		setNotificationContentForInactivePerson(context, data,RouteTaskNotifParamMap,inactivePerson);
		setMailContentsForInactivePerson(context, data,RouteTaskNotifParamMap,inactivePerson);                                
		data.setPlatformID(getTenant(context));
		data.setAppID(routeMgmtAppKey);
		NotificationUtil.send3DNotification(context, data);
	}




	/*	* This method sends 3D Platform notifications to route owners when a Inactive Person  is detected on restart of routes.
	 * 
	 * @param context
	 * @param RouteTaskNotifParamMap
	 * @param InactivePersonsList
	 */
	
	public void sendInactivePerson3DNotificationOnRouteRestart(Context context,
			Map<String, String> RouteTaskNotifParamMap, List InactivePersonsList)  {


		// Restart variant: it takes a list of inactive persons and notifies ROUTE_OWNER under the
		// update-members setting.
		NotificationData data = new NotificationData();
		data.setNotificationType("NOTIF_UI");
		List<String> toList = new ArrayList<String>();
		String _routeOwner = RouteTaskNotifParamMap.get("ROUTE_OWNER");
		toList.add(_routeOwner);
		data.setToList(toList);
		data.setNotificationSetting("bps.notification.event.p03.updatemembers.setting");
		setNotificationContentForInactivePersonOnRestart(context, data,RouteTaskNotifParamMap,InactivePersonsList);
		setMailContentsForInactivePersonOnRestart(context, data,RouteTaskNotifParamMap,InactivePersonsList);                                
		data.setPlatformID(getTenant(context));
		data.setAppID(routeMgmtAppKey);
		NotificationUtil.send3DNotification(context, data);
	}


	/*	* This method composes the notification content meant for Route Owner
	 * which is triggered when inactive persons are detected on route restart.
	 * 
	 * @param context
	 * @param data
	 * @param RouteTaskNotifParamMap
	 * @param InactivePersonsList
	 */

	protected void setNotificationContentForInactivePersonOnRestart(
			Context context, NotificationData data,Map<String, String> RouteTaskNotifParamMap,List InactivePersonsList) {

		// One inactive person uses msg3 with that person's display name. Any other count uses
		// msg4, with the names joined by commas and no spaces.
		String messageKey = "";
		HashMap msgKeysValues = new HashMap();
		String personName="";

		msgKeysValues.put("ROUTENAME", (String) RouteTaskNotifParamMap.get("ROUTE_NAME"));
		messageKey="bps.notification.route.inactive.person.msg4";
		
		// Example: three persons give A,B,C in both PERSONNAME and PERSONNAME2. An empty list
		// skips the loop and sends msg4 with an empty name.
		if (InactivePersonsList.size() == 1){					   
			String _inactivePerson = (String) InactivePersonsList.get(0);
			personName=getPersonDisplayName(context,_inactivePerson);
			messageKey="bps.notification.route.inactive.person.msg3";
		}else{
		Iterator itr = InactivePersonsList.iterator();							  
		while(itr.hasNext()){
				String _personName=(String) itr.next();
				// String concatenation turns a display name that getPersonDisplayName could not
				// resolve, which is null, into the text null.
				personName+=getPersonDisplayName(context,_personName);
			if(itr.hasNext()){
				personName=personName +",";
			}
		}  
		}                                                    
		msgKeysValues.put("PERSONNAME", personName);
		msgKeysValues.put("PERSONNAME2", personName);

		String route_uri = getRouteURIForMail(context, RouteTaskNotifParamMap); 
		data.setNotificationMessageAndKeysValues(messageKey, msgKeysValues);
		data.setFromUserName(RouteTaskNotifParamMap.get("SENDER_USER"));
		data.setNotificationURI(route_uri);
		data.setNotificationService(_SERVICE_NAME);
	}



	/*	* This method composes the mail content meant for Route Owner
	 * which is triggered when inactive persons are detected on route restart.
	 * 
	 * @param context
	 * @param data
	 * @param RouteTaskNotifParamMap
	 * @param InactivePersonsList
	 */

	protected void setMailContentsForInactivePersonOnRestart(Context context,
			NotificationData data,Map<String, String> RouteTaskNotifParamMap,List InactivePersonsList) {

		// The subject key also depends on the count. One person uses mail.subject, and any other
		// count uses mail.subject1.
		String msgKey = "";
		String personName="";
		msgKey="bps.notification.route.inactive.person.mail.subject1";
		
		HashMap subjectKeysValues = new HashMap();

		// The names are built the same way as in the notification builder, so the mail and the
		// notice show the same joined text.
		if (InactivePersonsList.size() == 1){

			String _inactivePerson = (String) InactivePersonsList.get(0);

			personName=getPersonDisplayName(context,_inactivePerson);

			msgKey="bps.notification.route.inactive.person.mail.subject";

		}else{

			Iterator itr = InactivePersonsList.iterator();

			while(itr.hasNext()){

				String _personName=(String) itr.next();

				personName+=getPersonDisplayName(context,_personName);				

			if(itr.hasNext()){

				personName=personName +",";

			}

		}

		} 


		subjectKeysValues.put("PERSONNAME",personName);

		data.setMailSubjectAndKeysValues(msgKey,subjectKeysValues);  

		List<String> contentKeys= new LinkedList<>();

		// The body key follows the same single-or-many test, and the value map below is stored
		// under the matching key.
		if (InactivePersonsList.size() == 1) {

			contentKeys.add("bps.notification.route.inactive.person.mail.msg3");

		} else{

			contentKeys.add("bps.notification.route.inactive.person.mail.msg4");

		}             

		contentKeys.add("bps.notification.routename.mail.msg");

		List<String> contentTypes= new LinkedList<>();

		contentTypes.add("image_text");       

		contentTypes.add("link");  

		HashMap keysValuesMap=new HashMap();

		keysValuesMap.put("PERSONNAME", personName);

		keysValuesMap.put("PERSONNAME2", personName);

		HashMap keysMap=new HashMap();

		Object keyName = null;
		
		if (InactivePersonsList.size() == 1){
			keysMap.put("bps.notification.route.inactive.person.mail.msg3", keysValuesMap);
		} else{
			keysMap.put("bps.notification.route.inactive.person.mail.msg4", keysValuesMap);
		}
			
		//////////////Route Name

		String route_uri = getRouteURIForMail(context, RouteTaskNotifParamMap);

		Map rNamekeysValuesMap=new HashMap();

		String routeName=RouteTaskNotifParamMap.get("ROUTE_NAME");

		rNamekeysValuesMap.put("ROUTENAME", routeName);

		rNamekeysValuesMap.put("uri", route_uri);

		rNamekeysValuesMap.put("service", _SERVICE_NAME);

		keysMap.put("bps.notification.routename.mail.msg", rNamekeysValuesMap);

		////////////////////                

		data.setMailContentAndKeysValues((LinkedList) contentKeys,(LinkedList) contentTypes,keysMap);

	}


	/**
	 * The type entry (default Route) chooses both the greeting key and the link target: the route
	 * link for Route, the template link otherwise. The person appears twice by display name and
	 * once by login.
	 */
	protected void setMailContentsForInactivePerson(Context context, NotificationData notificationData, Map<String,String> NotificationObject, String strUserId) {

		// Any value other than Route, ignoring case, counts as a template, including an empty one.
		String strType = NotificationObject.getOrDefault("type", "Route");

		//Subject key
		Map subjectKeysValues = new HashMap();
		subjectKeysValues.put("PERSONNAME", getPersonDisplayName(context, strUserId));
		notificationData.setMailSubjectAndKeysValues("bps.notification.route.inactive.person.mail.subject", (HashMap) subjectKeysValues);

		//Contents key and type
		List<String> contentsKey = new LinkedList<String>();
		if("Route".equalsIgnoreCase(strType)) {
			contentsKey.add("bps.notification.route.inactive.person.mail.msg1");
		}else {
			contentsKey.add("bps.notification.route.inactive.person.mail.msg2");
		}
		contentsKey.add("bps.notification.routename.mail.msg");

		List<String> contentType = new LinkedList<String>();
		contentType.add("image_text");
		contentType.add("link");

		//Contents key and values
		Map contentsKeysValues = new HashMap();

		//param values for inactive person message
		Map contentsKeyValue = new HashMap();
		contentsKeyValue.put("PERSONNAME", getPersonDisplayName(context, strUserId));
		contentsKeyValue.put("PERSONNAME2", getPersonDisplayName(context, strUserId));
		contentsKeyValue.put("login", strUserId);

		String strObjectId = null;
		if("Route".equalsIgnoreCase(strType)) {
			contentsKeysValues.put("bps.notification.route.inactive.person.mail.msg1", contentsKeyValue);
			strObjectId = getRouteURIForMail(context, NotificationObject);

		}else {
			contentsKeysValues.put("bps.notification.route.inactive.person.mail.msg2", contentsKeyValue);
			strObjectId = getRouteTemplateURIForMail(context, NotificationObject);
		}

		//param values for route URI
		Map contentsKeyValue2 = new HashMap();
		contentsKeyValue2.put("ROUTENAME", NotificationObject.get("ROUTE_NAME"));
		contentsKeyValue2.put("uri", strObjectId); // To get uri of the object
		contentsKeyValue2.put("service", _SERVICE_NAME);
		contentsKeysValues.put("bps.notification.routename.mail.msg", contentsKeyValue2);

		notificationData.setMailContentAndKeysValues((LinkedList) contentsKey, (LinkedList) contentType, (HashMap) contentsKeysValues);
	}

	

	/**
	 * Starts with the route message and route link, and switches both to the template variants
	 * when the type is anything other than Route.
	 */
	protected void setNotificationContentForInactivePerson(Context context, NotificationData notificationData, Map<String,String> NotificationObject, String strUserId) {

		Map notificationKeyValues = new HashMap();//Map is used to set the parameter values, if we have dynamic values
		notificationKeyValues.put("ROUTENAME", NotificationObject.get("ROUTE_NAME"));
		notificationKeyValues.put("PERSONNAME", getPersonDisplayName(context, strUserId));
		notificationKeyValues.put("PERSONNAME2", getPersonDisplayName(context, strUserId));

		String notificationKey = null;
		String notificationUri = null;
		String strType = NotificationObject.getOrDefault("type", "Route");

		notificationKey = "bps.notification.route.inactive.person.msg1";
		notificationUri = getRouteURIForMail(context, NotificationObject);
		if(!"Route".equalsIgnoreCase(strType)) {
			notificationKey = "bps.notification.route.inactive.person.msg2";
			notificationUri = getRouteTemplateURIForMail(context, NotificationObject);
		}

		notificationData.setNotificationMessageAndKeysValues(notificationKey,(HashMap) notificationKeyValues);
		notificationData.setFromUserName(NotificationObject.get("SENDER_USER"));
		notificationData.setNotificationURI(notificationUri);
		notificationData.setNotificationService(_SERVICE_NAME);
	}


	
	/**
	 * Notifies ROUTE_OWNER alone that a task has no assignee. groupOrPerson chooses the person or
	 * group wording.
	 */
	public void sendUnassignedTask3DNotification(Context context, Map<String, String> NotificationObject, String groupOrPerson) {

		NotificationData notificationData = new NotificationData();
		notificationData.setNotificationType("NOTIF_UI");
		List<String> toList = new ArrayList<String>();
		toList.add(NotificationObject.get("ROUTE_OWNER"));
		notificationData.setToList(toList);
		notificationData.setNotificationSetting("bps.notification.event.p01.changematurity.setting");
		
		setNotificationContentForUnassignedTask(context, notificationData, NotificationObject, groupOrPerson);

		setMailContentsForUnassignedTask(context, notificationData, NotificationObject, groupOrPerson);

		notificationData.setPlatformID(getTenant(context));
		notificationData.setAppID(routeMgmtAppKey);
		NotificationUtil.send3DNotification(context, notificationData);


	}


	/**
	 * For groups, it first collects the titles of the related group proxies, then builds a
	 * three-entry mail: greeting, route link and a line naming the person or the groups.
	 */
	protected void setMailContentsForUnassignedTask(Context context, NotificationData notificationData, Map<String,String> NotificationObject, String groupOrPerson) {

		String userGroupTitleName = "";

		try{
			if(!"Person".equalsIgnoreCase(groupOrPerson)) {
				// Only non-person cases query the route. The group proxy type name is read from
				// the schema each time.
				String TYPE_GROUP_PROXY = PropertyUtil.getSchemaProperty(context,"type_GroupProxy");
				String SELECT_TITLE     = DomainConstants.SELECT_ATTRIBUTE_TITLE;
				DomainObject ROUTE_OBJ    = DomainObject.newInstance(context,  NotificationObject.get("ROUTE_ID") );
				StringList selectList = new StringList();
				selectList.add(SELECT_TITLE);
				StringList relationshipSelects = new StringList();
				// Expands one level from the route along the route node relationship, limited to
				// the group proxy type, and selects each object's Title.
				MapList userGroups = ROUTE_OBJ.getRelatedObjects(context,  DomainObject.RELATIONSHIP_ROUTE_NODE, TYPE_GROUP_PROXY,  selectList, relationshipSelects, false,  true,  (short) 1,  null,  null );
				if(userGroups.size() > 0) {
					for (Iterator iteratorUserGroups = userGroups.iterator(); iteratorUserGroups.hasNext();) {
						Map mapUserGroup = (Map) iteratorUserGroups.next();
						String title = (String) mapUserGroup.get(SELECT_TITLE);
						// userGroupTitleName starts empty, so the first title is taken as it is
						// and later ones are appended after a comma and a space. Example: titles
						// QA and Ops give QA, Ops. An exception during the query leaves it empty.
						if(isNullOrEmpty(userGroupTitleName) ) {
							userGroupTitleName = title;
						}else {
							userGroupTitleName = userGroupTitleName+", "+title;
						}
					}
				}
			}
		}catch(Exception e) {


		}


		//Subject key
		Map subjectKeysValues = new HashMap();
		// The subject has no placeholders, so it is set with an empty map.
		notificationData.setMailSubjectAndKeysValues("bps.notification.task.unassign.mail.subject", (HashMap) subjectKeysValues);

		//Contents key and type
		List<String> contentsKey = new LinkedList<String>();
		contentsKey.add("bps.notification.task.unassign.mail.msg1");
		//Route name key
		contentsKey.add("bps.notification.routename.mail.msg");
		//Unassigned from person or group key
		if("Person".equalsIgnoreCase(groupOrPerson)){
			contentsKey.add("bps.notification.task.person.unassign.mail.msg3");
		}else{
			contentsKey.add("bps.notification.task.unassign.mail.msg3");
		}

		List<String> contentType = new LinkedList<String>();
		contentType.add("text");
		contentType.add("link");
		contentType.add("text");

		//Contents key and values
		Map contentsKeysValues = new HashMap();

		//param values for message "Task Unassigned Body"
		Map contentsKeyValue = new HashMap();
		// The greeting has an empty value map and a text type, so it shows no image and no login.
		contentsKeysValues.put("bps.notification.task.unassign.mail.msg1", contentsKeyValue);


		//param values for Route URI
		Map contentsKeyValue2 = new HashMap();
		contentsKeyValue2.put("ROUTENAME", NotificationObject.get("ROUTE_NAME"));
		contentsKeyValue2.put("uri", getRouteURIForMail(context, NotificationObject));// To get uri of the object
		contentsKeyValue2.put("service", _SERVICE_NAME);
		contentsKeysValues.put("bps.notification.routename.mail.msg", contentsKeyValue2);


		// param values for Task UnAssigned from Group
		if("Person".equalsIgnoreCase(groupOrPerson)){
			Map contentsKeyValue3 = new HashMap();
			contentsKeysValues.put("bps.notification.task.person.unassign.mail.msg3", contentsKeyValue3);
		}else{
			Map contentsKeyValue3 = new HashMap();
			contentsKeyValue3.put("USERGROUPLIST", userGroupTitleName);
			contentsKeysValues.put("bps.notification.task.unassign.mail.msg3", contentsKeyValue3);
		}

		notificationData.setMailContentAndKeysValues((LinkedList) contentsKey, (LinkedList) contentType, (HashMap) contentsKeysValues);
	}

	

	/**
	 * Person unassignments use the person message, and everything else uses the group message.
	 * Both link to the route and show only ROUTENAME.
	 */
	protected void setNotificationContentForUnassignedTask(Context context, NotificationData notificationData, Map<String,String> NotificationObject, String groupOrPerson) {

		Map notificationKeyValues = new HashMap();//Map is used to set the parameter values, if we have dynamic values
		notificationKeyValues.put("ROUTENAME", NotificationObject.get("ROUTE_NAME"));

		String notificationKey = null;

		if(!"Person".equalsIgnoreCase(groupOrPerson)) {
			notificationKey = "bps.notification.task.unassign.msg";

		}else {
			notificationKey = "bps.notification.task.person.unassign.msg";
		}

		notificationData.setNotificationMessageAndKeysValues(notificationKey,(HashMap) notificationKeyValues);


		notificationData.setFromUserName(NotificationObject.get("SENDER_USER"));
		notificationData.setNotificationURI(getRouteURIForMail(context, NotificationObject));
		notificationData.setNotificationService(_SERVICE_NAME);
	}


	
	/**
	 * Maps actionName to a setting: content added or removed to update-contents, task completed,
	 * route started or route completed to change-maturity, and discussion or reply created to
	 * create-discussion. Any other action leaves the setting null.
	 */
	public void sendPublishEvent3DNotification(Context context, Map<String, String> NotificationObject, String actionName, String action_id, List<String> toList) {

		NotificationData notificationData = new NotificationData();
		notificationData.setNotificationType("NOTIF_UI");
		notificationData.setToList(toList);

		String notificationSetting = null;
		if("Content Added".equalsIgnoreCase(actionName)) {
			notificationSetting = "bps.notification.event.p02.updatecontents.setting";
		}else if("Content Removed".equalsIgnoreCase(actionName)) {
			notificationSetting = "bps.notification.event.p02.updatecontents.setting";
		}else if("Task Completed".equalsIgnoreCase(actionName)) {
			notificationSetting = "bps.notification.event.p01.changematurity.setting";
		}else if("Route Started".equalsIgnoreCase(actionName)) {
			notificationSetting = "bps.notification.event.p01.changematurity.setting";
		}else if("Route Completed".equalsIgnoreCase(actionName)) {
			notificationSetting = "bps.notification.event.p01.changematurity.setting";
		}else if("Discussion Created".equalsIgnoreCase(actionName)) {
			notificationSetting = "bps.notification.event.p04.creatediscussion.setting";
		}else if("Reply Created".equalsIgnoreCase(actionName)) {
			notificationSetting = "bps.notification.event.p04.creatediscussion.setting";
		}

		notificationData.setNotificationSetting(notificationSetting);

		// This runs before setMailContentsForPublishEvent, which writes TASK_ID into the caller's
		// map for Task Completed. The notification's task link therefore uses whatever TASK_ID the
		// caller passed in.
		setNotificationContentForPublishEvent(context, notificationData, NotificationObject, actionName, action_id);

		setMailContentsForPublishEvent(context, notificationData, NotificationObject, actionName, action_id);

		notificationData.setPlatformID(getTenant(context));
		notificationData.setAppID(routeMgmtAppKey);
		NotificationUtil.send3DNotification(context, notificationData);


	}

	

	/**
	 * Each action branch sets the subject key and the first body entries. The route-owner line and
	 * the closing line are appended for every action. An unrecognised action ends up with a null
	 * subject key and just those two entries.
	 */
	protected void setMailContentsForPublishEvent(Context context, NotificationData notificationData, Map<String,String> NotificationObject, String actionName, String strActionId) {

		String subejectKey      = null;
		String contentKey       = null;

		//Map to insert <key, param values >, for both Subject and Contents
		Map subjectkeyValueMap = new HashMap();
		Map allContentsKeyValueMap = new HashMap();

		List<String> keyList = new LinkedList<String>();	
		List<String> contentTypeList = new LinkedList<String>();

		Map subjectkeyValueMap_Param = new HashMap();		

		if("Content Added".equalsIgnoreCase(actionName) || "Content Removed".equalsIgnoreCase(actionName)) {

			// Key segments come from the action name, lowercased, with its spaces turned into
			// dots. Example: Content Added gives
			// bps.notification.route.event.content.added.mail.subject.
			subejectKey = "bps.notification.route.event."+actionName.toLowerCase().replace(" ", ".")+".mail.subject";

			//when the user agent removes content, the logged-in user is shown as sender
			String strUserId = NotificationObject.get("SENDER_USER");
			// The lookup of the logged-in user is wrapped, so a failure keeps SENDER_USER. The
			// comparison uses the schema name of the user agent person, not the literal User
			// Agent.
			if( "Content Removed".equalsIgnoreCase(actionName) && PropertyUtil.getSchemaProperty(context,"person_UserAgent").equalsIgnoreCase(strUserId)) {
				try {
					strUserId = PropertyUtil.getGlobalRPEValue(context,"MX_LOGGED_IN_USER_NAME");
				}catch(Exception e) {

				}
			}

			String cannonicalNametypeOrSymbolicName = "";//ContentType
			String contentName = "";//ContentName
			// With an action id, the object's type and name are read, and the type is localized
			// through emxFramework.Type. followed by the type with underscores. If reading fails,
			// the greeting's value map is never stored, although its key is still listed.
			if(!isNullOrEmpty(strActionId)){
				StringList busSelects = new StringList(3);
				busSelects.add(DomainConstants.SELECT_TYPE);
				busSelects.add(DomainConstants.SELECT_NAME);
				try{
					Map infoMap = new DomainObject(strActionId).getInfo(context, busSelects);	
					cannonicalNametypeOrSymbolicName = (String) infoMap.get(DomainConstants.SELECT_TYPE);
					cannonicalNametypeOrSymbolicName = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", context.getLocale(), "emxFramework.Type."+cannonicalNametypeOrSymbolicName.replaceAll(" ", "_"));
					contentName = (String) infoMap.get(DomainConstants.SELECT_NAME);
					subjectkeyValueMap.put("CONTENTNAME", contentName);
					//Contents key and values
					//param values for message "Content added/Removed to Route"
					Map contentsKeyValue = new HashMap();
					contentsKeyValue.put("CONTENTTYPE", cannonicalNametypeOrSymbolicName);
					contentsKeyValue.put("CONTENTNAME", contentName);
					contentsKeyValue.put("USERNAME", getPersonDisplayName(context, strUserId));
					contentsKeyValue.put("login", strUserId);
					allContentsKeyValueMap.put("bps.notification.route.event."+actionName.toLowerCase().replace(" ", ".")+".mail.msg1", contentsKeyValue);
				}catch(Exception e) {
				}
			}
			// The greeting key is added whether or not its values could be read, so the list
			// always starts with it for content actions.
			contentKey = "bps.notification.route.event."+actionName.toLowerCase().replace(" ", ".")+".mail.msg1";
			keyList.add(contentKey);
			contentTypeList.add("image_text");
			//Route name key
			keyList.add("bps.notification.routename.mail.msg");
			contentTypeList.add("link");



			//param values for Route URI
			Map subjectkeyValueMap_Param2 = new HashMap();
			subjectkeyValueMap_Param2.put("ROUTENAME", NotificationObject.get("ROUTE_NAME"));
			subjectkeyValueMap_Param2.put("uri", getRouteURIForMail(context, NotificationObject));// To get uri of the object
			subjectkeyValueMap_Param2.put("service", _SERVICE_NAME);
			allContentsKeyValueMap.put("bps.notification.routename.mail.msg", subjectkeyValueMap_Param2);


		}else if("Task Completed".equalsIgnoreCase(actionName) ) {
			// Task Completed uses a four-entry head: greeting, task link, part-of line and route
			// link.
			subejectKey = "bps.notification.route.event.task.completed.mail.subject";
			StringList selects = new StringList();
			selects.add(DomainConstants.SELECT_ATTRIBUTE_TITLE);
			selects.add(DomainConstants.SELECT_NAME);
			String strTitle = "";
			try {
				// The task's title is preferred, and its name is used when the title is blank. A
				// failed read prints the stack trace and leaves the title empty.
				Map taskInfoMap = new DomainObject(strActionId).getInfo(context, selects);
				strTitle = (String) taskInfoMap.get(DomainConstants.SELECT_ATTRIBUTE_TITLE);
				if(isNullOrEmpty(strTitle)) {
					strTitle = (String) taskInfoMap.get(DomainConstants.SELECT_NAME);
				}
			}catch(Exception e) {
				e.printStackTrace();
			}
			if(!isNullOrEmpty(strActionId)){
				subjectkeyValueMap.put("TASKNAME", strTitle);

				//param values for Task URI
				Map subjectkeyValueMap_Param2 = new HashMap();
				subjectkeyValueMap_Param2.put("TASKNAME", strTitle);
				// Writes the action id into the caller's map under TASK_ID so that
				// getTaskURIForMail links to that task. The change stays in the map after this
				// method returns.
				NotificationObject.put("TASK_ID", strActionId); // To get uri of the object
				subjectkeyValueMap_Param2.put("uri", getTaskURIForMail(context, NotificationObject));// To get uri of the object
				subjectkeyValueMap_Param2.put("service", _SERVICE_NAME);
				allContentsKeyValueMap.put("bps.notification.taskname.mail.msg", subjectkeyValueMap_Param2);					

			}

			//Contents key and type
			contentKey = "bps.notification.route.event.task.completed.mail.msg1";
			keyList.add(contentKey);
			contentTypeList.add("image_text");

			keyList.add("bps.notification.taskname.mail.msg");
			contentTypeList.add("link");

			keyList.add("bps.notification.route.partof.mail.msg");
			contentTypeList.add("text");

			keyList.add("bps.notification.routename.mail.msg");
			contentTypeList.add("link");


			//param values for event message
			Map contentsKeyValue = new HashMap();
			contentsKeyValue.put("USERNAME", getPersonDisplayName(context, NotificationObject.get("SENDER_USER")));
			contentsKeyValue.put("login", NotificationObject.get("SENDER_USER"));
			allContentsKeyValueMap.put("bps.notification.route.event.task.completed.mail.msg1", contentsKeyValue);

			//param values for Route URI
			Map subjectkeyValueMap_Param3 = new HashMap();
			subjectkeyValueMap_Param3.put("ROUTENAME", NotificationObject.get("ROUTE_NAME"));
			subjectkeyValueMap_Param3.put("uri", getRouteURIForMail(context, NotificationObject));// To get uri of the object
			subjectkeyValueMap_Param3.put("service", _SERVICE_NAME);
			allContentsKeyValueMap.put("bps.notification.routename.mail.msg", subjectkeyValueMap_Param3);

		}else if("Route Started".equalsIgnoreCase(actionName) || "Route Completed".equalsIgnoreCase(actionName)) {

			// Route Started and Route Completed share one branch. The action name alone picks the
			// subject and greeting keys.
			subejectKey = "bps.notification.route.event."+actionName.toLowerCase().replaceAll(" ", ".")+".mail.subject";
			subjectkeyValueMap.put("ROUTENAME", NotificationObject.get("ROUTE_NAME"));


			//Contents key and type
			contentKey = "bps.notification.route.event."+actionName.toLowerCase().replaceAll(" ", ".")+".mail.msg1";
			keyList.add(contentKey);
			contentTypeList.add("image_text");
			//Route name key
			keyList.add("bps.notification.routename.mail.msg");
			contentTypeList.add("link");

			//param values for event message
			Map contentsKeyValue = new HashMap();
			contentsKeyValue.put("USERNAME", getPersonDisplayName(context, NotificationObject.get("SENDER_USER")));
			contentsKeyValue.put("login", NotificationObject.get("SENDER_USER"));
			allContentsKeyValueMap.put("bps.notification.route.event."+actionName.toLowerCase().replaceAll(" ", ".")+".mail.msg1", contentsKeyValue);

			//param values for Route URI
			Map subjectkeyValueMap_Param3 = new HashMap();
			subjectkeyValueMap_Param3.put("ROUTENAME", NotificationObject.get("ROUTE_NAME"));
			subjectkeyValueMap_Param3.put("uri", getRouteURIForMail(context, NotificationObject));// To get uri of the object
			subjectkeyValueMap_Param3.put("service", _SERVICE_NAME);
			allContentsKeyValueMap.put("bps.notification.routename.mail.msg", subjectkeyValueMap_Param3);			

		}else if("Discussion Created".equalsIgnoreCase(actionName) || "Reply Created".equalsIgnoreCase(actionName) ) {

			String strDiscussionAndReplyAttributeValue = "";
			try {
				// Reads the Subject attribute of the discussion or reply through its schema name.
				// Any failure leaves it empty.
				strDiscussionAndReplyAttributeValue = new DomainObject(strActionId).getInfo(context, "attribute["+PropertyUtil.getSchemaProperty(context,"attribute_Subject")+"]");
			}catch(Exception e) {}

			subejectKey = "bps.notification.route.event."+actionName.toLowerCase().replace(" ", ".")+".mail.subject";
			subjectkeyValueMap.put("DISCUSSION", strDiscussionAndReplyAttributeValue);					


			//Contents key and type
			contentKey = "bps.notification.route.event."+actionName.toLowerCase().replace(" ", ".")+".mail.msg1";
			keyList.add(contentKey);
			contentTypeList.add("image_text");
			//Route name key
			keyList.add("bps.notification.routename.mail.msg");
			contentTypeList.add("link");

			//param values for event message
			Map contentsKeyValue = new HashMap();
			contentsKeyValue.put("USERNAME", getPersonDisplayName(context, NotificationObject.get("SENDER_USER")));
			contentsKeyValue.put("DISCUSSION", strDiscussionAndReplyAttributeValue);
			contentsKeyValue.put("login", NotificationObject.get("SENDER_USER"));
			allContentsKeyValueMap.put("bps.notification.route.event."+actionName.toLowerCase().replace(" ", ".")+".mail.msg1", contentsKeyValue);

			//param values for Route URI
			Map subjectkeyValueMap_Param3 = new HashMap();
			subjectkeyValueMap_Param3.put("ROUTENAME", NotificationObject.get("ROUTE_NAME"));
			subjectkeyValueMap_Param3.put("uri", getRouteURIForMail(context, NotificationObject));// To get uri of the object
			subjectkeyValueMap_Param3.put("service", _SERVICE_NAME);
			allContentsKeyValueMap.put("bps.notification.routename.mail.msg", subjectkeyValueMap_Param3);			

		}

		//OWNER key
		keyList.add("bps.notification.routeowner.mail.msg");
		contentTypeList.add("text");

		//Contents key and values
		Map contentsKeyValue4 = new HashMap();
		contentsKeyValue4.put("ROUTEOWNER", getPersonDisplayName(context, NotificationObject.get("ROUTE_OWNER")));
		allContentsKeyValueMap.put("bps.notification.routeowner.mail.msg", contentsKeyValue4);

		//Contents key and type (Mail content)
		keyList.add("bps.notification.route.event.endmail.msg");
		contentTypeList.add("text");	

		// The subject key is null for an action not matched above.
		notificationData.setMailSubjectAndKeysValues(subejectKey,(HashMap) subjectkeyValueMap);
		notificationData.setMailContentAndKeysValues((LinkedList) keyList, (LinkedList) contentTypeList, (HashMap) allContentsKeyValueMap);
	}

	

	/**
	 * Builds the in-app text for a publish event. Each branch sets the link and the message key,
	 * and the route name and user are added for all actions at the end.
	 */
	protected void setNotificationContentForPublishEvent(Context context, NotificationData notificationData, Map<String,String> NotificationObject, String actionName,String strActionId) {

		Map notificationKeyValues = new HashMap();//Map is used to set the parameter values, if we have dynamic values
		String notificationUrl = null;
		String notificationKey = null;

		if("Content Added".equalsIgnoreCase(actionName) || "Content Removed".equalsIgnoreCase(actionName)) {

			// Both content actions link to the route. The type and name of the content object fill
			// CONTENTTYPE and CONTENTNAME only when the action id can be read.
			notificationKey = "bps.notification.route.event."+actionName.toLowerCase().replaceAll(" ", ".")+".msg";
			if("Content Added".equalsIgnoreCase(actionName)) {
				notificationData.setNotificationURI(getRouteURIForMail(context, NotificationObject));
				notificationData.setNotificationService(_SERVICE_NAME);
			}else {
				notificationData.setNotificationURI(getRouteURIForMail(context, NotificationObject));
				notificationData.setNotificationService(_SERVICE_NAME);
			}

			String cannonicalNametypeOrSymbolicName = "";
			String contentName = "";
			if(!isNullOrEmpty(strActionId)){
				StringList busSelects = new StringList(3);
				busSelects.add(DomainConstants.SELECT_TYPE);
				busSelects.add(DomainConstants.SELECT_NAME);
				try{
					Map infoMap = new DomainObject(strActionId).getInfo(context, busSelects);	
					cannonicalNametypeOrSymbolicName = (String) infoMap.get(DomainConstants.SELECT_TYPE);
					cannonicalNametypeOrSymbolicName = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", context.getLocale(), "emxFramework.Type."+cannonicalNametypeOrSymbolicName.replaceAll(" ", "_"));
					contentName = (String) infoMap.get(DomainConstants.SELECT_NAME);
					notificationKeyValues.put("CONTENTTYPE", cannonicalNametypeOrSymbolicName);
					notificationKeyValues.put("CONTENTNAME", contentName);
				}catch(Exception e) {
				}

			}
		}else if("Task Completed".equalsIgnoreCase(actionName) ) {
			//Task URI
			notificationData.setNotificationURI(getTaskURIForMail(context, NotificationObject));
			notificationData.setNotificationService(_SERVICE_NAME);
			notificationKey = "bps.notification.route.event."+actionName.toLowerCase().replaceAll(" ", ".")+".msg";

			StringList selects = new StringList();
			selects.add(DomainConstants.SELECT_ATTRIBUTE_TITLE);
			selects.add(DomainConstants.SELECT_NAME);
			String strTitle = "";
			try {
				Map taskInfoMap = new DomainObject(strActionId).getInfo(context, selects);
				strTitle = (String) taskInfoMap.get(DomainConstants.SELECT_ATTRIBUTE_TITLE);
				if(isNullOrEmpty(strTitle)) {
					strTitle = (String) taskInfoMap.get(DomainConstants.SELECT_NAME);
				}
			}catch(Exception e) {
				e.printStackTrace();
			}
			// TASKNAME is set only when an action id was given. Otherwise the message has no task
			// name placeholder.
			if(!isNullOrEmpty(strActionId)){
				notificationKeyValues.put("TASKNAME", strTitle);
			}

		}else if("Route Started".equalsIgnoreCase(actionName) || "Route Completed".equalsIgnoreCase(actionName)) {

			notificationKey = "bps.notification.route.event."+actionName.toLowerCase().replaceAll(" ", ".")+".msg";
			notificationData.setNotificationURI(getRouteURIForMail(context, NotificationObject));
			notificationData.setNotificationService(_SERVICE_NAME);


		}else if("Discussion Created".equalsIgnoreCase(actionName) || "Reply Created".equalsIgnoreCase(actionName) ) {

			if("Discussion Created".equalsIgnoreCase(actionName)) {
				//Route URI
				notificationData.setNotificationURI(getRouteURIForMail(context, NotificationObject));
				notificationData.setNotificationService(_SERVICE_NAME);
			}else {
				//Route URI
				notificationData.setNotificationURI(getRouteURIForMail(context, NotificationObject));
				notificationData.setNotificationService(_SERVICE_NAME);
			}

			String strDiscussionAndReplyAttributeValue = "";
			try {
				strDiscussionAndReplyAttributeValue = new DomainObject(strActionId).getInfo(context, "attribute["+PropertyUtil.getSchemaProperty(context,"attribute_Subject")+"]");
			}catch(Exception e) {}

			notificationKey = "bps.notification.route.event."+actionName.toLowerCase().replace(" ", ".")+".msg";
			notificationKeyValues.put("DISCUSSION", strDiscussionAndReplyAttributeValue);
		}

		//when the user agent removes content, the logged-in user is shown as sender
		String strUserId = NotificationObject.get("SENDER_USER");
		// USERNAME may show the logged-in user, while the from-user set below stays SENDER_USER.
		if( "Content Removed".equalsIgnoreCase(actionName) && PropertyUtil.getSchemaProperty(context,"person_UserAgent").equalsIgnoreCase(strUserId)) {
			try {
				strUserId = PropertyUtil.getGlobalRPEValue(context,"MX_LOGGED_IN_USER_NAME");
			}catch(Exception e) {

			}
		}

		notificationKeyValues.put("ROUTENAME", NotificationObject.get("ROUTE_NAME"));
		notificationKeyValues.put("USERNAME", getPersonDisplayName(context, strUserId));

		notificationData.setNotificationMessageAndKeysValues(notificationKey,(HashMap) notificationKeyValues);

		notificationData.setFromUserName(NotificationObject.get("SENDER_USER"));
		// notificationUrl is never assigned, so the URL is set to null. The link comes from the
		// URI set in the branches.
		notificationData.setNotificationURL(notificationUrl);
	}



	/**
	 * Sends a discussion or reply notice to toList. Both kinds use the create-discussion setting.
	 */
	public void sendDiscussionPublishEvent3DNotification(Context context, Map<String, String> NotificationObject, String actionName, List<String> toList) {

		NotificationData notificationData = new NotificationData();
		notificationData.setNotificationType("NOTIF_UI");
		notificationData.setToList(toList);

		String notificationSetting = null;
		if("Discussion Created".equalsIgnoreCase(actionName)) {
			notificationSetting = "bps.notification.event.p04.creatediscussion.setting";
		}else {
			notificationSetting = "bps.notification.event.p04.creatediscussion.setting";
		}

		notificationData.setNotificationSetting(notificationSetting);

		setNotificationContentForDiscussionPublishEvent(context, notificationData, NotificationObject, actionName);

		setMailContentsForDiscussionPublishEvent(context, notificationData, NotificationObject, actionName);

		notificationData.setPlatformID(getTenant(context));
		notificationData.setAppID(routeMgmtAppKey);
		NotificationUtil.send3DNotification(context, notificationData);


	}

	
	
	//Discussion push notification	
	protected void setMailContentsForDiscussionPublishEvent(Context context, NotificationData notificationData, Map<String,String> eventMap, String eventName) {
		// Six entries: a greeting with the discussion name, the route link, a subject line, a
		// message line, the route owner and a closing line. The mail subject carries
		// DISCUSSION_SUBJECT.
		HashMap<String,HashMap<String,String>> bodyMap        = new HashMap<String,HashMap<String,String>>();
		LinkedList<String> listNLS                           = new LinkedList<String>();
		LinkedList<String> listTypes                         = new LinkedList<String>();
		HashMap<String,LinkedList<String>> listContentsMap   = new HashMap<String, LinkedList<String>>();
		HashMap<String,String> dynamicAttributeMap           = new HashMap<String, String>();
		
		dynamicAttributeMap.put("DISCUSSION", eventMap.get("DISCUSSION_SUBJECT"));
		// Keys come from the event name, lowercased, with its spaces turned into dots. Example:
		// Reply Created gives bps.notification.route.event.reply.created.mail.subject.
		String mailSubject = "bps.notification.route.event." +eventName.toLowerCase().replace(" ", ".") + ".mail.subject"; 
		listNLS.add("bps.notification.route.event." +eventName.toLowerCase().replace(" ", ".") + ".mail.msg1");
		listNLS.add("bps.notification.routename.mail.msg");
		listNLS.add("bps.notification.route.event." +eventName.toLowerCase().replace(" ", ".") + ".mail.msg2");
		listNLS.add("bps.notification.route.event." +eventName.toLowerCase().replace(" ", ".") + ".mail.msg3");
		listNLS.add("bps.notification.routeowner.mail.msg");
		listNLS.add("bps.notification.route.event.endmail.msg");
		listTypes.add("image_text");
		listTypes.add("link");
		listTypes.add("text");
		listTypes.add("text");
		listTypes.add("text");
		listTypes.add("text");

		HashMap<String,String> keysMap1 = new HashMap<String,String>();
		keysMap1.put("USERNAME",getPersonDisplayName(context, eventMap.get("SENDER_USER")));
		keysMap1.put("DISCUSSION", eventMap.get("DISCUSSION_NAME"));
		keysMap1.put("login", eventMap.get("SENDER_USER"));
		bodyMap.put("bps.notification.route.event." +eventName.toLowerCase().replace(" ", ".") + ".mail.msg1", keysMap1);
		
		HashMap<String,String> keysMap2 = new HashMap<String,String>();
		keysMap2.put("SUBJECT", eventMap.get("DISCUSSION_SUBJECT"));
		bodyMap.put("bps.notification.route.event." +eventName.toLowerCase().replace(" ", ".") + ".mail.msg2", keysMap2);
		
		HashMap<String,String> keysMap3 = new HashMap<String,String>();
		keysMap3.put("MESSAGE", eventMap.get("DISCUSSION_MESSAGE"));
		bodyMap.put("bps.notification.route.event." +eventName.toLowerCase().replace(" ", ".") + ".mail.msg3", keysMap3);

		HashMap<String,String> keysMap4 = new HashMap<String,String>();
		keysMap4.put("ROUTENAME", eventMap.get("ROUTE_NAME"));
		keysMap4.put("uri",getRouteURIForMail(context,eventMap)); 
		keysMap4.put("service",_SERVICE_NAME);
		bodyMap.put("bps.notification.routename.mail.msg", keysMap4);

		HashMap<String,String> keysMap5 = new HashMap<String,String>();
		keysMap5.put("ROUTEOWNER", getPersonDisplayName(context, eventMap.get("ROUTE_OWNER")));
		bodyMap.put("bps.notification.routeowner.mail.msg", keysMap5);

		notificationData.setMailSubjectAndKeysValues(mailSubject, dynamicAttributeMap);
		notificationData.setMailContentAndKeysValues(listNLS,listTypes,bodyMap);
	}


	protected void setNotificationContentForDiscussionPublishEvent(Context context, NotificationData notificationData, Map<String,String> eventMap, String eventName) {
		String notificationNLS                      = null;
		HashMap<String,String> keysMap               = new HashMap<String,String>();
		String notificationOption                   = null;
		
		// A created discussion is shown by DISCUSSION_SUBJECT and a reply by DISCUSSION_NAME. Both
		// link to the route.
		if("Discussion Created".equalsIgnoreCase(eventName)) {
			keysMap.put("DISCUSSION", eventMap.get("DISCUSSION_SUBJECT"));
			notificationOption = "bps.notification.event.p04.creatediscussion.setting"; 
		}
		else {
			keysMap.put("DISCUSSION", eventMap.get("DISCUSSION_NAME"));
			notificationOption ="bps.notification.event.p04.creatediscussion.setting";  
		}
		notificationNLS = "bps.notification.route.event." + eventName.toLowerCase().replace(" ", ".") + ".msg";
		keysMap.put("ROUTENAME", eventMap.get("ROUTE_NAME"));	
		keysMap.put("USERNAME",getPersonDisplayName(context, eventMap.get("SENDER_USER")));
		notificationData.setFromUserName(eventMap.get("SENDER_USER"));
		notificationData.setNotificationMessageAndKeysValues(notificationNLS, keysMap);
		notificationData.setNotificationURI(getRouteURIForMail(context,eventMap)); 
		notificationData.setNotificationService(_SERVICE_NAME);
	}

	
	
	/** Route ownership notification. **/
	public void sendRouteChangeOwnership3DNotification(Context context, Map<String, String> mRouteOwnership ) {
		//notify new owner about the ownership transfer
		sendRouteTransfer3DNotificationToNewOwner(context, mRouteOwnership);
		
		//notify old owner about the ownership transfer
		sendRouteTransfer3DNotificationToOldOwner(context, mRouteOwnership);
	}

	
	/*
	 * Notify the new route owner.
	 */
	private void sendRouteTransfer3DNotificationToNewOwner(Context context, Map<String, String> mRouteOwnership) {

		// ROUTE_OWNER already holds the new owner, so the new-owner notice goes to that user
		// alone.
		NotificationData notificationData = new NotificationData();
		notificationData.setNotificationType("NOTIF_UI");

		List<String> toList = new ArrayList<String>();
		toList.add(mRouteOwnership.get("ROUTE_OWNER"));
		notificationData.setToList(toList);

		notificationData.setNotificationSetting("bps.notification.event.p01.changematurity.setting");

		// Set Content for In-App Notification
		setNotificationContentForRouteTransferToNewOwner(context, notificationData, mRouteOwnership);

		// Set Content for Mail Notification
		setMailContentsForRouteTransferToNewOwner(context, notificationData, mRouteOwnership);
		
		notificationData.setPlatformID(getTenant(context));
		notificationData.setAppID(routeMgmtAppKey);
		
		NotificationUtil.send3DNotification(context, notificationData);
	}


	/**
	 * USER is the display name of the person who made the change, and OLDOWNER is the display name
	 * of the previous owner.
	 */
	protected void setNotificationContentForRouteTransferToNewOwner(Context context, NotificationData notificationData, Map<String, String> valuesMap) {
		HashMap<String, String> keysMap = new HashMap<String, String>();
		// set Route Name
		keysMap.put("ROUTENAME", valuesMap.get("ROUTE_NAME"));
		keysMap.put("USER", getPersonDisplayName(context, valuesMap.get("SENDER_USER")));
		keysMap.put("OLDOWNER", getPersonDisplayName(context, valuesMap.get("OLD_OWNER")));

		notificationData.setFromUserName(valuesMap.get("SENDER_USER"));
		notificationData.setNotificationMessageAndKeysValues("bps.notification.route.changeowner.newowner.msg", keysMap);
		notificationData.setNotificationURI(getRouteURIForMail(context, valuesMap));
		notificationData.setNotificationService(_SERVICE_NAME);
	}


	protected void setMailContentsForRouteTransferToNewOwner(Context context, NotificationData notificationData, Map<String, String> valuesMap) {
		HashMap<String, HashMap<String, String>> bodyMap = new HashMap<String, HashMap<String, String>>();
		LinkedList<String> listNLS = new LinkedList<String>();
		LinkedList<String> listTypes = new LinkedList<String>();
		
		HashMap<String, String> dynamicAttributeMap = new HashMap<String, String>();
		dynamicAttributeMap.put("ROUTENAME", valuesMap.get("ROUTE_NAME"));
		
		String mailSubject = "bps.notification.route.changeowner.mail.subject";
		notificationData.setMailSubjectAndKeysValues(mailSubject, dynamicAttributeMap);
		listNLS.add("bps.notification.route.changeowner.newowner.mail.msg1");
		listNLS.add("bps.notification.routename.mail.msg");
		listTypes.add("image_text");
		listTypes.add("link");
		
		HashMap<String, String> keysMap1 = new HashMap<String, String>();
		keysMap1.put("USER", getPersonDisplayName(context, valuesMap.get("SENDER_USER")));
		keysMap1.put("OLDOWNER", getPersonDisplayName(context, valuesMap.get("OLD_OWNER")));
		keysMap1.put("login", valuesMap.get("SENDER_USER"));
		bodyMap.put("bps.notification.route.changeowner.newowner.mail.msg1", keysMap1);
		
		HashMap<String, String> keysMap2 = new HashMap<String, String>();
		keysMap2.put("ROUTENAME", valuesMap.get("ROUTE_NAME"));
		keysMap2.put("uri", getRouteURIForMail(context, valuesMap));
		keysMap2.put("service", _SERVICE_NAME);
		bodyMap.put("bps.notification.routename.mail.msg", keysMap2);
		
		notificationData.setMailContentAndKeysValues(listNLS, listTypes, bodyMap);
	}


	// Send notification to old route owner
	private void sendRouteTransfer3DNotificationToOldOwner(Context context, Map<String, String> mRouteOwnership) {

		// Notifies OLD_OWNER alone, under the same change-maturity setting as the new-owner
		// notice.
		NotificationData notificationData = new NotificationData();
		notificationData.setNotificationType("NOTIF_UI");

		List<String> toList = new ArrayList<String>();
		toList.add(mRouteOwnership.get("OLD_OWNER"));
		notificationData.setToList(toList);

		notificationData.setNotificationSetting("bps.notification.event.p01.changematurity.setting");

		// Set Content for In-App Notification
		setNotificationContentForRouteTransferToOldOwner(context, notificationData, mRouteOwnership);

		// Set Content for Mail Notification
		setMailContentsForRouteTransferToOldOwner(context, notificationData, mRouteOwnership);
		
		notificationData.setPlatformID(getTenant(context));
		notificationData.setAppID(routeMgmtAppKey);
		
		NotificationUtil.send3DNotification(context, notificationData);
	}


	protected void setNotificationContentForRouteTransferToOldOwner(Context context, NotificationData notificationData, Map<String, String> valuesMap) {
		HashMap<String, String> keysMap = new HashMap<String, String>();
		// set Route Name
		keysMap.put("ROUTENAME", valuesMap.get("ROUTE_NAME"));
		keysMap.put("USER", getPersonDisplayName(context, valuesMap.get("SENDER_USER")));
		// NEWOWNER comes from ROUTE_OWNER, which by now holds the new owner.
		keysMap.put("NEWOWNER", getPersonDisplayName(context, valuesMap.get("ROUTE_OWNER")));

		notificationData.setFromUserName(valuesMap.get("SENDER_USER"));
		notificationData.setNotificationMessageAndKeysValues("bps.notification.route.changeowner.oldowner.msg", keysMap);
		notificationData.setNotificationURI(getRouteURIForMail(context, valuesMap));
		notificationData.setNotificationService(_SERVICE_NAME);
	}


	protected void setMailContentsForRouteTransferToOldOwner(Context context, NotificationData notificationData, Map<String, String> valuesMap) {
		HashMap<String, HashMap<String, String>> bodyMap = new HashMap<String, HashMap<String, String>>();
		LinkedList<String> listNLS = new LinkedList<String>();
		LinkedList<String> listTypes = new LinkedList<String>();
		
		HashMap<String, String> dynamicAttributeMap = new HashMap<String, String>();
		dynamicAttributeMap.put("ROUTENAME", valuesMap.get("ROUTE_NAME"));
		
		String mailSubject = "bps.notification.route.changeowner.mail.subject";
		notificationData.setMailSubjectAndKeysValues(mailSubject, dynamicAttributeMap);
		listNLS.add("bps.notification.route.changeowner.oldowner.mail.msg1");
		listNLS.add("bps.notification.routename.mail.msg");
		listTypes.add("image_text");
		listTypes.add("link");
		
		HashMap<String, String> keysMap1 = new HashMap<String, String>();
		keysMap1.put("USER", getPersonDisplayName(context, valuesMap.get("SENDER_USER")));
		keysMap1.put("NEWOWNER", getPersonDisplayName(context, valuesMap.get("ROUTE_OWNER")));
		keysMap1.put("login", valuesMap.get("SENDER_USER"));
		bodyMap.put("bps.notification.route.changeowner.oldowner.mail.msg1", keysMap1);
		
		HashMap<String, String> keysMap2 = new HashMap<String, String>();
		keysMap2.put("ROUTENAME", valuesMap.get("ROUTE_NAME"));
		keysMap2.put("uri", getRouteURIForMail(context, valuesMap));
		keysMap2.put("service", _SERVICE_NAME);
		bodyMap.put("bps.notification.routename.mail.msg", keysMap2);
		
		notificationData.setMailContentAndKeysValues(listNLS, listTypes, bodyMap);
	}

	
	//Route Transfer Ownership Review Task notification
	public void notifyNewRouteOwnerForTaskReview(Context context, Map<String, String> routeDetails){
		// Tells ROUTE_OWNER, the new owner after a transfer, that a review task is waiting. It
		// links to the route.
		NotificationData notificationData = new NotificationData();
		notificationData.setNotificationType("NOTIF_UI");

		List<String> toList = new ArrayList<String>();
		toList.add(routeDetails.get("ROUTE_OWNER"));
		notificationData.setToList(toList);

		notificationData.setNotificationSetting("bps.notification.event.p01.changematurity.setting");

		// Set Content for In-App Notification
		setNotificationContentForReviewTaskOnRouteTransferOwnership(context, notificationData, routeDetails);

		// Set Content for Mail Notification
		setMailContentForReviewTaskOnRouteTransferOwnership(context, notificationData, routeDetails);
		
		notificationData.setPlatformID(getTenant(context));
		notificationData.setAppID(routeMgmtAppKey);
		
		NotificationUtil.send3DNotification(context, notificationData);		
	}

	
	protected void setNotificationContentForReviewTaskOnRouteTransferOwnership(Context context, NotificationData notificationData, Map<String, String> valuesMap) {
		HashMap<String, String> keysMap = new HashMap<String, String>();
		// set sender name
		keysMap.put("USER", getPersonDisplayName(context, valuesMap.get("SENDER_USER")));
		// set Route Name
		keysMap.put("ROUTENAME", valuesMap.get("ROUTE_NAME"));
		// The sender is SENDER_USER as given, and the message shows only the route name and the
		// sender's display name.
		notificationData.setFromUserName(valuesMap.get("SENDER_USER"));
		notificationData.setNotificationMessageAndKeysValues("bps.notification.route.changeowner.reviewtask.msg", keysMap);
		notificationData.setNotificationURI(getRouteURIForMail(context, valuesMap));
		notificationData.setNotificationService(_SERVICE_NAME);
	}

	
	protected void setMailContentForReviewTaskOnRouteTransferOwnership(Context context, NotificationData notificationData, Map<String, String> valuesMap) {
		HashMap<String, HashMap<String, String>> bodyMap = new HashMap<String, HashMap<String, String>>();
		LinkedList<String> listNLS = new LinkedList<String>();
		LinkedList<String> listTypes = new LinkedList<String>();
		
		HashMap<String, String> dynamicAttributeMap = new HashMap<String, String>();
		dynamicAttributeMap.put("ROUTENAME", valuesMap.get("ROUTE_NAME"));
		
		String mailSubject = "bps.notification.route.changeowner.reviewtask.mail.subject";
		notificationData.setMailSubjectAndKeysValues(mailSubject, dynamicAttributeMap);
		listNLS.add("bps.notification.route.changeowner.reviewtask.mail.msg");
		listNLS.add("bps.notification.routename.mail.msg");
		listTypes.add("image_text");
		listTypes.add("link");
		
		HashMap<String, String> keysMap1 = new HashMap<String, String>();
		keysMap1.put("USER", getPersonDisplayName(context, valuesMap.get("SENDER_USER")));
		keysMap1.put("login", valuesMap.get("SENDER_USER"));
		bodyMap.put("bps.notification.route.changeowner.reviewtask.mail.msg", keysMap1);
		
		HashMap<String, String> keysMap2 = new HashMap<String, String>();
		keysMap2.put("ROUTENAME", valuesMap.get("ROUTE_NAME"));
		keysMap2.put("uri", getRouteURIForMail(context, valuesMap));
		keysMap2.put("service", _SERVICE_NAME);
		bodyMap.put("bps.notification.routename.mail.msg", keysMap2);
		
		notificationData.setMailContentAndKeysValues(listNLS, listTypes, bodyMap);
	}

	
	
	/** Notification for Route delete. **/
	public void sendRouteDeletetion3DNotification(Context context, Map<String, String> mRouteDeletion, List<String> assigneeList) {
		// assigneeList is used directly as the recipient list, without copying. The notice uses
		// the change-maturity setting.
		NotificationData notificationData = new NotificationData();
		notificationData.setNotificationType("NOTIF_UI");

		List<String> toList = assigneeList;
		notificationData.setToList(toList);

		notificationData.setNotificationSetting("bps.notification.event.p01.changematurity.setting");

		// Set Content for In-App Notification
		setNotificationContentForRouteDeletetion(context, notificationData, mRouteDeletion);

		// Set Content for Mail Notification
		setMailContentsForRouteDeletetion(context, notificationData, mRouteDeletion);
		
		notificationData.setPlatformID(getTenant(context));
		notificationData.setAppID(routeMgmtAppKey);
		
		NotificationUtil.send3DNotification(context, notificationData);
	}


	protected void setNotificationContentForRouteDeletetion(Context context, NotificationData notificationData, Map<String, String> valuesMap) {
		HashMap<String, String> keysMap = new HashMap<String, String>();
		// set Route Name
		keysMap.put("ROUTENAME", valuesMap.get("ROUTE_NAME"));
		keysMap.put("USER", getPersonDisplayName(context, valuesMap.get("SENDER_USER")));
		notificationData.setFromUserName(valuesMap.get("SENDER_USER"));

		// An empty comment selects the without-comment message. Otherwise COMMENTS receives the
		// text flattened into one line.
		if (UIUtil.isNullOrEmpty(valuesMap.getOrDefault("DELETE_COMMENTS", null))) {
			notificationData.setNotificationMessageAndKeysValues("bps.notification.route.deletewithoutcomment.msg", keysMap);
		} else {
			keysMap.put("COMMENTS", removeNewLineAndTruncate(valuesMap.getOrDefault("DELETE_COMMENTS", null)));
			notificationData.setNotificationMessageAndKeysValues("bps.notification.route.delete.msg", keysMap);
		}
		notificationData.setNotificationURL("");// Set to BLANK
	}


	/**
	 * The route-name entry is plain text, with no uri or service. The comment line is always
	 * present and is empty when no comment was given.
	 */
	protected void setMailContentsForRouteDeletetion(Context context, NotificationData notificationData, Map<String, String> valuesMap) {
		HashMap<String, HashMap<String, String>> bodyMap = new HashMap<String, HashMap<String, String>>();
		LinkedList<String> listNLS = new LinkedList<String>();
		LinkedList<String> listTypes = new LinkedList<String>();
		
		HashMap<String, String> dynamicAttributeMap = new HashMap<String, String>();
		dynamicAttributeMap.put("ROUTENAME", valuesMap.get("ROUTE_NAME"));
		
		String mailSubject = "bps.notification.route.delete.mail.subject";
		notificationData.setMailSubjectAndKeysValues(mailSubject, dynamicAttributeMap);
		listNLS.add("bps.notification.route.delete.mail.msg1");
		listNLS.add("bps.notification.routename.mail.msg");
		listNLS.add("bps.notification.route.delete.mail.msg3");
		listTypes.add("image_text");
		// The route name is typed as text here, so the deleted route is not linked.
		listTypes.add("text");
		listTypes.add("text");
		
		HashMap<String, String> keysMap1 = new HashMap<String, String>();
		keysMap1.put("USER", getPersonDisplayName(context, valuesMap.get("SENDER_USER")));
		keysMap1.put("login", valuesMap.get("SENDER_USER"));
		bodyMap.put("bps.notification.route.delete.mail.msg1", keysMap1);
		
		HashMap<String, String> keysMap2 = new HashMap<String, String>();
		keysMap2.put("ROUTENAME", valuesMap.get("ROUTE_NAME"));
		bodyMap.put("bps.notification.routename.mail.msg", keysMap2);
		
		HashMap<String, String> keysMap4 = new HashMap<String, String>();
		keysMap4.put("COMMENTS", removeHyperLinksAndTruncate(valuesMap.getOrDefault("DELETE_COMMENTS", null)));
		bodyMap.put("bps.notification.route.delete.mail.msg3", keysMap4);

		notificationData.setMailContentAndKeysValues(listNLS, listTypes, bodyMap);
	}



	//Route Not Started Notification
	public void sendRouteNotStarted3DNotification(Context context, Map<String, String> mailDetailsMap, List<String> assigneeList) {
		// Sends a route-not-started notice to the assignees under the update-members setting. It
		// links to the route.
		NotificationData notificationData = new NotificationData();
		notificationData.setNotificationType("NOTIF_UI");

		List<String> toList = assigneeList;
		notificationData.setToList(toList);

		notificationData.setNotificationSetting("bps.notification.event.p03.updatemembers.setting");

		// Set Content for In-App Notification
		setNotificationContentForRouteNotStarted(context, notificationData, mailDetailsMap);

		// Set Content for Mail Notification
		setMailContentsForRouteNotStarted(context, notificationData, mailDetailsMap);

		notificationData.setPlatformID(getTenant(context));
		notificationData.setAppID(routeMgmtAppKey);
		
		NotificationUtil.send3DNotification(context, notificationData);
	}


	/**
	 * The placeholder is ROUTE, not ROUTENAME. The sender is SENDER_USER as given.
	 */
	protected void setNotificationContentForRouteNotStarted(Context context, NotificationData notificationData,	Map<String, String> mailDetailsMap) {
		HashMap<String, String> keysMap1 = new HashMap<String, String>();
		// set Route Name
		keysMap1.put("ROUTE", mailDetailsMap.get("ROUTE_NAME"));
		notificationData.setFromUserName(mailDetailsMap.get("SENDER_USER"));
		notificationData.setNotificationMessageAndKeysValues("bps.notification.route.notstarted.msg", keysMap1);
		notificationData.setNotificationURI(getRouteURIForMail(context, mailDetailsMap));
		notificationData.setNotificationService(_SERVICE_NAME);
	}


	/**
	 * The greeting carries only a login. The closing block lists the route contents, the
	 * instructions and the route owner, but no due date.
	 */
	protected void setMailContentsForRouteNotStarted(Context context, NotificationData notificationData, Map<String, String> mailDetailsMap) {
		HashMap<String, HashMap<String, String>> bodyMap = new HashMap<String, HashMap<String, String>>();
		LinkedList<String> listNLS = new LinkedList<String>();
		LinkedList<String> listTypes = new LinkedList<String>();
		HashMap<String, String> dynamicAttributeMap = new HashMap<String, String>();
		dynamicAttributeMap.put("ROUTE", mailDetailsMap.get("ROUTE_NAME"));
		
		String mailSubject = "bps.notification.route.notstarted.mail.subject"; 
		notificationData.setMailSubjectAndKeysValues(mailSubject, dynamicAttributeMap);
		listNLS.add("bps.notification.route.notstarted.mail.msg1");
		listNLS.add("bps.notification.routename.mail.msg");
		listNLS.add("bps.notification.route.notstarted.endmail.msg");
		listTypes.add("image_text");
		listTypes.add("link");
		listTypes.add("text");
		
		HashMap<String, String> keysMap1 = new HashMap<String, String>();
		keysMap1.put("login", mailDetailsMap.get("SENDER_USER"));
		bodyMap.put("bps.notification.route.notstarted.mail.msg1", keysMap1);
		
		HashMap<String, String> keysMap2 = new HashMap<String, String>();
		keysMap2.put("ROUTENAME", mailDetailsMap.get("ROUTE_NAME"));
		keysMap2.put("uri", getRouteURIForMail(context, mailDetailsMap));
		keysMap2.put("service", _SERVICE_NAME);
		bodyMap.put("bps.notification.routename.mail.msg", keysMap2);

		HashMap<String, String> keysMap3 = new HashMap<String, String>();
		keysMap3.put("CONTENT", getContents(context, mailDetailsMap.get("ROUTE_CONTENTS")));
		keysMap3.put("INSTRUCTION", removeHyperLinksAndTruncate(mailDetailsMap.get("TASK_INSTRUCTION")));
		keysMap3.put("ROUTEOWNER", getPersonDisplayName(context, mailDetailsMap.get("ROUTE_OWNER")));
		bodyMap.put("bps.notification.route.notstarted.endmail.msg", keysMap3);
		
		notificationData.setMailContentAndKeysValues(listNLS, listTypes, bodyMap);
	}


	//Route Creation failed Notification
	public void sendRouteCreationFailed3DNotification(Context context, Map<String, String> mailDetailsMap, List<String> assigneeList, boolean isRouteCreationFailed) {
		// The flag picks the template-based failure messages when true and the promotion-blocked
		// messages when false. Both use the change-maturity setting.
		NotificationData notificationData = new NotificationData();
		notificationData.setNotificationType("NOTIF_UI");

		List<String> toList = assigneeList;
		notificationData.setToList(toList);

		notificationData.setNotificationSetting("bps.notification.event.p01.changematurity.setting");

		// Exactly one pair of builders runs, so the notice and the mail always describe the same
		// failure kind.
		if (isRouteCreationFailed) {
			// Set Content for In-App Notification
			setNotificationContentForRouteCreationFailed(context, notificationData, mailDetailsMap);

			// Set Content for Mail Notification
			setMailContentsForRouteCreationFailed(context, notificationData, mailDetailsMap);
		} else {
			// Set Content for In-App Notification
			setNotificationContentForRouteCreationFailedDueToPromotionBlocked(context, notificationData, mailDetailsMap);

			// Set Content for Mail Notification
			setMailContentsForRouteCreationFailedDueToPromotionBlocked(context, notificationData, mailDetailsMap);
		}
		
		notificationData.setPlatformID(getTenant(context));
		notificationData.setAppID(routeMgmtAppKey);
		
		NotificationUtil.send3DNotification(context, notificationData);
	}


	protected void setNotificationContentForRouteCreationFailed(Context context, NotificationData notificationData,	Map<String, String> mailDetailsMap) {
		HashMap<String, String> keysMap1 = new HashMap<String, String>();
		// set Template Name
		keysMap1.put("TEMPLATE", mailDetailsMap.get("TEMPLATE"));
		notificationData.setFromUserName(mailDetailsMap.get("SENDER_USER"));
		notificationData.setNotificationMessageAndKeysValues("bps.notification.route.creationfailed.msg", keysMap1);
		// The link points at the route template in TEMPLATE_ID through getRouteURI. That call also
		// sets _SERVICE_NAME before it is read on the next line.
		notificationData.setNotificationURI(getRouteURI(context, mailDetailsMap.get("TEMPLATE_ID"), "Route Template"));
		notificationData.setNotificationService(_SERVICE_NAME);
	}


	/**
	 * The route-name line shows the template name and links through getRouteTemplateURIForMail,
	 * which falls back to ROUTE_ID when TEMPLATE_ID is empty.
	 */
	protected void setMailContentsForRouteCreationFailed(Context context, NotificationData notificationData,	Map<String, String> mailDetailsMap) {
		HashMap<String, HashMap<String, String>> bodyMap = new HashMap<String, HashMap<String, String>>();
		LinkedList<String> listNLS = new LinkedList<String>();
		LinkedList<String> listTypes = new LinkedList<String>();
		
		HashMap<String, String> dynamicAttributeMap = new HashMap<String, String>();
		dynamicAttributeMap.put("TEMPLATE", mailDetailsMap.get("TEMPLATE"));
		
		String mailSubject = "bps.notification.route.creationfailed.mail.subject"; 
		notificationData.setMailSubjectAndKeysValues(mailSubject, dynamicAttributeMap);
		listNLS.add("bps.notification.route.creationfailed.mail.msg1");
		listNLS.add("bps.notification.routename.mail.msg");
		listTypes.add("image_text");
		listTypes.add("link");
		
		HashMap<String, String> keysMap1 = new HashMap<String, String>();
		keysMap1.put("login", mailDetailsMap.get("SENDER_USER"));
		keysMap1.put("ROUTE", mailDetailsMap.get("ROUTE_NAME"));
		keysMap1.put("TEMPLATE", mailDetailsMap.get("TEMPLATE"));
		bodyMap.put("bps.notification.route.creationfailed.mail.msg1", keysMap1);
		
		HashMap<String, String> keysMap2 = new HashMap<String, String>();
		keysMap2.put("ROUTENAME", mailDetailsMap.get("TEMPLATE"));
		keysMap2.put("uri", getRouteTemplateURIForMail(context, mailDetailsMap));
		// The service is read from _SERVICE_NAME, which the URI call above has just set.
		keysMap2.put("service", _SERVICE_NAME);
		bodyMap.put("bps.notification.routename.mail.msg", keysMap2);
		
		notificationData.setMailContentAndKeysValues(listNLS, listTypes, bodyMap);
	}


	// Route Creation Notification Block - if Promote operation is blocked while creating the route
	protected void setNotificationContentForRouteCreationFailedDueToPromotionBlocked(Context context, NotificationData notificationData, Map<String, String> mailDetailsMap) {
		HashMap<String, String> keysMap1 = new HashMap<String, String>();
		// set Route Name
		keysMap1.put("ROUTE", mailDetailsMap.get("ROUTE_NAME"));
		notificationData.setFromUserName(mailDetailsMap.get("SENDER_USER"));
		notificationData.setNotificationMessageAndKeysValues("bps.notification.route.creationblocked.msg", keysMap1);
		notificationData.setNotificationURI(getRouteURIForMail(context, mailDetailsMap));
		notificationData.setNotificationService(_SERVICE_NAME);
	}


	protected void setMailContentsForRouteCreationFailedDueToPromotionBlocked(Context context,
            NotificationData notificationData, Map<String, String> parametersMap) {
        // The subject has no placeholders, so an empty map is passed.
        notificationData.setMailSubjectAndKeysValues("bps.notification.route.creationblocked.mail.subject", new HashMap<>());
        LinkedList contentsKeyList = new LinkedList();
        contentsKeyList.add("bps.notification.route.creationblocked.mail.msg1");
        contentsKeyList.add("bps.notification.routename.mail.msg");
        contentsKeyList.add("bps.notification.route.creationblocked.mail.msg2");
        contentsKeyList.add("bps.notification.route.creationblocked.mail.msg3");
        
        LinkedList<String> contentType = new LinkedList();
        contentType.add("image_text");
        contentType.add("link");
        contentType.add("text");
        contentType.add("text");

        HashMap onViewContentValues = new HashMap();
        onViewContentValues.put("login",(String) parametersMap.get("SENDER_USER"));
        onViewContentValues.put("ROUTE", (String) parametersMap.get("ROUTE_NAME"));
        onViewContentValues.put("TEMPLATE", (String) parametersMap.get("TEMPLATE"));
        HashMap placeHoldersAndMsgKeysMap = new HashMap();
        placeHoldersAndMsgKeysMap.put("bps.notification.route.creationblocked.mail.msg1",onViewContentValues);
        HashMap routeNameURIValues = new HashMap();
        routeNameURIValues.put("ROUTENAME", (String) parametersMap.get("ROUTE_NAME"));
        routeNameURIValues.put("uri", getRouteURIForMail(context, parametersMap));
        routeNameURIValues.put("service", _SERVICE_NAME);
        placeHoldersAndMsgKeysMap.put("bps.notification.routename.mail.msg",routeNameURIValues);
        placeHoldersAndMsgKeysMap.put("bps.notification.route.creationblocked.mail.msg2",new HashMap());
        HashMap contentValue = new HashMap();
        // CONTENT takes ROUTE_CONTENT_TITLES as given, without getContents, so a missing value
        // stays null instead of showing the None text.
        contentValue.put("CONTENT", (String) parametersMap.get("ROUTE_CONTENT_TITLES"));
        placeHoldersAndMsgKeysMap.put("bps.notification.route.creationblocked.mail.msg3",contentValue);
        notificationData.setMailContentAndKeysValues(contentsKeyList,
                                                     contentType,
                                                     placeHoldersAndMsgKeysMap);
	}


	public void sendRouteCreation3DNotification(Context context, Map<String, String> parametersMap) {
        // Announces a new route to ROUTE_OWNER alone, under the change-maturity setting.
        NotificationData notificationData = new NotificationData();
        notificationData.setNotificationType("NOTIF_UI");

        List toList = new ArrayList();
        toList.add((String)parametersMap.get("ROUTE_OWNER"));
        notificationData.setToList(toList);
        notificationData.setNotificationSetting("bps.notification.event.p01.changematurity.setting");

        setNotificationContentForRouteCreation(context, notificationData, parametersMap);
        setMailContentsForRouteCreation(context, notificationData, parametersMap);

        notificationData.setPlatformID(getTenant(context));
        notificationData.setAppID(routeMgmtAppKey);

        NotificationUtil.send3DNotification(context, notificationData);
	}


	protected void setNotificationContentForRouteCreation(Context context,
            NotificationData notificationData, Map<String, String> parametersMap) {
		HashMap placeHolderList = new HashMap();
        // OLDROUTE is read by its literal key. No constant for it is declared above.
        placeHolderList.put("TEMPLATE",(String) parametersMap.get("TEMPLATE"));
        placeHolderList.put("ROUTE",(String) parametersMap.get("ROUTE_NAME"));
        placeHolderList.put("OLDROUTE",(String) parametersMap.get("OLDROUTE"));       
		notificationData.setFromUserName(parametersMap.get("SENDER_USER"));
		notificationData.setNotificationMessageAndKeysValues("bps.notification.route.creation.msg",placeHolderList);
		notificationData.setNotificationURI(getRouteURIForMail(context, parametersMap));
		notificationData.setNotificationService(_SERVICE_NAME);
	}


	protected void setMailContentsForRouteCreation(Context context,
            NotificationData notificationData, Map<String, String> parametersMap) {
        HashMap locMailSubVariables = new HashMap();
        locMailSubVariables.put("ROUTE", (String) parametersMap.get("ROUTE_NAME"));
        notificationData.setMailSubjectAndKeysValues("bps.notification.route.creation.mail.subject",locMailSubVariables);

        LinkedList mailContentsKeyList = new LinkedList();
        mailContentsKeyList.add("bps.notification.route.creation.mail.msg1");
        mailContentsKeyList.add("bps.notification.routename.mail.msg");
        mailContentsKeyList.add("bps.notification.route.creation.mail.msg3");
        LinkedList mailContentsType = new LinkedList();
        mailContentsType.add("image_text");
        mailContentsType.add("link");
        mailContentsType.add("text");

        HashMap onViewContentValues = new HashMap();
        onViewContentValues.put("login",(String) parametersMap.get("SENDER_USER"));
        onViewContentValues.put("OLDROUTE", (String) parametersMap.get("OLDROUTE"));
        onViewContentValues.put("TEMPLATE", (String) parametersMap.get("TEMPLATE"));
        HashMap placeHoldersAndMsgKeysMap = new HashMap();
        placeHoldersAndMsgKeysMap.put("bps.notification.route.creation.mail.msg1",onViewContentValues);
        
        HashMap routeNameValues = new HashMap();
        routeNameValues.put("ROUTENAME", (String) parametersMap.get("ROUTE_NAME"));
        routeNameValues.put("uri", getRouteURIForMail(context, parametersMap));
        routeNameValues.put("service", _SERVICE_NAME);
        placeHoldersAndMsgKeysMap.put("bps.notification.routename.mail.msg",routeNameValues);
        // The closing line has an empty value map and no placeholders.
        placeHoldersAndMsgKeysMap.put("bps.notification.route.creation.mail.msg3",new HashMap());
        notificationData.setMailContentAndKeysValues(mailContentsKeyList,
                                                     mailContentsType,
                                                     placeHoldersAndMsgKeysMap);

	}


	/**
	 * Passes ROUTE_ID and TASK_ID to getTaskURI and, through it, sets _SERVICE_NAME for whatever
	 * the caller reads next.
	 */
	protected String getTaskURIForMail(Context context, Map<String, String> parametersMap) {
		return getTaskURI(context, parametersMap.get("ROUTE_ID"), parametersMap.get("TASK_ID"));
	}

	
	/**
	 * Reads emxFramework.Routes.Notification.Link.Enable3DSpace on every call, and any read
	 * failure counts as false. True gives a 3DSpace navigator path for the task, and anything else
	 * gives a dashboard path.
	 */
	private String getTaskURI(Context context, String routeId, String taskId) {
		String uri;
		String enable3DSpaceNotification = "false";
		try {
			enable3DSpaceNotification = EnoviaResourceBundle.getProperty(context, "emxFramework.Routes.Notification.Link.Enable3DSpace");
		} catch (Exception e) {
			// do nothing
		}
		// _SERVICE_NAME is set before the dashboard builder runs because that builder copies it
		// into serviceId.
		if ("true".equalsIgnoreCase(enable3DSpaceNotification)) {
			_SERVICE_NAME = "3DSpace";
			uri = getSpaceURI(context, taskId);
		} else {
			_SERVICE_NAME = "3DDashboard";
			uri = getTaskDashboardURI(context, routeId, taskId);
		}
		return uri;
	}


	/**
	 * Returns a relative route link. Only the presence of the forTemplate key matters, not its
	 * value.
	 */
	protected String getRouteURIForMail(Context context, Map<String, String> parametersMap) {
		String uri = "";
		// The template branch goes straight to a 3DSpace link and sets _SERVICE_NAME to match.
		if (parametersMap.containsKey("forTemplate")) {
			_SERVICE_NAME = "3DSpace";
			uri = getSpaceURI(context, parametersMap.get("TEMPLATE_ID"));
		} else {
			// Without forTemplate, ROUTE_ID goes to getRouteURI with the object type Route.
			uri = getRouteURI(context, parametersMap.get("ROUTE_ID"), "Route");
		}
		return uri;
	}


	/**
	 * Uses TEMPLATE_ID when it is non-empty, and otherwise ROUTE_ID, and builds the link with the
	 * object type Route Template.
	 */
	protected String getRouteTemplateURIForMail(Context context, Map<String, String> parametersMap) {
		String templateId = parametersMap.getOrDefault("TEMPLATE_ID", null);
		if (isNullOrEmpty(templateId)) {
			templateId = parametersMap.get("ROUTE_ID");
		}
		return getRouteURI(context, templateId, "Route Template");
	}


	/**
	 * Same property switch as getTaskURI. True gives a 3DSpace path for the object, and anything
	 * else gives a dashboard path with the given object type. Either way _SERVICE_NAME is set to
	 * match.
	 */
	private String getRouteURI(Context context, String routeId, String routeType) {
		String uri;
		String enable3DSpaceNotification = "false";
		try {
			enable3DSpaceNotification = EnoviaResourceBundle.getProperty(context, "emxFramework.Routes.Notification.Link.Enable3DSpace");
		} catch (Exception e) {
			// do nothing
		}
		if ("true".equalsIgnoreCase(enable3DSpaceNotification)) {
			_SERVICE_NAME = "3DSpace";
			uri = getSpaceURI(context, routeId);
		} else {
			_SERVICE_NAME = "3DDashboard";
			uri = getRouteDashboardURI(context, routeId, routeType);
		}
		return uri;
	}

	
	
	/**
	 * Returns an absolute link: the cached dashboard base followed by the relative route URI. The
	 * base is fetched from NotificationService only while DASHBOARD_URL is null, blank or the text
	 * null.
	 */
	private static String getRouteDashboardURL(Context context, String routeId) {
		if (isNullOrEmpty(DASHBOARD_URL)) {
			NotificationService notificationService = new NotificationService(context);
			DASHBOARD_URL = notificationService.get3DDashboardURL();
		}
		return DASHBOARD_URL + getRouteDashboardURI(context, routeId, "Route");
	}


	/**
	 * Task counterpart of getRouteDashboardURL. It shares the same cache and appends the task URI.
	 */
	private static String getTaskDashboardURL (Context context, String routeId, String taskId) {
		if (isNullOrEmpty(DASHBOARD_URL)) {
			NotificationService notificationService = new NotificationService(context);
			DASHBOARD_URL = notificationService.get3DDashboardURL();
		}
		return DASHBOARD_URL + getTaskDashboardURI(context, routeId, taskId);
	}

	
	/**
	 * Route gives the dashboard route link, Route Template gives the 3DSpace template link, and
	 * any other routeType, including null, gives the dashboard task link.
	 */
	protected String getNotificationURL(Context context, Map<String, String> parametersMap, String routeType, String taskType) {
		if ("Route".equalsIgnoreCase(routeType)) {
			return getRouteDashboardURL(context, parametersMap.get("ROUTE_ID"));
		} else if ("Route Template".equalsIgnoreCase(routeType)) {
			return getRouteTemplateURL(context, parametersMap.get("TEMPLATE_ID"));
		} else {
			return getTaskDashboardURL(context, parametersMap.get("ROUTE_ID"), parametersMap.get("TASK_ID"));
		}
	}


	/**
	 * Fetches the 3DSpace base on every call. Unlike the dashboard base, it is not cached.
	 */
	private static String getRouteTemplateURL(Context context, String templateId) {
		return new NotificationService(context).get3DSpaceURL() + getSpaceURI(context, templateId);
	}

	
	/**
	 * Builds a relative navigator path with the id appended as it is. Example: id X on tenant
	 * OnPremise gives /common/emxNavigator.jsp?objectId=X&tenant=OnPremise.
	 */
	private static String getSpaceURI(Context context, String objId) {
		return "/common/emxNavigator.jsp?objectId=" + objId +"&tenant=" + getTenant(context);
	}


	/**
	 * Builds a relative dashboard link: the application prefix followed by an encoded JSON object.
	 * The object holds protocol, version, source, widgetId and data.items with one item of envId,
	 * serviceId, objectId and objectType.
	 */
	protected static String getRouteDashboardURI(Context context, String routeId, String routeType) {
		String uri = "/#app:" + routeMgmtAppKey + "/content:X3DContentId=";
		JsonObjectBuilder jsonBuilder = Json.createObjectBuilder();
		jsonBuilder.add("protocol", "3DXContent");
		jsonBuilder.add("version", "");
		jsonBuilder.add("source", routeMgmtAppKey);
		jsonBuilder.add("widgetId", "");

		JsonObjectBuilder data = Json.createObjectBuilder();
		JsonArrayBuilder itemsArray = Json.createArrayBuilder();
		JsonObjectBuilder item = Json.createObjectBuilder();
		item.add("envId", getTenant(context));
		// serviceId is whatever _SERVICE_NAME holds at this moment, so callers set it first.
		// routeId must be non-null, because JsonObjectBuilder.add rejects a null value.
		item.add("serviceId", _SERVICE_NAME);
		item.add("objectId", routeId);
		item.add("objectType", routeType);
		itemsArray.add(item);
		data.add("items", itemsArray);
		jsonBuilder.add("data", data);

		// The JSON text is URL-encoded, and every + in the result is replaced with %20.
		return (uri + XSSUtil.encodeForURL(jsonBuilder.build().toString())).replace("+", "%20");
	}


	/**
	 * Task variant of getRouteDashboardURI. It builds the same structure with objectType Inbox
	 * Task. taskId must be non-null for JsonObjectBuilder.add.
	 */
	protected static String getTaskDashboardURI(Context context, String routeId, String taskId) {
		String uri = "/#app:" + routeMgmtAppKey + "/content:X3DContentId=";
		JsonObjectBuilder jsonBuilder = Json.createObjectBuilder();
		jsonBuilder.add("protocol", "3DXContent");
		jsonBuilder.add("version", "");
		jsonBuilder.add("source", routeMgmtAppKey);
		jsonBuilder.add("widgetId", "");

		JsonObjectBuilder data = Json.createObjectBuilder();
		JsonArrayBuilder itemsArray = Json.createArrayBuilder();
		JsonObjectBuilder item = Json.createObjectBuilder();
		item.add("envId", getTenant(context));
		item.add("serviceId", _SERVICE_NAME);
		item.add("objectId", taskId);
		item.add("objectType", "Inbox Task");
		itemsArray.add(item);
		data.add("items", itemsArray);
		jsonBuilder.add("data", data);

		return (uri + XSSUtil.encodeForURL(jsonBuilder.build().toString())).replace("+", "%20");
	}


	/**
	 * A null or empty tenant is replaced by OnPremise, so links and platform ids always carry a
	 * value.
	 */
	private static String getTenant(Context context) {
		String tenant = context.getTenant();
		if (tenant == null || tenant.isEmpty()) {
			tenant = "OnPremise";
		}
		return tenant;
	}

	
	/**
	 * Flattens a comment into one line. Example: "Line one\nLine <i>two</i><br />" becomes "Line
	 * one Line <i>two</i>" and then "Line one Line two". Empty input gives an empty string.
	 */
	private static String removeNewLineAndTruncate(String sMessage) {
		String result;
        if (!isNullOrEmpty(sMessage)) {
			String modifiedContent = sMessage.replaceAll("\n", " ");
			modifiedContent =  modifiedContent.replaceAll("<br />", "");
			result = getTextFromHTML(modifiedContent);
        } else {
			result = "";
		}
        return result;
	}

	

	/**
	 * Strips tags, escapes any remaining angle brackets and shows newlines as <br>. Example: "Read
	 * <b>this</b>\nnow" becomes "Read this<br>now". Empty input gives an empty string.
	 */
	private static String removeHyperLinksAndTruncate(String sMessage) {
		String result;
        if (!isNullOrEmpty(sMessage)) {
			result = getTextFromHTML(sMessage).replace("<", "&lt;").replace(">", "&gt;");
			// Newlines become <br> only after < and > have been escaped, so the inserted breaks
			// are the only raw markup in the result.
			result = result.replaceAll("\n", "<br>");
			result = result.replaceAll("<br />", "");
        } else {
			result = "";
		}
        return result;
	}

	
	/**
	 * removeNewLineAndTruncate and removeHyperLinksAndTruncate reach this method only with
	 * non-empty text. Example: "<p>a</p><p>b</p>" loses every <p> first, then every </p>, giving
	 * "ab".
	 */
	private static String getTextFromHTML (String content) {
		int indexOne = content.indexOf("<");
		int indexTwo = content.indexOf(">", indexOne);
		// Removes the first "<...>" tag and every identical copy of it, then looks again. A ">"
		// that comes before the first "<" is skipped, so in "a > b <i>x</i>" both tags are
		// removed.
		while (indexOne != -1 && indexTwo != -1 && indexTwo > indexOne) {
			String htmlTag = content.substring(indexOne, (indexTwo + 1));
			content = content.replace(htmlTag, "");
			indexOne = content.indexOf("<");
			indexTwo = content.indexOf(">", indexOne);
		}
		// Entities are decoded only after tags are stripped. So "&lt;b&gt;" comes out as a literal
		// "<b>" and is kept.
		content = content.replaceAll("&nbsp;", " ");
		content = content.replaceAll("&gt;", ">");
		content = content.replaceAll("&lt;", "<");
		return content;
	}


	/**
	 * Missing, blank or null-text input becomes the localized None label from the Components
	 * resources. Any other value is returned unchanged.
	 */
	private static String getContents(Context context, String sDescription) {
		String result;
		if (isNullOrEmpty(sDescription)) {
			result = EnoviaResourceBundle.getProperty(context, "Components", "emxComponents.Route.Content.None",
					context.getLocale());
		} else {
			result = sDescription;
		}
		return result;
	}


	/**
	 * Expects the pattern MM/dd/yyyy hh:mm:ss and returns an abbreviated month, the day and the
	 * year. Month names follow the JVM default locale. Empty input or a parse failure gives an
	 * empty string.
	 */
	private static String dateFormat(String date) {
        String formattedDate = "";
        if (!isNullOrEmpty(date)) {
        	try {
				formattedDate = new SimpleDateFormat("MMM dd, yyyy").format(new SimpleDateFormat("MM/dd/yyyy hh:mm:ss").parse(date));
			} catch (ParseException e) {
				// Date format is incorrect
			}
        }
        return formattedDate;
	}


	/**
	 * Treats null, whitespace-only text and the word null in any case as empty. Example: "  " and
	 * "NULL" are both empty.
	 */
	private static boolean isNullOrEmpty(String str) {
		return str == null || str.trim().length() == 0 || "null".equalsIgnoreCase(str);
	}


	/**
	 * Returns null when PersonUtil.getFullName throws. The callers put that null straight into
	 * their placeholder maps.
	 */
	private String getPersonDisplayName(Context context, String personName) {
		String displayName = null;
		try {
			displayName = PersonUtil.getFullName(context, personName);
		} catch (Exception otbe) {
			// Do nothing
		}
		return displayName;
	}


	/**
	 * Picks the notification class for a route type. It falls back to this class when the type is
	 * empty, when no property or ancestor property names a class, or when the class cannot be
	 * loaded or created.
	 */
	public static RouteTaskNotification getInstance(Context context, String routeType) {
		RouteTaskNotification instance = null;
		String className = "com.calnera.apps.common.RouteTaskNotification";
		// A value with a comma is treated as several types and skips the lookup, leaving the
		// default class.
		if (!isNullOrEmpty(routeType) && routeType.indexOf(",") == -1) {
			try {
				className = EnoviaResourceBundle.getProperty(context, "emxSystem.Route.Notification." + routeType.replaceAll(" ", "_"));
			} catch (Exception e) {
				// error reading property - attempt to parse parent info
				try {
					// Climbs from the given type through its parents until it reaches one for
					// which isOOTB holds, then retries the property with that ancestor's name.
					IPLMDictionaryPublicEntityItf entity = new IPLMDictionaryPublicFactory().getDictionary().getClass(context, routeType);
					while (entity != null && !entity.isOOTB(context)) {
						entity = entity.getParent(context);
					}
					// Property names replace spaces with underscores. A type Route Special, for
					// example, reads emxSystem.Route.Notification.Route_Special.
					className = EnoviaResourceBundle.getProperty(context, "emxSystem.Route.Notification." + entity.getName().replaceAll(" ", "_"));
				} catch (Exception e1) {
					// error reading property
				}
			}
		}
		
		try {
			// Reflection needs a public no-argument constructor. A missing class or a failed
			// construction falls back to a plain RouteTaskNotification.
			instance = (RouteTaskNotification) Class.forName(className).newInstance();
		} catch (IllegalAccessException | InstantiationException | ClassNotFoundException e) {
			instance = new RouteTaskNotification();
		}
		
		return instance;
	}


	/**
	 * Chooses a notification class, letting an explicit notification type take precedence over the
	 * route type.
	 */
	public static RouteTaskNotification getInstance(Context context, String routeType, String sNotificationType) {
		if (UIUtil.isNotNullAndNotEmpty(sNotificationType)) {
			// Characters other than letters, digits and whitespace are removed first, so an input
			// such as Review-Task becomes ReviewTask before the lookup.
			return getInstance(context, sNotificationType.replaceAll("[^a-zA-Z0-9\\s]", ""));
		} else if ((!isNullOrEmpty(routeType) && routeType.indexOf(",") != -1) || isNullOrEmpty(routeType)) {
			return getInstance(context, "");
		}
		
		try {
			// Only types listed in emxSystem.Route.Notification.TypeList.CustomNotfications, or
			// whose nearest out-of-the-box ancestor is listed, get a custom lookup.
			StringList routeTypes = StringUtil.split(EnoviaResourceBundle.getProperty(context, "emxSystem.Route.Notification.TypeList.CustomNotfications"), ",");
			if (routeTypes.contains(routeType)) {
				return getInstance(context, routeType);
			}
			// check if sub-type
			IPLMDictionaryPublicEntityItf entity = new IPLMDictionaryPublicFactory().getDictionary().getClass(context, routeType);
			while (entity != null && !entity.isOOTB(context)) {
				entity = entity.getParent(context);
			}
			// An ancestor match still passes the original routeType on, so the two-argument
			// overload repeats the ancestor search when the subtype has no property of its own.
			if (routeTypes.contains(entity.getName())) {
				return getInstance(context, routeType);
			}
		} catch (Exception e) {
			//no prop
        }

		// An unlisted type, or any failure above, ends here with the default class.
		return getInstance(context, "");
	}


	public void sendInactivePerson3DNotificationForCompletedTask(Context context,
			Map<String, String> parametersMap, String inactivePersons) {
		// inactivePersons is treated as a single user name. It goes whole to getPersonDisplayName
		// and is used as the login, and the notice goes to ROUTE_OWNER alone.
		NotificationData notificationData = new NotificationData();
		notificationData.setNotificationType("NOTIF_UI");

		List toList = new ArrayList();
		toList.add((String)parametersMap.get("ROUTE_OWNER"));
		notificationData.setToList(toList);
		notificationData.setNotificationSetting("bps.notification.event.p03.updatemembers.setting");

		setNotificationContentForInactivePersonForCompletedTask(context, notificationData, parametersMap, inactivePersons);
		setMailContentsForInactivePersonForCompletedTask(context, notificationData, parametersMap, inactivePersons);

		notificationData.setPlatformID(getTenant(context));
		notificationData.setAppID(routeMgmtAppKey);

		NotificationUtil.send3DNotification(context, notificationData);

	}


	protected void setNotificationContentForInactivePersonForCompletedTask(Context context,
            NotificationData notificationData, Map<String, String> parametersMap, String inactivePersons) {
        // Uses the restart message key with the person's display name in both PERSONNAME slots. It
        // links to the route.
        HashMap locAddAssigneeVariables = new HashMap();
        locAddAssigneeVariables.put("ROUTENAME",(String) parametersMap.get("ROUTE_NAME"));
        locAddAssigneeVariables.put("PERSONNAME",getPersonDisplayName(context, inactivePersons));
        locAddAssigneeVariables.put("PERSONNAME2",getPersonDisplayName(context, inactivePersons));
        
        String msgKey = "bps.notification.route.inactive.person.restart.msg";
        String routeURI = getRouteURIForMail(context, parametersMap);

        notificationData.setNotificationMessageAndKeysValues(msgKey,locAddAssigneeVariables);
		notificationData.setFromUserName(parametersMap.get("SENDER_USER"));
		notificationData.setNotificationURI(routeURI);
		notificationData.setNotificationService(_SERVICE_NAME);
	}


	/**
	 * Two-entry mail: a greeting naming the inactive person, with that person's login, followed by
	 * the route link.
	 */
	protected void setMailContentsForInactivePersonForCompletedTask(Context context,
            NotificationData notificationData, Map<String, String> parametersMap, String inactivePersons) {
        HashMap locMailSubVariables = new HashMap();
        locMailSubVariables.put("PERSONNAME", getPersonDisplayName(context, inactivePersons));
        notificationData.setMailSubjectAndKeysValues("bps.notification.route.inactive.person.mail.subject",locMailSubVariables);
        LinkedList contentsKeyList = new LinkedList();
        contentsKeyList.add("bps.notification.route.inactive.person.restart.mail.msg");
        contentsKeyList.add("bps.notification.routename.mail.msg");

        LinkedList contentType = new LinkedList();
        contentType.add("image_text");
        contentType.add("link");

        HashMap onViewContentValues = new HashMap();
        onViewContentValues.put("PERSONNAME",getPersonDisplayName(context, inactivePersons));
        onViewContentValues.put("PERSONNAME2",getPersonDisplayName(context, inactivePersons));
        onViewContentValues.put("login",inactivePersons);
        HashMap placeHoldersAndMsgKeysMap = new HashMap();
        
        placeHoldersAndMsgKeysMap.put("bps.notification.route.inactive.person.restart.mail.msg",onViewContentValues);
        String routeURIForMail = getRouteURIForMail(context, parametersMap);
        HashMap routeNameURIValues = new HashMap();
        routeNameURIValues.put("ROUTENAME", (String) parametersMap.get("ROUTE_NAME"));
        routeNameURIValues.put("uri", routeURIForMail);
        routeNameURIValues.put("service", _SERVICE_NAME);
        placeHoldersAndMsgKeysMap.put("bps.notification.routename.mail.msg",routeNameURIValues);
        // Setting email content with the data set earlier
        notificationData.setMailContentAndKeysValues(contentsKeyList,
                contentType,
                placeHoldersAndMsgKeysMap);
	}
}
