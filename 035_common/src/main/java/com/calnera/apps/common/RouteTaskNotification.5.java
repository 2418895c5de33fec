/*
 * Builds route-task notifications and hands them to NotificationUtil.send3DNotification for a task
 * being commented, escalated, accepted or reassigned. Every public send method apart from the
 * reassignment entry point creates a NotificationData and marks it as a UI notification. It then
 * sets recipients and an event setting key and calls a protected pair of helpers: one fills the
 * in-app message, the other the mail subject and body. Last, it sets the platform and app IDs and
 * sends. All task and route values come from a string settings map read by fixed keys such as
 * TASK_NAME, TASK_ASSIGNEE and ROUTE_OWNER. Text is named by resource keys, each filled from its
 * own variable map. The reassignment entry point runs three sends in a row, and the class holds no
 * instance state.
 */
package com.calnera.apps.common;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.enovia.bps.notifications.NotificationData;
import com.calnera.enovia.bps.notifications.NotificationUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import matrix.db.Context;

/**
 * Has no instance fields, so one instance can serve any number of notifications; each send method
 * shown builds a fresh NotificationData.
 */
public class RouteTaskNotification 
{
	
	/**
	 * Passed as the notification's URI service and repeated as the "service" variable of every
	 * task-name and route-name link entry in mail bodies; being static and not final, a change to
	 * it affects all later notifications.
	 */
	protected static String _SERVICE_NAME = "3DDashboard";	
	/**
	 * Set as the app ID on the notification in every send method shown here, just before the send
	 * call.
	 */
	public static String routeMgmtAppKey = "ENXROUT_AP";												

	/**
	 * Notifies the given recipients that a task was commented on; all content is filled in before
	 * send3DNotification, which is the last call. TASK_ACTION must be present in settings because
	 * the mail helper calls replace on it.
	 */
	public void sendTaskCommented3DNotification(Context context, Map<String, String> settings, List<String> toList){		
        System.out.println("<<<<<<<<<<<<<<<<<----------- comment taskd notif-------------->");		
		NotificationData notifData = new NotificationData();
		// set notification data for UI Messages
		notifData.setNotificationType("NOTIF_UI");
		notifData.setToList(toList);		
		// The commented, escalation and acceptance notifications share this setting key, while the
		// reassignment notifications use the p03 update-members key.
		notifData.setNotificationSetting("bps.notification.event.p01.changematurity.setting");	
		
		// Fills the in-app message and then the mail subject and body on the same notifData; both
		// must run before the send below.
		setNotificationContentForTaskCommented(context,notifData,settings);
		setMailContentsForTaskCommented(context,notifData,settings);		

		// set platform id here before calling the 3DNotification API  		
		notifData.setPlatformID(getTenant(context));
		notifData.setAppID(routeMgmtAppKey);
		NotificationUtil.send3DNotification(context, notifData);
	}	
	
	/**
	 * Builds the in-app part: from user, a message key with its variables, and the task URI with
	 * the service name.
	 */
	protected void setNotificationContentForTaskCommented(Context context, NotificationData notifData, Map<String, String> settings){
		String senderUser = (String)settings.get("SENDER_USER");
		Map emailMessageVariables = new HashMap();	
		emailMessageVariables.put("TASKNAME", (String)settings.get("TASK_NAME"));
		// TASK_ASSIGNEE holds a login that is turned into a display name for TASKASSIGNEE, while
		// TASK_NAME is passed as is.
		emailMessageVariables.put("TASKASSIGNEE", getPersonDisplayName(context,(String)settings.get("TASK_ASSIGNEE")));
		// Comments pass through removeNewLineAndTruncate here, and the mail body's COMMENT
		// variable gets the same treatment.
		emailMessageVariables.put("TASKCOMMENTS", removeNewLineAndTruncate((String)settings.get("APPROVE_COMMENTS")));
		
		// The from user is the display name of SENDER_USER here, whereas the escalation and
		// route-owner reassignment messages pass the raw SENDER_USER value.
		notifData.setFromUserName(getPersonDisplayName(context,senderUser));
		// notification msg as string with parameters
		notifData.setNotificationMessageAndKeysValues("bps.notification.task.comment.msg", (HashMap)emailMessageVariables);
		// uri to task
		notifData.setNotificationURI(getTaskURIForMail(context,settings));
		// uri service
		notifData.setNotificationService(_SERVICE_NAME);
	}
	
