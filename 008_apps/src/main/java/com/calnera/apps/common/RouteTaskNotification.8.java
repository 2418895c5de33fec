package com.calnera.apps.common;

import com.calnera.apps.framework.ui.UIUtil;
import com.calnera.enovia.bps.notifications.NotificationData;
import com.calnera.enovia.bps.notifications.NotificationUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import matrix.db.Context;

/**
 * Builds route event notifications and sends them with NotificationUtil. Each public send method
 * fills one NotificationData with an in-app part and a mail part, then stamps the tenant and app
 * key and sends it once.
 */
public class RouteTaskNotification {	
	/**
	 * This goes into every "service" placeholder and notification service here, except the route
	 * template link in the creation-failed mail, which uses "3DSpace".
	 */
	protected static String _SERVICE_NAME = "3DDashboard";
	/**
	 * This is set as the AppID on every NotificationData this class sends.
	 */
	public static String routeMgmtAppKey = "ENXROUT_AP";	
	
	//Discussion push notification	
	protected void setMailContentsForDiscussionPublishEvent(Context context, NotificationData notificationData, Map<String,String> eventMap, String eventName) {
		// Fills the mail part for a discussion event on a route. listNLS and listTypes are
		// parallel lists: entry i of listTypes is the render type for message key i, so both must
		// keep the same length and order. bodyMap holds placeholder values for each message key
		// that needs them. The route owner and end-mail keys take none.
		HashMap<String,HashMap<String,String>> bodyMap        = new HashMap<String,HashMap<String,String>>();
		LinkedList<String> listNLS                           = new LinkedList<String>();
		LinkedList<String> listTypes                         = new LinkedList<String>();
		HashMap<String,LinkedList<String>> listContentsMap   = new HashMap<String, LinkedList<String>>();
		HashMap<String,String> dynamicAttributeMap           = new HashMap<String, String>();
		
		dynamicAttributeMap.put("DISCUSSION", eventMap.get("DISCUSSION_SUBJECT"));
		// Message keys are built from the event name by lowercasing it and turning every space
		// into a dot. For example, "Discussion Created" gives
		// "bps.notification.route.event.discussion.created.mail.subject". eventName must not be
		// null, because toLowerCase is called on it.
		String mailSubject = "bps.notification.route.event." +eventName.toLowerCase().replace(" ", ".") + ".mail.subject"; 
		listNLS.add("bps.notification.route.event." +eventName.toLowerCase().replace(" ", ".") + ".mail.msg1");
		listNLS.add("bps.notification.routename.mail.msg");
		listNLS.add("bps.notification.route.event." +eventName.toLowerCase().replace(" ", ".") + ".mail.msg2");
		listNLS.add("bps.notification.route.event." +eventName.toLowerCase().replace(" ", ".") + ".mail.msg3");
		listNLS.add("bps.notification.routeowner.mail.msg");
		listNLS.add("bps.notification.route.event.endmail.msg");
		// One type per message key above, in the same order. The route name line is the only
		// "link".
		listTypes.add("image_text");
		listTypes.add("link");
		listTypes.add("text");
		listTypes.add("text");
		listTypes.add("text");
		listTypes.add("text");

		HashMap<String,String> keysMap1 = new HashMap<String,String>();
		// The first line gets both the sender's display name and the raw login of SENDER_USER.
		keysMap1.put("USERNAME",(String) getPersonDisplayName(context, eventMap.get("SENDER_USER")));
		keysMap1.put("DISCUSSION", (String) eventMap.get("DISCUSSION_NAME"));
		keysMap1.put("login", (String) eventMap.get("SENDER_USER"));
		// This key must be built exactly as the msg1 entry in listNLS, or the values won't be
		// bound to that line. The same applies to msg2 and msg3 below.
		bodyMap.put("bps.notification.route.event." +eventName.toLowerCase().replace(" ", ".") + ".mail.msg1", keysMap1);
		
		HashMap<String,String> keysMap2 = new HashMap<String,String>();
		keysMap2.put("SUBJECT", (String) eventMap.get("DISCUSSION_SUBJECT"));
		bodyMap.put("bps.notification.route.event." +eventName.toLowerCase().replace(" ", ".") + ".mail.msg2", keysMap2);
		
		HashMap<String,String> keysMap3 = new HashMap<String,String>();
		keysMap3.put("MESSAGE", (String) eventMap.get("DISCUSSION_MESSAGE"));
		bodyMap.put("bps.notification.route.event." +eventName.toLowerCase().replace(" ", ".") + ".mail.msg3", keysMap3);

		HashMap<String,String> keysMap4 = new HashMap<String,String>();
		keysMap4.put("ROUTENAME", (String) eventMap.get("ROUTE_NAME"));
		// The route link needs both uri and service. The same pair appears in every "link" line in
		// this class.
		keysMap4.put("uri",getRouteURIForMail(context,eventMap)); 
		keysMap4.put("service",_SERVICE_NAME);
		bodyMap.put("bps.notification.routename.mail.msg", keysMap4);

		HashMap<String,String> keysMap5 = new HashMap<String,String>();
		keysMap5.put("ROUTEOWNER", (String) getPersonDisplayName(context, eventMap.get("ROUTE_OWNER")));
		bodyMap.put("bps.notification.routeowner.mail.msg", keysMap5);

		// The subject takes only DISCUSSION, filled from DISCUSSION_SUBJECT.
		notificationData.setMailSubjectAndKeysValues(mailSubject, dynamicAttributeMap);
		notificationData.setMailContentAndKeysValues(listNLS,listTypes,bodyMap);
	}

