/*
 * Builds and sends route task notifications. Each public send method creates a NotificationData
 * for in-app delivery to the given recipients. It fills the short notification text through a
 * setNotificationContentFor... helper, then the mail subject and body through the matching
 * setMailContentsFor... helper, stamps tenant and application ID, and hands the object to
 * NotificationUtil.send3DNotification. Every helper reads the same caller-supplied map of
 * upper-case keys such as ROUTE_NAME, TASK_ASSIGNEE and SENDER_USER. A mail body is described by
 * three pieces: an ordered list of message keys, a list of render types (text, image_text, link)
 * in the same order, and a map from each key to its placeholder values. The route-stop helpers
 * fill a NotificationData they are given and branch on an abstain flag and a demotion flag.
 */
package com.calnera.apps.common;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.enovia.bps.notifications.NotificationData;
import com.calnera.enovia.bps.notifications.NotificationUtil;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import matrix.db.Context;

public class RouteTaskNotification
{
	/**
	 * Service name attached to the notification URI and to every "link" entry in the mail bodies,
	 * so all links point into the same service. It is static and not final, so reassigning it
	 * changes every later send in the same class loader.
	 */
	protected static String _SERVICE_NAME	= "3DDashboard";

	/**
	 * Application ID stamped on each NotificationData just before sending. Being public, static
	 * and non-final, any code can change it for all later sends.
	 */
	public static String routeMgmtAppKey = "ENXROUT_AP";
	
	/**
	 * Fills the in-app message for a stopped route. The message key is chosen in this order: the
	 * abstain flag first, then STOP_DUE_TO_DEMOTION equal to "true" in any case, otherwise the
	 * plain stop message. For example, abstain=false with STOP_DUE_TO_DEMOTION="TRUE" selects the
	 * duetodemotion key, while abstain=true selects the duetorejection key whatever the demotion
	 * flag holds.
	 */
	protected void setNotificationContentForRouteStop( Context sContext, NotificationData _notificationData, Map<String,String> _parameters, boolean _duetoTaskAbstain )
	{
		String routeOwner = _parameters.get("ROUTE_OWNER");
		// A missing flag defaults to "false", so only an explicit true value, in any case, selects
		// the demotion text.
		String STOP_DUE_TO_DEMOTION = _parameters.getOrDefault("STOP_DUE_TO_DEMOTION","false");

		if ( "User Agent".equalsIgnoreCase(_parameters.get("SENDER_USER")) || isNullOrEmpty(_parameters.get("SENDER_USER")) ) {
			if ( !isNullOrEmpty(_parameters.getOrDefault("TASK_ASSIGNEE", null)) ) {
				routeOwner = _parameters.get("TASK_ASSIGNEE");
			}
		}

		HashMap<String, String> mapParameters = new HashMap<String, String>();
		mapParameters.put( "ROUTENAME", _parameters.get("ROUTE_NAME") );
		mapParameters.put( "USERNAME", getPersonDisplayName(sContext, routeOwner) );
		String sKey	= null;
		if ( _duetoTaskAbstain ) {
			sKey	= "bps.notification.route.stop.duetorejection.msg";
			// Only the abstain key gets a COMMENT placeholder; the demotion and plain stop keys
			// receive just ROUTENAME and USERNAME.
			mapParameters.put( "COMMENT",	removeNewLineAndTruncate(_parameters.get("REJECT_COMMENTS")) );
		} else if ( "true".equalsIgnoreCase(STOP_DUE_TO_DEMOTION) ) {
			sKey	= "bps.notification.route.stop.duetodemotion.msg";
		} else {
			sKey	= "bps.notification.route.stop.msg";
		}

		String imageKey = "";
		// In the abstain case the URI opens the task that caused the stop; otherwise it opens the
		// route. The service is the same in both branches.
		if ( _duetoTaskAbstain ) {
			_notificationData.setNotificationURI(getTaskURIForMail(sContext,_parameters));
			_notificationData.setNotificationService(_SERVICE_NAME);
		} else {
			_notificationData.setNotificationURI(getRouteURIForMail(sContext,_parameters));
			_notificationData.setNotificationService(_SERVICE_NAME);
		}
		_notificationData.setFromUserName(getPersonDisplayName(sContext, routeOwner));
		_notificationData.setNotificationMessageAndKeysValues(sKey, mapParameters);
		_notificationData.setNotificationURL(imageKey);
	}

