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
 * Builds the notification content and mail content for route and task events,
 * and sends them as 3D notifications.
 */
public class RouteTaskNotification
{
    /**
     * Used as the notification service and as the "service" value of every link token. Changing it
     * affects all notifications built by this class.
     */
    static protected String _SERVICE_NAME = "3DDashboard";
    /**
     * The application ID set on every 3D notification sent by this class.
     */
    public static  String routeMgmtAppKey="ENXROUT_AP";
    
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
        // The "No" default applies only when the key is absent. A key mapped to null stays null,
        // and the "Yes" test below then treats it as not a user-group task.
        String isUserGroupTask = map.getOrDefault("USER_GROUP_TASK", "No");
        String senderUser = (String) map.get("SENDER_USER");
        
        Map<String, String> notificationValues = new HashMap<>();
        notificationValues.put("TASKNAME", map.get("TASK_NAME"));
        notificationValues.put("TASKNAME2", map.get("COMPLETED_TASK_NAME"));
        String messageKey = null;
        // The user-group message also needs the USERGROUP token, filled from TASK_ASSIGNEE.
        if("Yes".equalsIgnoreCase(isUserGroupTask))
        {
            messageKey ="bps.notification.usergroup.task.autocomplete.onrejection.msg";
        	notificationValues.put("USERGROUP", (String) map.get("TASK_ASSIGNEE"));
        }
        else
        {
        	messageKey ="bps.notification.task.autocomplete.onrejection.msg";
        }


        // When no real sender is given, or the sender is "User Agent", the route owner becomes the
        // from-user instead.
        if(isNullOrEmpty(senderUser) || ("User Agent".equalsIgnoreCase(senderUser))) {
            senderUser = map.get("ROUTE_OWNER");
        }

        object.setNotificationMessageAndKeysValues(messageKey, notificationValues);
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
    	String isUserGroup = (String)map.get("ASSIGNEE_TYPE");
    	// ASSIGNEE_TYPE must be present, since replaceAll is called on it. Spaces are removed so
    	// that both "User Group" and "UserGroup" match the case-insensitive test below.
    	isUserGroup = isUserGroup.replaceAll(" ", "");
        	
        Map<String,String> notificationValues = new HashMap<>();
        notificationValues.put("TASKNAME", map.get("TASK_NAME"));

        notifObject.setMailSubjectAndKeysValues("bps.notification.task.autocomplete.mail.subject", notificationValues);

        List<String> mailContentKeyList = new LinkedList<>();
        // The mail picks its user-group wording from ASSIGNEE_TYPE, while the notification for the
        // same event uses the USER_GROUP_TASK flag. The two can disagree if those inputs differ.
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

        // Each entry here formats the message key at the same position in mailContentKeyList, so
        // both lists must keep the same length and order. The "link" entries sit at positions 2
        // and 4, matching the task-name and route-name keys, whose token maps carry "uri" and
        // "service".
        List<String> keyFormatList = new LinkedList<>();
        keyFormatList.add("text"); 
        keyFormatList.add("link"); 
        keyFormatList.add("text"); 
        keyFormatList.add("link"); 
        keyFormatList.add("text");
        keyFormatList.add("text");
        keyFormatList.add("text");

        // Maps each message key to its placeholder values. Keys with no entry here get no values.
        Map<String, Map<String, String>> keysMap = new HashMap<>();

        Map<String, String> keyValueMap = new HashMap<>();
        keyValueMap.put("TASKNAME2", map.get("COMPLETED_TASK_NAME"));
        // USERGROUP is added only in the user-group branch, because only that message key takes
        // it.
        if("UserGroup".equalsIgnoreCase(isUserGroup))
        {
        	keyValueMap.put("USERGROUP", (String) map.get("TASK_ASSIGNEE"));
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
        // The route owner appears by display name, not by login.
        keyValueMap5.put("ROUTEOWNER", getPersonDisplayName(context, map.get("ROUTE_OWNER")));
        keysMap.put("bps.notification.routeowner.mail.msg", keyValueMap5);
        notifObject.setMailContentAndKeysValues(mailContentKeyList, keyFormatList, keysMap);
    }