	/**
	 * Builds the mail subject and an ordered body made of a list of message keys, a list of format
	 * names, and a map from each key to the variables that fill it.
	 */
	protected void setMailContentsForTaskCommented(Context context, NotificationData notifData, Map<String, String> settings){
		
		// The context locale is used for both resource lookups below.
		Locale locale = context.getLocale();
		String taskAction = (String) settings.get("TASK_ACTION");
		// Localized "commented" label from the Framework bundle, passed to the body as
		// APPROVALSTATUS.
		String approval = (String)EnoviaResourceBundle.getProperty(context, "Framework", "emxFramework.LifecycleTasks.Commented", locale);
        // Spaces in TASK_ACTION become underscores to form the property key, so an action "Review
        // Task" looks up "emxComponents.RouteTask.Review_Task"; a null TASK_ACTION makes replace
        // throw a NullPointerException.
        String taskType = (String)EnoviaResourceBundle.getProperty(context, "Components", "emxComponents.RouteTask." + (taskAction.replace((CharSequence)" ", (CharSequence)"_")), locale);
		Map emailSubjectVariables = new HashMap();
		emailSubjectVariables.put("TASKNAME", (String)settings.get("TASK_NAME"));
		// subject key and its parameters
		notifData.setMailSubjectAndKeysValues("bps.notification.task.comment.mail.subject", (HashMap)emailSubjectVariables);
	        
		// Body keys in display order; the route "part of" key gets no entry in the variables map
		// built below.
		List mailBodyMessageKeys = new LinkedList();
		mailBodyMessageKeys.add("bps.notification.task.comment.mail.msg1");	
		mailBodyMessageKeys.add("bps.notification.taskname.mail.msg");
		mailBodyMessageKeys.add("bps.notification.route.partof.mail.msg");
		mailBodyMessageKeys.add("bps.notification.routename.mail.msg");		
		mailBodyMessageKeys.add("bps.notification.task.approve.mail.msg5");
		mailBodyMessageKeys.add("bps.notification.task.approve.mail.msg6");
		mailBodyMessageKeys.add("bps.notification.task.approve.mail.msg7");
		mailBodyMessageKeys.add("bps.notification.task.approve.mail.msg8");
		mailBodyMessageKeys.add("bps.notification.task.attachment.mail.msg");        
        // Format names are added in order, with "link" at the second and fourth positions,
        // matching the task-name and route-name keys, whose variables carry a uri and service.
        List mailBodyMessageNoParameterKeysFormats = new LinkedList();
        mailBodyMessageNoParameterKeysFormats.add("image_text");
        mailBodyMessageNoParameterKeysFormats.add("link");
        mailBodyMessageNoParameterKeysFormats.add("text");
        mailBodyMessageNoParameterKeysFormats.add("link");        
        mailBodyMessageNoParameterKeysFormats.add("text");
        mailBodyMessageNoParameterKeysFormats.add("text");
        mailBodyMessageNoParameterKeysFormats.add("text");        
        mailBodyMessageNoParameterKeysFormats.add("text");
        mailBodyMessageNoParameterKeysFormats.add("text");        
        mailBodyMessageNoParameterKeysFormats.add("text");
        
        Map emailMessageVariables = new HashMap();		
        Map emailMsg1Variables = new HashMap();
        // The first body line gets the assignee's display name, the localized task type, and the
        // raw assignee login under "login".
        emailMsg1Variables.put("TASKASSIGNEE", getPersonDisplayName(context,(String)settings.get("TASK_ASSIGNEE")));
        emailMsg1Variables.put("TASKTYPE",	taskType);
        emailMsg1Variables.put("login", (String)settings.get("TASK_ASSIGNEE"));
        emailMessageVariables.put("bps.notification.task.comment.mail.msg1",	emailMsg1Variables);
        
        Map emailTaskNameMessageVariables = new HashMap();		
        emailTaskNameMessageVariables.put("TASKNAME", (String)settings.get("TASK_NAME"));
        // The task-name entry carries uri and service besides its text variable; the route-name
        // entry below does the same with the route URI.
        emailTaskNameMessageVariables.put("uri",	getTaskURIForMail(context,settings));
        emailTaskNameMessageVariables.put("service",	_SERVICE_NAME);
		emailMessageVariables.put("bps.notification.taskname.mail.msg",	emailTaskNameMessageVariables);  
		
		
		Map emailRouteNameMessageVariables = new HashMap();		
		emailRouteNameMessageVariables.put("ROUTENAME", (String)settings.get("ROUTE_NAME"));
		emailRouteNameMessageVariables.put("uri",	getRouteURIForMail(context,settings));  
		emailRouteNameMessageVariables.put("service", _SERVICE_NAME);
		emailMessageVariables.put("bps.notification.routename.mail.msg", emailRouteNameMessageVariables);	
		
		Map emailTaskAssigneeVariables = new HashMap();
		emailTaskAssigneeVariables.put("TASKASSIGNEE", getPersonDisplayName(context,(String)settings.get("TASK_ASSIGNEE")));
		emailMessageVariables.put("bps.notification.task.approve.mail.msg5", emailTaskAssigneeVariables);
		
		Map emailProjectNameMessageVariables = new HashMap();
		emailProjectNameMessageVariables.put("APPROVALSTATUS", approval);
		emailMessageVariables.put("bps.notification.task.approve.mail.msg6", emailProjectNameMessageVariables);
				
		Map emailApprovalStatusMessageVariables = new HashMap();
		emailApprovalStatusMessageVariables.put("COMMENT", removeNewLineAndTruncate((String)settings.get("APPROVE_COMMENTS")));
		emailMessageVariables.put("bps.notification.task.approve.mail.msg7", emailApprovalStatusMessageVariables);
		
		Map emailContentMessageVariables = new HashMap();
		// ROUTE_CONTENTS and TASK_ATTACHMENTS both go through getContents with the context,
		// filling CONTENT and ATTACHMENT respectively.
		emailContentMessageVariables.put("CONTENT", getContents(context,(String)settings.get("ROUTE_CONTENTS")));
		emailMessageVariables.put("bps.notification.task.approve.mail.msg8", emailContentMessageVariables);
		
		Map emailAttachmentMessageVariables = new HashMap();
		emailAttachmentMessageVariables.put("ATTACHMENT", getContents(context,(String)settings.get("TASK_ATTACHMENTS")));
		emailMessageVariables.put("bps.notification.task.attachment.mail.msg", emailAttachmentMessageVariables);

		Map emailRouteOwnerVariables = new HashMap();
		emailRouteOwnerVariables.put("ROUTEOWNER", getPersonDisplayName(context,(String)settings.get("ROUTE_OWNER")));
		emailMessageVariables.put("bps.notification.routeowner.mail.msg",   emailRouteOwnerVariables);
		
		// body content
		notifData.setMailContentAndKeysValues( (LinkedList)mailBodyMessageKeys, (LinkedList)mailBodyMessageNoParameterKeysFormats, (HashMap)emailMessageVariables	);
	}

	
	/**
	 * Sends a task escalation; lateStatus and routeowner together choose the in-app message key,
	 * lateStatus also picks the first mail body line, and the mail subject key is the same in all
	 * cases.
	 */
	public void sendTaskEscalation3DNotification(Context context, Map<String, String> settings, List<String> toList, boolean lateStatus, boolean routeowner){		
		NotificationData notifData = new NotificationData();
		// set notification data for UI Messages
		notifData.setNotificationType("NOTIF_UI");
		notifData.setToList(toList);
		
	
		notifData.setNotificationSetting("bps.notification.event.p01.changematurity.setting");	
		
		setNotificationContentForTaskEscalation(context,notifData,settings,lateStatus,routeowner);
		
		setMailContentsForTaskEscalation(context,notifData,settings,lateStatus,routeowner);		

		notifData.setPlatformID(getTenant(context));
		notifData.setAppID(routeMgmtAppKey);

		NotificationUtil.send3DNotification(context, notifData);
		
	}
	
