/*
 * Builds and sends platform notifications, each an in-app message plus a mail, for route template
 * events: an ownership transfer (one message to the new owner and one to the old owner),
 * archiving, and reactivation. Each sender fills a fresh NotificationData with recipients,
 * setting, in-app text, mail parts, tenant and app key, then passes it to
 * NotificationUtil.send3DNotification. All text values come from a caller-supplied string map
 * whose keys are the constants below. Link builders read a framework property to choose a 3DSpace
 * navigator link or a dashboard link, and they record the choice in the shared static
 * _SERVICE_NAME, so a link must be computed before that name is read.
 */
package com.calnera.apps.common;

import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.enovia.bps.notifications.NotificationData;
import com.calnera.enovia.bps.notifications.NotificationService;
import com.calnera.enovia.bps.notifications.NotificationUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import matrix.db.Context;

/**
 * Holds no per-instance state; everything shared lives in static fields, so all instances see the
 * same cached dashboard URL and service name.
 */
public class RouteTemplateNotification {

	/**
	 * Dashboard base URL, fetched from NotificationService on first use by the dashboard URL
	 * builders and kept for later calls; it is fetched again while it is null, blank or the text
	 * "null".
	 */
	private static String DASHBOARD_URL = null;
	
    /**
     * The name of the service the notification link points to.
     */
    protected static String _SERVICE_NAME = "3DDashboard";

	public static final String TYPE = "type";

	/** The Constant TEXT. */
	protected static final String TEXT = "text";

	/** The Constant LINK. */
	protected static final String LINK = "link";

	/** The Constant IMAGE_TEXT. */
	protected static final String IMAGE_TEXT = "image_text";

	/** The Constant LOGIN. */
	protected static final String LOGIN = "login";

	/** The Constant SERVICE. */
	protected static final String SERVICE = "service";

	/** The Constant URI. */
	protected static final String URI = "uri";

	/** The Constant USER_AGENT. */
	protected static final String USER_AGENT = "User Agent";
	
	/**
	 * Application ID set on every notification this class sends.
	 */
	public static String routeMgmtAppKey = "ENXROUT_AP";
	
	/** The Constant PERSON. */
	protected static final String PERSON = "Person";
	
	/** Task ID */
	public static final String TASK_ID = "TASK_ID";
	
	/** Sender User */
	public static final String SENDER_USER = "SENDER_USER";

	/**
	 * Map key for the template object ID; link builders use it when the map has no usable
	 * TEMPLATE_ID entry.
	 */
	public static final String ROUTE_TEMPLATE_ID = "ROUTE_TEMPLATE_ID";

	/**
	 * Map key for the owner's login. It is the recipient for the new-owner, archive and reactivate
	 * messages, and the NEWOWNER token in the old-owner message.
	 */
	public static final String ROUTE_TEMPLATE_OWNER = "ROUTE_TEMPLATE_OWNER";

	public static final String ROUTE_TEMPLATE_NAME = "ROUTE_TEMPLATE_NAME";

	public static final String ROUTE_TEMPLATE_TITLE = "ROUTE_TEMPLATE_TITLE";

	/**
	 * Notification type value set on every notification this class builds.
	 */
	public static final String NOTIFICATION_TYPE = "NOTIF_UI";

	/**
	 * Map key for the previous owner's login. It is the old-owner recipient and the OLDOWNER token
	 * in the new-owner message.
	 */
	public static final String OLD_OWNER = "OLD_OWNER";
	
	/**
	 * The only setting the shown senders use; all four sends set it.
	 */
	public static final String CHANGE_MATURITY_SETTING = "bps.notification.event.p01.changematurity.setting";

	public static final String UPDATE_CONTENTS_SETTING = "bps.notification.event.p02.updatecontents.setting";

	public static final String UPDATE_MEMBERS_SETTING = "bps.notification.event.p03.updatemembers.setting";

	public static final String CREATE_DISCUSSION_SETTING = "bps.notification.event.p04.creatediscussion.setting";