	/**
	 * Builds the mail for a stopped route from three structures: lMsgKeys gives the paragraph
	 * order, lMsgTypes how each paragraph is rendered, and mapMsgContents the placeholder values
	 * per key. Keys, types and map entries are added under separate conditions, so changing one
	 * condition means checking the other two blocks as well.
	 */
	protected void setMailContentsForRouteStop(Context context, NotificationData _notificationData, Map<String,String> _parameters, boolean _duetoTaskAbstain )
	{
		String senderUser = _parameters.get("SENDER_USER");
		String DEMOTED_CONTENTS = _parameters.getOrDefault("DEMOTED_CONTENTS",null);
		String ROUTE_CONTENTS = getContents(context, _parameters.getOrDefault("ROUTE_CONTENTS",null));
		String NOT_DEMOTED_CONTENTS = _parameters.getOrDefault("NOT_DEMOTED_CONTENTS",null);
		String STOP_DUE_TO_DEMOTION = _parameters.getOrDefault("STOP_DUE_TO_DEMOTION","false");


		// The assignee is the sender, unless the sender is "User Agent" or empty; then it is
		// TASK_ASSIGNEE, and if that is empty too, ROUTE_OWNER. For example, SENDER_USER="user
		// agent" with no TASK_ASSIGNEE yields ROUTE_OWNER.
		String assignee = senderUser;
		if ( "User Agent".equalsIgnoreCase(senderUser) || isNullOrEmpty(senderUser) ) {
			if ( !isNullOrEmpty(_parameters.getOrDefault("TASK_ASSIGNEE", null)) ) {
				assignee = _parameters.get("TASK_ASSIGNEE");
			} else {
				assignee = _parameters.get("ROUTE_OWNER");
			}
		}

		HashMap<String, String> mapParameters = new HashMap<String, String>();
		mapParameters.put( "ROUTENAME",_parameters.get("ROUTE_NAME"));
		// The subject uses only the route name, whichever stop reason applies.
		_notificationData.setMailSubjectAndKeysValues( "bps.notification.route.stop.mail.subject", mapParameters );

		List<String> lMsgKeys = new LinkedList<String>();
		// The opening paragraph depends only on the demotion flag, not on abstain.
		if ( "true".equalsIgnoreCase(STOP_DUE_TO_DEMOTION) ) {
			lMsgKeys.add("bps.notification.route.stop.duetodemotion.mail.msg1");
		} else {
			lMsgKeys.add("bps.notification.route.stop.mail.msg1");
		}
		lMsgKeys.add("bps.notification.routename.mail.msg");
		// In the abstain case, the task-assignee paragraph and the task link are added. The
		// demoted and not-demoted paragraphs are listed only inside this branch.
		if ( _duetoTaskAbstain ) {
			lMsgKeys.add("bps.notification.route.stop.mail.msg4");
			lMsgKeys.add("bps.notification.taskname.mail.msg");
			if ( !isNullOrEmpty(DEMOTED_CONTENTS) ) {
				lMsgKeys.add("bps.notification.route.mail.demoted.contents.msg8");
				DEMOTED_CONTENTS = getContents(context, _parameters.get("DEMOTED_CONTENTS"));
			}
			if ( !isNullOrEmpty(NOT_DEMOTED_CONTENTS) ) {
				lMsgKeys.add("bps.notification.route.mail.not.demoted.contents.msg");
			}
		}
		// The route contents paragraph appears only when neither demoted nor not-demoted contents
		// are present. For example, an abstain stop with DEMOTED_CONTENTS set leaves it out.
		if ( isNullOrEmpty(DEMOTED_CONTENTS) && isNullOrEmpty(NOT_DEMOTED_CONTENTS) ) {
			lMsgKeys.add("bps.notification.task.approve.mail.msg8");
		}
		// The route owner paragraph is always appended last.
		lMsgKeys.add("bps.notification.routeowner.mail.msg");
		List<String> lMsgTypes = new LinkedList<String>();
		if ( "true".equalsIgnoreCase(STOP_DUE_TO_DEMOTION) ) {
			lMsgTypes.add("text");
		} else {
			lMsgTypes.add("image_text");
		}
		lMsgTypes.add("link");
		if ( _duetoTaskAbstain ) {
			lMsgTypes.add("text");
			lMsgTypes.add("link");
		}
		if ( !isNullOrEmpty(DEMOTED_CONTENTS) ) {
			lMsgTypes.add("text");
		}
		if ( !isNullOrEmpty(NOT_DEMOTED_CONTENTS) ) {
			lMsgTypes.add("text");
		}					
		if ( isNullOrEmpty(DEMOTED_CONTENTS) && isNullOrEmpty(NOT_DEMOTED_CONTENTS) ) {
			lMsgTypes.add("text");
		}		
		lMsgTypes.add("text");
				
		Map<String,Map<String,String>> mapMsgContents = new HashMap<String,Map<String,String>>();
		// A fresh map is used, so the body's first-paragraph values are not added to the map
		// already handed to setMailSubjectAndKeysValues.
		mapParameters = new HashMap<String, String>();
		Map<String,String> mapMsg = new HashMap<String,String>();
		if ( "true".equalsIgnoreCase(STOP_DUE_TO_DEMOTION) ) {
			mapMsgContents.put("bps.notification.route.stop.duetodemotion.mail.msg1", mapParameters);
		} else {
			mapParameters.put( "USERNAME",getPersonDisplayName(context, assignee));
			mapParameters.put( "login",assignee);
			mapMsgContents.put("bps.notification.route.stop.mail.msg1", mapParameters);
		}
		mapMsg = new HashMap<String,String>();
		mapMsg.put("ROUTENAME",_parameters.get("ROUTE_NAME"));
		mapMsg.put("uri",getRouteURIForMail(context,_parameters));
		mapMsg.put("service",_SERVICE_NAME);
		mapMsgContents.put("bps.notification.routename.mail.msg", mapMsg);

		if ( _duetoTaskAbstain ) {
			mapMsg = new HashMap<String,String>();
			mapMsg.put("TASKASSIGNEE",getPersonDisplayName(context, _parameters.get("TASK_ASSIGNEE")));
			mapMsgContents.put("bps.notification.route.stop.mail.msg4", mapMsg);

			mapMsg = new HashMap<String,String>();
			mapMsg.put("TASKNAME",_parameters.get("TASK_NAME"));
			mapMsg.put("uri",getTaskURIForMail(context,_parameters));
			mapMsg.put("service",_SERVICE_NAME);
			mapMsgContents.put("bps.notification.taskname.mail.msg", mapMsg);

			mapMsg = new HashMap<String,String>();
			mapMsg.put("CONTENT",DEMOTED_CONTENTS);
			mapMsgContents.put("bps.notification.route.mail.demoted.contents.msg8", mapMsg);
		}

		if ( isNullOrEmpty(DEMOTED_CONTENTS) && isNullOrEmpty(NOT_DEMOTED_CONTENTS) ) {
			mapMsg = new HashMap<String,String>();
			mapMsg.put("CONTENT",ROUTE_CONTENTS);
			mapMsgContents.put("bps.notification.task.approve.mail.msg8", mapMsg);
		}

		if ( !isNullOrEmpty(NOT_DEMOTED_CONTENTS) ) {
			mapMsg = new HashMap<String,String>();
			mapMsg.put("CONTENT",NOT_DEMOTED_CONTENTS);
			mapMsgContents.put("bps.notification.route.mail.not.demoted.contents.msg", mapMsg);
		}
				
		mapMsg = new HashMap<String,String>();
		// The owner paragraph always uses ROUTE_OWNER, even when the assignee fallback picked
		// another user.
		mapMsg.put("ROUTEOWNER",getPersonDisplayName(context, _parameters.get("ROUTE_OWNER")));
		mapMsgContents.put("bps.notification.routeowner.mail.msg", mapMsg);

		_notificationData.setMailContentAndKeysValues( lMsgKeys, lMsgTypes, mapMsgContents );
	}