	/**
	 * Builds the in-app escalation message; the key is chosen from four variants by the two flags.
	 */
	protected void setNotificationContentForTaskEscalation(Context context, NotificationData notifData, Map<String, String> settings, boolean lateStatus, boolean routeowner){				
		Map emailMessageVariables = new HashMap();		

		emailMessageVariables.put("TASKNAME", (String)settings.get("TASK_NAME"));
		emailMessageVariables.put("TASKASSIGNEE", getPersonDisplayName(context,(String)settings.get("TASK_ASSIGNEE")));
		// DUE_DATE is passed through dateFormat before use, as it is in the escalation mail body.
		emailMessageVariables.put("DUEDATE", dateFormat((String)settings.get("DUE_DATE")));
		String keyPart = "bps.notification.escalation.task";
		String msgKey = null;
		// Worked case: lateStatus true and routeowner false give
		// "bps.notification.escalation.task.assignment.late.msg"; both false give
		// "bps.notification.escalation.task.assignment.msg"; routeowner true swaps "assignment"
		// for "routeowner".
		if(lateStatus){
			if(routeowner){
				msgKey = keyPart + ".routeowner" + ".late.msg";
		
			}else{
				msgKey = keyPart + ".assignment" + ".late.msg";
			}
		} else {
		  if(routeowner){
		    msgKey = keyPart + ".routeowner" + ".msg";
		  }else{
			msgKey = keyPart + ".assignment" + ".msg";
		  }
		}		
				
		String senderUser = (String)settings.get("SENDER_USER");		
		// Raw SENDER_USER value rather than a display name, with no fallback when it is absent.
		notifData.setFromUserName(senderUser );			
		// notification msg as string with parameters		
		notifData.setNotificationMessageAndKeysValues(msgKey, (HashMap)emailMessageVariables);			
		// uri to task
		notifData.setNotificationURI(getTaskURIForMail(context,settings));
		// uri service
		notifData.setNotificationService(_SERVICE_NAME);					
	}
	
