/*
 * Builds in-app notifications and their matching mails for route events (creation, failed or
 * blocked creation, an inactive assignee on a completed task) and sends them through
 * NotificationUtil. Each public send method fills a NotificationData by calling a
 * notification-content setter and then a mail-content setter, adds tenant and app ID, and sends
 * it. The link helpers choose between a dashboard fragment and an emxNavigator.jsp path and, as a
 * side effect, write the static _SERVICE_NAME that the setters read straight afterwards, so each
 * URI call must come before the matching service value is read. getInstance picks the subclass
 * configured for an object type.
 */
package com.calnera.apps.common;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicEntityItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicFactory;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.enovia.bps.notifications.NotificationData;
import com.calnera.enovia.bps.notifications.NotificationService;
import com.calnera.enovia.bps.notifications.NotificationUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import matrix.db.Context;

/**
 * Builds notification and mail content for routes and tasks, and the links that point to them.
 */
public class RouteTaskNotification {

	/**
	 * Shared by every instance because it is static and mutable: getTaskURI, getRouteURI and
	 * getRouteURIForMail overwrite it, and setters read it right after building a URI so the
	 * service matches the link just made.
	 */
	protected static String _SERVICE_NAME = "3DDashboard";

	/**
	 * Used both as the notification app ID and as the app segment of every dashboard fragment
	 * built below.
	 */
	public static String routeMgmtAppKey = "ENXROUT_AP";

	/**
	 * Lazily filled base URL for the dashboard, shared by all instances; it is fetched again
	 * whenever it is null, blank or the text "null".
	 */
	private static String DASHBOARD_URL = null;

	/**
	 * Sets subject, message resource keys, and link to route.
	 *
	 * @param context
	 * @param data
	 * @param props     : value attribute keyed by key
	 */
	protected void setMailContentsForRouteNotStarted(final Context context, NotificationData data, Map<String, String> props) {
		// Subject key whose ROUTE token is filled from ROUTE_NAME.
		String msgKey = "bps.notification.route.notstarted.mail.subject";

		Map<String, String> map = new HashMap<String, String>();
		map.put("ROUTE", props.get("ROUTE_NAME"));
		data.setMailSubjectAndKeysValues(msgKey, map);

		// The keys list and the idxs list are filled in the same order, so the key at each
		// position goes with the entry at the same position in idxs; mapList then gives each key
		// its token values.
		List<String> keys = new LinkedList<String>();
		keys.add("bps.notification.route.notstarted.mail.msg1");
		keys.add("bps.notification.routename.mail.msg");
		keys.add("bps.notification.route.notstarted.endmail.msg");

		List<String> idxs = new LinkedList<String>();
		idxs.add("image_text");
		idxs.add("link");
		idxs.add("text");

		Map<String, String> map1 = new HashMap<String, String>();
		map1.put("login", props.get("SENDER_USER"));

		Map<String, Map<String, String>> mapList = new HashMap<String, Map<String, String>>();
		mapList.put("bps.notification.route.notstarted.mail.msg1", map1);

		Map<String, String> map2 = new HashMap<String, String>();
		map2.put("ROUTENAME", props.get("ROUTE_NAME"));
		// This call also sets _SERVICE_NAME, which is why it comes before the service entry on the
		// next line.
		map2.put("uri", getRouteURIForMail(context, props));
		map2.put("service", _SERVICE_NAME);
		mapList.put("bps.notification.routename.mail.msg", map2);

		Map<String, String> map3 = new HashMap<String, String>();
		// An empty, blank or "null" ROUTE_CONTENTS is replaced by the localized text for no
		// content.
		map3.put("CONTENT", getContents(context, props.get("ROUTE_CONTENTS")));
		map3.put("INSTRUCTION", removeNewLineAndTruncate(props.get("TASK_INSTRUCTION")));
		// Null when the name lookup throws, so ROUTEOWNER can be null in the token map.
		map3.put("ROUTEOWNER", getPersonDisplayName(context, props.get("ROUTE_OWNER")));
		mapList.put("bps.notification.route.notstarted.endmail.msg", map3);

		data.setMailContentAndKeysValues(keys, idxs, mapList);
	}