	/**
	 * Sends a rejection notification to _names. It builds the data, fills the in-app text, then
	 * the mail, then tenant and app ID, and sends last so the sent object is complete. The
	 * notification type and setting are the same as in the approval and abstain senders.
	 */
	public void sendTaskRejection3DNotification(Context context, Map<String,String> _parameters, List<String> _names )
	{
		NotificationData _notificationData = new NotificationData();
		_notificationData.setNotificationType("NOTIF_UI");
		_notificationData.setToList(_names);
		_notificationData.setNotificationSetting("bps.notification.event.p01.changematurity.setting");

		// Content and mail helpers write different fields of the same object, so they can be
		// called in this order without overwriting each other.
		setNotificationContentForTaskRejection( context, _notificationData, _parameters );
		setMailContentsForTaskRejection( context, _notificationData, _parameters );

		_notificationData.setPlatformID(getTenant(context));
		_notificationData.setAppID(routeMgmtAppKey);
		NotificationUtil.send3DNotification(context, _notificationData);
	}

	/**
	 * Rejection in-app text. TASKASSIGNEE in the text always comes from TASK_ASSIGNEE, but the
	 * from-user follows the sender fallback below.
	 */
	protected void setNotificationContentForTaskRejection( Context sContext, NotificationData _notificationData, Map<String,String> _parameters )
	{
		String senderUser = _parameters.get("SENDER_USER");

		String assignee = senderUser;
		// Same fallback as the stop mail: sender, then TASK_ASSIGNEE, then ROUTE_OWNER when the
		// sender is "User Agent" or empty.
		if ( "User Agent".equalsIgnoreCase(senderUser) || isNullOrEmpty(senderUser) ) {
			if ( !isNullOrEmpty(_parameters.getOrDefault("TASK_ASSIGNEE", null)) ) {
				assignee = _parameters.get("TASK_ASSIGNEE");
			} else {
				assignee = _parameters.get("ROUTE_OWNER");
			}
		}
		
		HashMap<String, String> mapParameters = new HashMap<String, String>();
		mapParameters.put( "TASKNAME", _parameters.get("TASK_NAME") );
		mapParameters.put( "TASKASSIGNEE", getPersonDisplayName(sContext, _parameters.get("TASK_ASSIGNEE")) );
		// The rejection comment comes from REJECT_COMMENTS; the approval and abstain helpers read
		// APPROVE_COMMENTS instead.
		mapParameters.put( "REJECTIONCOMMENT",	removeNewLineAndTruncate(_parameters.get("REJECT_COMMENTS")) );

		_notificationData.setFromUserName(getPersonDisplayName(sContext, assignee));
		_notificationData.setNotificationMessageAndKeysValues("bps.notification.task.reject.msg", mapParameters);
		_notificationData.setNotificationURI(getTaskURIForMail(sContext,_parameters));
		_notificationData.setNotificationService(_SERVICE_NAME);
	}

