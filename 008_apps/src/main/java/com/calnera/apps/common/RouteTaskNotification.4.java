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
 * Builds 3DDashboard notifications for route and task events. Each public send method fills one
 * NotificationData with an in-app message and a mail body, then sends it to the given assignees.
 */
public class RouteTaskNotification {
	
	/**
	 * Service name attached to every notification and mail link built in this class.
	 */
	protected static String _SERVICE_NAME = "3DDashboard";
	
	/**
	 * App ID set on every notification sent from this class.
	 */
	public static String routeMgmtAppKey = "ENXROUT_AP";
	
	@SuppressWarnings("unchecked")
	public void sendRouteStartResume3DNotification(Context context, Map<String, String> mapNotificationData, String objState, List<String> assignees) {
		NotificationData notificationData = new NotificationData();
		
		notificationData.setNotificationType("NOTIF_UI");
		notificationData.setToList(assignees);
        
		String notificationSetting = null;
		
		// State matching ignores case and accepts both the present and the past form. Any other
		// state leaves the setting null here and leaves the message keys null in both content
		// builders.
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
		
		// Sending is the last step, so platform, app ID and both content parts are already set on
		// the data.
		NotificationUtil.send3DNotification(context, notificationData);
	}
	@SuppressWarnings("unchecked")
	protected void setNotificationContentForRouteStartResume(Context context, NotificationData notificationData, Map<String, String> mapNotificationData, String objState) {
		String messageKey = null;
		String notificationSetting = null;
		
		Map<String, String> messageKeyValues = new HashMap<String, String>();
		
		// ROUTE_NAME and ROUTE_OWNER are read without a presence check, so a missing entry passes
		// null on to the message values.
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

		// A stored "User Agent" sender is shown as the route owner. Any other value, including
		// null, is passed through unchanged.
		if ("User Agent".equalsIgnoreCase(mapNotificationData.get("SENDER_USER"))) {
			notificationData.setFromUserName(mapNotificationData.get("ROUTE_OWNER"));
		} else {
			notificationData.setFromUserName(mapNotificationData.get("SENDER_USER"));
		}
		
		notificationData.setNotificationMessageAndKeysValues(messageKey, messageKeyValues);
		
		notificationData.setNotificationURI(getRouteURIForMail(context, mapNotificationData));
		notificationData.setNotificationService(_SERVICE_NAME);
	}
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
        
        // These four keys follow the state-specific opening line in every start or resume mail.
        contentKeys.add("bps.notification.routename.mail.msg");
        contentKeys.add("bps.notification.task.approve.mail.msg8");
        contentKeys.add("bps.notification.routeowner.mail.msg");
        contentKeys.add("bps.notification.route.startresume.endmail.msg");
        
        // Types pair with contentKeys by position: image_text for the opening line, link for the
        // route name, and text for the rest.
        List<String> types = new LinkedList<String>();
        types.add("image_text");
        types.add("link");
        types.add("text");
        types.add("text");
        types.add("text");
        
        // A new map is created, not a cleared one, because contentValue still references the
        // opening-line map.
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
        