	/**
	 * isCreateAuthority picks the content: true gives the creation-failed text that links to the
	 * template, false gives the promotion-blocked text that links to the route. The setting key,
	 * tenant and app ID are the same in both cases.
	 */
	public void sendRouteCreationFailed3DNotification(final Context context, Map<String, String> props, List<String> toList, boolean isCreateAuthority) {
		NotificationData data = new NotificationData();
		data.setNotificationType("NOTIF_UI");
		data.setToList(toList);
		data.setNotificationSetting("bps.notification.event.p01.changematurity.setting");
		if (isCreateAuthority) {
			setNotificationContentForRouteCreationFailed(context, data, props);
			setMailContentsForRouteCreationFailed(context, data, props);
		} else {
			setNotificationContentForRouteCreationFailedDueToPromotionBlocked(context, data, props);
			setMailContentsForRouteCreationFailedDueToPromotionBlocked(context, data, props);
		}
		// Set after the content setters; the tenant comes from getTenant, so an empty tenant is
		// sent as "OnPremise".
		data.setPlatformID(getTenant(context));
		data.setAppID(routeMgmtAppKey);
		NotificationUtil.send3DNotification(context, data);
	}

	/**
	 * Sets the content for the route creation failed.
	 *
	 * @param context
	 * @param data
	 * @param props     : value attribute keyed by key
	 */
	protected void setNotificationContentForRouteCreationFailed(final Context context, NotificationData data, Map<String, String> props) {
		String msgKey = "bps.notification.route.creationfailed.msg";
		Map<String, String> tokenMap = new HashMap<String, String>();
		tokenMap.put("TEMPLATE", props.get("TEMPLATE"));
		data.setFromUserName(props.get("SENDER_USER"));
		data.setNotificationMessageAndKeysValues(msgKey, tokenMap);
		// Links to TEMPLATE_ID through getRouteURI directly, so the forTemplate switch in
		// getRouteURIForMail does not apply here; the call also sets _SERVICE_NAME before the next
		// line reads it.
		data.setNotificationURI(getRouteURI(context, props.get("TEMPLATE_ID")));
		data.setNotificationService(_SERVICE_NAME);
	}

	/**
	 * Sets subject, message resource keys, and link to route template.
	 *
	 * @param context
	 * @param data
	 * @param props     : value attribute keyed by key
	 */
	protected void setMailContentsForRouteCreationFailed(final Context context, NotificationData data, Map<String, String> props) {
		String msgKey = "bps.notification.route.creationfailed.mail.subject";

		Map<String, String> map = new HashMap<String, String>();
		map.put("TEMPLATE", props.get("TEMPLATE"));
		data.setMailSubjectAndKeysValues(msgKey, map);

		List<String> keys = new LinkedList<String>();
		keys.add("bps.notification.route.creationfailed.mail.msg1");
		keys.add("bps.notification.routename.mail.msg");

		List<String> idxs = new LinkedList<String>();
		idxs.add("image_text");
		idxs.add("link");

		Map<String, String> map1 = new HashMap<String, String>();
		map1.put("login", props.get("SENDER_USER"));
		map1.put("ROUTE", props.get("ROUTE_NAME"));
		map1.put("TEMPLATE", props.get("TEMPLATE"));

		Map<String, Map<String, String>> mapList = new HashMap<String, Map<String, String>>();
		mapList.put("bps.notification.route.creationfailed.mail.msg1", map1);

		Map<String, String> map2 = new HashMap<String, String>();
		// The link text is the template name, not the route name, because this mail points at the
		// template.
		map2.put("ROUTENAME", props.get("TEMPLATE"));
		map2.put("uri", getRouteTemplateURIForMail(context, props));
		// The service is read from _SERVICE_NAME, which the URI call above has just set.
		map2.put("service", _SERVICE_NAME);
		mapList.put("bps.notification.routename.mail.msg", map2);

		data.setMailContentAndKeysValues(keys, idxs, mapList);
	}