	/**
	 * Builds the escalation mail; TASK_ACTION must not be null since replace is called on it.
	 */
	protected void setMailContentsForTaskEscalation(Context context, NotificationData notifData, Map<String, String> settings, boolean lateStatus, boolean routeowner){
		
		String taskAction = (String)settings.get("TASK_ACTION");
        String taskType = (String)EnoviaResourceBundle.getProperty(context, "Components", "emxComponents.RouteTask." + (taskAction.replace((CharSequence)" ", (CharSequence)"_")), context.getLocale());
		
		Map<String, String> emailSubjectVariables = new HashMap<String, String>();
		emailSubjectVariables.put("TASKNAME", (String)settings.get("TASK_NAME"));
		// subject key and its parameters
		notifData.setMailSubjectAndKeysValues("bps.notification.escalation.task.assignment.mail.subject", (HashMap)emailSubjectVariables);
		
		List mailBodyMessageKeys = new LinkedList();
		Map emailMessageVariables = new HashMap();		
		Map emailMsg1Variables = new HashMap();	
		emailMsg1Variables.put("TASKTYPE",	taskType);
		
		// Only the first body key depends on lateStatus; the same variable map, holding just
		// TASKTYPE, is stored under whichever key is chosen.
		if(lateStatus){
		  mailBodyMessageKeys.add("bps.notification.escalation.task.assignment.late.mail.msg1");
		  emailMessageVariables.put("bps.notification.escalation.task.assignment.late.mail.msg1", emailMsg1Variables);
		  
		}else{
		
		 mailBodyMessageKeys.add("bps.notification.escalation.task.assignment.mail.msg1");
		 emailMessageVariables.put("bps.notification.escalation.task.assignment.mail.msg1", emailMsg1Variables);
		}
		mailBodyMessageKeys.add("bps.notification.taskname.mail.msg");
		
		mailBodyMessageKeys.add("bps.notification.route.partof.mail.msg");
		
		mailBodyMessageKeys.add("bps.notification.routename.mail.msg");

		mailBodyMessageKeys.add("bps.notification.task.assignee.mail.msg");
	
		mailBodyMessageKeys.add("bps.notification.route.endmail.msg");		
				
		// One format per body key in the same order: text for the first line, link for the
		// task-name and route-name lines, text for the rest.
		List mailBodyMessageNoParameterKeysFormats = new LinkedList();
		mailBodyMessageNoParameterKeysFormats.add("text");
		mailBodyMessageNoParameterKeysFormats.add("link");		
		mailBodyMessageNoParameterKeysFormats.add("text");		 
		mailBodyMessageNoParameterKeysFormats.add("link");
		mailBodyMessageNoParameterKeysFormats.add("text");
		mailBodyMessageNoParameterKeysFormats.add("text");				
			 
        
		Map emailTaskNameMessageVariables = new HashMap();		
		emailTaskNameMessageVariables.put("TASKNAME", (String)settings.get("TASK_NAME"));
		emailTaskNameMessageVariables.put("uri", getTaskURIForMail(context,settings));
		emailTaskNameMessageVariables.put("service", _SERVICE_NAME);
		
        
		emailMessageVariables.put("bps.notification.taskname.mail.msg",	emailTaskNameMessageVariables);  
        
		
		Map emailRouteNameMessageVariables = new HashMap();		
		emailRouteNameMessageVariables.put("ROUTENAME", (String)settings.get("ROUTE_NAME"));
		emailRouteNameMessageVariables.put("uri", getRouteURIForMail(context,settings));
		emailRouteNameMessageVariables.put("service", _SERVICE_NAME);
		emailMessageVariables.put("bps.notification.routename.mail.msg", emailRouteNameMessageVariables);	
		
		Map emailAssigneeNameMessageVariables = new HashMap();
		emailAssigneeNameMessageVariables.put("TASKASSIGNEE", getPersonDisplayName(context,(String)settings.get("TASK_ASSIGNEE")));
		emailMessageVariables.put("bps.notification.task.assignee.mail.msg", emailAssigneeNameMessageVariables);	
	
		
		// The closing route entry bundles content, instruction, due date and route owner into one
		// variable map under the route end-mail key.
		Map emailCommentMessageVariables = new HashMap();
		emailCommentMessageVariables.put("CONTENT", getContents(context,(String)settings.get("ROUTE_CONTENTS")));
		emailCommentMessageVariables.put("INSTRUCTION", removeNewLineAndTruncate((String)settings.get("TASK_INSTRUCTION")));
		emailCommentMessageVariables.put("DUEDATE", dateFormat((String)settings.get("DUE_DATE")));
		emailCommentMessageVariables.put("ROUTEOWNER", getPersonDisplayName(context,(String)settings.get("ROUTE_OWNER")));
		emailMessageVariables.put("bps.notification.route.endmail.msg", emailCommentMessageVariables);
					

		 
		// body content
		notifData.setMailContentAndKeysValues( (LinkedList)mailBodyMessageKeys, (LinkedList)mailBodyMessageNoParameterKeysFormats, (HashMap)emailMessageVariables	);
	}

	

	/**
	 * Sends a task acceptance, following the same build-then-send steps as the commented
	 * notification.
	 */
	public void sendTaskAcceptance3DNotification(Context context, Map<String, String> settings, List<String> toList){		
		NotificationData notifData = new NotificationData();
		// set notification data for UI Messages
		notifData.setNotificationType("NOTIF_UI");
		notifData.setToList(toList);
		
		notifData.setNotificationSetting("bps.notification.event.p01.changematurity.setting");	
		
		setNotificationContentForTaskAcceptance(context,notifData,settings);
		
		setMailContentsForTaskAcceptance(context,notifData,settings);		

		notifData.setPlatformID(getTenant(context));
		notifData.setAppID(routeMgmtAppKey);

		NotificationUtil.send3DNotification(context, notifData);
	}	
	