	/** The Constant ROUTE. */
	protected static final String ROUTE = "Route";

	/** The Constant ROUTE_TEMPLATE. */
	protected static final String ROUTE_TEMPLATE = "Route Template";

	/**
	 * Send 3DNotification for transfer ownership of Route Template.
	 *
	 * @param matrixContext
	 *            the matrix context
	 * @param routeMap
	 *            the route map
	 */
	public void sendTemplateTransferOwnershipNotification(Context matrixContext, Map<String, String> routeMap) {
		// Two separate notifications are sent, the new owner first, each with role-specific
		// wording; both read the same routeMap.
		sendRouteTemplateTransfer3DNotificationToNewOwner(matrixContext, routeMap);
		sendRouteTemplateTransfer3DNotificationToOldOwner(matrixContext, routeMap);
	}

	/**
	 * Send 3DNotification when Route Template ownership is transferred to the
	 * User who owns the Template after the transfer.
	 *
	 * @param context
	 *            the context
	 * @param routeMap
	 *            the route map
	 */
	private void sendRouteTemplateTransfer3DNotificationToNewOwner(Context context, Map<String, String> routeMap) {
		// A fresh NotificationData per send, so the two transfer messages share no content.
		NotificationData data = new NotificationData();
		data.setNotificationType(NOTIFICATION_TYPE);
		List<String> to = new ArrayList<String>();
		// Exactly one recipient; if the key is absent, the list holds null, because Map.get
		// returns null.
		to.add(routeMap.get(ROUTE_TEMPLATE_OWNER));
		data.setToList(to);
		data.setNotificationSetting(CHANGE_MATURITY_SETTING);
		// The in-app content is filled before the mail parts; both builders compute the link,
		// which resets _SERVICE_NAME each time.
		setNotificationContentForRouteTemplateTransferToNewOwner(context, data, routeMap);
		setMailContentsForRouteTemplateTransferToNewOwner(context, data, routeMap);
		// Falls back to "OnPremise" when the context has no tenant.
		data.setPlatformID(getTenant(context));
		data.setAppID(routeMgmtAppKey);
		NotificationUtil.send3DNotification(context, data);
	}

	/**
	 * Sets the notification content for RouteTemplate transfer.
	 *
	 * @param context
	 *            the context
	 * @param data
	 *            the data
	 * @param routeMap
	 *            the route map
	 */
	protected void setNotificationContentForRouteTemplateTransferToNewOwner(Context context, NotificationData data,
			Map<String, String> routeMap) {
		Map<String, String> contentValues = new HashMap<String, String>();
		contentValues.put("ROUTETEMPLATENAME", routeMap.get(ROUTE_TEMPLATE_NAME));
		// The display name is null if the person lookup fails, so the token can be null.
		contentValues.put("USER", getPersonDisplayName(context, routeMap.get(SENDER_USER)));
		contentValues.put("OLDOWNER", getPersonDisplayName(context, routeMap.get(OLD_OWNER)));
		// The sender is given as the raw login, not the display name used in the message tokens.
		data.setFromUserName(routeMap.get(SENDER_USER));
		data.setNotificationMessageAndKeysValues("bps.notification.routetemplate.changeowner.newowner.msg", (HashMap) contentValues);
		// The URI must be computed before the next line reads _SERVICE_NAME, because getRouteURI
		// sets it to match the link kind. Swapping the lines could label a 3DSpace link as a
		// dashboard link.
		data.setNotificationURI(getRouteTemplateURIForMail(context, routeMap));
		data.setNotificationService(_SERVICE_NAME);
	}
	
