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

public class RouteTemplateNotification {
	
	/**
	 * Dashboard base URL, fetched from NotificationService on first use and then reused for every
	 * later call and context.
	 */
	private static String DASHBOARD_URL = null;
	/**
	 * Static and mutable: getRouteURI and getTaskURI overwrite it with "3DSpace" or "3DDashboard"
	 * to match the link they build, and every instance shares the value.
	 */
	protected static String _SERVICE_NAME = "3DDashboard";

	// Notification keys constants
	public static final String TYPE = "type";
	protected static final String TEXT = "text";
	protected static final String LINK = "link";
	protected static final String IMAGE_TEXT = "image_text";
	protected static final String LOGIN = "login";
	protected static final String SERVICE = "service";
	protected static final String URI = "uri";
	protected static final String USER_AGENT = "User Agent";

	// Notification settings
	public static String routeMgmtAppKey = "ENXROUT_AP";
	
	// Notification constants
	protected static final String PERSON = "Person";
	public static final String TASK_ID = "TASK_ID";
	public static final String SENDER_USER = "SENDER_USER";
	public static final String ROUTE_TEMPLATE_ID = "ROUTE_TEMPLATE_ID";
	//used ROUTE_TEMPLATE_OWNER to send notification to route template new owner
	public static final String ROUTE_TEMPLATE_OWNER = "ROUTE_TEMPLATE_OWNER";
	public static final String ROUTE_TEMPLATE_NAME = "ROUTE_TEMPLATE_NAME";
	
	public static final String NOTIFICATION_TYPE = "NOTIF_UI";
	public static final String OLD_OWNER = "OLD_OWNER";
		
	public static final String CHANGE_MATURITY_SETTING = "bps.notification.event.p01.changematurity.setting";
	public static final String UPDATE_CONTENTS_SETTING = "bps.notification.event.p02.updatecontents.setting";
	public static final String UPDATE_MEMBERS_SETTING = "bps.notification.event.p03.updatemembers.setting";
	public static final String CREATE_DISCUSSION_SETTING = "bps.notification.event.p04.creatediscussion.setting";
	
	// Route Template Transfer Ownership - 3D notification to New and Old Owner
	public void sendTemplateTransferOwnershipNotification(Context context, Map<String, String> notifMap) {
		// Two separate notifications, new owner first, each with its own recipient and message
		// keys.
		sendRouteTemplateTransfer3DNotificationToNewOwner(context, notifMap);
		sendRouteTemplateTransfer3DNotificationToOldOwner(context, notifMap);
	}
	private void sendRouteTemplateTransfer3DNotificationToNewOwner(Context context, Map<String, String> notifMap) {
		// NotificationData to hold the notification data
		NotificationData notifData = new NotificationData();
		notifData.setNotificationType(NOTIFICATION_TYPE); // NOTIFICATION SNIPPET

		// Add recipient
		List<String> toList = new ArrayList<>();
		// The recipient is the new owner; if notifMap lacks ROUTE_TEMPLATE_OWNER, the list holds
		// null.
		toList.add(notifMap.get(ROUTE_TEMPLATE_OWNER));
		notifData.setToList(toList);

		// Set notification settings key
		notifData.setNotificationSetting(CHANGE_MATURITY_SETTING);

		// Set notification content
		setNotificationContentForRouteTemplateTransferToNewOwner(context, notifData, notifMap);

		// Set mail content
		setMailContentsForRouteTemplateTransferToNewOwner(context, notifData, notifMap);

		// Set the platform id and app id
		notifData.setPlatformID(getTenant(context));
		notifData.setAppID(routeMgmtAppKey);

		// Send the notification
		NotificationUtil.send3DNotification(context, notifData);
	}