	/**
	 * Fills the in-app part for a discussion event. It uses the same event-name-to-key rule as the
	 * mail part, with a ".msg" suffix.
	 */
	protected void setNotificationContentForDiscussionPublishEvent(Context context, NotificationData notificationData, Map<String,String> eventMap, String eventName) {
		String notificationNLS                      = null;
		HashMap<String,String> keysMap               = new HashMap<String,String>();
		String notificationOption                   = null;
		
		// Matching is case-insensitive. For "Discussion Created", DISCUSSION shows the subject;
		// for any other event name it shows DISCUSSION_NAME.
		if("Discussion Created".equalsIgnoreCase(eventName)) {
			keysMap.put("DISCUSSION", (String) eventMap.get("DISCUSSION_SUBJECT"));
			notificationOption = "bps.notification.event.p04.creatediscussion.setting"; 
		}
		else {
			keysMap.put("DISCUSSION", (String) eventMap.get("DISCUSSION_NAME"));
			notificationOption ="bps.notification.event.p04.creatediscussion.setting";  
		}
		notificationNLS = "bps.notification.route.event." + eventName.toLowerCase().replace(" ", ".") + ".msg";
		keysMap.put("ROUTENAME", (String) eventMap.get("ROUTE_NAME"));	
		keysMap.put("USERNAME",(String) getPersonDisplayName(context, eventMap.get("SENDER_USER")));
		// The raw login is the sender, while USERNAME above carries the display name.
		notificationData.setFromUserName((String) eventMap.get("SENDER_USER"));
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

		// Runs two sends in order, one to the new owner and then one to the old owner, each with
		// its own NotificationData. The caller's map must already hold the new owner in
		// ROUTE_OWNER and the previous owner in OLD_OWNER.
		NotificationData notificationData = new NotificationData();
		notificationData.setNotificationType("NOTIF_UI");

		List<String> toList = new ArrayList<String>();
		// The only recipient is ROUTE_OWNER, the new owner.
		toList.add((String) mRouteOwnership.get("ROUTE_OWNER"));
		notificationData.setToList(toList);

		// Ownership, review-task, deletion and creation-failed notifications all share this
		// setting key.
		notificationData.setNotificationSetting("bps.notification.event.p01.changematurity.setting");

		// Set Content for In-App Notification
		setNotificationContentForRouteTransferToNewOwner(context, notificationData, mRouteOwnership);

		// Set Content for Mail Notification
		setMailContentsForRouteTransferToNewOwner(context, notificationData, mRouteOwnership);
		
		// The tenant and app ID are set after the content setters, right before the single send.
		notificationData.setPlatformID(getTenant(context));
		notificationData.setAppID(routeMgmtAppKey);
		
		NotificationUtil.send3DNotification(context, notificationData);
	}