	/**
	 * Rejection mail with nine keys and nine types paired by position. The opening is image_text,
	 * the task name and route name are links, and the rest are text.
	 */
	protected void setMailContentsForTaskRejection( Context sContext, NotificationData _notificationData, Map<String,String> _parameters )
	{
		String taskAction = _parameters.get("TASK_ACTION");
		// TASK_ACTION must be present, because a null value throws NullPointerException at
		// replace. Spaces become underscores to form the property key: "X Y" gives
		// emxComponents.RouteTask.X_Y, looked up in the context locale.
		String taskType = EnoviaResourceBundle.getProperty(sContext,"Components","emxComponents.RouteTask."+taskAction.replace(" ","_"),sContext.getLocale());
		// The status label is the localized Rejected lifecycle entry, filled into the shared
		// approve.mail.msg6 paragraph below.
		String taskStatus = EnoviaResourceBundle.getProperty(sContext,"Framework","emxFramework.Lifecycle.Rejected",sContext.getLocale());

		HashMap<String, String> mapParameters = new HashMap<String, String>();
		mapParameters.put( "TASKNAME",_parameters.get("TASK_NAME") );
		_notificationData.setMailSubjectAndKeysValues("bps.notification.task.reject.mail.subject",mapParameters);

		List<String> lMsgKeys = new LinkedList<String>();
		lMsgKeys.add("bps.notification.task.reject.mail.msg1");
		lMsgKeys.add("bps.notification.taskname.mail.msg");
		// The route.partof key has no entry in mapMsgContents, so it is rendered with no
		// placeholder values.
		lMsgKeys.add("bps.notification.route.partof.mail.msg");
		lMsgKeys.add("bps.notification.routename.mail.msg");
		lMsgKeys.add("bps.notification.task.approve.mail.msg5");
		lMsgKeys.add("bps.notification.task.approve.mail.msg6");
		lMsgKeys.add("bps.notification.task.approve.mail.msg7");
		lMsgKeys.add("bps.notification.task.approve.mail.msg8");
		lMsgKeys.add("bps.notification.task.attachment.mail.msg");
		List<String> lMsgTypes = new LinkedList<String>();
		lMsgTypes.add("image_text");
		lMsgTypes.add("link");
		lMsgTypes.add("text");
		lMsgTypes.add("link");
		lMsgTypes.add("text");
		lMsgTypes.add("text");
		lMsgTypes.add("text");
		lMsgTypes.add("text");
		lMsgTypes.add("text");

		Map<String,Map<String,String>> mapMsgContents = new HashMap<String,Map<String,String>>();
		mapParameters = new HashMap<String, String>();
		Map<String,String> mapMsg = new HashMap<String,String>();
		mapParameters.put( "TASKASSIGNEE",getPersonDisplayName(sContext, _parameters.get("TASK_ASSIGNEE")));
		mapParameters.put( "TASKTYPE",taskType);
		mapParameters.put( "login",_parameters.get("TASK_ASSIGNEE"));
		mapMsgContents.put("bps.notification.task.reject.mail.msg1", mapParameters);
		mapMsg = new HashMap<String,String>();
		mapMsg.put("TASKNAME",_parameters.get("TASK_NAME"));
		mapMsg.put("uri",getTaskURIForMail(sContext,_parameters));
		mapMsg.put("service",_SERVICE_NAME);
		mapMsgContents.put("bps.notification.taskname.mail.msg", mapMsg);
		mapMsg = new HashMap<String,String>();
		mapMsg.put("ROUTENAME",_parameters.get("ROUTE_NAME"));
		mapMsg.put("uri",getRouteURIForMail(sContext,_parameters));
		mapMsg.put("service",_SERVICE_NAME);
		mapMsgContents.put("bps.notification.routename.mail.msg", mapMsg);
		mapMsg = new HashMap<String,String>();
		mapMsg.put("TASKASSIGNEE",getPersonDisplayName(sContext,_parameters.get("TASK_ASSIGNEE")));
		mapMsg.put("login",_parameters.get("TASK_ASSIGNEE"));
		mapMsgContents.put("bps.notification.task.approve.mail.msg5", mapMsg);
        mapMsg = new HashMap<String,String>();
        mapMsg.put("APPROVALSTATUS",taskStatus);
        mapMsgContents.put("bps.notification.task.approve.mail.msg6", mapMsg);
		mapMsg = new HashMap<String,String>();
		mapMsg.put("COMMENT",removeNewLineAndTruncate(_parameters.get("REJECT_COMMENTS")));
		mapMsgContents.put("bps.notification.task.approve.mail.msg7", mapMsg);
		mapMsg = new HashMap<String,String>();
		// Route contents and task attachments are both expanded through getContents before being
		// placed in the body.
		mapMsg.put("CONTENT",getContents(sContext,_parameters.get("ROUTE_CONTENTS")));
		mapMsgContents.put("bps.notification.task.approve.mail.msg8", mapMsg);
		mapMsg = new HashMap<String,String>();
		mapMsg.put("ATTACHMENT",getContents(sContext,_parameters.get("TASK_ATTACHMENTS")));
		mapMsgContents.put("bps.notification.task.attachment.mail.msg", mapMsg);
		mapMsg = new HashMap<String,String>();
		mapMsg.put("ROUTEOWNER",getPersonDisplayName(sContext, _parameters.get("ROUTE_OWNER")));
		mapMsgContents.put("bps.notification.routeowner.mail.msg", mapMsg);

		_notificationData.setMailContentAndKeysValues( lMsgKeys, lMsgTypes, mapMsgContents );
	}

