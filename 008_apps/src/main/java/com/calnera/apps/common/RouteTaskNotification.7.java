package com.calnera.apps.common;

import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.enovia.bps.notifications.NotificationData;
import com.calnera.enovia.bps.notifications.NotificationUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.util.StringList;

// Builds and sends route and task notifications: inactive-person, unassigned-task,
// and publish/discussion event notifications.
public class RouteTaskNotification
{
	/**
	 * This is passed as the service for every notification and mail link built here.
	 */
	protected static String _SERVICE_NAME            = "3DDashboard";
	public static String routeMgmtAppKey     = "ENXROUT_AP";

	protected void setMailContentsForInactivePerson(Context context, NotificationData notificationData, Map<String,String> NotificationObject, String strUserId) {

		// A missing "type" counts as a route. Any value other than "Route", in any case, is
		// treated as a route template and gets the msg2 text and the template URI.
		String strType = NotificationObject.getOrDefault("type", "Route");

		//Subject key
		Map subjectKeysValues = new HashMap();
		subjectKeysValues.put("PERSONNAME", getPersonDisplayName(context, strUserId));
		notificationData.setMailSubjectAndKeysValues("bps.notification.route.inactive.person.mail.subject", subjectKeysValues);

		//Contents key and type
		List<String> contentsKey = new LinkedList<String>();
		if("Route".equalsIgnoreCase(strType)) {
			contentsKey.add("bps.notification.route.inactive.person.mail.msg1");
		}else {
			contentsKey.add("bps.notification.route.inactive.person.mail.msg2");
		}
		contentsKey.add("bps.notification.routename.mail.msg");

		// There is one content type per key above, in the same order: the inactive-person text is
		// image_text and the route name is a link.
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

		notificationData.setMailContentAndKeysValues(contentsKey, contentType, contentsKeysValues);
	}	

	protected void setNotificationContentForInactivePerson(Context context, NotificationData notificationData, Map<String,String> NotificationObject, String strUserId) {

		Map notificationKeyValues = new HashMap();//Map is used to set the parameter values, if we have dynamic values
		notificationKeyValues.put("ROUTENAME", NotificationObject.get("ROUTE_NAME"));
		notificationKeyValues.put("PERSONNAME", getPersonDisplayName(context, strUserId));
		notificationKeyValues.put("PERSONNAME2", getPersonDisplayName(context, strUserId));

		String notificationKey = null;
		String notificationUri = null;
		String strType = NotificationObject.getOrDefault("type", "Route");

		// Route values are set first and replaced only for a non-route type, so a missing type
		// gives the route message and URI.
		notificationKey = "bps.notification.route.inactive.person.msg1";
		notificationUri = getRouteURIForMail(context, NotificationObject);
		if(!"Route".equalsIgnoreCase(strType)) {
			notificationKey = "bps.notification.route.inactive.person.msg2";
			notificationUri = getRouteTemplateURIForMail(context, NotificationObject);
		}

		notificationData.setNotificationMessageAndKeysValues(notificationKey,notificationKeyValues);
		notificationData.setFromUserName(NotificationObject.get("SENDER_USER"));
		notificationData.setNotificationURI(notificationUri);
		notificationData.setNotificationService(_SERVICE_NAME);
	}

	
	/**
	 * Notifies the route owner that a task was unassigned. groupOrPerson "Person", in any case,
	 * selects the person wording; anything else selects the group wording with the group titles.
	 */
	public void sendUnassignedTask3DNotification(Context context, Map<String, String> NotificationObject, String groupOrPerson) {

		NotificationData notificationData = new NotificationData();
		notificationData.setNotificationType("NOTIF_UI");
		List<String> toList = new ArrayList<String>();
		// Only the route owner receives the unassigned-task notification.
		toList.add(NotificationObject.get("ROUTE_OWNER"));
		notificationData.setToList(toList);
		notificationData.setNotificationSetting("bps.notification.event.p01.changematurity.setting");
		
		setNotificationContentForUnassignedTask(context, notificationData, NotificationObject, groupOrPerson);

		setMailContentsForUnassignedTask(context, notificationData, NotificationObject, groupOrPerson);

		// Every send in this class uses the current tenant as platform ID and routeMgmtAppKey as
		// app ID.
		notificationData.setPlatformID(getTenant(context));
		notificationData.setAppID(routeMgmtAppKey);
		NotificationUtil.send3DNotification(context, notificationData);


	}