	/**
	 * In-app text for the new owner names the sender and the previous owner, and links to the
	 * route.
	 */
	protected void setNotificationContentForRouteTransferToNewOwner(Context context, NotificationData notificationData, Map<String, String> valuesMap) {
		HashMap<String, String> keysMap = new HashMap<String, String>();
		// set Route Name
		keysMap.put("ROUTENAME", (String) valuesMap.get("ROUTE_NAME"));
		keysMap.put("USER", (String) getPersonDisplayName(context, valuesMap.get("SENDER_USER")));
		keysMap.put("OLDOWNER", (String) getPersonDisplayName(context, valuesMap.get("OLD_OWNER")));

		notificationData.setFromUserName((String) valuesMap.get("SENDER_USER"));
		notificationData.setNotificationMessageAndKeysValues("bps.notification.route.changeowner.newowner.msg", keysMap);
		notificationData.setNotificationURI(getRouteURIForMail(context, valuesMap));
		notificationData.setNotificationService(_SERVICE_NAME);
	}

	/**
	 * Mail for the new owner. It has two lines, the sender line ("image_text") and the route link,
	 * and both parallel lists must stay aligned.
	 */
	protected void setMailContentsForRouteTransferToNewOwner(Context context, NotificationData notificationData, Map<String, String> valuesMap) {
		HashMap<String, HashMap<String, String>> bodyMap = new HashMap<String, HashMap<String, String>>();
		LinkedList<String> listNLS = new LinkedList<String>();
		LinkedList<String> listTypes = new LinkedList<String>();
		
		HashMap<String, String> dynamicAttributeMap = new HashMap<String, String>();
		dynamicAttributeMap.put("ROUTENAME", (String) valuesMap.get("ROUTE_NAME"));
		
		String mailSubject = "bps.notification.route.changeowner.mail.subject";
		notificationData.setMailSubjectAndKeysValues(mailSubject, dynamicAttributeMap);
		listNLS.add("bps.notification.route.changeowner.newowner.mail.msg1");
		listNLS.add("bps.notification.routename.mail.msg");
		listTypes.add("image_text");
		listTypes.add("link");
		
		HashMap<String, String> keysMap1 = new HashMap<String, String>();
		keysMap1.put("USER", (String) getPersonDisplayName(context, valuesMap.get("SENDER_USER")));
		keysMap1.put("OLDOWNER", (String) getPersonDisplayName(context, valuesMap.get("OLD_OWNER")));
		keysMap1.put("login", (String) valuesMap.get("SENDER_USER"));
		bodyMap.put("bps.notification.route.changeowner.newowner.mail.msg1", keysMap1);
		
		HashMap<String, String> keysMap2 = new HashMap<String, String>();
		keysMap2.put("ROUTENAME", (String) valuesMap.get("ROUTE_NAME"));
		keysMap2.put("uri", getRouteURIForMail(context, valuesMap));
		keysMap2.put("service", _SERVICE_NAME);
		bodyMap.put("bps.notification.routename.mail.msg", keysMap2);
		
		notificationData.setMailContentAndKeysValues(listNLS, listTypes, bodyMap);
	}

	// Send notification to old route owner
	private void sendRouteTransfer3DNotificationToOldOwner(Context context, Map<String, String> mRouteOwnership) {

		NotificationData notificationData = new NotificationData();
		notificationData.setNotificationType("NOTIF_UI");

		List<String> toList = new ArrayList<String>();
		// The only recipient is OLD_OWNER. Apart from that and the message keys, this mirrors the
		// new-owner send.
		toList.add((String) mRouteOwnership.get("OLD_OWNER"));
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
		keysMap.put("ROUTENAME", (String) valuesMap.get("ROUTE_NAME"));
		keysMap.put("USER", (String) getPersonDisplayName(context, valuesMap.get("SENDER_USER")));
		// Here NEWOWNER is filled from ROUTE_OWNER, which must already hold the new owner.
		keysMap.put("NEWOWNER", (String) getPersonDisplayName(context, valuesMap.get("ROUTE_OWNER")));

		notificationData.setFromUserName((String) valuesMap.get("SENDER_USER"));
		notificationData.setNotificationMessageAndKeysValues("bps.notification.route.changeowner.oldowner.msg", keysMap);
		notificationData.setNotificationURI(getRouteURIForMail(context, valuesMap));
		notificationData.setNotificationService(_SERVICE_NAME);
	}