	/**
	 * Sets the mail contents for RouteTemplate transfer.
	 *
	 * @param context
	 *            the context
	 * @param data
	 *            the data
	 * @param routeMap
	 *            the route map
	 */
	protected void setMailContentsForRouteTemplateTransferToNewOwner(Context context, NotificationData data,
			Map<String, String> routeMap) {
		Map<String, String> subjectInfoMap = new HashMap<String, String>();
		subjectInfoMap.put("ROUTETEMPLATENAME", routeMap.get(ROUTE_TEMPLATE_NAME));
		data.setMailSubjectAndKeysValues("bps.notification.routetemplate.changeowner.mail.subject", (HashMap) subjectInfoMap);
		// mailMessageKeys and mailMessageModes are parallel lists: position 0 (the transfer
		// message) is rendered as image text and position 1 (the template name) as a link. Both
		// lists must stay the same length and in the same order.
		LinkedList<String> mailMessageKeys = new LinkedList<String>();
		mailMessageKeys.add("bps.notification.routetemplate.changeowner.newowner.mail.msg1");
		mailMessageKeys.add("bps.notification.routetemplatename.mail.msg");
		LinkedList<String> mailMessageModes = new LinkedList<String>();
		mailMessageModes.add(IMAGE_TEXT);
		mailMessageModes.add(LINK);
		Map<String, String> userinfo = new HashMap<String, String>();
		userinfo.put("USER", getPersonDisplayName(context, routeMap.get(SENDER_USER)));
		userinfo.put("OLDOWNER", getPersonDisplayName(context, routeMap.get(OLD_OWNER)));
		// Along with the display names, the sender's login goes under LOGIN, the same key constant
		// used for mail tokens.
		userinfo.put(LOGIN, routeMap.get(SENDER_USER));
		// Tokens are grouped per message key, so each mail line gets only its own values; each
		// inner map's key must match an entry in mailMessageKeys.
		Map<String, Map<String, String>> msgKeyTokens = new HashMap<String, Map<String, String>>();
		msgKeyTokens.put("bps.notification.routetemplate.changeowner.newowner.mail.msg1", userinfo);
		Map<String, String> routeTemplateInfo = new HashMap<String, String>();
		routeTemplateInfo.put("ROUTETEMPLATENAME", routeMap.get(ROUTE_TEMPLATE_NAME));
		// As in the in-app content, the URI is built before SERVICE reads _SERVICE_NAME, so the
		// pair stays consistent.
		routeTemplateInfo.put(URI, getRouteTemplateURIForMail(context, routeMap));
		routeTemplateInfo.put(SERVICE, _SERVICE_NAME);
		msgKeyTokens.put("bps.notification.routetemplatename.mail.msg", routeTemplateInfo);
		data.setMailContentAndKeysValues(mailMessageKeys, mailMessageModes, (HashMap) msgKeyTokens);
	}

	/*
	 * Send 3DNotification when Route Template ownership is transferred, to the
	 * old owner of the Route Template
	 *
	 * @param context the context
	 *
	 * @param routeMap the route map
	 */
	private void sendRouteTemplateTransfer3DNotificationToOldOwner(Context context, Map<String, String> routeMap) {
		NotificationData data = new NotificationData();
		data.setNotificationType(NOTIFICATION_TYPE);
		List<String> to = new ArrayList<String>();
		// The previous owner is the sole recipient here. The message otherwise mirrors the
		// new-owner one, with NEWOWNER in place of OLDOWNER.
		to.add(routeMap.get(OLD_OWNER));
		data.setToList(to);
		data.setNotificationSetting(CHANGE_MATURITY_SETTING);
		setNotificationContentForRouteTemplateTransferToOldOwner(context, data, routeMap);
		setMailContentsForRouteTemplateTransferToOldOwner(context, data, routeMap);
		data.setPlatformID(getTenant(context));
		data.setAppID(routeMgmtAppKey);
		NotificationUtil.send3DNotification(context, data);
	}

