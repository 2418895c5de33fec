/*
 * Builds and sends route-management 3D notifications, each with an in-app message and usually a
 * mail body, for route events, discussion posts, ownership transfer, review tasks, deletion and a
 * route not yet started. Each sending path creates a fresh NotificationData of type NOTIF_UI and
 * sets its recipients and a setting key. It then fills the in-app message through a
 * setNotificationContentFor... method and the mail through its setMail... partner, stamps the
 * tenant and app key, and passes the object to NotificationUtil.send3DNotification. All input
 * comes from argsMap under keys such as ROUTE_NAME, SENDER_USER, ROUTE_OWNER and OLD_OWNER, and
 * text is named by message keys paired with maps of placeholder values.
 */
package com.calnera.apps.common;

import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.enovia.bps.notifications.NotificationData;
import com.calnera.enovia.bps.notifications.NotificationUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.util.StringList;

public class RouteTaskNotification {
	/**
	 * Service name attached with each route or task URI, both on in-app notifications and on the
	 * mail's route link block; it is static and not final, so a reassignment affects every later
	 * notification from any instance.
	 */
	protected static String _SERVICE_NAME 			= "3DDashboard";
	/**
	 * App ID stamped on every NotificationData sent from this class; like the service name it is
	 * static and mutable.
	 */
	public static String routeMgmtAppKey = "ENXROUT_AP";
	