	/**
	 * Method to set notification content for Route transferred to New owner
	 * @param context
	 * @param notifData
	 * @param notifMap
	 */
	protected void setNotificationContentForRouteTemplateTransferToNewOwner(Context context, NotificationData notifData,
			Map<String, String> notifMap) {
		// Create dynamic key values HashMap
		HashMap<String, String> dynamicKeyValues = new HashMap<>();
		dynamicKeyValues.put("ROUTETEMPLATENAME", notifMap.get(ROUTE_TEMPLATE_NAME));
		// The sender appears twice: as a display name in the message text and, below, as the raw
		// login for the from field. Display names are null if the lookup fails.
		dynamicKeyValues.put("USER", getPersonDisplayName(context, notifMap.get(SENDER_USER)));
		dynamicKeyValues.put("OLDOWNER", getPersonDisplayName(context, notifMap.get(OLD_OWNER)));
		notifData.setFromUserName(notifMap.get(SENDER_USER));
		notifData.setNotificationMessageAndKeysValues("bps.notification.routetemplate.changeowner.newowner.msg", dynamicKeyValues);
		// Set URI
		notifData.setNotificationURI(getRouteTemplateURIForMail(context, notifMap));
		// Must stay after the URI is built on the line above, because building it sets
		// _SERVICE_NAME to match the link kind.
		notifData.setNotificationService(_SERVICE_NAME);
	}

	/**
	 * Method to set Notification email contents for Route transferred to New owner
	 * @param context
	 * @param notifData
	 * @param notifMap
	 */
	protected void setMailContentsForRouteTemplateTransferToNewOwner(Context context, NotificationData notifData, Map<String, String> notifMap) {
		// Set mail subject
		HashMap<String, String> subHashMap = new HashMap<>();
		subHashMap.put("ROUTETEMPLATENAME", notifMap.get(ROUTE_TEMPLATE_NAME));
		notifData.setMailSubjectAndKeysValues("bps.notification.routetemplate.changeowner.mail.subject", subHashMap);

		// Set mail contents in the order of message to be delivered
		LinkedList<String> contents = new LinkedList<>();
		// Contents and tags below are filled in the same order: the first entry is the text
		// message, the second the link to the template.
		contents.add("bps.notification.routetemplate.changeowner.newowner.mail.msg1");
		contents.add("bps.notification.routetemplatename.mail.msg"); // URL
		// Create fields for a message
		LinkedList<String> tags = new LinkedList<>();
		// set the type which are defined only in notification keys
		tags.add(IMAGE_TEXT);
		tags.add(LINK);

		// all values for keys defined in the contens
		HashMap<String, HashMap<String, String>> contentsValues = new HashMap<>();
		// fill the values for keys defined in the contens
		HashMap<String, String> msg1Values = new HashMap<>();
		msg1Values.put("USER", getPersonDisplayName(context, notifMap.get(SENDER_USER)));
		msg1Values.put("OLDOWNER", getPersonDisplayName(context, notifMap.get(OLD_OWNER)));
		// LOGIN carries the sender's login, not the display name used for USER.
		msg1Values.put(LOGIN, notifMap.get(SENDER_USER));

		HashMap<String, String> urlValues = new HashMap<>();
		urlValues.put("ROUTETEMPLATENAME", notifMap.get(ROUTE_TEMPLATE_NAME));
		urlValues.put(URI, getRouteTemplateURIForMail(context, notifMap));
		// Read after the URI on the line above is built, for the same reason: that call chooses
		// _SERVICE_NAME.
		urlValues.put(SERVICE, _SERVICE_NAME);

		// Keys must be the same strings added to contents above.
		contentsValues.put("bps.notification.routetemplate.changeowner.newowner.mail.msg1", msg1Values); // simple text message
		contentsValues.put("bps.notification.routetemplatename.mail.msg", urlValues); // URL media

		notifData.setMailContentAndKeysValues(contents, tags, contentsValues);
	}
	