	/**
	 * Sets the content for the route creation failed due to promotion blocked.
	 *
	 * @param context
	 * @param data
	 * @param props     : value attribute keyed by key
	 */
	protected void setNotificationContentForRouteCreationFailedDueToPromotionBlocked(final Context context, NotificationData data,
			Map<String, String> props) {
		// Unlike the failed case, this message names the route, and its link comes from
		// getRouteURIForMail, which honours forTemplate.
		String msgKey = "bps.notification.route.creationblocked.msg";
		Map<String, String> tokenMap = new HashMap<String, String>();
		tokenMap.put("ROUTE", props.get("ROUTE_NAME"));
		data.setFromUserName(props.get("SENDER_USER"));
		data.setNotificationMessageAndKeysValues(msgKey, tokenMap);
		data.setNotificationURI(getRouteURIForMail(context, props));
		data.setNotificationService(_SERVICE_NAME);
	}

	/**
	 * Sets subject, message resource keys, and link to route.
	 *
	 * @param context
	 * @param data
	 * @param props     : value attribute keyed by key
	 */
	protected void setMailContentsForRouteCreationFailedDueToPromotionBlocked(final Context context, NotificationData data,
			Map<String, String> props) {
		String msgKey = "bps.notification.route.creationblocked.mail.subject";

		// An empty token map, so the blocked subject is sent with no token values.
		Map<String, String> map = new HashMap<String, String>();
		data.setMailSubjectAndKeysValues(msgKey, map);

		List<String> keys = new LinkedList<String>();
		keys.add("bps.notification.route.creationblocked.mail.msg1");
		keys.add("bps.notification.routename.mail.msg");
		keys.add("bps.notification.route.creationblocked.mail.msg2");
		keys.add("bps.notification.route.creationblocked.mail.msg3");

		List<String> idxs = new LinkedList<String>();
		idxs.add("image_text");
		idxs.add("link");
		// Two "text" entries at the end pair with msg2 and msg3, keeping both lists four entries
		// long.
		idxs.add("text");
		idxs.add("text");

		Map<String, String> map1 = new HashMap<String, String>();
		map1.put("login", props.get("SENDER_USER"));
		map1.put("ROUTE", props.get("ROUTE_NAME"));
		map1.put("TEMPLATE", props.get("TEMPLATE"));

		Map<String, Map<String, String>> mapList = new HashMap<String, Map<String, String>>();
		mapList.put("bps.notification.route.creationblocked.mail.msg1", map1);

		Map<String, String> map2 = new HashMap<String, String>();
		map2.put("ROUTENAME", props.get("ROUTE_NAME"));
		map2.put("uri", getRouteURIForMail(context, props));
		map2.put("service", _SERVICE_NAME);
		mapList.put("bps.notification.routename.mail.msg", map2);

		// msg2 has no tokens but still gets an empty map, so every key in the list has an entry in
		// mapList.
		mapList.put("bps.notification.route.creationblocked.mail.msg2", new HashMap<String, String>());

		Map<String, String> map3 = new HashMap<String, String>();
		// The titles are passed as given, without the "no content" fallback getContents applies in
		// the not-started mail.
		map3.put("CONTENT", props.get("ROUTE_CONTENT_TITLES"));
		mapList.put("bps.notification.route.creationblocked.mail.msg3", map3);

		data.setMailContentAndKeysValues(keys, idxs, mapList);
	}

	public void sendRouteCreation3DNotification(final Context context, Map<String, String> props) {
		NotificationData data = new NotificationData();
		data.setNotificationType("NOTIF_UI");
		// The only recipient is the route owner; if ROUTE_OWNER is absent the list holds a single
		// null.
		List<String> toList = new ArrayList<String>();
		toList.add(props.get("ROUTE_OWNER"));
		data.setToList(toList);
		data.setNotificationSetting("bps.notification.event.p01.changematurity.setting");
		setNotificationContentForRouteCreation(context, data, props);
		setMailContentsForRouteCreation(context, data, props);
		data.setPlatformID(getTenant(context));
		data.setAppID(routeMgmtAppKey);
		NotificationUtil.send3DNotification(context, data);
	}