	/**
	 * Sets the notification content for RouteTemplate transfer.
	 *
	 * @param context
	 *            the context
	 * @param data
	 *            the data
	 * @param routeMap
	 *            the route map
	 */
	protected void setNotificationContentForRouteTemplateTransferToOldOwner(Context context, NotificationData data,
			Map<String, String> routeMap) {
		Map<String, String> contentValues = new HashMap<String, String>();
		contentValues.put("ROUTETEMPLATENAME", routeMap.get(ROUTE_TEMPLATE_NAME));
		contentValues.put("USER", getPersonDisplayName(context, routeMap.get(SENDER_USER)));
		// This reads the owner key as the owner after the transfer, so callers must already have
		// put the new owner's login there.
		contentValues.put("NEWOWNER", getPersonDisplayName(context, routeMap.get(ROUTE_TEMPLATE_OWNER)));
		data.setFromUserName(routeMap.get(SENDER_USER));
		data.setNotificationMessageAndKeysValues("bps.notification.routetemplate.changeowner.oldowner.msg", (HashMap) contentValues);
		data.setNotificationURI(getRouteTemplateURIForMail(context, routeMap));
		data.setNotificationService(_SERVICE_NAME);
	}
	
	/**
	 * Sets the mail contents for RouteTemplate transfer.
	 *
	 * @param context
	 *            the context
	 * @param data
	 *            the data
	 * @param routeMap
	 *            the route map
	 */
	protected void setMailContentsForRouteTemplateTransferToOldOwner(Context context, NotificationData data,
			Map<String, String> routeMap) {
		Map<String, String> subjectInfoMap = new HashMap<String, String>();
		subjectInfoMap.put("ROUTETEMPLATENAME", routeMap.get(ROUTE_TEMPLATE_NAME));
		
		// The old owner gets the same subject key as the new owner; only the body keys differ.
		data.setMailSubjectAndKeysValues("bps.notification.routetemplate.changeowner.mail.subject", (HashMap) subjectInfoMap);
		
		LinkedList<String> mailMessageKeys = new LinkedList<String>();
		// The body uses the old-owner text; the second line, the linked template name, is the same
		// as in every other mail here.
		mailMessageKeys.add("bps.notification.routetemplate.changeowner.oldowner.mail.msg1");
		mailMessageKeys.add("bps.notification.routetemplatename.mail.msg");
		
		LinkedList<String> mailMessageModes = new LinkedList<String>();
		mailMessageModes.add(IMAGE_TEXT);
		mailMessageModes.add(LINK);

		Map<String, String> userinfo = new HashMap<String, String>();
		userinfo.put("USER", getPersonDisplayName(context, routeMap.get(SENDER_USER)));
		userinfo.put("NEWOWNER", getPersonDisplayName(context, routeMap.get(ROUTE_TEMPLATE_OWNER)));
		userinfo.put(LOGIN, routeMap.get(SENDER_USER));
		
		Map<String, Map<String, String>> msgKeyTokens = new HashMap<String, Map<String, String>>();
		// The token map is keyed by the old-owner message key, matching the first entry of
		// mailMessageKeys.
		msgKeyTokens.put("bps.notification.routetemplate.changeowner.oldowner.mail.msg1", userinfo);

		Map<String, String> routeTemplateInfo = new HashMap<String, String>();
		routeTemplateInfo.put("ROUTETEMPLATENAME", routeMap.get(ROUTE_TEMPLATE_NAME));
		routeTemplateInfo.put(URI, getRouteTemplateURIForMail(context, routeMap));
		routeTemplateInfo.put(SERVICE, _SERVICE_NAME);
		
		msgKeyTokens.put("bps.notification.routetemplatename.mail.msg", routeTemplateInfo);
		data.setMailContentAndKeysValues(mailMessageKeys, mailMessageModes, (HashMap) msgKeyTokens);
	}

	/*
	 * Send 3DNotification when Route Template is Archived
	 *
	 * @param context the context
	 * @param routeTemplateMap the route template map
	 */
	public void sendTemplateArchiveNotification(Context context, Map<String, String> routeTemplateMap) {
		NotificationData data = new NotificationData();
		data.setNotificationType(NOTIFICATION_TYPE);
		List<String> to = new ArrayList<String>();
		// Only the owner is notified about archiving; the sender appears only as the USER token.
		to.add(routeTemplateMap.get(ROUTE_TEMPLATE_OWNER));
		data.setToList(to);
		data.setNotificationSetting(CHANGE_MATURITY_SETTING);
		setNotificationContentForRouteTemplateArchive(context, data, routeTemplateMap);
		setMailContentsForRouteTemplateArchive(context, data, routeTemplateMap);
		data.setPlatformID(getTenant(context));
		data.setAppID(routeMgmtAppKey);
		NotificationUtil.send3DNotification(context, data);
	}