        notificationData.setMailSubjectAndKeysValues(messageKey, messageKeyValues);
        notificationData.setMailContentAndKeysValues(contentKeys, types, contentValue);
	}
	@SuppressWarnings("unchecked")
	public void sendRouteStop3DNotification(Context context, Map<String, String> mapNotificationData, boolean notifyTaskAssigneeOnly, List<String> assignees) {
		NotificationData notificationData = new NotificationData();
		
		notificationData.setNotificationType("NOTIF_UI");
		notificationData.setToList(assignees);
		
		notificationData.setNotificationSetting("bps.notification.event.p01.changematurity.setting");
		
		// The notification part runs before the mail part, matching the start and resume flow.
		// Both read only mapNotificationData and write separate fields.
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
		
		String fromUserName = mapNotificationData.get("ROUTE_OWNER");
		
		if (mapNotificationData.containsKey("ROUTE_STOP_COMMENT")) {
			routeStopComments = mapNotificationData.get("ROUTE_STOP_COMMENT");
		}
		
		// Missing STOP_DUE_TO_DEMOTION is treated as "false", so only an explicit "true" selects
		// the demotion message below.
		if (mapNotificationData.containsKey("STOP_DUE_TO_DEMOTION")) {
			stopDueToDemotion = mapNotificationData.get("STOP_DUE_TO_DEMOTION");
		} else {
			stopDueToDemotion = "false";
		}
		
		// Notification sender starts as the route owner. It is switched to the task assignee only
		// when the sender is "User Agent" or empty and an assignee is present.
		if (("User Agent".equalsIgnoreCase(mapNotificationData.get("SENDER_USER")) || isNullOrEmpty(mapNotificationData.get("SENDER_USER"))) && !isNullOrEmpty(mapNotificationData.getOrDefault("TASK_ASSIGNEE", null))) {
			fromUserName = mapNotificationData.get("TASK_ASSIGNEE");
		}
		
		Map<String, String> messageKeyValues = new HashMap<String, String>();
		
		messageKeyValues.put("ROUTENAME", mapNotificationData.get("ROUTE_NAME"));
		messageKeyValues.put("USERNAME", getPersonDisplayName(context, fromUserName));
		// Rejection takes precedence over demotion, and demotion over stop comments. Only one
		// message key is chosen.
		if (notifyTaskAssigneeOnly) {
			messageKey = "bps.notification.route.stop.duetorejection.msg";
			messageKeyValues.put("COMMENT", removeNewLineAndTruncate(mapNotificationData.get("REJECT_COMMENTS")));
		} else if ("true".equalsIgnoreCase(stopDueToDemotion)) {
			messageKey = "bps.notification.route.stop.duetodemotion.msg";
		} else if (!isNullOrEmpty(routeStopComments)) {
			messageKeyValues.put("ROUTESTOPCOMMENTS", routeStopComments);
			messageKey = "bps.notification.route.stop.withcomment.msg";
		} else {
			messageKey = "bps.notification.route.stop.msg";
		}
		
		// A rejection links to the task; every other stop links to the route.
		if (notifyTaskAssigneeOnly) {
			notificationData.setNotificationURI(getTaskURIForMail(context, mapNotificationData));
			notificationData.setNotificationService(_SERVICE_NAME);
		} else {
			notificationData.setNotificationURI(getRouteURIForMail(context, mapNotificationData));
			notificationData.setNotificationService(_SERVICE_NAME);
		}
		
		notificationData.setFromUserName(fromUserName);
		notificationData.setNotificationMessageAndKeysValues(messageKey, messageKeyValues);
    	// The link is carried by the URI and service set above, so the URL is left empty.
    	notificationData.setNotificationURL(url);		
	}

	@SuppressWarnings("unchecked")
	protected void setMailContentsForRouteStop(Context context, NotificationData notificationData, Map<String, String> mapNotificationData, boolean notifyTaskAssigneeOnly) {
		String senderUser = mapNotificationData.get("SENDER_USER");
		
        // Absent keys read as null here so that the isNullOrEmpty checks below treat missing and
        // empty values the same way.
        String demotedContents = mapNotificationData.getOrDefault("DEMOTED_CONTENTS", null);
        String routeStopComments = mapNotificationData.get("ROUTE_STOP_COMMENT");
        String routeContents = getContents(context, mapNotificationData.getOrDefault("ROUTE_CONTENTS", null));
        String notDemotedContents = mapNotificationData.getOrDefault("NOT_DEMOTED_CONTENTS", null);
        // Only a case-insensitive "true" marks a demotion stop; a missing value counts as "false".
        String stopDueToDemotion = mapNotificationData.getOrDefault("STOP_DUE_TO_DEMOTION", "false");
        
        // Mail sender fallback: "User Agent" or empty becomes the task assignee. If there is no
        // task assignee, it becomes the route owner.
        if ("User Agent".equalsIgnoreCase(senderUser) || isNullOrEmpty(senderUser)) {
        	if (!isNullOrEmpty(mapNotificationData.getOrDefault("TASK_ASSIGNEE", null))) {
        		senderUser = mapNotificationData.get("TASK_ASSIGNEE");
        	} else {
        		senderUser = mapNotificationData.get("ROUTE_OWNER");
        	}
        }
		
        Map<String, String> messageKeyValues = new HashMap<String, String>();
        
        messageKeyValues.put("ROUTENAME", mapNotificationData.get("ROUTE_NAME"));
        
		notificationData.setMailSubjectAndKeysValues("bps.notification.route.stop.mail.subject", messageKeyValues);
		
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
            
            if (!isNullOrEmpty(demotedContents)) {
            	contentKeys.add("bps.notification.route.mail.demoted.contents.msg8");
            	// From here on demotedContents holds the converted list, not the raw value. The
            	// checks at the content fallback, the type list and the msg8 value all test this
            	// converted value.
            	demotedContents = getContents(context, mapNotificationData.get("DEMOTED_CONTENTS"));
            }
            
            if (!isNullOrEmpty(notDemotedContents)) {
            	contentKeys.add("bps.notification.route.mail.not.demoted.contents.msg");
            }            
        }
        
        // Route contents are used as a fallback only when there is neither a demoted nor a
        // not-demoted list to show. The same condition is used again for the type list and for the
        // value map, so all three must change together.
        if ((isNullOrEmpty(demotedContents) && isNullOrEmpty(notDemotedContents))) {
        	contentKeys.add("bps.notification.task.approve.mail.msg8");
        }
       
        
        if (!isNullOrEmpty(routeStopComments)) {
	        contentKeys.add("bps.notification.route.stop.withComments.mail.msg1");
        }
        contentKeys.add("bps.notification.routeowner.mail.msg");
        
        // Types are paired with contentKeys by position: the entry at index i is the render type
        // of the key at index i. Each condition here mirrors one that adds a key above and is in
        // the same order, so any key added or moved above needs the same change here.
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
        
        // A demotion stop has no placeholders in its first line, but it still gets an empty value
        // map so that the key has an entry in contentValue.
        if ("true".equalsIgnoreCase(stopDueToDemotion)) {
        	contentValue.put("bps.notification.route.stop.duetodemotion.mail.msg1", tempMap);
        } else {
        	// The login goes alongside the display name for the sender placeholder in the first
        	// mail line.
        	tempMap.put("USERNAME", getPersonDisplayName(context, senderUser));
	        tempMap.put("login", senderUser);
	        contentValue.put("bps.notification.route.stop.mail.msg1", tempMap);
        }
        
        // A new map is created rather than cleared, because contentValue still holds the previous
        // map for the first line.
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
	        
	        tempMap = new HashMap<String, String>();
	        tempMap.put("CONTENT", demotedContents);
			contentValue.put("bps.notification.route.mail.demoted.contents.msg8", tempMap);
        }
        
        if ((isNullOrEmpty(demotedContents) && isNullOrEmpty(notDemotedContents))) {
	        tempMap = new HashMap<String, String>();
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
        
        notificationData.setMailContentAndKeysValues(contentKeys, types, contentValue);
	}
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
		String fromUserName = mapNotificationData.get("SENDER_USER");
		// The sender falls back the same way as in the stop mail: first to the task assignee, then
		// to the route owner.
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
		messageKeyValues.put("REJECTIONCOMMENT", removeNewLineAndTruncate(mapNotificationData.get("REJECT_COMMENTS")));
		
		notificationData.setFromUserName(fromUserName);
		
		notificationData.setNotificationMessageAndKeysValues("bps.notification.task.reject.msg", messageKeyValues);
		notificationData.setNotificationURI(getTaskURIForMail(context, mapNotificationData));
		notificationData.setNotificationService(_SERVICE_NAME);
	}
	@SuppressWarnings("unchecked")
	protected void setMailContentsForTaskRejection(Context context, NotificationData notificationData, Map<String, String> mapNotificationData) {
		
		// Spaces in TASK_ACTION become underscores to form the property key. For example, "Review
		// Only" is looked up as "emxComponents.RouteTask.Review_Only". A null TASK_ACTION throws a
		// NullPointerException at replace.
		String taskType = EnoviaResourceBundle.getProperty(context, "Components",
                "emxComponents.RouteTask."+mapNotificationData.get("TASK_ACTION").replace(" ", "_"), context.getLocale());
		
		String rejectString = EnoviaResourceBundle.getProperty(context, "Framework",
                "emxFramework.Lifecycle.Rejected", context.getLocale());
        
        Map<String, String> messageKeyValues = new HashMap<String, String>();
        
        messageKeyValues.put("TASKNAME", mapNotificationData.get("TASK_NAME"));
        
        notificationData.setMailSubjectAndKeysValues("bps.notification.task.reject.mail.subject", messageKeyValues);
		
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
        
        // These are nine types for the nine contentKeys above, in the same order. The task name
        // and route name render as links.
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
        // The localized task type fills the first mail line next to the assignee's display name
        // and login.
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
		// The localized "Rejected" label is shown as the approval status line.
		tempMap.put("APPROVALSTATUS", rejectString);
		contentValue.put("bps.notification.task.approve.mail.msg6", tempMap);
		
		tempMap = new HashMap<String, String>();
		// Mail comments go through removeHyperLinksAndTruncate, while the in-app message uses
		// removeNewLineAndTruncate on the same REJECT_COMMENTS.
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
        
        notificationData.setMailContentAndKeysValues(contentKeys, types, contentValue);
	}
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
	@SuppressWarnings("unchecked")
	protected void setNotificationContentForTaskApproval(Context context, NotificationData notificationData, Map<String, String> mapNotificationData) {
		Map<String, String> messageKeyValues = new HashMap<String, String>();
		
		messageKeyValues.put("TASKNAME", mapNotificationData.get("TASK_NAME"));
		
		messageKeyValues.put("TASKASSIGNEE", getPersonDisplayName(context, mapNotificationData.get("TASK_ASSIGNEE")));
		messageKeyValues.put("TASKCOMMENTS", removeNewLineAndTruncate(mapNotificationData.get("APPROVE_COMMENTS")));
		
		// Approval uses SENDER_USER as given; there is no "User Agent" or empty-sender fallback
		// here, unlike rejection and stop.
		notificationData.setFromUserName(mapNotificationData.get("SENDER_USER"));
		
		notificationData.setNotificationMessageAndKeysValues("bps.notification.task.approve.msg", messageKeyValues);
		notificationData.setNotificationURI(getTaskURIForMail(context, mapNotificationData));
		notificationData.setNotificationService(_SERVICE_NAME);
	}
}