	protected void setNotificationContentForTaskAcceptance(Context context, NotificationData notifData, Map<String, String> settings){		
		

		Map emailMessageVariables = new HashMap();	
		// USERNAME is the display name of TASK_ASSIGNEE; USERGROUPNAME is OLD_ASSIGNEE_NAME passed
		// as is, not resolved to a display name.
		emailMessageVariables.put("USERNAME", getPersonDisplayName(context,(String)settings.get("TASK_ASSIGNEE")));
		emailMessageVariables.put("TASKNAME", (String)settings.get("TASK_NAME"));
		
		emailMessageVariables.put("USERGROUPNAME", (String)settings.get("OLD_ASSIGNEE_NAME"));
		
		// The from user is the raw ROUTE_OWNER value.
		notifData.setFromUserName((String)settings.get("ROUTE_OWNER"));
		// notification msg as string with parameters
		notifData.setNotificationMessageAndKeysValues("bps.notification.task.accept.msg", (HashMap)emailMessageVariables);
		// uri to task
		notifData.setNotificationURI(getTaskURIForMail(context,settings));
		// uri service
		notifData.setNotificationService(_SERVICE_NAME);

	}
	
	/**
	 * Builds the acceptance mail with five body keys and five formats in matching order;
	 * TASK_ACTION must be present.
	 */
	protected void setMailContentsForTaskAcceptance(Context context, NotificationData notifData, Map<String, String> settings){
				
		String taskAction = (String) settings.get("TASK_ACTION");
        String taskType = (String)EnoviaResourceBundle.getProperty(context, "Components", "emxComponents.RouteTask." + (taskAction.replace((CharSequence)" ", (CharSequence)"_")), context.getLocale());
		
		Map emailSubjectVariables = new HashMap();
		emailSubjectVariables.put("TASKNAME", (String)settings.get("TASK_NAME"));
		// subject key and its parameters
		notifData.setMailSubjectAndKeysValues("bps.notification.task.accept.mail.subject", (HashMap)emailSubjectVariables);
		
		List mailBodyMessageKeys = new LinkedList();
		mailBodyMessageKeys.add("bps.notification.task.accept.mail.msg1");
		mailBodyMessageKeys.add("bps.notification.taskname.mail.msg");
		mailBodyMessageKeys.add("bps.notification.route.partof.mail.msg");
		mailBodyMessageKeys.add("bps.notification.routename.mail.msg");
		mailBodyMessageKeys.add("bps.notification.route.endmail.msg");		
		
		
				
		List mailBodyMessageNoParameterKeysFormats = new LinkedList();
		mailBodyMessageNoParameterKeysFormats.add("image_text");
		mailBodyMessageNoParameterKeysFormats.add("link");		
		 mailBodyMessageNoParameterKeysFormats.add("text");		 
		mailBodyMessageNoParameterKeysFormats.add("link");
		mailBodyMessageNoParameterKeysFormats.add("text");
			 
		// First-line variables repeat the in-app USERNAME and USERGROUPNAME and add the assignee
		// login and the localized task type.
		Map emailMsg1Variables = new HashMap();	
		emailMsg1Variables.put("USERNAME", getPersonDisplayName(context,(String)settings.get("TASK_ASSIGNEE")));
		emailMsg1Variables.put("login", (String)settings.get("TASK_ASSIGNEE"));
		emailMsg1Variables.put("TASKTYPE",	taskType);
		emailMsg1Variables.put("USERGROUPNAME", (String)settings.get("OLD_ASSIGNEE_NAME"));
		
		Map emailMessageVariables = new HashMap();		
		emailMessageVariables.put("bps.notification.task.accept.mail.msg1", emailMsg1Variables);
		
		Map emailTaskNameMessageVariables = new HashMap();		
		emailTaskNameMessageVariables.put("TASKNAME", (String)settings.get("TASK_NAME"));
		emailTaskNameMessageVariables.put("uri",	getTaskURIForMail(context,settings));
		emailTaskNameMessageVariables.put("service",	_SERVICE_NAME);
		emailMessageVariables.put("bps.notification.taskname.mail.msg",	emailTaskNameMessageVariables);  
		
		
		Map emailRouteNameMessageVariables = new HashMap();		
		emailRouteNameMessageVariables.put("ROUTENAME", (String)settings.get("ROUTE_NAME"));
		emailRouteNameMessageVariables.put("uri",	getRouteURIForMail(context,settings));  
		emailRouteNameMessageVariables.put("service", _SERVICE_NAME);
		emailMessageVariables.put("bps.notification.routename.mail.msg", emailRouteNameMessageVariables);	
		
		// Same closing route entry as the escalation mail: content, truncated instruction,
		// formatted due date and route owner display name.
		Map emailCommentMessageVariables = new HashMap();
		emailCommentMessageVariables.put("CONTENT", getContents(context,(String)settings.get("ROUTE_CONTENTS")));
		emailCommentMessageVariables.put("INSTRUCTION", removeNewLineAndTruncate((String)settings.get("TASK_INSTRUCTION")));
		emailCommentMessageVariables.put("DUEDATE", dateFormat((String)settings.get("DUE_DATE")));
		emailCommentMessageVariables.put("ROUTEOWNER", getPersonDisplayName(context,(String)settings.get("ROUTE_OWNER")));
		emailMessageVariables.put("bps.notification.route.endmail.msg", emailCommentMessageVariables);

		 
		
		// body content
		notifData.setMailContentAndKeysValues( (LinkedList)mailBodyMessageKeys, (LinkedList)mailBodyMessageNoParameterKeysFormats, (HashMap)emailMessageVariables	);
		
	}
	