	/**
	 * Sets the notification content for RouteTemplate Archive.
	 *
	 * @param context
	 *            the context
	 * @param data
	 *            the data
	 * @param routeTemplateMap
	 *            the route template map
	 */
	protected void setNotificationContentForRouteTemplateArchive(Context context, NotificationData data,
			Map<String, String> routeTemplateMap) {
		Map<String, String> contentValues = new HashMap<String, String>();
		// Archive and reactivate messages fill the template-name token from ROUTE_TEMPLATE_TITLE,
		// while the transfer messages use ROUTE_TEMPLATE_NAME.
		contentValues.put("ROUTETEMPLATENAME", routeTemplateMap.get(ROUTE_TEMPLATE_TITLE));
		contentValues.put("USER", getPersonDisplayName(context, routeTemplateMap.get(SENDER_USER)));
		data.setFromUserName(routeTemplateMap.get(SENDER_USER));
		data.setNotificationMessageAndKeysValues("bps.notification.routetemplate.archive.msg", (HashMap) contentValues);
		// The link is computed before the service name is read, for the same reason as in the
		// transfer content.
		data.setNotificationURI(getRouteTemplateURIForMail(context, routeTemplateMap));
		data.setNotificationService(_SERVICE_NAME);
	}
	
	/**
	 * Sets the mail contents for RouteTemplate Archive.
	 *
	 * @param context
	 *            the context
	 * @param data
	 *            the data
	 * @param routeTemplateMap
	 *            the route template map
	 */
	protected void setMailContentsForRouteTemplateArchive(Context context, NotificationData data,
			Map<String, String> routeTemplateMap) {
		Map<String, String> subjectInfoMap = new HashMap<String, String>();
		subjectInfoMap.put("ROUTETEMPLATENAME", routeTemplateMap.get(ROUTE_TEMPLATE_TITLE));
		data.setMailSubjectAndKeysValues("bps.notification.routetemplate.archive.mail.subject", (HashMap) subjectInfoMap);
		
		LinkedList<String> mailMessageKeys = new LinkedList<String>();
		// Unlike the in-app message key "archive", the mail body key here is "archived".
		mailMessageKeys.add("bps.notification.routetemplate.archived.mail.msg");
		mailMessageKeys.add("bps.notification.routetemplatename.mail.msg");
		
		LinkedList<String> mailMessageModes = new LinkedList<String>();
		mailMessageModes.add(IMAGE_TEXT);
		mailMessageModes.add(LINK);

		Map<String, String> userinfo = new HashMap<String, String>();
		userinfo.put("USER", getPersonDisplayName(context, routeTemplateMap.get(SENDER_USER)));
		
		Map<String, Map<String, String>> msgKeyTokens = new HashMap<String, Map<String, String>>();
		msgKeyTokens.put("bps.notification.routetemplate.archived.mail.msg", userinfo);

		Map<String, String> routeTemplateInfo = new HashMap<String, String>();
		routeTemplateInfo.put("ROUTETEMPLATENAME", routeTemplateMap.get(ROUTE_TEMPLATE_TITLE));
		// The link is built before SERVICE reads the shared service name, so both describe the
		// same target.
		routeTemplateInfo.put(URI, getRouteTemplateURIForMail(context, routeTemplateMap));
		routeTemplateInfo.put(SERVICE, _SERVICE_NAME);
		
		msgKeyTokens.put("bps.notification.routetemplatename.mail.msg", routeTemplateInfo);
		data.setMailContentAndKeysValues(mailMessageKeys, mailMessageModes, (HashMap) msgKeyTokens);
	}