    /**
     * Sends a UI notification and a mail to the given users when objects connected to a completed
     * route could not be promoted. The content is filled in before platform and app IDs are set
     * and the notification is sent.
     */
    public void sendConnectedObjectFailed3DNotification(Context context, 
            Map<String, String> map, List<String> toUsers )
    {
        NotificationData notificationObj = new NotificationData();
        notificationObj.setNotificationType("NOTIF_UI");
        notificationObj.setToList(toUsers);
        // All senders in this class use this same notification setting key.
        notificationObj.setNotificationSetting("bps.notification.event.p01.changematurity.setting");

        setNotificationContentForConnectedObjectFailed(context, notificationObj, map);
        setMailContentsForConnectedObjectFailed(context, notificationObj, map);
        notificationObj.setPlatformID(getTenant(context));
        notificationObj.setAppID(routeMgmtAppKey);
        NotificationUtil.send3DNotification(context, notificationObj);
    }
    /**
     * Builds the notification text for a failed promotion. The link points at the route, and the
     * from-user is SENDER_USER with no fallback.
     */
    protected void setNotificationContentForConnectedObjectFailed(Context context,  NotificationData object, Map<String, String> map)
    {
        String routeName = map.get("ROUTE_NAME");
        // In the notification, NOT_PROMOTED_OBJECT is used as it stands. The mail passes the same
        // value through getContents first.
        String routeInProcess = map.get("NOT_PROMOTED_OBJECT");
        String failedContents = (String)map.get("FAILED_CONTENTS");
        String senderUser = map.get("SENDER_USER");

        Map<String, String> tokens = new HashMap<>();
        tokens.put("ROUTENAME", routeName);
        String partOfComment = null;
        String partOfURL = null;

        partOfComment = map.get("PROMOTED_OBJECT");
        partOfComment = getContents(context, partOfComment);

        tokens.put("PROMOTEDOBJECT", partOfComment);
        tokens.put("ROUTEINPROCESS", routeInProcess);
        // partOfComment is reused here and now holds FAILED_CONTENTS, not the promoted object.
        // This value is also put into the tokens when FAILED_CONTENTS is "None".
        partOfComment = map.get("FAILED_CONTENTS");
        partOfComment = getContents(context, partOfComment);
        tokens.put("NotApproved", partOfComment);
        object.setFromUserName(senderUser);
        // "None" is compared case-sensitively. It selects the message without the failed-signature
        // part, and any other value, including null, selects the "withsignature" message.
        if ("None".equals(failedContents)) {
            object.setNotificationMessageAndKeysValues("bps.notification.route.complete.promotionfailed.msg", tokens);
        } else {
            object.setNotificationMessageAndKeysValues("bps.notification.route.complete.promotionfailedwithsignature.msg", tokens);
        }
        partOfURL = getRouteURIForMail(context, map);
        object.setNotificationURI(partOfURL);
        object.setNotificationService(_SERVICE_NAME);
    }   
    /**
     * Builds the mail for a failed promotion. Its optional msg5 part lists the failed contents and
     * is left out when FAILED_CONTENTS is "None".
     */
    protected void setMailContentsForConnectedObjectFailed(Context context,  NotificationData object, Map<String, String> map)
    {
        String failedContents = (String)map.get("FAILED_CONTENTS");

        Map<String, String> tokens = new HashMap<>();
        String partOfComment = null;
        String partOfURL = null;

        String object2Failed = map.get("PROMOTED_OBJECT");
        object2Failed = getContents(context, object2Failed);
      
        tokens.put("PROMOTEDOBJECT", object2Failed);
        object.setMailSubjectAndKeysValues("bps.notification.route.complete.promotionfailed.subject", tokens);
        
        List<String> mailContentKeyList = new LinkedList<>();
        mailContentKeyList.add("bps.notification.route.complete.promotionfailed.mail.msg1");
        mailContentKeyList.add("bps.notification.route.complete.promotionfailed.mail.msg2");
        mailContentKeyList.add("bps.notification.route.complete.promotionfailed.mail.msg3");
        mailContentKeyList.add("bps.notification.route.complete.promotionfailed.mail.msg4");
        // The msg5 line is added only when FAILED_CONTENTS is not "None". The same test guards its
        // format entry and its token map below, so a "None" value gives six keys and six formats,
        // and any other value gives seven of each.
        if (!"None".equals(failedContents))
            mailContentKeyList.add("bps.notification.route.complete.promotionfailed.mail.msg5");
        mailContentKeyList.add("bps.notification.route.complete.promotionfailed.mail.msg6");
        mailContentKeyList.add("bps.notification.route.complete.promotionfailed.mail.msg7");


        List<String> keyFormatList = new LinkedList<>();
        keyFormatList.add("text"); 
        keyFormatList.add("link"); 
        keyFormatList.add("text");
        keyFormatList.add("text");
        // This must use the same condition as the msg5 key above, or every later format entry
        // shifts by one position.
        if (!"None".equals(failedContents))
            keyFormatList.add("text");
        keyFormatList.add("text");
        keyFormatList.add("text");

        Map<String, Map<String, String>> keysMap = new HashMap<>();    

        Map<String, String> tokens1 = new HashMap<>();
        // msg1 has no placeholders, but it still gets an empty token map so that every key in the
        // list has an entry in keysMap.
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

        // The msg5 token map is only needed when msg5 is in the key list. Its condition must stay
        // identical to the two checks above.
        if (!"None".equals(failedContents))
        {
            Map<String, String> tokens5 = new HashMap<>();
            String failedContents1 = (String)map.get("FAILED_CONTENTS");
            failedContents1 = getContents(context, failedContents1);
            tokens5.put("NotApproved", failedContents1);
            keysMap.put("bps.notification.route.complete.promotionfailed.mail.msg5", tokens5);
        }

        Map<String, String> keyValueMap = new HashMap<>();
        keyValueMap.put("ROUTEOWNER", getPersonDisplayName(context, map.get("ROUTE_OWNER")));
        // msg6 and msg7 share one token map instance, so both resolve ROUTEOWNER to the same
        // display name.
        keysMap.put("bps.notification.route.complete.promotionfailed.mail.msg6", keyValueMap);
        keysMap.put("bps.notification.route.complete.promotionfailed.mail.msg7", keyValueMap);

        object.setMailContentAndKeysValues(mailContentKeyList, keyFormatList, keysMap);
    }
    
    
    /**
     * Send the notification when the Route is Completed.
     * @param context
     * @param transientMap Map has values related to the route and the sender.
     * @param toUsers Users to send notification.
     */
     public void sendRouteCompletion3DNotification(Context context, Map<String, String> transientMap, List<String> toUsers){
     	// The notification and mail content are set before the platform and app IDs, and
     	// send3DNotification runs last, once the object is complete.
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

        String senderUser = (String) map.get("SENDER_USER");

        // This uses the same sender fallback as the mail method below. The two are applied
        // separately, so any change must be made in both places.
        if(isNullOrEmpty(senderUser) || ("User Agent".equalsIgnoreCase(senderUser))) {
            senderUser = map.get("ROUTE_OWNER");
        }
        Map<String, String> notificationValues = new HashMap<>();
        notificationValues.put("ROUTENAME", (String)map.get("ROUTE_NAME"));
        notificationValues.put("USERNAME", getPersonDisplayName(context, senderUser));

        object.setFromUserName(senderUser);
        object.setNotificationMessageAndKeysValues("bps.notification.route.complete.msg", notificationValues);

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

        String senderUser = (String) map.get("SENDER_USER");

        if(isNullOrEmpty(senderUser) || ("User Agent".equalsIgnoreCase(senderUser))) {
            senderUser = (String) map.get("ROUTE_OWNER");
        }

        Map<String,String> notificationValues = new HashMap<>();
        notificationValues.put("ROUTENAME", (String) map.get("ROUTE_NAME"));
        notifObject.setMailSubjectAndKeysValues("bps.notification.route.complete.mail.subject", notificationValues);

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

        // The "image_text" entry for msg1 takes both the display name and the raw login of the
        // sender, after the route-owner fallback has been applied.
        keyValueMap.put("USERNAME", getPersonDisplayName(context, senderUser));
        keyValueMap.put("login", senderUser);
        keysMap.put("bps.notification.route.complete.mail.msg1", keyValueMap);

        Map<String, String> keyValueMap2 = new HashMap<>();
        keyValueMap2.put("ROUTENAME", (String) map.get("ROUTE_NAME"));
        String routeLink = getRouteURIForMail(context, map);
        keyValueMap2.put("uri", routeLink);
        keyValueMap2.put("service", _SERVICE_NAME);
        keysMap.put("bps.notification.routename.mail.msg", keyValueMap2);

        Map<String, String> keyValueMap3 = new HashMap<>();
        // getOrDefault with a null default behaves the same as get, so a missing PROMOTED_OBJECT
        // reaches getContents as null.
        keyValueMap3.put("PROMOTEDOBJECTS", getContents(context, map.getOrDefault("PROMOTED_OBJECT", null)));

        keysMap.put("bps.notification.route.complete.mail.msg4", keyValueMap3);

        Map<String, String> keyValueMap4 = new HashMap<>();
        String contents = map.get("ROUTE_CONTENTS");
     
        contents = getContents(context,contents);
        keyValueMap4.put("CONTENT", contents);        
        keysMap.put("bps.notification.task.approve.mail.msg8", keyValueMap4);

        Map<String, String> keyValueMap5 = new HashMap<>();
        keyValueMap5.put("ROUTEOWNER", getPersonDisplayName(context, map.get("ROUTE_OWNER")));
        keysMap.put("bps.notification.routeowner.mail.msg", keyValueMap5);

        notifObject.setMailContentAndKeysValues(mailContentKeyList, keyFormatList, keysMap);
    }
    