	/**
	 * Runs three separate sends in sequence: new assignee, old assignee, then route owner. An
	 * exception in an earlier send stops the later ones, since nothing here catches it.
	 */
	public void sendTaskReassignment3DNotification(Context context, Map<String, String> settings, List<String> newAssignee, List<String> oldAssignee){		
		sendNewTaskAssignment3DNotification(context, settings, newAssignee);
	        sendTaskReassignment3DNotificationToOldAssignee(context, settings, oldAssignee);
		sendTaskReassignment3DNotificationToRouteOwner(context, settings);
	}	
	
	/**
	 * Notifies the previous assignees of a reassignment under the p03 update-members setting key.
	 */
	public void sendTaskReassignment3DNotificationToOldAssignee(Context context, Map<String, String> settings, List<String> toList){		
		NotificationData notifData = new NotificationData();
		// set notification data for UI Messages
		notifData.setNotificationType("NOTIF_UI");		
		
		notifData.setToList(toList);		
		notifData.setNotificationSetting("bps.notification.event.p03.updatemembers.setting");	
		
		setNotificationContentForTaskReassinmentToOldAssignee(context,notifData,settings);
		setMailContentsForTaskReassignmentToOldAssignee(context,notifData,settings);		
		// set platform id here before calling the 3DNotification API  
		notifData.setPlatformID(getTenant(context));
		notifData.setAppID(routeMgmtAppKey);
    		NotificationUtil.send3DNotification(context, notifData);
	}
	
	/**
	 * The message key encodes both the old and new assignee types, so ASSIGNEE_TYPE and
	 * OLD_ASSIGNEE_TYPE must be present, as replace is called on each.
	 */
	protected void setNotificationContentForTaskReassinmentToOldAssignee(Context context, NotificationData notifData, Map<String, String> settings){		
		
		String assignType = (String)settings.get("ASSIGNEE_TYPE");
		// Removing spaces makes each type a single key segment; old type "Person" and new type
		// "User Group" give "bps.notification.oldowner.person.usergroup.task.reassign.msg".
		assignType = assignType.replace(" ", "");

		String taskassignee = (String)settings.get("TASK_ASSIGNEE");

		String taskAction = (String)settings.get("TASK_ACTION");
		String oldassigntype = (String)settings.get("OLD_ASSIGNEE_TYPE");				
        oldassigntype = oldassigntype.replace(" ", "");
		String oldassignee = (String)settings.get("OLD_ASSIGNEE_NAME");	

		String msgKey = "bps.notification.oldowner."+oldassigntype.toLowerCase()+"."+assignType.toLowerCase()+".task.reassign.msg";
		Map emailMessageVariables = new HashMap();
		emailMessageVariables.put("ROUTEOWNER", getPersonDisplayName(context,(String)settings.get("SENDER_USER")));
		emailMessageVariables.put("TASKTYPE",
				(String)EnoviaResourceBundle.getProperty(context, "Components", "emxComponents.RouteTask." + (taskAction.replace((CharSequence)" ", (CharSequence)"_")), context.getLocale()));		
		emailMessageVariables.put("TASKNAME", (String)settings.get("TASK_NAME"));
		
		// Only person assignees are resolved to display names; any other type, compared after
		// spaces are removed, shows the raw assignee value.
		if("Person".equalsIgnoreCase(assignType)){
		    emailMessageVariables.put("NEWASSIGNEE", getPersonDisplayName(context,taskassignee));		    
		}else {
		    emailMessageVariables.put("NEWASSIGNEE", taskassignee);		    
		}
		
		if("Person".equalsIgnoreCase(oldassigntype)){
		    emailMessageVariables.put("OLDASSIGNEE", getPersonDisplayName(context,oldassignee));		    
		}else {
		    emailMessageVariables.put("OLDASSIGNEE", oldassignee);		    
		}
		
		
		String senderUser = (String)settings.get("SENDER_USER");
		
		// A sender of "User Agent" in any case, or one isNullOrEmpty reports, is replaced by
		// ROUTE_OWNER before it becomes the from user.
		if("User Agent".equalsIgnoreCase(senderUser) || isNullOrEmpty(senderUser)) {
		   senderUser = (String)settings.get("ROUTE_OWNER");
		}
		
		notifData.setFromUserName(senderUser);
		// notification msg as string with parameters
		notifData.setNotificationMessageAndKeysValues(msgKey, (HashMap)emailMessageVariables);
		// uri to task
		notifData.setNotificationURI(getTaskURIForMail(context,settings));
		// uri service
		notifData.setNotificationService(_SERVICE_NAME);
		
	}
	