	/**
	 * Fills the in-app part of a publish notification by branching on lcEvent, case-insensitively,
	 * to choose the message key, the target URI and the extra placeholders; routeTaskUser is used
	 * as an object id (content or folder, task, or discussion) whose details feed the
	 * placeholders. For an event outside the listed ones emxMessage stays null and no URI or
	 * service is set, yet ROUTENAME and USERNAME are still filled and the message is still set.
	 */
	protected void setNotificationContentForPublishEvent(Context context, NotificationData notifData, Map<String, String> argsMap,
			String lcEvent, String routeTaskUser) 
	{
		HashMap notifMsgKeyValues = new HashMap();
		String uri = null;
		String notifURL = null;
		String notifService = null;
		String emxMessage = null;

		// The message key is derived from the event text by lower-casing it and turning each space
		// into a dot, e.g. "Content Added" becomes bps.notification.route.event.content.added.msg.
		if ("Content Added".equalsIgnoreCase(lcEvent) || "Content Removed".equalsIgnoreCase(lcEvent)) {
			emxMessage = "bps.notification.route.event."+lcEvent.toLowerCase().replaceAll(" ","."+"")+".msg";
			if("Content Added".equalsIgnoreCase(lcEvent)) {
				uri = getRouteURIForMail(context, argsMap);
				notifService = _SERVICE_NAME;
				notifData.setNotificationURI(uri);
				notifData.setNotificationService(notifService);
			} else {
				uri = getRouteURIForMail(context, argsMap);
				notifService = _SERVICE_NAME;
				notifData.setNotificationURI(uri);
				notifData.setNotificationService(notifService);
			}
			
			// Reads the type and name of the object routeTaskUser points to. The type is localised
			// through emxFramework.Type.<type with spaces as underscores>, so a type "A B" is
			// looked up as emxFramework.Type.A_B. Any failure leaves CONTENTTYPE and CONTENTNAME
			// unset and the notification still goes on.
			if(!isNullOrEmpty(routeTaskUser)) {
				StringList listSelect = new StringList(3);
				listSelect.add(DomainConstants.SELECT_TYPE);
				listSelect.add(DomainConstants.SELECT_NAME);
				try {
					DomainObject contentORFolder = new DomainObject(routeTaskUser);
					Map typeMap = contentORFolder.getInfo(context, listSelect);
					String type = (String) typeMap.get(DomainConstants.SELECT_TYPE);
					notifMsgKeyValues.put("CONTENTTYPE", EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", context.getLocale(), "emxFramework.Type."+type.replaceAll(" ", "_")));
					notifMsgKeyValues.put("CONTENTNAME", (String)typeMap.get(DomainConstants.SELECT_NAME));
				} catch(Exception exp) {

				}
			}
		} else if ("Task Completed".equalsIgnoreCase(lcEvent)) {
			// Task completion is the only publish event here that links to the task URI rather
			// than the route URI.
			uri = getTaskURIForMail(context, argsMap);
			notifData.setNotificationURI(uri);
			notifService = _SERVICE_NAME;
			notifData.setNotificationService(notifService);
			emxMessage = "bps.notification.route.event."+lcEvent.toLowerCase().replaceAll(" ","."+"")+".msg";
			
			StringList selectables = new StringList();
			selectables.add(DomainObject.SELECT_ATTRIBUTE_TITLE);
			selectables.add(DomainObject.SELECT_NAME);
			String title = "";
			try {
				DomainObject task = new DomainObject(routeTaskUser);
				Map taskInfo = task.getInfo(context, selectables);
				title = (String)taskInfo.get(DomainConstants.SELECT_ATTRIBUTE_TITLE);
				// An empty or missing Title falls back to the task's name, so TASKNAME is only
				// blank when the lookup itself failed and title kept its initial "".
				if(isNullOrEmpty(title)) {
					title = (String)taskInfo.get(DomainConstants.SELECT_NAME);
				}
			} catch(Exception exp) {
				exp.printStackTrace();
			}
			
			// TASKNAME is added only when an object id was given; without one the lookup above
			// throws, is printed, and no task placeholder is set.
			if(!isNullOrEmpty(routeTaskUser)) {
				notifMsgKeyValues.put("TASKNAME", title);
			}
		} else if ("Route Started".equalsIgnoreCase(lcEvent) || "Route Completed".equalsIgnoreCase(lcEvent) ) {
			// Both route lifecycle events link to the route and differ only in the key derived
			// from the event text, e.g. "Route Completed" gives
			// bps.notification.route.event.route.completed.msg.
			if ("Route Started".equalsIgnoreCase(lcEvent)) {
				emxMessage = "bps.notification.route.event."+lcEvent.toLowerCase().replaceAll(" ","."+"")+".msg";
				uri = getRouteURIForMail(context, argsMap);
				notifService = _SERVICE_NAME;
				notifData.setNotificationURI(uri);
				notifData.setNotificationService(notifService);
			}
			else {
				emxMessage = "bps.notification.route.event."+lcEvent.toLowerCase().replaceAll(" ","."+"")+".msg";
				uri = getRouteURIForMail(context, argsMap);
				notifService = _SERVICE_NAME;
				notifData.setNotificationURI(uri);
				notifData.setNotificationService(notifService);
			}
		}else if("Discussion Created".equalsIgnoreCase(lcEvent) || "Reply Created".equalsIgnoreCase(lcEvent)){
			if("Discussion Created".equalsIgnoreCase(lcEvent)) {
				uri = getRouteURIForMail(context, argsMap);
				notifService = _SERVICE_NAME;
				notifData.setNotificationURI(uri);
				notifData.setNotificationService(notifService);
			} else {
				uri = getRouteURIForMail(context, argsMap);
				notifService = _SERVICE_NAME;
				notifData.setNotificationURI(uri);
				notifData.setNotificationService(notifService);
			}
			String subject = "";
			try {
				DomainObject discrsn = new DomainObject(routeTaskUser);
				// The Subject attribute's real name is resolved from its symbolic name before
				// building the attribute[...] selectable; on failure subject stays "", so
				// DISCUSSION is an empty string rather than absent.
				String attrSubject = PropertyUtil.getSchemaProperty(context, "attribute_Subject");
				subject = discrsn.getInfo(context, "attribute["+attrSubject+"]");
			} catch(Exception exp) {
			}
			// replace gives the same key as replaceAll above for single spaces, e.g. "Reply
			// Created" becomes bps.notification.route.event.reply.created.msg.
			emxMessage = "bps.notification.route.event."+lcEvent.toLowerCase().replace(" ", "."+"")+".msg";
			notifMsgKeyValues.put("DISCUSSION", subject);
		}

		// For a removal done by the system user agent, the displayed sender is switched to the
		// logged-in user read from the global RPE value; if that read fails the agent's name is
		// kept.
		String userName = (String)argsMap.get("SENDER_USER"); 
		if("Content Removed".equalsIgnoreCase(lcEvent) && PropertyUtil.getSchemaProperty(context, "person_UserAgent").equalsIgnoreCase(userName)) {
			try {
				userName = PropertyUtil.getGlobalRPEValue(context,"MX_LOGGED_IN_USER_NAME");
			}catch(Exception exp) {
				
			}
		}
		notifMsgKeyValues.put("ROUTENAME", (String)argsMap.get("ROUTE_NAME"));
		String ownerFromName = getPersonDisplayName(context, userName);
		notifMsgKeyValues.put("USERNAME", ownerFromName);

		notifData.setNotificationMessageAndKeysValues(emxMessage, notifMsgKeyValues);
		// The from-user is always the raw SENDER_USER, so the user-agent substitution above
		// changes only the displayed USERNAME.
		notifData.setFromUserName((String)argsMap.get("SENDER_USER"));
		// Nothing in this method assigns notifURL, so the URL is set to null here.
		notifData.setNotificationURL(notifURL);
	}
	
	/**
	 * Sends one notification for a discussion event to every user in toList; the in-app content is
	 * built before the mail contents, then tenant and app ID are set just before sending.
	 */
	public void sendDiscussionPublishEvent3DNotification(Context context, Map<String, String> argsMap, String lcEvent, List<String> toList) {
		NotificationData notifData = new NotificationData();
		notifData.setNotificationType("NOTIF_UI");
		notifData.setToList(toList);
		String ntfSetting = null;
		// Either event uses the creatediscussion setting key.
		if("Discussion Created".equalsIgnoreCase(lcEvent)) {
			ntfSetting = "bps.notification.event.p04.creatediscussion.setting";
		}else {
			ntfSetting = "bps.notification.event.p04.creatediscussion.setting";
		}
		notifData.setNotificationSetting(ntfSetting);
		setNotificationContentForDiscussionPublishEvent(context, notifData, argsMap, lcEvent);
		setMailContentsForDiscussionPublishEvent(context, notifData, argsMap,lcEvent);
		notifData.setPlatformID(getTenant(context));
		notifData.setAppID(routeMgmtAppKey);

		NotificationUtil.send3DNotification(context, notifData);
	}
	
	/**
	 * Builds the discussion mail as six blocks: an image/text heading, the route link, the
	 * subject, the message, the route owner and a closing line. Placeholder maps are keyed by the
	 * same strings that name the blocks.
	 */
	protected void setMailContentsForDiscussionPublishEvent(Context context, NotificationData notifData, Map<String, String> argsMap, String lcEvent) {
		HashMap personToConversationMap = new HashMap();

		LinkedList mailContentKeys = new LinkedList();
		LinkedList mailContentType = new LinkedList();
		Object userNameValMap = new HashMap();

		HashMap mailContent = new HashMap();
		// The subject line's DISCUSSION placeholder comes from DISCUSSION_SUBJECT, while the
		// heading block below uses DISCUSSION_NAME.
		String discrsnSubject = (String)argsMap.get("DISCUSSION_SUBJECT");
		
		mailContent.put("DISCUSSION", discrsnSubject);
		
		// mailSubject
		String emxMsg = "bps.notification.route.event."+lcEvent.toLowerCase().replace(" ", "."+"")+".mail.subject";

		// The key list and type list are built in step, the n-th type belonging to the n-th key,
		// so adding, removing or reordering a block must be done in both lists at the same
		// position.
		mailContentKeys.add("bps.notification.route.event."+lcEvent.toLowerCase().replace(" ", "."+"")+".mail.msg1");

		mailContentKeys.add("bps.notification.routename.mail.msg");
		
		mailContentKeys.add("bps.notification.route.event."+lcEvent.toLowerCase().replace(" ", "."+"")+".mail.msg2");

		mailContentKeys.add("bps.notification.route.event."+lcEvent.toLowerCase().replace(" ", "."+"")+".mail.msg3");

		mailContentKeys.add("bps.notification.routeowner.mail.msg");
		
		mailContentKeys.add("bps.notification.route.event.endmail.msg");
		
		// Pairs with the keys above: msg1 is image_text, the route block is link, and msg2, msg3,
		// route owner and end block are text.
		mailContentType.add("image_text");
		mailContentType.add("link");
		mailContentType.add("text");
		mailContentType.add("text");
		mailContentType.add("text");
		mailContentType.add("text");
		
		HashMap messageMap = new HashMap();
		// login carries the raw sender id next to the display name placed in USERNAME.
		messageMap.put("USERNAME", getPersonDisplayName(context, (String)argsMap.get("SENDER_USER"))); // message variable
		messageMap.put("DISCUSSION", (String)argsMap.get("DISCUSSION_NAME")); // message variable
		messageMap.put("login", (String)argsMap.get("SENDER_USER")); // message variable
		
		// The map keys must match the entries in mailContentKeys character for character; "."+""
		// is just ".", so these keys equal the ones built with replace(" ", ".") below.
		personToConversationMap.put("bps.notification.route.event."+lcEvent.toLowerCase().replace(" ", "."+"")+".mail.msg1", messageMap); 
		
		HashMap msg2Map = new HashMap();
		msg2Map.put("SUBJECT", (String)argsMap.get("DISCUSSION_SUBJECT"));
		// For "Discussion Created" this key is
		// bps.notification.route.event.discussion.created.mail.msg2, filled with the discussion
		// subject.
		personToConversationMap.put("bps.notification.route.event."+lcEvent.toLowerCase().replace(" ", ".")+".mail.msg2", msg2Map); 

		HashMap msg3Map = new HashMap();
		msg3Map.put("MESSAGE", (String)argsMap.get("DISCUSSION_MESSAGE"));
		personToConversationMap.put("bps.notification.route.event."+lcEvent.toLowerCase().replace(" ", ".")+".mail.msg3", msg3Map); 

		HashMap routeData = new HashMap();
		routeData.put("ROUTENAME", (String)argsMap.get("ROUTE_NAME"));
		// The link block receives the route name, the route URI and the service name together.
		routeData.put("uri", getRouteURIForMail(context, argsMap));
		routeData.put("service", _SERVICE_NAME);
		personToConversationMap.put("bps.notification.routename.mail.msg", routeData); 

		HashMap msgendMap = new HashMap();
		// The end block key bps.notification.route.event.endmail.msg gets no entry in this map.
		msgendMap.put("ROUTEOWNER", getPersonDisplayName(context, (String)argsMap.get("ROUTE_OWNER")));
		
		personToConversationMap.put("bps.notification.routeowner.mail.msg", msgendMap); 
		
		// The subject is set with mailContent, whose only placeholder is DISCUSSION.
		notifData.setMailSubjectAndKeysValues(emxMsg, mailContent);
		notifData.setMailContentAndKeysValues(mailContentKeys, mailContentType, personToConversationMap);
	}
	
	/**
	 * Fills the in-app part of a discussion notification: DISCUSSION is the subject for
	 * "Discussion Created" and the discussion name for any other event, and the message key is
	 * derived from the event text as in the publish branch, e.g.
	 * bps.notification.route.event.discussion.created.msg.
	 */
	protected void setNotificationContentForDiscussionPublishEvent(Context context, NotificationData notifData, Map<String, String> argsMap, String lcEvent) 
	{
		HashMap notifMsgKeyValues = new HashMap();
		String notifService = null;
		String emxMessage = null;
		String ntfSetting = null;
		if("Discussion Created".equalsIgnoreCase(lcEvent)) {
			String discrsnSub = (String)argsMap.get("DISCUSSION_SUBJECT");
			notifMsgKeyValues.put("DISCUSSION", discrsnSub);
			ntfSetting = "bps.notification.event.p04.creatediscussion.setting";
		}else {
			String discrsnName = (String)argsMap.get("DISCUSSION_NAME");
			notifMsgKeyValues.put("DISCUSSION", discrsnName);
			ntfSetting = "bps.notification.event.p04.creatediscussion.setting";
		}
		// This key is derived from lcEvent for every event, so an unexpected event text yields a
		// key that may have no message.
		emxMessage = "bps.notification.route.event."+lcEvent.toLowerCase().replace(" ", "."+"")+".msg";
		
		notifMsgKeyValues.put("ROUTENAME", (String)argsMap.get("ROUTE_NAME"));
		notifMsgKeyValues.put("USERNAME", getPersonDisplayName(context, (String)argsMap.get("SENDER_USER")));
		notifData.setFromUserName((String)argsMap.get("SENDER_USER"));
		
		notifData.setNotificationMessageAndKeysValues(emxMessage, notifMsgKeyValues);
		notifData.setNotificationURI(getRouteURIForMail(context, argsMap));
		notifData.setNotificationService(_SERVICE_NAME);
	}
	
	/**
	 * Sends two separate notifications, first to the new owner and then to the old one; argsMap
	 * must hold the new owner in ROUTE_OWNER and the previous owner in OLD_OWNER.
	 */
	public void sendRouteChangeOwnership3DNotification(Context context, Map<String, String> argsMap) {
		// Notify Old and new owner both
		sendRouteTransfer3DNotificationToNewOwner(context, argsMap);
		sendRouteTransfer3DNotificationToOldOwner(context, argsMap);
	}
	
	/**
	 * Notifies the owner named in ROUTE_OWNER that a route was transferred to them.
	 */
	private void sendRouteTransfer3DNotificationToNewOwner(Context context, Map<String, String> argsMap) {
		NotificationData notifData = new NotificationData();
		notifData.setNotificationType("NOTIF_UI");
		
		List toList = new ArrayList();
		// A missing ROUTE_OWNER puts a null entry in the single-element recipient list.
		toList.add((String) argsMap.get("ROUTE_OWNER"));
		notifData.setToList(toList);
		notifData.setNotificationSetting("bps.notification.event.p01.changematurity.setting");
		setNotificationContentForRouteTransferToNewOwner(context, notifData, argsMap);
		setMailContentsForRouteTransferToNewOwner(context, notifData, argsMap);
		notifData.setPlatformID(getTenant(context));
		notifData.setAppID(routeMgmtAppKey);
	
		NotificationUtil.send3DNotification(context, notifData);
	}
	
	/**
	 * USER is the display name of the sender, OLDOWNER the display name of the previous owner;
	 * both feed bps.notification.route.changeowner.newowner.msg.
	 */
	protected void setNotificationContentForRouteTransferToNewOwner(Context context, NotificationData notifData, Map<String, String> argsMap) 
	{
		HashMap notifMsgKeyValues = new HashMap();
		notifMsgKeyValues.put("ROUTENAME", (String)argsMap.get("ROUTE_NAME"));
		notifMsgKeyValues.put("USER", getPersonDisplayName(context, (String)argsMap.get("SENDER_USER")));
		notifMsgKeyValues.put("OLDOWNER", getPersonDisplayName(context, (String)argsMap.get("OLD_OWNER")));
		
		notifData.setFromUserName((String)argsMap.get("SENDER_USER"));
		notifData.setNotificationMessageAndKeysValues("bps.notification.route.changeowner.newowner.msg", notifMsgKeyValues);
		notifData.setNotificationURI(getRouteURIForMail(context, argsMap));
		notifData.setNotificationService(_SERVICE_NAME);
	}
	
	/**
	 * Builds the new owner's mail as a heading block with USER, OLDOWNER and login, followed by a
	 * link block to the route.
	 */
	protected void setMailContentsForRouteTransferToNewOwner(Context context, NotificationData notifData, Map<String, String> argsMap) {
		// mailSubject
		HashMap mailSubValMap = new HashMap();
		mailSubValMap.put("ROUTENAME", (String)argsMap.get("ROUTE_NAME")); // subject variable
		// The same subject key and ROUTENAME placeholder serve the old owner's mail.
		notifData.setMailSubjectAndKeysValues("bps.notification.route.changeowner.mail.subject", mailSubValMap);

		LinkedList mailContentKeys = new LinkedList();
		mailContentKeys.add("bps.notification.route.changeowner.newowner.mail.msg1");
		mailContentKeys.add("bps.notification.routename.mail.msg");

		LinkedList mailContentType = new LinkedList();
		mailContentType.add("image_text");
		mailContentType.add("link");
		
		HashMap userNameValMap = new HashMap();
		userNameValMap.put("USER", getPersonDisplayName(context, (String)argsMap.get("SENDER_USER"))); // message variable
		userNameValMap.put("OLDOWNER", getPersonDisplayName(context, (String)argsMap.get("OLD_OWNER"))); // message variable
		userNameValMap.put("login", (String)argsMap.get("SENDER_USER")); // message variable
		
		HashMap keyValueMap = new HashMap();
		keyValueMap.put("bps.notification.route.changeowner.newowner.mail.msg1", userNameValMap);

		HashMap routeData = new HashMap();
		routeData.put("ROUTENAME", (String)argsMap.get("ROUTE_NAME"));		
		routeData.put("uri", getRouteURIForMail(context, argsMap));
		routeData.put("service", _SERVICE_NAME);
		keyValueMap.put("bps.notification.routename.mail.msg", routeData); 
		
		notifData.setMailContentAndKeysValues(mailContentKeys, mailContentType, keyValueMap);
	}

	/**
	 * Notifies the previous owner in OLD_OWNER, with the same setting key and the same build order
	 * as the new-owner path.
	 */
	private void sendRouteTransfer3DNotificationToOldOwner(Context context, Map<String, String> argsMap) {
		NotificationData notifData = new NotificationData();
		notifData.setNotificationType("NOTIF_UI");
		
		List toList = new ArrayList();
		// A missing OLD_OWNER puts a null entry in the recipient list.
		toList.add((String) argsMap.get("OLD_OWNER"));
		notifData.setToList(toList);
		notifData.setNotificationSetting("bps.notification.event.p01.changematurity.setting");
	
		setNotificationContentForRouteTransferToOldOwner(context, notifData, argsMap);
		setMailContentsForRouteTransferToOldOwner(context, notifData, argsMap);
		notifData.setPlatformID(getTenant(context));
		notifData.setAppID(routeMgmtAppKey);
		NotificationUtil.send3DNotification(context, notifData);
	}
	
	/**
	 * Mirrors the new-owner content, but names the incoming owner from ROUTE_OWNER as NEWOWNER.
	 */
	protected void setNotificationContentForRouteTransferToOldOwner(Context context, NotificationData notifData, Map<String, String> argsMap) 
	{
		HashMap notifMsgKeyValues = new HashMap();
		notifMsgKeyValues.put("ROUTENAME", (String)argsMap.get("ROUTE_NAME"));
		notifMsgKeyValues.put("USER", getPersonDisplayName(context, (String)argsMap.get("SENDER_USER")));
		notifMsgKeyValues.put("NEWOWNER", getPersonDisplayName(context, (String)argsMap.get("ROUTE_OWNER")));
		
		notifData.setFromUserName((String)argsMap.get("SENDER_USER"));
		notifData.setNotificationMessageAndKeysValues("bps.notification.route.changeowner.oldowner.msg", notifMsgKeyValues);
		notifData.setNotificationURI(getRouteURIForMail(context, argsMap));
		notifData.setNotificationService(_SERVICE_NAME);
	}
	
	/**
	 * Same two-block layout as the new-owner mail, with NEWOWNER in the heading instead of
	 * OLDOWNER.
	 */
	protected void setMailContentsForRouteTransferToOldOwner(Context context, NotificationData notifData, Map<String, String> argsMap) {
		// mailSubject
		HashMap mailSubValMap = new HashMap();
		mailSubValMap.put("ROUTENAME", (String)argsMap.get("ROUTE_NAME")); // subject variable
		notifData.setMailSubjectAndKeysValues("bps.notification.route.changeowner.mail.subject", mailSubValMap);
		
		LinkedList mailContentKeys = new LinkedList();
		mailContentKeys.add("bps.notification.route.changeowner.oldowner.mail.msg1");
		mailContentKeys.add("bps.notification.routename.mail.msg");

		LinkedList mailContentType = new LinkedList();
		mailContentType.add("image_text");
		mailContentType.add("link");
	
		HashMap userNameValMap = new HashMap();
		userNameValMap.put("USER", getPersonDisplayName(context, (String)argsMap.get("SENDER_USER"))); // message variable
		userNameValMap.put("NEWOWNER", getPersonDisplayName(context, (String)argsMap.get("ROUTE_OWNER"))); // message variable
		userNameValMap.put("login", (String)argsMap.get("SENDER_USER")); // message variable
		
		HashMap keyValueMap = new HashMap();
		keyValueMap.put("bps.notification.route.changeowner.oldowner.mail.msg1", userNameValMap);
		
		HashMap routeData = new HashMap();
		routeData.put("ROUTENAME", (String)argsMap.get("ROUTE_NAME"));
		routeData.put("uri", getRouteURIForMail(context, argsMap));
		routeData.put("service", _SERVICE_NAME);
		keyValueMap.put("bps.notification.routename.mail.msg", routeData); 

		notifData.setMailContentAndKeysValues(mailContentKeys, mailContentType, keyValueMap);
	}
	
	/**
	 * Notifies the owner in ROUTE_OWNER about review tasks following an ownership transfer, using
	 * the same setting key as the transfer notices.
	 */
	public void notifyNewRouteOwnerForTaskReview(Context context, Map<String, String> argsMap) {
		NotificationData notifData = new NotificationData();
		notifData.setNotificationType("NOTIF_UI");
		
		List toList = new ArrayList();
		toList.add((String) argsMap.get("ROUTE_OWNER"));
		notifData.setToList(toList);
		notifData.setNotificationSetting("bps.notification.event.p01.changematurity.setting");
		setNotificationContentForReviewTaskOnRouteTransferOwnership(context, notifData, argsMap);
		setMailContentForReviewTaskOnRouteTransferOwnership(context, notifData, argsMap);
		notifData.setPlatformID(getTenant(context));
		notifData.setAppID(routeMgmtAppKey);

		NotificationUtil.send3DNotification(context, notifData);
	}

	/**
	 * The review message has two placeholders, the sender's display name and the route name, and
	 * links to the route.
	 */
	protected void setNotificationContentForReviewTaskOnRouteTransferOwnership(Context context, NotificationData notifData, Map<String, String> argsMap) {
		HashMap notifMsgKeyValues = new HashMap();
		notifMsgKeyValues.put("USER", getPersonDisplayName(context, (String)argsMap.get("SENDER_USER")));
		notifMsgKeyValues.put("ROUTENAME", (String)argsMap.get("ROUTE_NAME"));
		
		notifData.setFromUserName((String)argsMap.get("SENDER_USER"));
		notifData.setNotificationMessageAndKeysValues("bps.notification.route.changeowner.reviewtask.msg", notifMsgKeyValues);
		notifData.setNotificationURI(getRouteURIForMail(context, argsMap));
		notifData.setNotificationService(_SERVICE_NAME);
	}

	/**
	 * Two-block mail: a heading with the sender, then the route link carrying name, URI and
	 * service.
	 */
	protected void setMailContentForReviewTaskOnRouteTransferOwnership(Context context, NotificationData notifData, Map<String, String> argsMap) {
		HashMap mailSubValMap = new HashMap();
		mailSubValMap.put("ROUTENAME", (String) argsMap.get("ROUTE_NAME")); // subject
		notifData.setMailSubjectAndKeysValues("bps.notification.route.changeowner.reviewtask.mail.subject", mailSubValMap);

		LinkedList mailContentKeys = new LinkedList();
		mailContentKeys.add("bps.notification.route.changeowner.reviewtask.mail.msg");
		mailContentKeys.add("bps.notification.routename.mail.msg");
		
		LinkedList mailContentType = new LinkedList();
		mailContentType.add("image_text");
		mailContentType.add("link");

		HashMap userNameValMap = new HashMap();
		userNameValMap.put("USER", getPersonDisplayName(context, (String) argsMap.get("SENDER_USER"))); // message name
		userNameValMap.put("login", (String) argsMap.get("SENDER_USER")); // message name variable
		
		HashMap keyValueMap = new HashMap();
		keyValueMap.put("bps.notification.route.changeowner.reviewtask.mail.msg", userNameValMap);
		
		HashMap routeData = new HashMap();
		routeData.put("ROUTENAME", (String)argsMap.get("ROUTE_NAME"));
		routeData.put("uri", getRouteURIForMail(context, argsMap));
		routeData.put("service", _SERVICE_NAME);
		keyValueMap.put("bps.notification.routename.mail.msg", routeData); 
		
		notifData.setMailContentAndKeysValues(mailContentKeys, mailContentType, keyValueMap);
	}

	/**
	 * Sends the deletion notice to the caller's recipient list; unlike the other senders, its
	 * content carries no route URI or service.
	 */
	public void sendRouteDeletetion3DNotification(Context context, Map<String, String> argsMap, List<String> toUserList) {
		NotificationData notifData = new NotificationData();
		notifData.setNotificationType("NOTIF_UI");
		
		notifData.setToList(toUserList);
		notifData.setNotificationSetting("bps.notification.event.p01.changematurity.setting");
		setNotificationContentForRouteDeletetion(context, notifData, argsMap);
		setMailContentsForRouteDeletetion(context, notifData, argsMap);
		notifData.setPlatformID(getTenant(context));
		notifData.setAppID(routeMgmtAppKey);

		NotificationUtil.send3DNotification(context, notifData);
	}
	
	/**
	 * COMMENTS holds the DELETE_COMMENTS value after removeNewLineAndTruncate; when the key is
	 * absent, null is passed to that method.
	 */
	protected void setNotificationContentForRouteDeletetion(Context context, NotificationData notifData, Map<String, String> argsMap) 
	{
		HashMap notifMsgKeyValues = new HashMap();
		notifMsgKeyValues.put("ROUTENAME", (String)argsMap.get("ROUTE_NAME"));
		notifMsgKeyValues.put("USER", getPersonDisplayName(context, (String)argsMap.get("SENDER_USER")));
		notifMsgKeyValues.put("COMMENTS", removeNewLineAndTruncate((String)argsMap.getOrDefault("DELETE_COMMENTS", null)));
		
		notifData.setFromUserName((String)argsMap.get("SENDER_USER"));
		notifData.setNotificationMessageAndKeysValues("bps.notification.route.delete.msg", notifMsgKeyValues);
		// The URL is set to an empty string rather than to a route link.
		notifData.setNotificationURL("");
	}
	
	/**
	 * Builds the deletion mail as three blocks: heading with sender, route name, and the deletion
	 * comments.
	 */
	protected void setMailContentsForRouteDeletetion(Context context, NotificationData notifData, Map<String, String> argsMap) {
		// mailSubject
		HashMap mailSubValMap = new HashMap();
		mailSubValMap.put("ROUTENAME", (String)argsMap.get("ROUTE_NAME")); // subject variable
		notifData.setMailSubjectAndKeysValues("bps.notification.route.delete.mail.subject", mailSubValMap);

		// mailContent
		LinkedList mailContentKeys = new LinkedList();
		mailContentKeys.add("bps.notification.route.delete.mail.msg1");
		mailContentKeys.add("bps.notification.routename.mail.msg");
		// The three keys pair by position with image_text, text and text below.
		mailContentKeys.add("bps.notification.route.delete.mail.msg3");

		LinkedList mailContentType = new LinkedList();
		mailContentType.add("image_text");
		// The route name block is typed text rather than link, matching routeData below, which has
		// no uri or service.
		mailContentType.add("text");
		mailContentType.add("text");
		
		HashMap userNameValMap = new HashMap();
		userNameValMap.put("USER", getPersonDisplayName(context, (String)argsMap.get("SENDER_USER"))); // message variable
		userNameValMap.put("login", (String)argsMap.get("SENDER_USER")); // message variable
		
		HashMap keyValueMap = new HashMap();
		keyValueMap.put("bps.notification.route.delete.mail.msg1", userNameValMap);
		
		HashMap routeData = new HashMap();
		routeData.put("ROUTENAME", (String)argsMap.get("ROUTE_NAME"));
		// Only ROUTENAME is given for the route block.
		keyValueMap.put("bps.notification.routename.mail.msg", routeData); 

		HashMap hashValMap = new HashMap();
		hashValMap.put("COMMENTS", removeNewLineAndTruncate((String)argsMap.getOrDefault("DELETE_COMMENTS", null)));
		
		keyValueMap.put("bps.notification.route.delete.mail.msg3", hashValMap); 
		
		notifData.setMailContentAndKeysValues(mailContentKeys, mailContentType, keyValueMap);
	}

	/**
	 * Sends a notice about a route that has not started to every user in toList, under the
	 * updatemembers setting key instead of the changematurity key.
	 */
	public void sendRouteNotStarted3DNotification(Context context, Map<String, String> argsMap, List<String> toList) {
		NotificationData notifData = new NotificationData();
		notifData.setNotificationType("NOTIF_UI");
		
		notifData.setToList(toList);
		notifData.setNotificationSetting("bps.notification.event.p03.updatemembers.setting");
		setNotificationContentForRouteNotStarted(context, notifData, argsMap);
		setMailContentsForRouteNotStarted(context, notifData, argsMap);
		notifData.setPlatformID(getTenant(context));
		notifData.setAppID(routeMgmtAppKey);

		NotificationUtil.send3DNotification(context, notifData);
	}
	
	/**
	 * Sets only the in-app message, from-user and route link; the mail parts are filled by
	 * setMailContentsForRouteNotStarted.
	 */
	protected void setNotificationContentForRouteNotStarted(Context context, NotificationData notifData, Map<String, String> argsMap) 
	{
		HashMap notifMsgKeyValues = new HashMap();
		// This message's placeholder is named ROUTE, not ROUTENAME as in the other route messages.
		notifMsgKeyValues.put("ROUTE", (String)argsMap.get("ROUTE_NAME"));
		notifData.setFromUserName((String)argsMap.get("SENDER_USER"));
		notifData.setNotificationMessageAndKeysValues("bps.notification.route.notstarted.msg", notifMsgKeyValues);
		notifData.setNotificationURI(getRouteURIForMail(context, argsMap));
		notifData.setNotificationService(_SERVICE_NAME);
	}
}