    /**
     * Send the notification to the route owner when a task review is pending.
     * @param context
     * @param map has values related to the route, task and from user.
     */
    public void sendTaskReviewInitiated3DNotification(Context context, Map<String, String> map)
    {
        NotificationData notificationObj = new NotificationData();
        notificationObj.setNotificationType("NOTIF_UI");
        List<String> toUsers = new ArrayList<>();
        
        // The only recipient is the route owner, while the from-user comes from SENDER_USER.
        toUsers.add((String)map.get("ROUTE_OWNER"));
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
        String taskAssignee = (String)map.get("TASK_ASSIGNEE");
        String taskName = map.get("TASK_NAME");

        Map<String, String> notificationValues = new HashMap<>();
        notificationValues.put("USERNAME", getPersonDisplayName(context, taskAssignee));
        notificationValues.put("TASKNAME", taskName);

        String senderUser = (String) map.get("SENDER_USER");

        // The from-user is taken from SENDER_USER without the route-owner fallback used for other
        // events.
        object.setFromUserName(senderUser);           
        object.setNotificationMessageAndKeysValues("bps.notification.task.review.pending.msg", notificationValues);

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
        // This label is looked up in the Framework bundle for the context locale and fills
        // APPROVALSTATUS in msg6.
        String widgetState = EnoviaResourceBundle.getProperty(context, "Framework", "emxFramework.Lifecycle.NeedsReview", context.getLocale());

        String ownership = map.get("TASK_ACTION");

        // Spaces become underscores to form the resource key, so "A B" looks up
        // "emxComponents.RouteTask.A_B". TASK_ACTION must be non-null.
        ownership = ownership.replace(" ", "_");

        ownership = EnoviaResourceBundle.getProperty(context, "Components", "emxComponents.RouteTask." + ownership, context.getLocale());

        Map<String,String> notificationValues = new HashMap<>();
        notificationValues.put("TASKNAME", (String) map.get("TASK_NAME"));
        notifObject.setMailSubjectAndKeysValues("bps.notification.task.review.pending.mail.subject", notificationValues);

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
        keyValueMap10.put("USERNAME", getPersonDisplayName(context, (String)map.get("TASK_ASSIGNEE")));
        keyValueMap10.put("login", (String) map.get("TASK_ASSIGNEE"));

        Map<String, Map<String, String>> keysMap = new HashMap<>();
        keysMap.put("bps.notification.task.review.pending.mail.msg1", keyValueMap10);

        Map<String, String> keyValueMap11 = new HashMap<>();
        keyValueMap11.put("TASKNAME", (String) map.get("TASK_NAME"));
        String taskLink = getTaskURIForMail(context, map);
        keyValueMap11.put("uri", taskLink);
        keyValueMap11.put("service", _SERVICE_NAME);
        keysMap.put("bps.notification.taskname.mail.msg", keyValueMap11);

        Map<String, String> keyValueMap12 = new HashMap<>();
        keyValueMap12.put("ROUTENAME", (String) map.get("ROUTE_NAME"));

        String routeLink = getRouteURIForMail(context, map);
        keyValueMap12.put("uri", routeLink);
        keyValueMap12.put("service", _SERVICE_NAME);

        keysMap.put("bps.notification.routename.mail.msg", keyValueMap12);

        Map<String, String> keyValueMap13 = new HashMap<>();
        keyValueMap13.put("APPROVALSTATUS", widgetState);
        keysMap.put("bps.notification.task.approve.mail.msg6", keyValueMap13);

        Map<String, String> keyValueMap14 = new HashMap<>();

        // The approval comments go through removeHyperLinksAndTruncate before being placed in the
        // mail body.
        String temp = removeHyperLinksAndTruncate((String)map.get("APPROVE_COMMENTS"));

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

        notifObject.setMailContentAndKeysValues(mailContentKeyList, keyFormatList, keysMap);     
    }

    
    /**
     * Send the notification to the task assignee when the review of the task is completed.
     * @param context
     * @param map has values related to the route, task and from user.
     */
    public void sendTaskReviewCompleted3DNotification(Context context, Map<String, String> map)
    {
        NotificationData notificationObj = new NotificationData();
        notificationObj.setNotificationType("NOTIF_UI");
        List<String> toUsers = new ArrayList<>();
        // The only recipient is the task assignee. The content methods name the route owner as the
        // from-user.
        toUsers.add((String)map.get("TASK_ASSIGNEE"));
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
        String routeOwnerName = (String)map.get("ROUTE_OWNER");

        String reviewStatus = (String)map.get("REVIEW_STATUS");

        Map<String, String> notificationValues = new HashMap<>();
        notificationValues.put("USERNAME", getPersonDisplayName(context, routeOwnerName));
        notificationValues.put("TASKNAME", (String) map.get("TASK_NAME"));
        // The notification uses getTextFromHTML on the comments, while the mail uses
        // removeHyperLinksAndTruncate on them.
        temp = getTextFromHTML((String)map.get("REVIEW_COMMENTS"));
        notificationValues.put("COMMENT", temp);

        // The route owner is named as the sender of the review result.
        object.setFromUserName(routeOwnerName);           
        // The message key is built from REVIEW_STATUS, so a status of "Approved" gives
        // "bps.notification.task.review.approved.msg". REVIEW_STATUS must be non-null, and every
        // status used needs its own set of keys.
        object.setNotificationMessageAndKeysValues("bps.notification.task.review."+reviewStatus.toLowerCase()+".msg", notificationValues);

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
        String ownership = map.get("TASK_ACTION");

        // Spaces are turned into underscores here in the same way as for a pending review, which
        // produces the same resource key for the same TASK_ACTION.
        ownership = ownership.replace(" ", "_");

        ownership = EnoviaResourceBundle.getProperty(context, "Components", "emxComponents.RouteTask." + ownership, context.getLocale());

        Map<String,String> notificationValues = new HashMap<>();
        notificationValues.put("TASKNAME", (String)map.get("TASK_NAME"));
        // The same lowercased REVIEW_STATUS also builds the subject, msg1 and msg3 keys below. The
        // keys added to mailContentKeyList and those put into keysMap must be spelled identically,
        // or the lookups will not match.
        notifObject.setMailSubjectAndKeysValues("bps.notification.task.review." + (((String)map.get("REVIEW_STATUS")).toLowerCase()) + ".mail.subject", notificationValues);

        List<String> mailContentKeyList = new LinkedList<>();
        mailContentKeyList.add("bps.notification.task.review."+(((String)map.get("REVIEW_STATUS")).toLowerCase())+".mail.msg1");
        mailContentKeyList.add("bps.notification.taskname.mail.msg");
        mailContentKeyList.add("bps.notification.route.partof.mail.msg");
        mailContentKeyList.add("bps.notification.routename.mail.msg");
        mailContentKeyList.add("bps.notification.task.review."+(((String)map.get("REVIEW_STATUS")).toLowerCase())+".mail.msg3");

        List<String> keyFormatList = new LinkedList<>();
        keyFormatList.add("image_text"); 
        keyFormatList.add("link"); 
        keyFormatList.add("text"); 
        keyFormatList.add("link"); 
        keyFormatList.add("text"); 

        Map<String, String> keyValueMap10 = new HashMap<>();
        keyValueMap10.put("TASKTYPE", ownership);
        keyValueMap10.put("USERNAME", getPersonDisplayName(context, (String)map.get("ROUTE_OWNER")));
        keyValueMap10.put("login", (String)map.get("ROUTE_OWNER"));

        Map<String, Map<String, String>> keysMap = new HashMap<>();
        keysMap.put("bps.notification.task.review."+(((String)map.get("REVIEW_STATUS")).toLowerCase())+".mail.msg1", keyValueMap10);

        Map<String, String> keyValueMap11 = new HashMap<>();
        keyValueMap11.put("TASKNAME", (String)map.get("TASK_NAME"));
        String taskLink = getTaskURIForMail(context, map);
        keyValueMap11.put("uri", taskLink);
        keyValueMap11.put("service", _SERVICE_NAME);
        keysMap.put("bps.notification.taskname.mail.msg", keyValueMap11);

        Map<String, String> keyValueMap12 = new HashMap<>();
        keyValueMap12.put("ROUTENAME", (String) map.get("ROUTE_NAME"));

        String routeLink = getRouteURIForMail(context, map);
        keyValueMap12.put("uri", routeLink);
        keyValueMap12.put("service", _SERVICE_NAME);
        keysMap.put("bps.notification.routename.mail.msg", keyValueMap12);

        Map<String, String> keyValueMap14 = new HashMap<>();

        String temp = removeHyperLinksAndTruncate((String)map.get("REVIEW_COMMENTS"));

        keyValueMap14.put("COMMENT", temp);

        keysMap.put("bps.notification.task.review."+(((String)map.get("REVIEW_STATUS")).toLowerCase())+".mail.msg3", keyValueMap14);

        notifObject.setMailContentAndKeysValues(mailContentKeyList, keyFormatList, keysMap);

    }

   
}