	/**
	 * Sends an approval notification in the same order as the rejection sender: content, mail,
	 * tenant and app ID, then send.
	 */
	public void sendTaskApproval3DNotification(Context context, Map<String,String> _parameters, List<String> _names )
	{
		NotificationData _notificationData = new NotificationData();
		_notificationData.setNotificationType("NOTIF_UI");
		_notificationData.setToList(_names);
		_notificationData.setNotificationSetting("bps.notification.event.p01.changematurity.setting");


		setNotificationContentForTaskApproval( context, _notificationData, _parameters );
		setMailContentsForTaskApproval( context, _notificationData, _parameters );

		_notificationData.setPlatformID(getTenant(context));
		_notificationData.setAppID(routeMgmtAppKey);
		NotificationUtil.send3DNotification(context, _notificationData);
	}

	/**
	 * Approval in-app text. Unlike rejection, the from-user is SENDER_USER as given, with no "User
	 * Agent" fallback.
	 */
	protected void setNotificationContentForTaskApproval( Context sContext, NotificationData _notificationData, Map<String,String> _parameters )
	{
		String senderUser = _parameters.get("SENDER_USER");
		
		HashMap<String, String> mapParameters = new HashMap<String, String>();
		mapParameters.put( "TASKNAME", _parameters.get("TASK_NAME") );
		mapParameters.put( "TASKASSIGNEE", getPersonDisplayName(sContext, _parameters.get("TASK_ASSIGNEE")) );
		mapParameters.put( "TASKCOMMENTS",	removeNewLineAndTruncate(_parameters.get("APPROVE_COMMENTS")) );

		_notificationData.setFromUserName(getPersonDisplayName(sContext, senderUser));
		_notificationData.setNotificationMessageAndKeysValues("bps.notification.task.approve.msg", mapParameters);
		_notificationData.setNotificationURI(getTaskURIForMail(sContext,_parameters));
		_notificationData.setNotificationService(_SERVICE_NAME);
	}