	protected void setMailContentsForUnassignedTask(Context context, NotificationData notificationData, Map<String,String> NotificationObject, String groupOrPerson) {

		String userGroupTitleName = "";

		// Any failure while reading groups keeps the titles gathered so far, possibly none, and
		// the mail is still built.
		try{
			// Group titles are gathered only when the task was unassigned from something other
			// than a person.
			if(!"Person".equalsIgnoreCase(groupOrPerson)) {
				String TYPE_GROUP_PROXY = PropertyUtil.getSchemaProperty(context,"type_GroupProxy");
				String SELECT_TITLE     = DomainConstants.SELECT_ATTRIBUTE_TITLE;
				DomainObject ROUTE_OBJ    = DomainObject.newInstance(context,  NotificationObject.get("ROUTE_ID") );
				StringList selectList = new StringList();
				selectList.add(SELECT_TITLE);
				StringList relationshipSelects = new StringList();
				// One level of Route Node relationships is followed from the route, keeping only
				// group proxy objects, and their titles are read.
				MapList userGroups = ROUTE_OBJ.getRelatedObjects(context,  DomainObject.RELATIONSHIP_ROUTE_NODE, TYPE_GROUP_PROXY,  selectList, relationshipSelects, false,  true,  (short) 1,  null,  null );
				if(userGroups.size() > 0) {
					for (Iterator iteratorUserGroups = userGroups.iterator(); iteratorUserGroups.hasNext();) {
						Map mapUserGroup = (Map) iteratorUserGroups.next();
						String title = (String) mapUserGroup.get(SELECT_TITLE);
						// Titles are joined with ", ": groups titled "Design" and "QA" give
						// "Design, QA".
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
		// The unassign subject takes no parameters, so an empty map is passed.
		notificationData.setMailSubjectAndKeysValues("bps.notification.task.unassign.mail.subject", subjectKeysValues);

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

		// Three content types go with the three keys above: body text, route link, then the person
		// or group text.
		List<String> contentType = new LinkedList<String>();
		contentType.add("text");
		contentType.add("link");
		contentType.add("text");

		//Contents key and values
		Map contentsKeysValues = new HashMap();

		//param values for message "Task Unassigned Body"
		Map contentsKeyValue = new HashMap();
		// msg1 has no placeholders but is still registered, with an empty map. The person variant
		// of msg3 below is handled the same way.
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

		notificationData.setMailContentAndKeysValues(contentsKey, contentType, contentsKeysValues);
	}	

	protected void setNotificationContentForUnassignedTask(Context context, NotificationData notificationData, Map<String,String> NotificationObject, String groupOrPerson) {

		Map notificationKeyValues = new HashMap();//Map is used to set the parameter values, if we have dynamic values
		notificationKeyValues.put("ROUTENAME", NotificationObject.get("ROUTE_NAME"));

		String notificationKey = null;

		if(!"Person".equalsIgnoreCase(groupOrPerson)) {
			notificationKey = "bps.notification.task.unassign.msg";

		}else {
			notificationKey = "bps.notification.task.person.unassign.msg";
		}

		notificationData.setNotificationMessageAndKeysValues(notificationKey,notificationKeyValues);


		notificationData.setFromUserName(NotificationObject.get("SENDER_USER"));
		notificationData.setNotificationURI(getRouteURIForMail(context, NotificationObject));
		notificationData.setNotificationService(_SERVICE_NAME);
	}

	
	/**
	 * Sends one notification, with both message and mail content, to toList. actionName picks the
	 * setting, the keys and the parameters; action_id names the content, task or discussion object
	 * involved.
	 */
	public void sendPublishEvent3DNotification(Context context, Map<String, String> NotificationObject, String actionName, String action_id, List<String> toList) {

		NotificationData notificationData = new NotificationData();
		notificationData.setNotificationType("NOTIF_UI");
		notificationData.setToList(toList);

		String notificationSetting = null;
		// Actions share settings: content changes use updatecontents, task and route state changes
		// use changematurity, and discussions and replies use creatediscussion. An unlisted action
		// leaves the setting null.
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

		setNotificationContentForPublishEvent(context, notificationData, NotificationObject, actionName, action_id);

		setMailContentsForPublishEvent(context, notificationData, NotificationObject, actionName, action_id);

		notificationData.setPlatformID(getTenant(context));
		notificationData.setAppID(routeMgmtAppKey);
		NotificationUtil.send3DNotification(context, notificationData);


	}	

	/**
	 * Builds the mail subject and body for a route event. Each branch adds its own lines, then the
	 * owner and closing lines are added for all actions.
	 */
	protected void setMailContentsForPublishEvent(Context context, NotificationData notificationData, Map<String,String> NotificationObject, String actionName, String strActionId) {

		String subejectKey      = null;
		String contentKey       = null;

		//Map to insert <key, param values >, for both Subject and Contents
		Map subjectkeyValueMap = new HashMap();
		Map allContentsKeyValueMap = new HashMap();

		// keyList and contentTypeList are filled in step: the type at each position goes with the
		// key at the same position. Every add to one list needs a matching add to the other, in
		// the same order.
		List<String> keyList = new LinkedList<String>();	
		List<String> contentTypeList = new LinkedList<String>();

		Map subjectkeyValueMap_Param = new HashMap();		

		if("Content Added".equalsIgnoreCase(actionName) || "Content Removed".equalsIgnoreCase(actionName)) {

			// The key is built from the action name: "Content Removed" becomes "content.removed",
			// giving "bps.notification.route.event.content.removed.mail.subject". The params key
			// and the keyList entry below use the same derivation and must stay identical to it,
			// since both maps are looked up by the exact string.
			subejectKey = "bps.notification.route.event."+actionName.toLowerCase().replace(" ", ".")+".mail.subject";

			//when the user agent removes content, the logged-in user is shown as sender
			String strUserId = NotificationObject.get("SENDER_USER");
			// Only a removal by the user-agent person is reattributed: the display name and login
			// then come from the logged-in user in the RPE. If that read throws, the user-agent id
			// is kept. A null SENDER_USER never matches, because equalsIgnoreCase returns false
			// for null.
			if( "Content Removed".equalsIgnoreCase(actionName) && PropertyUtil.getSchemaProperty(context,"person_UserAgent").equalsIgnoreCase(strUserId)) {
				try {
					strUserId = PropertyUtil.getGlobalRPEValue(context,"MX_LOGGED_IN_USER_NAME");
				}catch(Exception e) {

				}
			}

			String cannonicalNametypeOrSymbolicName = "";//ContentType
			String contentName = "";//ContentName
			if(!isNullOrEmpty(strActionId)){
				StringList busSelects = new StringList(3);
				busSelects.add(DomainConstants.SELECT_TYPE);
				busSelects.add(DomainConstants.SELECT_NAME);
				// Any failure here skips the whole msg1 parameter map and the CONTENTNAME subject
				// value. msg1 is still listed below, so the mail is built without parameters for
				// it.
				try{
					Map infoMap = new DomainObject(strActionId).getInfo(context, busSelects);	
					cannonicalNametypeOrSymbolicName = (String) infoMap.get(DomainConstants.SELECT_TYPE);
					// The type is turned into a resource key by replacing spaces with underscores,
					// e.g. "Route Template" gives "emxFramework.Type.Route_Template". The label
					// found for the session locale then replaces the raw type name.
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
			subejectKey = "bps.notification.route.event.task.completed.mail.subject";
			StringList selects = new StringList();
			selects.add(DomainConstants.SELECT_ATTRIBUTE_TITLE);
			selects.add(DomainConstants.SELECT_NAME);
			String strTitle = "";
			try {
				// getInfo runs even when strActionId is empty; the exception is printed and
				// strTitle stays "". When the title attribute is empty, the task name is used
				// instead.
				Map taskInfoMap = new DomainObject(strActionId).getInfo(context, selects);
				strTitle = (String) taskInfoMap.get(DomainConstants.SELECT_ATTRIBUTE_TITLE);
				if(isNullOrEmpty(strTitle)) {
					strTitle = (String) taskInfoMap.get(DomainConstants.SELECT_NAME);
				}
			}catch(Exception e) {
				e.printStackTrace();
			}
			// With no action id, no TASKNAME and no task link parameters are stored, but the
			// taskname key is still added to keyList below.
			if(!isNullOrEmpty(strActionId)){
				subjectkeyValueMap.put("TASKNAME", strTitle);

				//param values for Task URI
				Map subjectkeyValueMap_Param2 = new HashMap();
				subjectkeyValueMap_Param2.put("TASKNAME", strTitle);
				// This writes into the caller's map, so TASK_ID stays set after this method
				// returns.
				NotificationObject.put("TASK_ID", strActionId); // To get uri of the object
				subjectkeyValueMap_Param2.put("uri", getTaskURIForMail(context, NotificationObject));// To get uri of the object
				subjectkeyValueMap_Param2.put("service", _SERVICE_NAME);
				allContentsKeyValueMap.put("bps.notification.taskname.mail.msg", subjectkeyValueMap_Param2);					

			}

			//Contents key and type
			contentKey = "bps.notification.route.event.task.completed.mail.msg1";
			keyList.add(contentKey);
			contentTypeList.add("image_text");

			// The Task Completed body has four parts in this order: event text, task link, "part
			// of" text, route link.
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

			// With a single space, replaceAll behaves like replace, since a space has no special
			// meaning in a regex: "Route Started" gives "route.started".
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
				// The Subject attribute is read by its schema-resolved name. If the read fails,
				// DISCUSSION stays "".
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

		notificationData.setMailSubjectAndKeysValues(subejectKey,subjectkeyValueMap);
		notificationData.setMailContentAndKeysValues(keyList, contentTypeList, allContentsKeyValueMap);
	}	

	protected void setNotificationContentForPublishEvent(Context context, NotificationData notificationData, Map<String,String> NotificationObject, String actionName,String strActionId) {

		Map notificationKeyValues = new HashMap();//Map is used to set the parameter values, if we have dynamic values
		String notificationUrl = null;
		String notificationKey = null;

		if("Content Added".equalsIgnoreCase(actionName) || "Content Removed".equalsIgnoreCase(actionName)) {

			// Notification keys follow the same pattern with a ".msg" ending, e.g. "Task
			// Completed" gives "bps.notification.route.event.task.completed.msg".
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
			// TASKNAME is set only when there is an action id. ROUTENAME and USERNAME below are
			// set for every action.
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
		// This is the same substitution as in the mail step, but it only affects USERNAME;
		// setFromUserName below still receives the original SENDER_USER.
		if( "Content Removed".equalsIgnoreCase(actionName) && PropertyUtil.getSchemaProperty(context,"person_UserAgent").equalsIgnoreCase(strUserId)) {
			try {
				strUserId = PropertyUtil.getGlobalRPEValue(context,"MX_LOGGED_IN_USER_NAME");
			}catch(Exception e) {

			}
		}

		notificationKeyValues.put("ROUTENAME", NotificationObject.get("ROUTE_NAME"));
		notificationKeyValues.put("USERNAME", getPersonDisplayName(context, strUserId));

		notificationData.setNotificationMessageAndKeysValues(notificationKey,notificationKeyValues);

		notificationData.setFromUserName(NotificationObject.get("SENDER_USER"));
		notificationData.setNotificationURL(notificationUrl);
	}


	public void sendDiscussionPublishEvent3DNotification(Context context, Map<String, String> NotificationObject, String actionName, List<String> toList) {

		NotificationData notificationData = new NotificationData();
		notificationData.setNotificationType("NOTIF_UI");
		notificationData.setToList(toList);

		String notificationSetting = null;
		// Every action name maps to the discussion setting.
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

}
