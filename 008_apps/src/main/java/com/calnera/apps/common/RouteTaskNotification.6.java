package com.calnera.apps.common;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.enovia.bps.notifications.NotificationData;
import com.calnera.enovia.bps.notifications.NotificationUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import matrix.db.Context;

/**
 * The <code>RouteTaskNotification</code> class contains methods used for
 * sending notifications for a route task.
 */

public class RouteTaskNotification
{

    /**
     * These fields are mutable statics shared by every instance. Reassigning either one changes
     * the service or application ID on all notifications sent afterwards.
     */
    protected static String _SERVICE_NAME = "3DDashboard";
    public static String routeMgmtAppKey = "ENXROUT_AP";

   
    /**
     * This method sends 3D Platform notifications for task acceptance.
     * 
     * @param context
     * @param RouteTaskNotifParamMap
     * @param toList
     */
    public void sendTaskAcceptance3DNotification(Context context,Map<String,String> RouteTaskNotifParamMap,List<String> toList) {

        NotificationData data = new NotificationData();
        data.setNotificationType("NOTIF_UI");
        data.setToList(toList);
        // Acceptance uses the change-maturity notification setting. The reassignment and
        // inactive-person notifications use the update-members setting instead.
        data.setNotificationSetting("bps.notification.event.p01.changematurity.setting");
        setNotificationContentForTaskAcceptance(context,data,RouteTaskNotifParamMap);
        setMailContentsForTaskAcceptance(context,data,RouteTaskNotifParamMap);
        data.setPlatformID(getTenant(context));
        data.setAppID(routeMgmtAppKey);
        NotificationUtil.send3DNotification(context, data);
        
    }
	 protected void setNotificationContentForTaskAcceptance(Context context,NotificationData data,Map<String,String> RouteTaskNotifParamMap) 
	 {
		String userGroupName=RouteTaskNotifParamMap.get("OLD_ASSIGNEE_NAME");
		String taskName=(String) RouteTaskNotifParamMap.get("TASK_NAME");
		String taskAssignee=RouteTaskNotifParamMap.get("TASK_ASSIGNEE");
	    HashMap msgKeysValues = new HashMap();
	    msgKeysValues.put("USERNAME", getPersonDisplayName(context,taskAssignee));
	    msgKeysValues.put("TASKNAME", taskName);
	    msgKeysValues.put("USERGROUPNAME", userGroupName);
		// For task acceptance the sender shown is always the route owner, not the assignee who
		// accepted the task.
		data.setFromUserName(RouteTaskNotifParamMap.get("ROUTE_OWNER"));
	    data.setNotificationMessageAndKeysValues("bps.notification.task.accept.msg",msgKeysValues);
	    String url=getTaskURIForMail(context,RouteTaskNotifParamMap);
	    data.setNotificationURI(url);
	    data.setNotificationService(_SERVICE_NAME);
	 }
	 protected void setMailContentsForTaskAcceptance(Context context,NotificationData data,Map<String,String> RouteTaskNotifParamMap) {
			HashMap subjectKeysValues = new HashMap();
			String taskType = RouteTaskNotifParamMap.get("TASK_ACTION");
			// TASK_ACTION must be non-null here. The label key is built the same way as in the
			// reassignment messages, with spaces turned into underscores.
			String taskMailString = "emxComponents.RouteTask." + taskType.replace(" ", "_");
			String taskTypeString = EnoviaResourceBundle.getProperty(context,"Components",taskMailString,context.getLocale());
		    String taskName=(String) RouteTaskNotifParamMap.get("TASK_NAME");
		    subjectKeysValues.put("TASKNAME", taskName);
	        data.setMailSubjectAndKeysValues("bps.notification.task.accept.mail.subject",subjectKeysValues);

	        // There are five content keys with five matching types at lines 78 to 82. Order and
	        // count must stay aligned between the two lists.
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
	        keysValuesMap.put("USERNAME", getPersonDisplayName(context,taskAcceptedUserId));
	        keysValuesMap.put("login", taskAcceptedUserId);
	        
	        keysValuesMap.put("TASKTYPE", taskTypeString);
	        keysValuesMap.put("USERGROUPNAME", userGroupName);
	        // The map of values is stored under the same key string that was added to contentKeys.
	        // The mail content is assembled by matching these keys.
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
	        String routeName=(String) RouteTaskNotifParamMap.get("ROUTE_NAME");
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
	        // Instruction and contents go through the helpers before being placed in the mail,
	        // while the due date is reformatted by dateFormat.
	        rEndUserkeysValuesMap.put("INSTRUCTION", removeHyperLinksAndTruncate(Instruction));
	        rEndUserkeysValuesMap.put("DUEDATE", dateFormat(dueDate));
	        rEndUserkeysValuesMap.put("ROUTEOWNER", getPersonDisplayName(context,routeOwner));
	        keysMap.put("bps.notification.route.endmail.msg", rEndUserkeysValuesMap);
	        data.setMailContentAndKeysValues(contentKeys,contentTypes,keysMap);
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

		// Three separate notifications are sent, in this order: to the new assignee, to the old
		// assignees, and then to the route owner. An exception thrown by an earlier send stops the
		// later ones.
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
		NotificationData data = new NotificationData();
		data.setNotificationType("NOTIF_UI");
		// The old assignees are passed straight through as recipients. This list is separate from
		// the new-assignee recipients.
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

		// ASSIGNEE_TYPE, OLD_ASSIGNEE_TYPE and TASK_ACTION must all be present in the map, because
		// replace is called on each of them directly and a missing entry throws a
		// NullPointerException. Spaces are stripped so that a multi-word type can form a single
		// segment of the resource key.
		String _assigneeType =RouteTaskNotifParamMap.get("ASSIGNEE_TYPE").replace(" ", "");
		String _assigneeName = RouteTaskNotifParamMap.get("TASK_ASSIGNEE");
		String _taskAction = RouteTaskNotifParamMap.get("TASK_ACTION");
		String _oldAssigneeType = RouteTaskNotifParamMap.get("OLD_ASSIGNEE_TYPE").replace(" ", "");
		String _oldAssigneeName = RouteTaskNotifParamMap.get("OLD_ASSIGNEE_NAME");
		HashMap msgKeysValues = new HashMap();
		// The message key is chosen by the old and new assignee types, in that order. For example,
		// OLD_ASSIGNEE_TYPE "User Group" with ASSIGNEE_TYPE "Person" gives
		// "bps.notification.oldowner.usergroup.person.task.reassign.msg". Each such combination
		// needs a matching entry in the notification resources.
		String msgKey = "bps.notification.oldowner."+ _oldAssigneeType.toLowerCase() + "."	+ _assigneeType.toLowerCase() + ".task.reassign.msg";
		msgKeysValues.put("ROUTEOWNER", getPersonDisplayName(context,RouteTaskNotifParamMap.get("SENDER_USER")));
		// The task action becomes a property key with its spaces turned into underscores. For
		// example, "Review Only" looks up "emxComponents.RouteTask.Review_Only" in the Components
		// bundle, using the caller's locale.
		msgKeysValues.put("TASKTYPE", EnoviaResourceBundle.getProperty(context,"Components","emxComponents.RouteTask."+_taskAction.replace(" ", "_"),context.getLocale()));
		msgKeysValues.put("TASKNAME", RouteTaskNotifParamMap.get("TASK_NAME"));
		// Only a Person assignee is turned into a display name. Any other assignee type is shown
		// by its raw name.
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
		// A missing or empty sender, or the "User Agent" sender, falls back to ROUTE_OWNER. This
		// means the notification carries a real person as its sender when the change was made by
		// the system.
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
		// This must use the same type-derived pattern as the UI message key, with ".mail.msg1" as
		// the suffix. The same string is reused at line 245 as the key into keysMap, so both uses
		// have to stay identical.
		msgKey = "bps.notification.oldowner."+ _oldAssigneeType.toLowerCase()+ "." + _assigneeType.toLowerCase()+ ".task.reassign.mail.msg1";
        contentKeys.add(msgKey);
        contentTypes.add("image_text");
        
        indivisualkeysValuesMap.put("ROUTEOWNER", getPersonDisplayName(context,senderUser));
        // "login" holds the sender after the User Agent fallback, not the raw SENDER_USER value.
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
        // The "part of" line is plain text and has no entry in keysMap, so it is rendered without
        // substituted values.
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
		msgKey = "bps.notification.task.reassignment.mail.subject";
        subjectKeysValuesMap.put("TASKNAME", routeTaskNotifParamMap.get("TASK_NAME"));
        data.setMailSubjectAndKeysValues(msgKey,subjectKeysValuesMap);
		data.setMailContentAndKeysValues(contentKeys,contentTypes,keysMap);
 }