	// Route Template Transfer Ownership - 3D notification to Old Owner
	private void sendRouteTemplateTransfer3DNotificationToOldOwner(Context context, Map<String, String> notifMap) {

		// NotificationData to hold the notification data
		NotificationData notifData = new NotificationData();
		notifData.setNotificationType(NOTIFICATION_TYPE); // NOTIFICATION SNIPPET

		// Add recipient
		List<String> toList = new ArrayList<>();
		// The recipient here is OLD_OWNER, the mirror of the new-owner send.
		toList.add(notifMap.get(OLD_OWNER));
		notifData.setToList(toList);

		// Set notification settings key
		notifData.setNotificationSetting(CHANGE_MATURITY_SETTING);

		// Set notification content
		setNotificationContentForRouteTemplateTransferToOldOwner(context, notifData, notifMap);

		// Set mail content
		setMailContentsForRouteTemplateTransferToOldOwner(context, notifData, notifMap);

		// Set the platform id and app id
		notifData.setPlatformID(getTenant(context));
		notifData.setAppID(routeMgmtAppKey);

		// Send the notification
		NotificationUtil.send3DNotification(context, notifData);
	}

	/**
	 * Method to set notification content for Route transferred, sent to Old owner
	 * @param context
	 * @param notifData
	 * @param notifMap
	 */
	protected void setNotificationContentForRouteTemplateTransferToOldOwner(Context context, NotificationData notifData,
			Map<String, String> notifMap) {
		// Create dynamic key values HashMap
		HashMap<String, String> dynamicKeyValues = new HashMap<>();
		dynamicKeyValues.put("ROUTETEMPLATENAME", notifMap.get(ROUTE_TEMPLATE_NAME));
		dynamicKeyValues.put("USER", getPersonDisplayName(context, notifMap.get(SENDER_USER)));
		dynamicKeyValues.put("NEWOWNER", getPersonDisplayName(context, notifMap.get(ROUTE_TEMPLATE_OWNER)));
		notifData.setFromUserName(notifMap.get(SENDER_USER));
		notifData.setNotificationMessageAndKeysValues("bps.notification.routetemplate.changeowner.oldowner.msg", dynamicKeyValues);
		// Set URI
		notifData.setNotificationURI(getRouteTemplateURIForMail(context, notifMap));
		// Order matters as in the new-owner variant: the URI call above sets _SERVICE_NAME.
		notifData.setNotificationService(_SERVICE_NAME);
	}

	/**
	 * Method to set Notification email contents for Route transferred, sent to Old owner
	 * @param context
	 * @param notifData
	 * @param notifMap
	 */
	protected void setMailContentsForRouteTemplateTransferToOldOwner(Context context, NotificationData notifData, Map<String, String> notifMap) {
		// Set mail subject
		HashMap<String, String> subHashMap = new HashMap<>();
		subHashMap.put("ROUTETEMPLATENAME", notifMap.get(ROUTE_TEMPLATE_NAME));
		notifData.setMailSubjectAndKeysValues("bps.notification.routetemplate.changeowner.mail.subject", subHashMap);

		// Set mail contents in the order of message to be delivered
		LinkedList<String> contents = new LinkedList<>();
		contents.add("bps.notification.routetemplate.changeowner.oldowner.mail.msg1");
		contents.add("bps.notification.routetemplatename.mail.msg"); // URL
		
		// Create fields for a message
		LinkedList<String> tags = new LinkedList<>();
		// set the type which are defined only in notification keys
		tags.add(IMAGE_TEXT);
		tags.add(LINK);

		// all values for keys defined in the contens
		HashMap<String, HashMap<String, String>> contentsValues = new HashMap<>();
		// fill the values for keys defined in the contens
		HashMap<String, String> msg1Values = new HashMap<>();
		msg1Values.put("USER", getPersonDisplayName(context, notifMap.get(SENDER_USER)));
		msg1Values.put("NEWOWNER", getPersonDisplayName(context, notifMap.get(ROUTE_TEMPLATE_OWNER)));
		msg1Values.put(LOGIN, notifMap.get(SENDER_USER));

		HashMap<String, String> urlValues = new HashMap<>();
		urlValues.put("ROUTETEMPLATENAME", notifMap.get(ROUTE_TEMPLATE_NAME));
		urlValues.put(URI, getRouteTemplateURIForMail(context, notifMap));
		// Same ordering rule: the URI call above decides the service name put here.
		urlValues.put(SERVICE, _SERVICE_NAME);

		contentsValues.put("bps.notification.routetemplate.changeowner.oldowner.mail.msg1", msg1Values); // simple text message
		contentsValues.put("bps.notification.routetemplatename.mail.msg", urlValues); // URL media

		notifData.setMailContentAndKeysValues(contents, tags, contentsValues);
	}
	