	/**
	 * Approval mail. Its key order matches the rejection mail except for the opening key, and it
	 * reuses the approve.mail.msg5 to msg8 paragraphs, with status from the Approved lifecycle
	 * entry and the comment from APPROVE_COMMENTS.
	 */
	protected void setMailContentsForTaskApproval( Context context, NotificationData _notificationData, Map<String,String> _parameters )
	{
		String taskAction = _parameters.get("TASK_ACTION");
		String taskStatus = EnoviaResourceBundle.getProperty(context,"Framework","emxFramework.Lifecycle.Approved",context.getLocale());
		// Same precondition as rejection: TASK_ACTION must be non-null before replace.
		String taskType = EnoviaResourceBundle.getProperty(context,"Components","emxComponents.RouteTask."+taskAction.replace(" ","_"),context.getLocale());
		
		HashMap<String, String> mapParameters = new HashMap<String, String>();
		mapParameters.put( "TASKNAME",_parameters.get("TASK_NAME") );
		_notificationData.setMailSubjectAndKeysValues("bps.notification.task.approve.mail.subject",mapParameters);

		List<String> lMsgKeys = new LinkedList<String>();
		lMsgKeys.add("bps.notification.task.approve.mail.msg1");
		lMsgKeys.add("bps.notification.taskname.mail.msg");
		lMsgKeys.add("bps.notification.route.partof.mail.msg");
		lMsgKeys.add("bps.notification.routename.mail.msg");
		lMsgKeys.add("bps.notification.task.approve.mail.msg5");
		lMsgKeys.add("bps.notification.task.approve.mail.msg6");
		lMsgKeys.add("bps.notification.task.approve.mail.msg7");
		lMsgKeys.add("bps.notification.task.approve.mail.msg8");
		lMsgKeys.add("bps.notification.task.attachment.mail.msg");
		List<String> lMsgTypes = new LinkedList<String>();
		lMsgTypes.add("image_text");
		lMsgTypes.add("link");
		lMsgTypes.add("text");
		lMsgTypes.add("link");
		lMsgTypes.add("text");
		lMsgTypes.add("text");
		lMsgTypes.add("text");
		lMsgTypes.add("text");
		lMsgTypes.add("text");
		lMsgTypes.add("text");

		Map<String,Map<String,String>> mapMsgContents = new HashMap<String,Map<String,String>>();
		mapParameters = new HashMap<String, String>();
		Map<String,String> mapMsg = new HashMap<String,String>();
		mapParameters.put( "TASKASSIGNEE",getPersonDisplayName(context, _parameters.get("TASK_ASSIGNEE")));
		mapParameters.put( "TASKTYPE",taskType);
		mapParameters.put( "login",_parameters.get("TASK_ASSIGNEE"));
		mapMsgContents.put("bps.notification.task.approve.mail.msg1", mapParameters);
		mapMsg = new HashMap<String,String>();
		mapMsg.put("TASKNAME",_parameters.get("TASK_NAME"));
		mapMsg.put("uri",getTaskURIForMail(context,_parameters));
		mapMsg.put("service",_SERVICE_NAME);
		mapMsgContents.put("bps.notification.taskname.mail.msg", mapMsg);
		mapMsg = new HashMap<String,String>();
		mapMsg.put("ROUTENAME",_parameters.get("ROUTE_NAME"));
		mapMsg.put("uri",getRouteURIForMail(context,_parameters));
		mapMsg.put("service",_SERVICE_NAME);
		mapMsgContents.put("bps.notification.routename.mail.msg", mapMsg);
		mapMsg = new HashMap<String,String>();
		mapMsg.put("TASKASSIGNEE",getPersonDisplayName(context, _parameters.get("TASK_ASSIGNEE")));
		// Unlike the rejection mail, this assignee paragraph carries only the display name, with
		// no login entry.
		mapMsgContents.put("bps.notification.task.approve.mail.msg5", mapMsg);
        mapMsg = new HashMap<String,String>();
        mapMsg.put("APPROVALSTATUS",taskStatus);
        mapMsgContents.put("bps.notification.task.approve.mail.msg6", mapMsg);
		mapMsg = new HashMap<String,String>();
		mapMsg.put("COMMENT",removeNewLineAndTruncate(_parameters.get("APPROVE_COMMENTS")));
		mapMsgContents.put("bps.notification.task.approve.mail.msg7", mapMsg);
		mapMsg = new HashMap<String,String>();
		mapMsg.put("CONTENT",getContents(context,_parameters.get("ROUTE_CONTENTS")));
		mapMsgContents.put("bps.notification.task.approve.mail.msg8", mapMsg);
		mapMsg = new HashMap<String,String>();
		mapMsg.put("ATTACHMENT",getContents(context,_parameters.get("TASK_ATTACHMENTS")));
		mapMsgContents.put("bps.notification.task.attachment.mail.msg", mapMsg);
		mapMsg = new HashMap<String,String>();
		mapMsg.put("ROUTEOWNER",getPersonDisplayName(context, _parameters.get("ROUTE_OWNER")));
		mapMsgContents.put("bps.notification.routeowner.mail.msg", mapMsg);

		_notificationData.setMailContentAndKeysValues( lMsgKeys, lMsgTypes, mapMsgContents );

	}