	/*
	 * Send 3DNotification when Route Template is Reactivated
	 *
	 * @param context the context
	 * @param routeTemplateMap the route template map
	 */
	public void sendTemplateReactivateNotification(Context context, Map<String, String> routeTemplateMap) {
		NotificationData data = new NotificationData();
		data.setNotificationType(NOTIFICATION_TYPE);
		List<String> to = new ArrayList<String>();
		// Same shape as the archive send: one recipient, the template owner.
		to.add(routeTemplateMap.get(ROUTE_TEMPLATE_OWNER));
		data.setToList(to);
		data.setNotificationSetting(CHANGE_MATURITY_SETTING);
		setNotificationContentForRouteTemplateReactivate(context, data, routeTemplateMap);
		setMailContentsForRouteTemplateReactivate(context, data, routeTemplateMap);
		data.setPlatformID(getTenant(context));
		data.setAppID(routeMgmtAppKey);
		NotificationUtil.send3DNotification(context, data);
	}

	/**
	 * Sets the notification content for RouteTemplate Reactivate.
	 *
	 * @param context
	 *            the context
	 * @param data
	 *            the data
	 * @param routeTemplateMap
	 *            the route template map
	 */
	protected void setNotificationContentForRouteTemplateReactivate(Context context, NotificationData data,
			Map<String, String> routeTemplateMap) {
		Map<String, String> contentValues = new HashMap<String, String>();
		contentValues.put("ROUTETEMPLATENAME", routeTemplateMap.get(ROUTE_TEMPLATE_TITLE));
		// Only the sender's display name is needed here; there is no second person in the
		// reactivate wording.
		contentValues.put("USER", getPersonDisplayName(context, routeTemplateMap.get(SENDER_USER)));
		data.setFromUserName(routeTemplateMap.get(SENDER_USER));
		data.setNotificationMessageAndKeysValues("bps.notification.routetemplate.reactivate.msg", (HashMap) contentValues);
		data.setNotificationURI(getRouteTemplateURIForMail(context, routeTemplateMap));
		data.setNotificationService(_SERVICE_NAME);
	}
	
	/**
	 * Sets the mail contents for RouteTemplate Reactivate.
	 *
	 * @param context
	 *            the context
	 * @param data
	 *            the data
	 * @param routeTemplateMap
	 *            the route template map
	 */
	protected void setMailContentsForRouteTemplateReactivate(Context context, NotificationData data,
			Map<String, String> routeTemplateMap) {
		Map<String, String> subjectInfoMap = new HashMap<String, String>();
		subjectInfoMap.put("ROUTETEMPLATENAME", routeTemplateMap.get(ROUTE_TEMPLATE_TITLE));
		data.setMailSubjectAndKeysValues("bps.notification.routetemplate.reactivate.mail.subject", (HashMap) subjectInfoMap);
		
		LinkedList<String> mailMessageKeys = new LinkedList<String>();
		// Reactivate uses the same key stem for the in-app message and the mail body.
		mailMessageKeys.add("bps.notification.routetemplate.reactivate.mail.msg");
		mailMessageKeys.add("bps.notification.routetemplatename.mail.msg");
		LinkedList<String> mailMessageModes = new LinkedList<String>();
		mailMessageModes.add(IMAGE_TEXT);
		mailMessageModes.add(LINK);

		Map<String, String> userinfo = new HashMap<String, String>();
		userinfo.put("USER", getPersonDisplayName(context, routeTemplateMap.get(SENDER_USER)));
		
		Map<String, Map<String, String>> msgKeyTokens = new HashMap<String, Map<String, String>>();
		msgKeyTokens.put("bps.notification.routetemplate.reactivate.mail.msg", userinfo);

		Map<String, String> routeTemplateInfo = new HashMap<String, String>();
		routeTemplateInfo.put("ROUTETEMPLATENAME", routeTemplateMap.get(ROUTE_TEMPLATE_TITLE));
		// The link is built here, then the next line records which service it points to.
		routeTemplateInfo.put(URI, getRouteTemplateURIForMail(context, routeTemplateMap));
		routeTemplateInfo.put(SERVICE, _SERVICE_NAME);
		
		msgKeyTokens.put("bps.notification.routetemplatename.mail.msg", routeTemplateInfo);
		data.setMailContentAndKeysValues(mailMessageKeys, mailMessageModes, (HashMap) msgKeyTokens);
	}