	protected String getTaskURIForMail(Context context, Map<String, String> notifMap) {
		// Builds a task link from ROUTE_TEMPLATE_ID and TASK_ID, and also resets _SERVICE_NAME as
		// a side effect.
		return getTaskURI(context, notifMap.get(ROUTE_TEMPLATE_ID), notifMap.get(TASK_ID));
	}
	
	private String getTaskURI(Context context, String routeTemplateId, String taskId) {

		// Get the true/false value from properties
		String isForEnabled3DSpace = "false";
		// A missing or unreadable property leaves the value "false", so the dashboard link is the
		// default.
		try {
			isForEnabled3DSpace = EnoviaResourceBundle.getProperty(context,
					"emxFramework.Routes.Notification.Link.Enable3DSpace");
		} catch (Exception e) {
		
		}

		// For Task link
		if ("true".equalsIgnoreCase(isForEnabled3DSpace)) {
			_SERVICE_NAME = "3DSpace";
			return getSpaceURI(context, taskId);
		}
		_SERVICE_NAME = "3DDashboard";
		return getTaskDashboardURI(context, routeTemplateId, taskId);
	}
	
	protected String getRouteURIForMail(Context context, Map<String, String> notifMap) {
		// For Route Template link
		if (notifMap.containsKey("forTemplate")) {
			return getSpaceURI(context, notifMap.get("TEMPLATE_ID"));
		}
		return getRouteURI(context, notifMap.get(ROUTE_TEMPLATE_ID));
	}

	// For Route Template
	protected String getRouteTemplateURIForMail(Context context, Map<String, String> notifMap) {
		// Falls back to ROUTE_TEMPLATE_ID when TEMPLATE_ID is absent, blank, or the text "null".
		String templateId = notifMap.getOrDefault("TEMPLATE_ID", null);
		if (isNullOrEmpty(templateId)) {
			templateId = notifMap.get(ROUTE_TEMPLATE_ID);
		}
		String routeTemplateURL = getRouteURI(context, templateId);
		// The suffix is added to either link kind, e.g. "...&ids=R1&contentType=Route Template"
		// for a dashboard link.
		return routeTemplateURL + "&contentType=Route Template";
	}
	
	private String getRouteURI(Context context, String routeId) {

		// Get the true/false value from properties
		String isForEnabled3DSpace = "false";
		// Any failure reading the property falls back to a dashboard link.
		try {
			isForEnabled3DSpace = EnoviaResourceBundle.getProperty(context,
					"emxFramework.Routes.Notification.Link.Enable3DSpace");
		} catch (Exception e) {

		}

		// For Route link
		if ("true".equalsIgnoreCase(isForEnabled3DSpace)) {
			_SERVICE_NAME = "3DSpace";
			return getSpaceURI(context, routeId);
		} else {
			_SERVICE_NAME = "3DDashboard";
			return getRouteDashboardURI(context, routeId);
		}
	}
	
	/**
	 * Gets 3Dspace Route Dashboard URL
	 * @param routeId
	 * @return Route Dashboard URL
	 */
	private static String getRouteDashboardURL(Context context, String routeId){
		// Lazy cache: a blank or "null" value counts as unset and triggers another fetch.
		if(isNullOrEmpty(DASHBOARD_URL))
			DASHBOARD_URL = new NotificationService(context).get3DDashboardURL();
		// Base URL followed by the dashboard fragment, e.g. base +
		// "#dashboard:/tab:/app:ENXROUT_AP/content:x3dPlatformId=OnPremise&ids=R1".
		return DASHBOARD_URL+RouteTemplateNotification.getRouteDashboardURI(context, routeId);
	}