	/**
	 * Sends an abstain notification, following the same build, fill and send order as the approval
	 * and rejection senders.
	 */
	public void sendTaskAbstain3DNotification(Context context, Map<String,String> _parameters, List<String> _names )
	{
		NotificationData _notificationData = new NotificationData();
		_notificationData.setNotificationType("NOTIF_UI");
		_notificationData.setToList(_names);
		_notificationData.setNotificationSetting("bps.notification.event.p01.changematurity.setting");

		setNotificationContentForTaskAbstain( context, _notificationData, _parameters );
		setMailContentsForTaskAbstain( context, _notificationData, _parameters );

		_notificationData.setPlatformID(getTenant(context));
		_notificationData.setAppID(routeMgmtAppKey);
		NotificationUtil.send3DNotification(context, _notificationData);
	}

	/**
	 * Abstain in-app text. It reads APPROVE_COMMENTS for its comment and uses SENDER_USER as the
	 * from-user without fallback, exactly like the approval text apart from the message key.
	 */
	protected void setNotificationContentForTaskAbstain(Context sContext, NotificationData _notificationData, Map<String,String> _parameters)
	{
		String senderUser = _parameters.get("SENDER_USER");
		
		HashMap<String, String> mapParameters = new HashMap<String, String>();
		mapParameters.put( "TASKNAME", _parameters.get("TASK_NAME") );
		mapParameters.put( "TASKASSIGNEE", getPersonDisplayName(sContext, _parameters.get("TASK_ASSIGNEE")) );
		mapParameters.put( "TASKCOMMENTS",	removeNewLineAndTruncate(_parameters.get("APPROVE_COMMENTS")) );

		_notificationData.setFromUserName(getPersonDisplayName(sContext, senderUser));
		_notificationData.setNotificationMessageAndKeysValues("bps.notification.task.abstain.msg", mapParameters);
		_notificationData.setNotificationURI(getTaskURIForMail(sContext,_parameters));
		_notificationData.setNotificationService(_SERVICE_NAME);
	}