	/**
	 * Mail for the previous owner. It has the same layout as the new-owner mail but uses the
	 * oldowner msg1 key with a NEWOWNER placeholder.
	 */
	protected void setMailContentsForRouteTransferToOldOwner(Context context, NotificationData notificationData, Map<String, String> valuesMap) {
		HashMap<String, HashMap<String, String>> bodyMap = new HashMap<String, HashMap<String, String>>();
		LinkedList<String> listNLS = new LinkedList<String>();
		LinkedList<String> listTypes = new LinkedList<String>();
		
		HashMap<String, String> dynamicAttributeMap = new HashMap<String, String>();
		dynamicAttributeMap.put("ROUTENAME", (String) valuesMap.get("ROUTE_NAME"));
		
		String mailSubject = "bps.notification.route.changeowner.mail.subject";
		notificationData.setMailSubjectAndKeysValues(mailSubject, dynamicAttributeMap);
		listNLS.add("bps.notification.route.changeowner.oldowner.mail.msg1");
		listNLS.add("bps.notification.routename.mail.msg");
		listTypes.add("image_text");
		listTypes.add("link");
		
		HashMap<String, String> keysMap1 = new HashMap<String, String>();
		keysMap1.put("USER", (String) getPersonDisplayName(context, valuesMap.get("SENDER_USER")));
		keysMap1.put("NEWOWNER", (String) getPersonDisplayName(context, valuesMap.get("ROUTE_OWNER")));
		keysMap1.put("login", (String) valuesMap.get("SENDER_USER"));
		bodyMap.put("bps.notification.route.changeowner.oldowner.mail.msg1", keysMap1);
		
		HashMap<String, String> keysMap2 = new HashMap<String, String>();
		keysMap2.put("ROUTENAME", (String) valuesMap.get("ROUTE_NAME"));
		keysMap2.put("uri", getRouteURIForMail(context, valuesMap));
		keysMap2.put("service", _SERVICE_NAME);
		bodyMap.put("bps.notification.routename.mail.msg", keysMap2);
		
		notificationData.setMailContentAndKeysValues(listNLS, listTypes, bodyMap);
	}
	
	//Route Transfer Ownership Review Task notification
	public void notifyNewRouteOwnerForTaskReview(Context context, Map<String, String> routeDetails){
		// Tells ROUTE_OWNER that a review task is waiting after the ownership transfer. This is
		// one send with one recipient.
		NotificationData notificationData = new NotificationData();
		notificationData.setNotificationType("NOTIF_UI");

		List<String> toList = new ArrayList<String>();
		toList.add((String) routeDetails.get("ROUTE_OWNER"));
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
		keysMap.put("USER", (String) getPersonDisplayName(context, valuesMap.get("SENDER_USER")));
		// set Route Name
		keysMap.put("ROUTENAME", (String) getPersonDisplayName(context, valuesMap.get("ROUTE_NAME")));
		notificationData.setFromUserName((String) valuesMap.get("SENDER_USER"));
		notificationData.setNotificationMessageAndKeysValues("bps.notification.route.changeowner.reviewtask.msg", keysMap);
		notificationData.setNotificationURI(getRouteURIForMail(context, valuesMap));
		notificationData.setNotificationService(_SERVICE_NAME);
	}
	