	/**
	 * Sets the content for the route creation.
	 *
	 * @param context
	 * @param data
	 * @param props     : value attribute keyed by key
	 */
	protected void setNotificationContentForRouteCreation(final Context context, NotificationData data, Map<String, String> props) {
		String msgKey = "bps.notification.route.creation.msg";
		Map<String, String> tokenMap = new HashMap<String, String>();
		tokenMap.put("TEMPLATE", props.get("TEMPLATE"));
		tokenMap.put("ROUTE", props.get("ROUTE_NAME"));
		// OLDROUTE is passed through as given; a missing key puts null in the token map.
		tokenMap.put("OLDROUTE", props.get("OLDROUTE"));
		data.setFromUserName(props.get("SENDER_USER"));
		data.setNotificationMessageAndKeysValues(msgKey, tokenMap);
		data.setNotificationURI(getRouteURIForMail(context, props));
		data.setNotificationService(_SERVICE_NAME);
	}

	/**
	 * Sets subject, message resource keys, and link to route.
	 *
	 * @param context
	 * @param data
	 * @param props     : value attribute keyed by key
	 */
	protected void setMailContentsForRouteCreation(final Context context, NotificationData data, Map<String, String> props) {
		String msgKey = "bps.notification.route.creation.mail.subject";

		Map<String, String> map = new HashMap<String, String>();
		map.put("ROUTE", props.get("ROUTE_NAME"));
		data.setMailSubjectAndKeysValues(msgKey, map);

		List<String> keys = new LinkedList<String>();
		keys.add("bps.notification.route.creation.mail.msg1");
		keys.add("bps.notification.routename.mail.msg");
		keys.add("bps.notification.route.creation.mail.msg3");

		List<String> idxs = new LinkedList<String>();
		idxs.add("image_text");
		idxs.add("link");
		idxs.add("text");

		Map<String, String> map1 = new HashMap<String, String>();
		map1.put("login", props.get("SENDER_USER"));
		map1.put("OLDROUTE", props.get("OLDROUTE"));
		map1.put("TEMPLATE", props.get("TEMPLATE"));

		Map<String, Map<String, String>> mapList = new HashMap<String, Map<String, String>>();
		mapList.put("bps.notification.route.creation.mail.msg1", map1);

		Map<String, String> map2 = new HashMap<String, String>();
		map2.put("ROUTENAME", props.get("ROUTE_NAME"));
		map2.put("uri", getRouteURIForMail(context, props));
		map2.put("service", _SERVICE_NAME);
		mapList.put("bps.notification.routename.mail.msg", map2);

		// msg3 has no tokens and gets an empty map, matching the "text" entry at the same position
		// in idxs.
		mapList.put("bps.notification.route.creation.mail.msg3", new HashMap<String, String>());
		data.setMailContentAndKeysValues(keys, idxs, mapList);
	}

	protected String getTaskURIForMail(final Context context, Map<String, String> props) {
		return getTaskURI(context, props.get("ROUTE_ID"), props.get("TASK_ID"));
	}

	/**
	 * Reads the same property as getRouteURI; if the read throws, enabled stays "false" and the
	 * dashboard task fragment is used. Either branch writes _SERVICE_NAME.
	 */
	private String getTaskURI(final Context context, String routeId, String taskId) {
		String enabled = "false";
		try {
			enabled = EnoviaResourceBundle.getProperty(context, "emxFramework.Routes.Notification.Link.Enable3DSpace");
		} catch (Exception ex) {
		}
		// links point to 3DSpace when enabled, otherwise to the 3DDashboard app
		if ("true".equalsIgnoreCase(enabled)) {
			_SERVICE_NAME = "3DSpace";
			return getSpaceURI(context, taskId);
		}
		_SERVICE_NAME = "3DDashboard";
		return getTaskDashboardURI(context, routeId, taskId);
	}

	protected String getRouteURIForMail(final Context context, Map<String, String> props) {
		// Only the presence of forTemplate matters, not its value; when present the link is always
		// the navigator path for TEMPLATE_ID, whatever the property says.
		if (props.containsKey("forTemplate")) {
			_SERVICE_NAME = "3DSpace";
			return getSpaceURI(context, props.get("TEMPLATE_ID"));
		} else {
			return getRouteURI(context, props.get("ROUTE_ID"));
		}
	}