	/**
	 * Mail counterpart for the old assignee, using the same type-based key pattern and sender
	 * fallback as the in-app method, then adding task-name, route part-of, route-name and
	 * route-owner lines.
	 */
	protected void setMailContentsForTaskReassignmentToOldAssignee(Context context, NotificationData notifData, Map<String, String> settings){
	    String senderUser = (String)settings.get("SENDER_USER");	
		String  taskAction = (String)settings.get("TASK_ACTION");
		String oldassigntype = (String)settings.get("OLD_ASSIGNEE_TYPE");
		String assignType = (String)settings.get("ASSIGNEE_TYPE");
		
		// replaceAll with a single-space pattern removes the same characters as replace, giving
		// the same key segments as the in-app method.
		oldassigntype = oldassigntype.replaceAll(" ", "");
		assignType = assignType.replaceAll(" ", "");
		
		String oldassignee = (String)settings.get("OLD_ASSIGNEE_NAME");

		String taskassignee = (String)settings.get("TASK_ASSIGNEE");
				
		if("User Agent".equalsIgnoreCase(senderUser) || isNullOrEmpty(senderUser)) {
		    senderUser = (String)settings.get("ROUTE_OWNER");
		}
		
		String subjectKey = "";	
		List<String> mailBodyMessageKeys = new LinkedList<String>();	 	
		Map emailSubjectVariables = new HashMap();
		List mailBodyMessageNoParameterKeysFormats = new LinkedList();
		
		Map emailMsg1Variables = new HashMap();		
		Map emailMessageVariables = new HashMap();
		
		// Same pattern as the in-app key but ending in ".mail.msg1", e.g.
		// "bps.notification.oldowner.person.usergroup.task.reassign.mail.msg1".
		String msgKey = "bps.notification.oldowner."+oldassigntype.toLowerCase()+"."+assignType.toLowerCase()+".task.reassign.mail.msg1";
		mailBodyMessageKeys.add(msgKey);		
		mailBodyMessageNoParameterKeysFormats.add("image_text");
		// ROUTEOWNER here is the sender after the fallback, not ROUTE_OWNER itself; the
		// route-owner line added later uses ROUTE_OWNER directly.
		emailMsg1Variables.put("ROUTEOWNER", getPersonDisplayName(context,senderUser));
		emailMsg1Variables.put("login", senderUser);
		
		
		emailMsg1Variables.put("TASKTYPE",
				(String)EnoviaResourceBundle.getProperty(context,
						"Components", "emxComponents.RouteTask." + (taskAction.replace((CharSequence)" ", (CharSequence)"_")), context.getLocale()));	
		
		emailMsg1Variables.put("TASKNAME", (String)settings.get("TASK_NAME"));
		if("Person".equalsIgnoreCase(assignType)){
		    emailMsg1Variables.put("NEWASSIGNEE", getPersonDisplayName(context,taskassignee));		    
		}else {
		    emailMsg1Variables.put("NEWASSIGNEE", taskassignee);		    
		}
		
		if("Person".equalsIgnoreCase(oldassigntype)){
		    
		    emailMsg1Variables.put("OLDASSIGNEE", getPersonDisplayName(context,oldassignee));		    
		}else {
		    
		    emailMsg1Variables.put("OLDASSIGNEE", oldassignee);		    
		}
		
		emailMessageVariables.put(msgKey, emailMsg1Variables);
		
		mailBodyMessageKeys.add("bps.notification.taskname.mail.msg");
		mailBodyMessageKeys.add("bps.notification.route.partof.mail.msg");
		mailBodyMessageKeys.add("bps.notification.routename.mail.msg");
		mailBodyMessageKeys.add("bps.notification.routeowner.mail.msg");	
				
		// Formats for the four fixed lines that follow the image_text first line, in the same
		// order as their keys.
		mailBodyMessageNoParameterKeysFormats.add("link");
		mailBodyMessageNoParameterKeysFormats.add("text");	
		mailBodyMessageNoParameterKeysFormats.add("link");
		mailBodyMessageNoParameterKeysFormats.add("text");
		
		
				
		Map emailTaskNameMessageVariables = new HashMap();		
		emailTaskNameMessageVariables.put("TASKNAME", (String)settings.get("TASK_NAME"));
		emailTaskNameMessageVariables.put("uri",	getTaskURIForMail(context,settings));
		emailTaskNameMessageVariables.put("service",	_SERVICE_NAME);
		emailMessageVariables.put("bps.notification.taskname.mail.msg",	emailTaskNameMessageVariables);
		
		Map emailRouteNameMessageVariables = new HashMap();		
		
		emailRouteNameMessageVariables.put("ROUTENAME", (String)settings.get("ROUTE_NAME"));
		emailRouteNameMessageVariables.put("uri",	getRouteURIForMail(context,settings));
		emailRouteNameMessageVariables.put("service", _SERVICE_NAME);
		emailMessageVariables.put("bps.notification.routename.mail.msg", emailRouteNameMessageVariables);	
	
		Map emailRouteOwnerMessageVariables = new HashMap();
		emailRouteOwnerMessageVariables.put("ROUTEOWNER", getPersonDisplayName(context,(String)settings.get("ROUTE_OWNER")));
		emailMessageVariables.put("bps.notification.routeowner.mail.msg",   emailRouteOwnerMessageVariables);
		
		
		 		    
		// The subject key does not depend on assignee types, unlike the body's first line.
		subjectKey = "bps.notification.task.reassignment.mail.subject";	
		
		emailSubjectVariables.put("TASKNAME", (String)settings.get("TASK_NAME"));
		
		// subject key and its parameters
		notifData.setMailSubjectAndKeysValues(subjectKey, (HashMap)emailSubjectVariables);
		notifData.setMailContentAndKeysValues((LinkedList)mailBodyMessageKeys, (LinkedList)mailBodyMessageNoParameterKeysFormats, (HashMap)emailMessageVariables	);
	}
	