	/**
	 * Takes the template ID and task ID from the map; a missing key passes null through to the
	 * link builder.
	 */
	protected String getTaskURIForMail(Context ctx, Map<String, String> routeMap) {
		return getTaskURI(ctx, routeMap.get(ROUTE_TEMPLATE_ID), routeMap.get(TASK_ID));
	}

	/**
	 * Builds a task link and, as a side effect, sets _SERVICE_NAME to match. The 3DSpace branch
	 * links straight to the task object; the dashboard branch also needs the template ID.
	 */
	private String getTaskURI(Context ctx, String routeTemplateID, String taskID) {
		String value = "false";
		try {
			// The property is read on every call. Any exception leaves value as "false", so a
			// missing or unreadable property falls back to the dashboard link.
			value = EnoviaResourceBundle.getProperty(ctx, "emxFramework.Routes.Notification.Link.Enable3DSpace");
		} catch (Exception localException) {
		}
		if ("true".equalsIgnoreCase(value)) {
			_SERVICE_NAME = "3DSpace";
			return getSpaceURI(ctx, taskID);
		}
		_SERVICE_NAME = "3DDashboard";
		return getTaskDashboardURI(ctx, routeTemplateID, taskID);
	}

	/**
	 * If the map has a forTemplate key at all (any value, even null), it returns a navigator link
	 * for TEMPLATE_ID, ignoring the property and leaving _SERVICE_NAME unchanged. Otherwise it
	 * builds a Route Template link from ROUTE_TEMPLATE_ID.
	 */
	protected String getRouteURIForMail(Context ctx, Map<String, String> routeMap) {

		if (routeMap.containsKey("forTemplate"))
			return getSpaceURI(ctx, routeMap.get("TEMPLATE_ID"));

		return getRouteURI(ctx, routeMap.get(ROUTE_TEMPLATE_ID), ROUTE_TEMPLATE);

	}

	protected String getRouteTemplateURIForMail(Context ctx, Map<String, String> routeMap) {

		String type = ROUTE_TEMPLATE;
		// TEMPLATE_ID is preferred. When it is missing, blank or "null", ROUTE_TEMPLATE_ID is
		// used; for example, TEMPLATE_ID "null" with ROUTE_TEMPLATE_ID "abc" gives a link for
		// "abc".
		String objectId = routeMap.getOrDefault("TEMPLATE_ID", null);

		if (isNullOrEmpty(objectId))
			objectId = routeMap.get(ROUTE_TEMPLATE_ID);

		// The type is always Route Template here, whichever ID was chosen.
		return getRouteURI(ctx, objectId, type);
	}

	/**
	 * Same switch as getTaskURI: "true" (any case) gives a 3DSpace navigator link and sets the
	 * service to 3DSpace; anything else gives a dashboard URI of the given type and sets the
	 * service to 3DDashboard.
	 */
	private String getRouteURI(Context ctx, String routeTemplateID, String type) {
		String value = "false";
		try {
			value = EnoviaResourceBundle.getProperty(ctx, "emxFramework.Routes.Notification.Link.Enable3DSpace");
		} catch (Exception localException) {
		}
		if ("true".equalsIgnoreCase(value)) {
			_SERVICE_NAME = "3DSpace";
			return getSpaceURI(ctx, routeTemplateID);
		}
		_SERVICE_NAME = "3DDashboard";
		return getRouteDashboardURI(ctx, routeTemplateID, type);
	}

	/**
	 * Returns a full URL: the cached dashboard base plus a route dashboard URI with the type fixed
	 * to Route.
	 */
	private static String getRouteDashboardURL(Context ctx, String routeID) {
		if (isNullOrEmpty(DASHBOARD_URL))
			DASHBOARD_URL = new NotificationService(ctx).get3DDashboardURL();

		return DASHBOARD_URL + getRouteDashboardURI(ctx, routeID, ROUTE);
	}