	/**
	 * Abstain mail. It mirrors the approval mail but swaps in the abstain opening and subject keys
	 * and the Abstained lifecycle status, while still sharing the approve.mail.msg5 to msg8
	 * paragraphs.
	 */
	protected void setMailContentsForTaskAbstain(Context context, NotificationData _notificationData, Map<String,String> _parameters)
	{
		String taskAction = _parameters.get("TASK_ACTION");
		String taskStatus = EnoviaResourceBundle.getProperty(context,"Framework","emxFramework.Lifecycle.Abstained",context.getLocale());
		// TASK_ACTION must be non-null here as well, or replace throws before any mail content is
		// set.
		String taskType = EnoviaResourceBundle.getProperty(context,"Components","emxComponents.RouteTask."+taskAction.replace(" ","_"),context.getLocale());

		HashMap<String, String> mapParameters = new HashMap<String, String>();
		mapParameters.put( "TASKNAME",_parameters.get("TASK_NAME") );
		_notificationData.setMailSubjectAndKeysValues("bps.notification.task.abstain.mail.subject",mapParameters);

		List<String> lMsgKeys = new LinkedList<String>();
		lMsgKeys.add("bps.notification.task.abstain.mail.msg1");
		lMsgKeys.add("bps.notification.taskname.mail.msg");
		lMsgKeys.add("bps.notification.route.partof.mail.msg");
		lMsgKeys.add("bps.notification.routename.mail.msg");
		lMsgKeys.add("bps.notification.task.approve.mail.msg5");
		lMsgKeys.add("bps.notification.task.approve.mail.msg6");
		lMsgKeys.add("bps.notification.task.approve.mail.msg7");
		lMsgKeys.add("bps.notification.task.approve.mail.msg8");
		lMsgKeys.add("bps.notification.task.attachment.mail.msg");
		List<String> lMsgTypes = new LinkedList<String>();
		lMsgTypes.add("image_text");
		lMsgTypes.add("link");
		lMsgTypes.add("text");
		lMsgTypes.add("link");
		lMsgTypes.add("text");
		lMsgTypes.add("text");
		lMsgTypes.add("text");
		lMsgTypes.add("text");
		lMsgTypes.add("text");
		lMsgTypes.add("text");

		Map<String,Map<String,String>> mapMsgContents = new HashMap<String,Map<String,String>>();
		mapParameters = new HashMap<String, String>();
		Map<String,String> mapMsg = new HashMap<String,String>();
		mapParameters.put( "TASKASSIGNEE",getPersonDisplayName(context, _parameters.get("TASK_ASSIGNEE")));
		mapParameters.put( "TASKTYPE",taskType);
		mapParameters.put( "login",_parameters.get("TASK_ASSIGNEE"));
		mapMsgContents.put("bps.notification.task.abstain.mail.msg1", mapParameters);
		mapMsg = new HashMap<String,String>();
		mapMsg.put("TASKNAME",_parameters.get("TASK_NAME"));
		mapMsg.put("uri",getTaskURIForMail(context,_parameters));
		mapMsg.put("service",_SERVICE_NAME);
		mapMsgContents.put("bps.notification.taskname.mail.msg", mapMsg);
		mapMsg = new HashMap<String,String>();
		mapMsg.put("ROUTENAME",_parameters.get("ROUTE_NAME"));
		mapMsg.put("uri",getRouteURIForMail(context,_parameters));
		mapMsg.put("service",_SERVICE_NAME);
		mapMsgContents.put("bps.notification.routename.mail.msg", mapMsg);
		mapMsg = new HashMap<String,String>();
		mapMsg.put("TASKASSIGNEE",getPersonDisplayName(context, _parameters.get("TASK_ASSIGNEE")));
		mapMsgContents.put("bps.notification.task.approve.mail.msg5", mapMsg);
        mapMsg = new HashMap<String,String>();
        mapMsg.put("APPROVALSTATUS",taskStatus);
        mapMsgContents.put("bps.notification.task.approve.mail.msg6", mapMsg);
		mapMsg = new HashMap<String,String>();
		// The abstain body reads the comment from APPROVE_COMMENTS, the same parameter the
		// approval mail uses.
		mapMsg.put("COMMENT",removeNewLineAndTruncate(_parameters.get("APPROVE_COMMENTS")));
		mapMsgContents.put("bps.notification.task.approve.mail.msg7", mapMsg);
		mapMsg = new HashMap<String,String>();
		mapMsg.put("CONTENT",getContents(context,_parameters.get("ROUTE_CONTENTS")));
		mapMsgContents.put("bps.notification.task.approve.mail.msg8", mapMsg);
		mapMsg = new HashMap<String,String>();
		mapMsg.put("ATTACHMENT",getContents(context,_parameters.get("TASK_ATTACHMENTS")));
		mapMsgContents.put("bps.notification.task.attachment.mail.msg", mapMsg);
		mapMsg = new HashMap<String,String>();
		mapMsg.put("ROUTEOWNER",getPersonDisplayName(context, _parameters.get("ROUTE_OWNER")));
		mapMsgContents.put("bps.notification.routeowner.mail.msg", mapMsg);

		_notificationData.setMailContentAndKeysValues( lMsgKeys, lMsgTypes, mapMsgContents );
	}

}