	/*	* This method sends 3D Platform notifications to route owners when task is reassigned.
	 * 
	 * @param context
	 * @param RouteTaskNotifParamMap
	 */

	public void sendTaskReassignment3DNotificationToRouteOwner(Context context,
			Map<String, String> RouteTaskNotifParamMap) {

		// The route owner is the only recipient. A missing ROUTE_OWNER puts a null entry into the
		// recipient list.
		List<String> routeOwner = new ArrayList<String>();
		String routeOwnerId = (String) RouteTaskNotifParamMap.get("ROUTE_OWNER");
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

		// The assignee types are lowercased before the "Person" checks below, which still match
		// because those checks use equalsIgnoreCase.
		String  _assigneeType= RouteTaskNotifParamMap.get("ASSIGNEE_TYPE").toLowerCase().replaceAll(" ", "");
		String _oldAssigneeType = RouteTaskNotifParamMap.get("OLD_ASSIGNEE_TYPE").toLowerCase().replace(" ", "");
		// The key is selected by the old and new assignee types, under the routeowner prefix. For
		// example, "Person" to "User Group" gives
		// "bps.notification.routeowner.person.usergroup.task.reassign.msg".
		String	msgKey= "bps.notification.routeowner."+ _oldAssigneeType + "." + _assigneeType+ ".task.reassign.msg";
		
			
		HashMap msgKeysValues = new HashMap();

		msgKeysValues.put("USER", getPersonDisplayName(context,RouteTaskNotifParamMap.get("SENDER_USER")));
		msgKeysValues.put("TASKNAME", RouteTaskNotifParamMap.get("TASK_NAME"));
		if ("Person".equalsIgnoreCase(_assigneeType)) {
			msgKeysValues.put("NEWASSIGNEE",getPersonDisplayName(context,(String) RouteTaskNotifParamMap.get("TASK_ASSIGNEE")));
		} else {
			msgKeysValues.put("NEWASSIGNEE", (String) RouteTaskNotifParamMap.get("TASK_ASSIGNEE"));
		}

		if ("Person".equalsIgnoreCase(_oldAssigneeType)) {
			msgKeysValues.put("OLDASSIGNEE",getPersonDisplayName(context,(String) RouteTaskNotifParamMap.get("OLD_ASSIGNEE_NAME")));
		} else {
			msgKeysValues.put("OLDASSIGNEE", (String) RouteTaskNotifParamMap.get("OLD_ASSIGNEE_NAME"));
		}
		// The sender here is the raw SENDER_USER value, with no User Agent fallback applied.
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

		String  _assigneeType= RouteTaskNotifParamMap.get("ASSIGNEE_TYPE").toLowerCase().replaceAll(" ", "");
		String _oldAssigneeType = RouteTaskNotifParamMap.get("OLD_ASSIGNEE_TYPE").toLowerCase().replace(" ", "");		
		String taskType = RouteTaskNotifParamMap.get("TASK_ACTION");

		/////////////Subject Section
		String	msgKey= "bps.notification.task.reassignment.mail.subject";
		Map subjectKeysValuesMap = new HashMap();
		subjectKeysValuesMap.put("TASKNAME", RouteTaskNotifParamMap.get("TASK_NAME"));

		// This key appears twice, as the first content key and as its keysMap entry, so it must be
		// built once and reused.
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

		// The route owner mail has four entries: image_text, link, text, link. There is no closing
		// route-owner line.
		contentTypes.add("link");
		contentTypes.add("text");
		contentTypes.add("link");


		Map indivisualkeysValuesMap = new HashMap();
		indivisualkeysValuesMap.put("USER", getPersonDisplayName(context,RouteTaskNotifParamMap.get("SENDER_USER")));
		indivisualkeysValuesMap.put("login", RouteTaskNotifParamMap.get("SENDER_USER"));
		indivisualkeysValuesMap.put("TASKTYPE", EnoviaResourceBundle.getProperty(context,"Components","emxComponents.RouteTask."+ taskType.replace(" ", "_"),context.getLocale()));
		if ("Person".equalsIgnoreCase(_assigneeType)) {
			indivisualkeysValuesMap.put("NEWASSIGNEE",getPersonDisplayName(context,(String) RouteTaskNotifParamMap.get("TASK_ASSIGNEE")));
		} else {
			indivisualkeysValuesMap.put("NEWASSIGNEE", (String) RouteTaskNotifParamMap.get("TASK_ASSIGNEE"));
		}
		if ("Person".equalsIgnoreCase(_oldAssigneeType)) {
			indivisualkeysValuesMap.put("OLDASSIGNEE",getPersonDisplayName(context,(String) RouteTaskNotifParamMap.get("OLD_ASSIGNEE_NAME")));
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
		String _routeName = (String) RouteTaskNotifParamMap.get("ROUTE_NAME");
		rNamekeysValuesMap.put("ROUTENAME", _routeName);
		String route_uri = getRouteURIForMail(context, RouteTaskNotifParamMap);
		rNamekeysValuesMap.put("uri", route_uri);
		rNamekeysValuesMap.put("service", _SERVICE_NAME);
		keysMap.put("bps.notification.routename.mail.msg", rNamekeysValuesMap);
				  
		// The subject and the body are both set only after all the value maps have been filled in.
		data.setMailSubjectAndKeysValues(msgKey, subjectKeysValuesMap);
		data.setMailContentAndKeysValues(contentKeys, contentTypes,keysMap);

	}

	/*	* This method sends 3D Platform notifications to route owners when a Inactive Person  is detected.
	 * 
	 * @param context
	 * @param RouteTaskNotifParamMap
	 * @param inactivePerson
	 */

	public void sendInactivePerson3DNotification(Context context,
			Map<String, String> RouteTaskNotifParamMap,String inactivePerson) {


		// The route owner is the only recipient. The inactive person is passed to the content
		// builders and is not notified.
		NotificationData data = new NotificationData();
		data.setNotificationType("NOTIF_UI");
		List<String> toList = new ArrayList<String>();
		String _routeOwner = (String) RouteTaskNotifParamMap.get("ROUTE_OWNER");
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


		// This is the same send sequence as for a single inactive person, but with a list of
		// inactive persons.
		NotificationData data = new NotificationData();
		data.setNotificationType("NOTIF_UI");
		List<String> toList = new ArrayList<String>();
		String _routeOwner = (String) RouteTaskNotifParamMap.get("ROUTE_OWNER");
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

		String messageKey = "";
		HashMap msgKeysValues = new HashMap();
		String personName="";

		msgKeysValues.put("ROUTENAME", (String) RouteTaskNotifParamMap.get("ROUTE_NAME"));
		messageKey="bps.notification.route.inactive.person.msg4";
		
		// A single inactive person selects msg3. Any other count, including an empty list, keeps
		// the msg4 default. A null list throws a NullPointerException.
		if (InactivePersonsList.size() == 1){					   
			String _inactivePerson = (String) InactivePersonsList.get(0);
			personName=getPersonDisplayName(context,_inactivePerson);
			messageKey="bps.notification.route.inactive.person.msg3";
		}else{
		Iterator itr = InactivePersonsList.iterator();							  
		while(itr.hasNext()){
				String _personName=(String) itr.next();
				// Display names are joined with a bare comma and no space. For example, three
				// persons become "A,B,C".
				personName+=getPersonDisplayName(context,_personName);
			if(itr.hasNext()){
				personName=personName +",";
			}
		}  
		}                                                    
		msgKeysValues.put("PERSONNAME", personName);
		// PERSONNAME2 carries the same joined names as PERSONNAME, so resource strings can use
		// either placeholder.
		msgKeysValues.put("PERSONNAME2", personName);

		String route_uri = getRouteURIForMail(context, RouteTaskNotifParamMap); 
		data.setNotificationMessageAndKeysValues(messageKey, msgKeysValues);
		data.setFromUserName(RouteTaskNotifParamMap.get("SENDER_USER"));
		// The inactive-person notification links to the route rather than to a task.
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

		String msgKey = "";
		String personName="";
		// subject1 is the multi-person subject. It is replaced by the single-person subject only
		// when the list has exactly one entry.
		msgKey="bps.notification.route.inactive.person.mail.subject1";
		
		HashMap subjectKeysValues = new HashMap();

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

		// The content key choice must match the keysMap entry chosen at line 605. Both test the
		// same size condition, so msg3 and msg4 stay paired with their values.
		if (InactivePersonsList.size() == 1) {

			contentKeys.add("bps.notification.route.inactive.person.mail.msg3");

		} else{

			contentKeys.add("bps.notification.route.inactive.person.mail.msg4");

		}             

		contentKeys.add("bps.notification.routename.mail.msg");

		List<String> contentTypes= new LinkedList<>();

		// There are two content entries here: the person message as image_text and the route name
		// as a link.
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

		String routeName=(String) RouteTaskNotifParamMap.get("ROUTE_NAME");

		rNamekeysValuesMap.put("ROUTENAME", routeName);

		rNamekeysValuesMap.put("uri", route_uri);

		rNamekeysValuesMap.put("service", _SERVICE_NAME);

		keysMap.put("bps.notification.routename.mail.msg", rNamekeysValuesMap);

		////////////////////                

		data.setMailContentAndKeysValues(contentKeys,contentTypes,keysMap);

	}
}