	/**
	 * Same caching as getRouteDashboardURL, but with a task dashboard URI appended.
	 */
	private static String getTaskDashboardURL(Context ctx, String routeID, String taskID) {
		if (isNullOrEmpty(DASHBOARD_URL))
			DASHBOARD_URL = new NotificationService(ctx).get3DDashboardURL();

		return DASHBOARD_URL + getTaskDashboardURI(ctx, routeID, taskID);
	}

    /**
     * Picks the link kind by case-insensitive type: "Route" gives a dashboard route URL from
     * ROUTE_TEMPLATE_ID, and "Route Template" gives a 3DSpace URL from TEMPLATE_ID. Any other
     * type, null included, gives a task dashboard URL. None of these branches change
     * _SERVICE_NAME.
     */
    protected String getNotificationURL(Context ctx, Map<String, String> routeMap, String type, String fn) {
        if ("Route".equalsIgnoreCase(type))
            return getRouteDashboardURL(ctx, routeMap.get(ROUTE_TEMPLATE_ID));
        else if ("Route Template".equalsIgnoreCase(type))
            return getRouteTemplateURL(ctx, routeMap.get("TEMPLATE_ID"));
        else
            return getTaskDashboardURL(ctx, routeMap.get(ROUTE_TEMPLATE_ID),
                    routeMap.get(TASK_ID));

    }

    /**
     * The 3DSpace base URL is fetched on every call, unlike the cached dashboard base.
     */
    private static String getRouteTemplateURL(Context ctx, String routeTemplateID) {
        return new NotificationService(ctx).get3DSpaceURL() + getSpaceURI(ctx, routeTemplateID);
    }


	/**
	 * Relative navigator path; a null objectId becomes the text "null" through string
	 * concatenation. For example, ID "1.2" with no tenant gives
	 * "/common/emxNavigator.jsp?objectId=1.2&tenant=OnPremise".
	 */
	private static String getSpaceURI(Context context, String objectId) {
		return "/common/emxNavigator.jsp?objectId=" + objectId + "&tenant=" + getTenant(context);
	}

	/**
	 * Delegates to RouteTaskNotification, so both classes build the same dashboard route URIs.
	 */
	private static String getRouteDashboardURI(Context context, String routeID, String type) {
		return RouteTaskNotification.getRouteDashboardURI(context, routeID, type);
	}

	/**
	 * Delegates task URIs to RouteTaskNotification in the same way.
	 */
	private static String getTaskDashboardURI(Context context, String routeID, String taskID) {
		return RouteTaskNotification.getTaskDashboardURI(context, routeID, taskID);
	}

	/**
	 * Gets the tenant.
	 *
	 * @param ctx
	 *            the ctx
	 * @return the tenant
	 */
	private static String getTenant(Context ctx) {
		// Only null or zero-length tenants are replaced; a whitespace-only tenant is returned as
		// is.
		String tenant = ctx.getTenant();
		if (tenant == null || tenant.isEmpty()) {
			tenant = "OnPremise";
		}
		return tenant;
	}

	private static boolean isNullOrEmpty(String userName) {
		// True for null, blank input, or the literal "null" in any case; for example, "  " and
		// "NULL" both count as empty.
		return (userName == null || userName.trim().length() == 0 || "null".equalsIgnoreCase(userName));
	}

	/**
	 * Gets person display name
	 * 
	 * @param context
	 *            the context
	 * @param userName
	 *            the user name
	 * @return the full name, or null if it cannot be read
	 */
	private String getPersonDisplayName(Context context, String userName) {
		String displayName = null;
		try {
			// The lookup result fills the USER, OLDOWNER and NEWOWNER tokens. Any exception is
			// swallowed, so a failed lookup leaves a null token and the notification is still
			// built and sent.
			displayName = PersonUtil.getFullName(context, userName);
		} catch (Exception ex1) {
		}
		return displayName;
	}
}