	/**
	 * Notifies only the route owner: the recipient list holds the single ROUTE_OWNER value taken
	 * from settings.
	 */
	public void sendTaskReassignment3DNotificationToRouteOwner(Context context, Map<String, String> settings){		
		List<String> toList = new ArrayList<String>();
		toList.add((String)settings.get("ROUTE_OWNER"));
		NotificationData notifData = new NotificationData();
		// set notification data for UI Messages
		notifData.setNotificationType("NOTIF_UI");
		
		notifData.setToList(toList);
		
		notifData.setNotificationSetting("bps.notification.event.p03.updatemembers.setting");		
		 
		// Fills the in-app message and then the mail on the same notifData before the IDs are set
		// and it is sent.
		setNotificationContentForTaskReassignmentToRouteOwner(context,notifData,settings);
		setMailContentsForTaskReassignmentToRouteOwner(context,notifData,settings);		
		// set platform id here before calling the 3DNotification API  
		notifData.setPlatformID(getTenant(context));
		notifData.setAppID(routeMgmtAppKey);

		NotificationUtil.send3DNotification(context, notifData);
	}
	
	protected void setNotificationContentForTaskReassignmentToRouteOwner(Context context, NotificationData notifData, Map<String, String> settings){					
		String assignType = (String)settings.get("ASSIGNEE_TYPE");		
		// Types are lowercased and stripped of spaces; the "Person" checks below use
		// equalsIgnoreCase, so "person" still matches.
		assignType = (assignType.toLowerCase()).replaceAll(" ", "");
		
		String oldassigntype = (String)settings.get("OLD_ASSIGNEE_TYPE");	
		oldassigntype = (oldassigntype.toLowerCase()).replace(" ", "");
		
		// Old and new type "Person" give
		// "bps.notification.routeowner.person.person.task.reassign.msg".
		String msgKey = "bps.notification.routeowner."+oldassigntype+"."+assignType+".task.reassign.msg";
		
		Map emailMessageVariables = new HashMap();
		// USER is the display name of SENDER_USER, with no "User Agent" fallback, unlike the
		// old-assignee message.
		emailMessageVariables.put("USER", getPersonDisplayName(context,(String)settings.get("SENDER_USER")));
		
		emailMessageVariables.put("TASKNAME", (String)settings.get("TASK_NAME"));
		
		if("Person".equalsIgnoreCase(assignType)){
		    emailMessageVariables.put("NEWASSIGNEE", getPersonDisplayName(context,(String)settings.get("TASK_ASSIGNEE")));		    
		}else {
		    
		    emailMessageVariables.put("NEWASSIGNEE", (String)settings.get("TASK_ASSIGNEE"));		    
		}
		
		if("Person".equalsIgnoreCase(oldassigntype)){
		    
		    emailMessageVariables.put("OLDASSIGNEE", getPersonDisplayName(context,(String)settings.get("OLD_ASSIGNEE_NAME")));		    
		}else {
		    
		    emailMessageVariables.put("OLDASSIGNEE", (String)settings.get("OLD_ASSIGNEE_NAME"));		    
		}		

		// The from user is the raw SENDER_USER value, not the display name used for USER above.
		notifData.setFromUserName((String)settings.get("SENDER_USER"));
		// notification msg as string with parameters
		notifData.setNotificationMessageAndKeysValues(msgKey, (HashMap)emailMessageVariables);
		// uri to task
		notifData.setNotificationURI(getTaskURIForMail(context,settings));
		// uri service
		notifData.setNotificationService(_SERVICE_NAME);	
	}		
	



}