	protected String getRouteTemplateURIForMail(final Context context, Map<String, String> props) {
		// getOrDefault with a null default acts like get; a missing, blank or "null" TEMPLATE_ID
		// falls back to ROUTE_ID.
		String objectId = props.getOrDefault("TEMPLATE_ID", null);
		if (isNullOrEmpty(objectId)) {
			objectId = props.get("ROUTE_ID");
		}
		String uri = getRouteURI(context, objectId);
		// The suffix is added to whichever form getRouteURI returned, navigator path or dashboard
		// fragment.
		return uri + "&contentType=Route Template";
	}

	private String getRouteURI(final Context context, String objectId) {
		String enabled = "false";
		try {
			enabled = EnoviaResourceBundle.getProperty(context, "emxFramework.Routes.Notification.Link.Enable3DSpace");
		} catch (Exception ex) {
		}
		// The match ignores case, so "TRUE" or "True" also choose the navigator path; any other
		// value, or a failed read, chooses the dashboard fragment.
		if ("true".equalsIgnoreCase(enabled)) {
			_SERVICE_NAME = "3DSpace";
			return getSpaceURI(context, objectId);
		}
		_SERVICE_NAME = "3DDashboard";
		return getRouteDashboardURI(context, objectId);
	}

	private static String getRouteDashboardURL(final Context context, String objectId) {
		if (isNullOrEmpty(DASHBOARD_URL)) {
			NotificationService notifSvc = new NotificationService(context);
			DASHBOARD_URL = notifSvc.get3DDashboardURL();
		}
		// The full URL is the cached base URL followed by the fragment from getRouteDashboardURI;
		// unlike getRouteURI, this path never reads the property or writes _SERVICE_NAME.
		return DASHBOARD_URL + getRouteDashboardURI(context, objectId);
	}

	private static String getTaskDashboardURL(final Context context, String routeId, String taskId) {
		if (isNullOrEmpty(DASHBOARD_URL)) {
			NotificationService notifSvc = new NotificationService(context);
			DASHBOARD_URL = notifSvc.get3DDashboardURL();
		}
		return DASHBOARD_URL + getTaskDashboardURI(context, routeId, taskId);
	}

	/**
	 * Gets the full URL of the route, route template or task the notification points to.
	 *
	 * @param context
	 * @param props     : value attribute keyed by key
	 * @param rteAdmType
	 * @param rteAdmTypePolicy
	 */
	protected String getNotificationURL(final Context context, Map<String, String> props, String rteAdmType, String rteAdmTypePolicy) {
		// Matching ignores case; any type other than "Route" or "Route Template", null included,
		// is handled as a task and needs ROUTE_ID and TASK_ID.
		if ("Route".equalsIgnoreCase(rteAdmType)) {
			return getRouteDashboardURL(context, props.get("ROUTE_ID"));
		} else if ("Route Template".equalsIgnoreCase(rteAdmType)) {
			return getRouteTemplateURL(context, props.get("TEMPLATE_ID"));
		}
		return getTaskDashboardURL(context, props.get("ROUTE_ID"), props.get("TASK_ID"));
	}

	private static String getRouteTemplateURL(final Context context, String objectId) {
		// A new service object is built on every call, since this base URL is not cached the way
		// DASHBOARD_URL is.
		NotificationService notifSvc = new NotificationService(context);
		String serviceUrl = notifSvc.get3DSpaceURL();
		return serviceUrl + getSpaceURI(context, objectId);
	}

	private static String getSpaceURI(final Context context, String objectId) {
		// Object id and tenant are appended as they are, without URL encoding, so a null id
		// becomes the text "null".
		return "/common/emxNavigator.jsp?objectId=" + objectId + "&tenant=" + getTenant(context);
	}

	private static String getRouteDashboardURI(final Context context, String objectId) {
		return "#dashboard:/tab:/app:" + routeMgmtAppKey + "/content:x3dPlatformId=" + getTenant(context) + "&ids=" + objectId;
	}

	private static String getTaskDashboardURI(final Context context, String routeId, String taskId) {
		// The route id goes in ids and the task id in its own taskId parameter, so the dashboard
		// opens the route with that task.
		return "#dashboard:/tab:/app:" + routeMgmtAppKey + "/content:x3dPlatformId=" + getTenant(context) + "&ids=" + routeId + "&taskId=" + taskId;
	}