	/**
	 * The review-task mail has two lines, the sender line and the route link. Its subject takes
	 * ROUTENAME.
	 */
	protected void setMailContentForReviewTaskOnRouteTransferOwnership(Context context, NotificationData notificationData, Map<String, String> valuesMap) {
		HashMap<String, HashMap<String, String>> bodyMap = new HashMap<String, HashMap<String, String>>();
		LinkedList<String> listNLS = new LinkedList<String>();
		LinkedList<String> listTypes = new LinkedList<String>();
		
		HashMap<String, String> dynamicAttributeMap = new HashMap<String, String>();
		dynamicAttributeMap.put("ROUTENAME", (String) valuesMap.get("ROUTE_NAME"));
		
		String mailSubject = "bps.notification.route.changeowner.reviewtask.mail.subject";
		notificationData.setMailSubjectAndKeysValues(mailSubject, dynamicAttributeMap);
		listNLS.add("bps.notification.route.changeowner.reviewtask.mail.msg");
		listNLS.add("bps.notification.routename.mail.msg");
		listTypes.add("image_text");
		listTypes.add("link");
		
		HashMap<String, String> keysMap1 = new HashMap<String, String>();
		keysMap1.put("USER", (String) getPersonDisplayName(context, valuesMap.get("SENDER_USER")));
		keysMap1.put("login", (String) valuesMap.get("SENDER_USER"));
		bodyMap.put("bps.notification.route.changeowner.reviewtask.mail.msg", keysMap1);
		
		HashMap<String, String> keysMap2 = new HashMap<String, String>();
		keysMap2.put("ROUTENAME", (String) valuesMap.get("ROUTE_NAME"));
		keysMap2.put("uri", getRouteURIForMail(context, valuesMap));
		keysMap2.put("service", _SERVICE_NAME);
		bodyMap.put("bps.notification.routename.mail.msg", keysMap2);
		
		notificationData.setMailContentAndKeysValues(listNLS, listTypes, bodyMap);
	}
	
	
	/** Notification for Route delete. **/
	public void sendRouteDeletetion3DNotification(Context context, Map<String, String> mRouteDeletion, List<String> assigneeList) {
		// Route deletion goes to every entry in assigneeList. The caller's list itself is passed
		// as the recipient list.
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

	/**
	 * The in-app deletion message has two forms, chosen by whether DELETE_COMMENTS holds text.
	 */
	protected void setNotificationContentForRouteDeletetion(Context context, NotificationData notificationData, Map<String, String> valuesMap) {
		HashMap<String, String> keysMap = new HashMap<String, String>();
		// set Route Name
		keysMap.put("ROUTENAME", (String) valuesMap.get("ROUTE_NAME"));
		keysMap.put("USER", (String) getPersonDisplayName(context, valuesMap.get("SENDER_USER")));
		notificationData.setFromUserName((String) valuesMap.get("SENDER_USER"));

		// A null or empty comment selects the message key that has no COMMENTS placeholder.
		if (UIUtil.isNullOrEmpty(valuesMap.getOrDefault("DELETE_COMMENTS", null))) {
			notificationData.setNotificationMessageAndKeysValues("bps.notification.route.deletewithoutcomment.msg", keysMap);
		} else {
			// In the in-app text, comments pass through removeNewLineAndTruncate. The mail uses
			// removeHyperLinksAndTruncate instead.
			keysMap.put("COMMENTS", removeNewLineAndTruncate(valuesMap.getOrDefault("DELETE_COMMENTS", null)));
			notificationData.setNotificationMessageAndKeysValues("bps.notification.route.delete.msg", keysMap);
		}
		// The deletion notification carries a blank URL and, unlike the other in-app parts here,
		// sets no route URI or service.
		notificationData.setNotificationURL("");// Set to BLANK
	}

	/**
	 * The deletion mail has three lines. The route name line is typed "text" and its map has no
	 * uri or service, so this mail has no route link.
	 */
	protected void setMailContentsForRouteDeletetion(Context context, NotificationData notificationData, Map<String, String> valuesMap) {
		HashMap<String, HashMap<String, String>> bodyMap = new HashMap<String, HashMap<String, String>>();
		LinkedList<String> listNLS = new LinkedList<String>();
		LinkedList<String> listTypes = new LinkedList<String>();
		
		HashMap<String, String> dynamicAttributeMap = new HashMap<String, String>();
		dynamicAttributeMap.put("ROUTENAME", (String) valuesMap.get("ROUTE_NAME"));
		
		String mailSubject = "bps.notification.route.delete.mail.subject";
		notificationData.setMailSubjectAndKeysValues(mailSubject, dynamicAttributeMap);
		listNLS.add("bps.notification.route.delete.mail.msg1");
		listNLS.add("bps.notification.routename.mail.msg");
		listNLS.add("bps.notification.route.delete.mail.msg3");
		listTypes.add("image_text");
		listTypes.add("text");
		listTypes.add("text");
		
		HashMap<String, String> keysMap1 = new HashMap<String, String>();
		keysMap1.put("USER", (String) getPersonDisplayName(context, valuesMap.get("SENDER_USER")));
		keysMap1.put("login", (String) valuesMap.get("SENDER_USER"));
		bodyMap.put("bps.notification.route.delete.mail.msg1", keysMap1);
		
		HashMap<String, String> keysMap2 = new HashMap<String, String>();
		keysMap2.put("ROUTENAME", (String) valuesMap.get("ROUTE_NAME"));
		bodyMap.put("bps.notification.routename.mail.msg", keysMap2);
		
		HashMap<String, String> keysMap4 = new HashMap<String, String>();
		// The comment line is always included in the mail, even when DELETE_COMMENTS is missing.
		// Only the in-app part branches on it.
		keysMap4.put("COMMENTS", removeHyperLinksAndTruncate(valuesMap.getOrDefault("DELETE_COMMENTS", null)));
		bodyMap.put("bps.notification.route.delete.mail.msg3", keysMap4);

		notificationData.setMailContentAndKeysValues(listNLS, listTypes, bodyMap);
	}


	//Route Not Started Notification
	public void sendRouteNotStarted3DNotification(Context context, Map<String, String> mailDetailsMap, List<String> assigneeList) {
		// Route-not-started goes to every entry in assigneeList, under the updatemembers setting
		// rather than the changematurity one.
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

	protected void setNotificationContentForRouteNotStarted(Context context, NotificationData notificationData,	Map<String, String> mailDetailsMap) {
		HashMap<String, String> keysMap1 = new HashMap<String, String>();
		// set Route Name
		keysMap1.put("ROUTE", (String) mailDetailsMap.get("ROUTE_NAME"));
		notificationData.setFromUserName((String) mailDetailsMap.get("SENDER_USER"));
		notificationData.setNotificationMessageAndKeysValues("bps.notification.route.notstarted.msg", keysMap1);
		notificationData.setNotificationURI(getRouteURIForMail(context, mailDetailsMap));
		notificationData.setNotificationService(_SERVICE_NAME);
	}

	protected void setMailContentsForRouteNotStarted(Context context, NotificationData notificationData, Map<String, String> mailDetailsMap) {
		HashMap<String, HashMap<String, String>> bodyMap = new HashMap<String, HashMap<String, String>>();
		LinkedList<String> listNLS = new LinkedList<String>();
		LinkedList<String> listTypes = new LinkedList<String>();
		HashMap<String, String> dynamicAttributeMap = new HashMap<String, String>();
		dynamicAttributeMap.put("ROUTE", (String) mailDetailsMap.get("ROUTE_NAME"));
		
		String mailSubject = "bps.notification.route.notstarted.mail.subject"; 
		notificationData.setMailSubjectAndKeysValues(mailSubject, dynamicAttributeMap);
		// There are three lines: sender (login only, no display name), route link, and a closing
		// block with contents, instructions and owner.
		listNLS.add("bps.notification.route.notstarted.mail.msg1");
		listNLS.add("bps.notification.routename.mail.msg");
		listNLS.add("bps.notification.route.notstarted.endmail.msg");
		listTypes.add("image_text");
		listTypes.add("link");
		listTypes.add("text");
		
		HashMap<String, String> keysMap1 = new HashMap<String, String>();
		keysMap1.put("login", (String) mailDetailsMap.get("SENDER_USER"));
		bodyMap.put("bps.notification.route.notstarted.mail.msg1", keysMap1);
		
		HashMap<String, String> keysMap2 = new HashMap<String, String>();
		keysMap2.put("ROUTENAME", (String) mailDetailsMap.get("ROUTE_NAME"));
		keysMap2.put("uri", getRouteURIForMail(context, mailDetailsMap));
		keysMap2.put("service", _SERVICE_NAME);
		bodyMap.put("bps.notification.routename.mail.msg", keysMap2);

		HashMap<String, String> keysMap3 = new HashMap<String, String>();
		// ROUTE_CONTENTS goes through getContents and the task instruction through
		// removeHyperLinksAndTruncate. Only the route owner is turned into a display name.
		keysMap3.put("CONTENT", (String) getContents(context, mailDetailsMap.get("ROUTE_CONTENTS")));
		keysMap3.put("INSTRUCTION", removeHyperLinksAndTruncate((String) mailDetailsMap.get("TASK_INSTRUCTION")));
		keysMap3.put("ROUTEOWNER", (String) getPersonDisplayName(context, mailDetailsMap.get("ROUTE_OWNER")));
		bodyMap.put("bps.notification.route.notstarted.endmail.msg", keysMap3);
		
		notificationData.setMailContentAndKeysValues(listNLS, listTypes, bodyMap);
	}

	//Route Creation failed Notification
	public void sendRouteCreationFailed3DNotification(Context context, Map<String, String> mailDetailsMap, List<String> assigneeList, boolean isRouteCreationFailed) {
		// One send to assigneeList. The flag picks the content: true builds the template-based
		// creation-failed text, and false builds the promotion-blocked text.
		NotificationData notificationData = new NotificationData();
		notificationData.setNotificationType("NOTIF_UI");

		List<String> toList = assigneeList;
		notificationData.setToList(toList);

		notificationData.setNotificationSetting("bps.notification.event.p01.changematurity.setting");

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

	/**
	 * Creation-failed in-app text names the template and links to the route template by
	 * TEMPLATE_ID, not to a route.
	 */
	protected void setNotificationContentForRouteCreationFailed(Context context, NotificationData notificationData,	Map<String, String> mailDetailsMap) {
		HashMap<String, String> keysMap1 = new HashMap<String, String>();
		// set Template Name
		keysMap1.put("TEMPLATE", (String) mailDetailsMap.get("TEMPLATE"));
		notificationData.setFromUserName((String) mailDetailsMap.get("SENDER_USER"));
		notificationData.setNotificationMessageAndKeysValues("bps.notification.route.creationfailed.msg", keysMap1);
		notificationData.setNotificationURI(getRouteURI(context, (String) mailDetailsMap.get("TEMPLATE_ID"), "Route Template"));
		notificationData.setNotificationService(_SERVICE_NAME);
	}

	/**
	 * Creation-failed mail. msg1 carries login, ROUTE and TEMPLATE, and the link line points at
	 * the route template.
	 */
	protected void setMailContentsForRouteCreationFailed(Context context, NotificationData notificationData,	Map<String, String> mailDetailsMap) {
		HashMap<String, HashMap<String, String>> bodyMap = new HashMap<String, HashMap<String, String>>();
		LinkedList<String> listNLS = new LinkedList<String>();
		LinkedList<String> listTypes = new LinkedList<String>();
		
		HashMap<String, String> dynamicAttributeMap = new HashMap<String, String>();
		dynamicAttributeMap.put("TEMPLATE", (String) mailDetailsMap.get("TEMPLATE"));
		
		String mailSubject = "bps.notification.route.creationfailed.mail.subject"; 
		notificationData.setMailSubjectAndKeysValues(mailSubject, dynamicAttributeMap);
		listNLS.add("bps.notification.route.creationfailed.mail.msg1");
		listNLS.add("bps.notification.routename.mail.msg");
		listTypes.add("image_text");
		listTypes.add("link");
		
		HashMap<String, String> keysMap1 = new HashMap<String, String>();
		keysMap1.put("login", (String) mailDetailsMap.get("SENDER_USER"));
		keysMap1.put("ROUTE", (String) mailDetailsMap.get("ROUTE_NAME"));
		keysMap1.put("TEMPLATE", (String) mailDetailsMap.get("TEMPLATE"));
		bodyMap.put("bps.notification.route.creationfailed.mail.msg1", keysMap1);
		
		HashMap<String, String> keysMap2 = new HashMap<String, String>();
		// ROUTENAME is filled with the template name, because the link below opens the template.
		keysMap2.put("ROUTENAME", (String) mailDetailsMap.get("TEMPLATE"));
		keysMap2.put("uri", getRouteTemplateURIForMail(context, mailDetailsMap));
		// This link uses "3DSpace" as its service instead of _SERVICE_NAME.
		keysMap2.put("service", "3DSpace");
		bodyMap.put("bps.notification.routename.mail.msg", keysMap2);
		
		notificationData.setMailContentAndKeysValues(listNLS, listTypes, bodyMap);
	}

	// Route Creation Notification Block - if Promote operation is blocked while creating the route
	protected void setNotificationContentForRouteCreationFailedDueToPromotionBlocked(Context context, NotificationData notificationData, Map<String, String> mailDetailsMap) {
		// Promotion-blocked in-app text names the route and links to the route, not the template.
		HashMap<String, String> keysMap1 = new HashMap<String, String>();
		// set Route Name
		keysMap1.put("ROUTE", (String) mailDetailsMap.get("ROUTE_NAME"));
		notificationData.setFromUserName((String) mailDetailsMap.get("SENDER_USER"));
		notificationData.setNotificationMessageAndKeysValues("bps.notification.route.creationblocked.msg", keysMap1);
		notificationData.setNotificationURI(getRouteURIForMail(context, mailDetailsMap));
		notificationData.setNotificationService(_SERVICE_NAME);
	}
	
}