	/**
	 * Gets the Task Dashboard URL
	 * @param routeId
	 * @param taskId
	 * @return Task Dashboard URL
	 */
	private static String getTaskDashboardURL(Context context, String routeId, String taskId){
		if(isNullOrEmpty(DASHBOARD_URL))
			DASHBOARD_URL = new NotificationService(context).get3DDashboardURL();
		return DASHBOARD_URL+RouteTemplateNotification.getTaskDashboardURI(context, routeId, taskId);
	}
	/**
	 * Gets Notification URL
	 * @param notifMap
	 * @param contentType "Route", "Route Template", or otherwise task
	 * @param Id
	 * @return {@link String}
	 */
	protected String getNotificationURL(Context context, Map<String, String> notifMap, String contentType, String Id) {
		
		// Matched ignoring case; any other contentType, null included, produces a task link.
		if("Route".equalsIgnoreCase(contentType))
			return getRouteDashboardURL(context, notifMap.get(ROUTE_TEMPLATE_ID));
		else if("Route Template".equalsIgnoreCase(contentType))
			return getRouteTemplateURL(context, notifMap.get("TEMPLATE_ID"));
		else
			return getTaskDashboardURL(context, notifMap.get(ROUTE_TEMPLATE_ID), notifMap.get(TASK_ID));
	}
	private static String getRouteTemplateURL(Context context, String routeId){
		// Unlike the dashboard URL, the 3DSpace base URL is fetched on every call.
		String baseURL = new NotificationService(context).get3DSpaceURL();
		String spaceURI = getSpaceURI(context, routeId);
		String spaceURL = baseURL + spaceURI;
		return spaceURL;
	}
	private static String getSpaceURI(Context context, String id) {
		// For example, id "R1" on a context with no tenant gives
		// "/common/emxNavigator.jsp?objectId=R1&tenant=OnPremise".
		return "/common/emxNavigator.jsp?objectId=" + id + "&tenant=" + RouteTemplateNotification.getTenant(context);
	}
	private static String getRouteDashboardURI(Context context, String routeId) {
		return "#dashboard:/tab:/app:" + routeMgmtAppKey + "/content:x3dPlatformId=" + RouteTemplateNotification.getTenant(context) + "&ids=" + routeId;
	}

	private static String getTaskDashboardURI(Context context, String routeId, String taskId) {
		return "#dashboard:/tab:/app:" + routeMgmtAppKey + "/content:x3dPlatformId=" + RouteTemplateNotification.getTenant(context) + "&ids=" + routeId + "&taskId=" + taskId;
	}
	/**
	 * A null or empty tenant becomes "OnPremise", so every link and the platform id always carry a
	 * tenant value.
	 */
	private static String getTenant(Context context) {
		// Get Tenant from Context, defaulting to OnPremise
		String tenant = context.getTenant();
		if (tenant == null || tenant.isEmpty())
			tenant = "OnPremise";
		return tenant;
	}
	private static boolean isNullOrEmpty(String value) {
		// The literal text "null" in any case counts as empty, as does whitespace-only input.
		return (value == null || value.trim().length() == 0 || "null".equalsIgnoreCase(value));
	}
	/**
	 * get user display name from framework
	 * @param context
	 * @param userName
	 * @return full name of the user, or null if it could not be read
	 */
	private String getPersonDisplayName(Context context, String userName){
		// Stays null when the lookup throws; the exception is swallowed, so callers put null into
		// message values.
		String displayName = null;
		try{
			displayName = PersonUtil.getFullName(context, userName);
		}catch(Exception e){
		}
		return displayName;
	}

}