	private static String getTenant(final Context context) {
		String tenant = context.getTenant();
		// Only null or "" are replaced; a whitespace-only tenant is kept, since this check does
		// not use isNullOrEmpty.
		if (tenant == null || tenant.isEmpty()) {
			tenant = "OnPremise";
		}
		return tenant;
	}

	/**
	 * Replaces new line characters with spaces; returns an empty string for null or empty text.
	 *
	 * @param instruction
	 */
	private static String removeNewLineAndTruncate(String instruction) {
		if (!isNullOrEmpty(instruction)) {
			// Only "\n" is replaced, one space for each, so the length stays the same; a "\r\n"
			// pair becomes "\r" followed by a space.
			return instruction.replaceAll("\n", " ");
		}
		return "";
	}

	/**
	 * Gets the contents of route.
	 *
	 * @param context
	 * @param content
	 * @return content if not null or empty text (None) if null or empty
	 */
	private static String getContents(Context context, String content) {
		String Contents = content;
		if (isNullOrEmpty(content)) {
			// The text comes from the Components bundle in the context locale.
			Contents = EnoviaResourceBundle.getProperty(context, "Components", "emxComponents.Route.Content.None", context.getLocale());
		}
		return Contents;
	}

	/**
	 * Converts a date given as "MM/dd/yyyy hh:mm:ss" to a string in the format "MMM dd, yyyy";
	 * returns an empty string if the date is empty or cannot be parsed.
	 *
	 * @param date
	 */
	private static String dateFormat(String date) {
		String formattedDate = "";
		if (!isNullOrEmpty(date)) {
			try {
				// hh is the 12-hour field and the time is parsed only to be dropped; the month
				// name in the output follows the default locale.
				Date parsedDate = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss").parse(date);
				formattedDate = new SimpleDateFormat("MMM dd, yyyy").format(parsedDate);
			} catch (ParseException ex) {
			}
		}
		return formattedDate;
	}

	private static boolean isNullOrEmpty(String str) {
		// Example: "  " trims to length 0 and "NULL" matches case-insensitively, so both count as
		// empty, just like null.
		return (str == null || str.trim().length() == 0 || "null".equalsIgnoreCase(str));
	}

	private String getPersonDisplayName(final Context context, String personId) {
		String personName = null;
		try {
			// Any lookup failure is swallowed and null is returned, so callers may put null into
			// token maps.
			personName = PersonUtil.getFullName(context, personId);
		} catch (Exception ex) {
		}
		return personName;
	}

	/**
	 * Returns the notification implementation configured for the type (or its nearest
	 * out-of-the-box ancestor), falling back to this class.
	 */
	public static RouteTaskNotification getInstance(Context context, String objectType) {
		String className = "com.calnera.apps.common.RouteTaskNotification";
		// A comma-separated type list skips the dictionary lookup and keeps the default class
		// name.
		if (!isNullOrEmpty(objectType) && objectType.indexOf(",") == -1) {
			try {
				IPLMDictionaryPublicEntityItf type = (IPLMDictionaryPublicEntityItf) new IPLMDictionaryPublicFactory().getDictionary().getClass(context, objectType);
				// Walks up the dictionary parents until it reaches an out-of-the-box type; if no
				// ancestor qualifies, type becomes null and getName throws, which sends control to
				// the fallback lookup below.
				while (type != null && !type.isOOTB(context)) {
					type = (IPLMDictionaryPublicEntityItf) type.getParent(context);
				}
				String objectTypeName = type.getName();
				// Spaces become underscores in the property key, so a "Route Template" type is
				// looked up under emxSystem.Route.Notification.Route_Template.
				className = EnoviaResourceBundle.getProperty(context, "emxSystem.Route.Notification." + objectTypeName.replaceAll(" ", "_"));
			} catch (Exception ex) {
				try {
					// Falls back to the property for the given type name itself; if that also
					// throws, className keeps the default.
					className = EnoviaResourceBundle.getProperty(context, "emxSystem.Route.Notification." + objectType.replaceAll(" ", "_"));
				} catch (Exception ex1) {
				}
			}
		}
		try {
			Class<?> classObj = Class.forName(className);
			// newInstance needs an accessible no-argument constructor; a missing class or a failed
			// construction returns a plain RouteTaskNotification.
			return (RouteTaskNotification) classObj.newInstance();
		} catch (IllegalAccessException | InstantiationException | ClassNotFoundException ex) {
			return new RouteTaskNotification();
		}
	}

	public void sendInactivePerson3DNotificationForCompletedTask(final Context context, Map<String, String> props, String personId) {
		NotificationData data = new NotificationData();
		data.setNotificationType("NOTIF_UI");
		List<String> toList = new ArrayList<String>();
		toList.add(props.get("ROUTE_OWNER"));
		data.setToList(toList);
		// Uses the update-members setting, not the maturity setting used by the route-creation
		// notifications.
		data.setNotificationSetting("bps.notification.event.p03.updatemembers.setting");
		setNotificationContentForInactivePersonForCompletedTask(context, data, props, personId);
		setMailContentsForInactivePersonForCompletedTask(context, data, props, personId);
		data.setPlatformID(getTenant(context));
		data.setAppID(routeMgmtAppKey);
		NotificationUtil.send3DNotification(context, data);
	}

	/**
	 * Sets the content for the inactive person for completed route task.
	 *
	 * @param context
	 * @param data
	 * @param props     : value attribute keyed by key
	 * @param personId
	 */
	protected void setNotificationContentForInactivePersonForCompletedTask(final Context context, NotificationData data, Map<String, String> props, String personId) {
		Map<String, String> tokenMap = new HashMap<String, String>();
		tokenMap.put("ROUTENAME", props.get("ROUTE_NAME"));
		tokenMap.put("PERSONNAME", getPersonDisplayName(context, personId));
		// Both tokens take the same name, so the inactive person's name appears twice and is
		// looked up twice.
		tokenMap.put("PERSONNAME2", getPersonDisplayName(context, personId));
		String messageKey = "bps.notification.route.inactive.person.restart.msg";
		// Called before setNotificationService so that _SERVICE_NAME matches this link.
		String notificationURL = getRouteURIForMail(context, props);
		data.setNotificationMessageAndKeysValues(messageKey, tokenMap);
		data.setFromUserName(props.get("SENDER_USER"));
		data.setNotificationURI(notificationURL);
		data.setNotificationService(_SERVICE_NAME);
	}

	/**
	 * Sets subject, message resource keys, and link to route.
	 *
	 * @param context
	 * @param data
	 * @param props     : value attribute keyed by key
	 * @param personId
	 */
	protected void setMailContentsForInactivePersonForCompletedTask(final Context context, NotificationData data, Map<String, String> props, String personId) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("PERSONNAME", getPersonDisplayName(context, personId));
		String msgKey = "bps.notification.route.inactive.person.mail.subject";
		data.setMailSubjectAndKeysValues(msgKey, map);

		List<String> keys = new LinkedList<String>();
		keys.add("bps.notification.route.inactive.person.restart.mail.msg");
		keys.add("bps.notification.routename.mail.msg");

		List<String> idxs = new LinkedList<String>();
		idxs.add("image_text");
		idxs.add("link");

		Map<String, String> map1 = new HashMap<String, String>();
		map1.put("PERSONNAME", getPersonDisplayName(context, personId));
		map1.put("PERSONNAME2", getPersonDisplayName(context, personId));
		// login is the inactive person's id, not the sender, unlike the other mails in this class.
		map1.put("login", personId);

		Map<String, Map<String, String>> mapList = new HashMap<String, Map<String, String>>();
		mapList.put("bps.notification.route.inactive.person.restart.mail.msg", map1);

		// Resolved just before map2 is filled, so the service entry reads the value this call
		// wrote to _SERVICE_NAME.
		String notificationURI = getRouteURIForMail(context, props);
		Map<String, String> map2 = new HashMap<String, String>();
		map2.put("ROUTENAME", props.get("ROUTE_NAME"));
		map2.put("uri", notificationURI);
		map2.put("service", _SERVICE_NAME);
		mapList.put("bps.notification.routename.mail.msg", map2);
		data.setMailContentAndKeysValues(keys, idxs, mapList);
	}

}
