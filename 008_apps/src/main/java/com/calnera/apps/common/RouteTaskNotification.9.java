package com.calnera.apps.common;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicEntityItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicFactory;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.domain.util.StringUtil;
import com.calnera.apps.domain.util.XSSUtil;
import com.calnera.apps.framework.ui.UIUtil;
import com.calnera.enovia.bps.notifications.NotificationData;
import com.calnera.enovia.bps.notifications.NotificationService;
import com.calnera.enovia.bps.notifications.NotificationUtil;

import jakarta.json.Json;
import jakarta.json.JsonArrayBuilder;
import jakarta.json.JsonObjectBuilder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.util.StringList;

public class RouteTaskNotification {

	/**
	 * Cached for the whole JVM on first use by either dashboard URL builder. Because isNullOrEmpty
	 * also treats the text "null" as empty, such a value is fetched again.
	 */
	private static String DASHBOARD_URL = null;

	/**
	 * Shared by every instance and thread. getRouteURI and getTaskURI overwrite it each time they
	 * build a link, so it holds whichever branch ran last.
	 */
	protected static String _SERVICE_NAME = "3DDashboard";

	public static String routeMgmtAppKey = "ENXROUT_AP";

	protected void setMailContentsForRouteCreationFailedDueToPromotionBlocked(Context context,
            NotificationData notificationData, Map<String, String> parametersMap) {
        notificationData.setMailSubjectAndKeysValues("bps.notification.route.creationblocked.mail.subject", new HashMap<>());
        LinkedList contentsKeyList = new LinkedList();
        contentsKeyList.add("bps.notification.route.creationblocked.mail.msg1");
        contentsKeyList.add("bps.notification.routename.mail.msg");
        contentsKeyList.add("bps.notification.route.creationblocked.mail.msg2");
        contentsKeyList.add("bps.notification.route.creationblocked.mail.msg3");
        
        // Position i of this list gives the rendering of key i in contentsKeyList, so both lists
        // must keep the same length and order.
        LinkedList<String> contentType = new LinkedList();
        contentType.add("image_text");
        contentType.add("link");
        contentType.add("text");
        contentType.add("text");

        HashMap onViewContentValues = new HashMap();
        onViewContentValues.put("login",(String) parametersMap.get("SENDER_USER"));
        onViewContentValues.put("ROUTE", (String) parametersMap.get("ROUTE_NAME"));
        onViewContentValues.put("TEMPLATE", (String) parametersMap.get("TEMPLATE"));
        HashMap placeHoldersAndMsgKeysMap = new HashMap();
        placeHoldersAndMsgKeysMap.put("bps.notification.route.creationblocked.mail.msg1",onViewContentValues);
        HashMap routeNameURIValues = new HashMap();
        routeNameURIValues.put("ROUTENAME", (String) parametersMap.get("ROUTE_NAME"));
        // Building the URI sets _SERVICE_NAME, so this put must stay ahead of the "service" put
        // below.
        routeNameURIValues.put("uri", getRouteURIForMail(context, parametersMap));
        routeNameURIValues.put("service", _SERVICE_NAME);
        placeHoldersAndMsgKeysMap.put("bps.notification.routename.mail.msg",routeNameURIValues);
        // A key with no placeholders still gets an empty map.
        placeHoldersAndMsgKeysMap.put("bps.notification.route.creationblocked.mail.msg2",new HashMap());
        HashMap contentValue = new HashMap();
        contentValue.put("CONTENT", (String) parametersMap.get("ROUTE_CONTENT_TITLES"));
        placeHoldersAndMsgKeysMap.put("bps.notification.route.creationblocked.mail.msg3",contentValue);
        notificationData.setMailContentAndKeysValues(contentsKeyList,
                                                     contentType,
                                                     placeHoldersAndMsgKeysMap);
	}

	public void sendRouteCreation3DNotification(Context context, Map<String, String> parametersMap) {
        NotificationData notificationData = new NotificationData();
        notificationData.setNotificationType("NOTIF_UI");

        // The route owner is the only recipient.
        List toList = new ArrayList();
        toList.add((String)parametersMap.get("ROUTE_OWNER"));
        notificationData.setToList(toList);
        notificationData.setNotificationSetting("bps.notification.event.p01.changematurity.setting");

        // The content setters run before the IDs are set, and they leave _SERVICE_NAME matching
        // the route link they build.
        setNotificationContentForRouteCreation(context, notificationData, parametersMap);
        setMailContentsForRouteCreation(context, notificationData, parametersMap);

        notificationData.setPlatformID(getTenant(context));
        notificationData.setAppID(routeMgmtAppKey);

        NotificationUtil.send3DNotification(context, notificationData);
	}

	protected void setNotificationContentForRouteCreation(Context context,
            NotificationData notificationData, Map<String, String> parametersMap) {
		HashMap placeHolderList = new HashMap();
        placeHolderList.put("TEMPLATE",(String) parametersMap.get("TEMPLATE"));
        placeHolderList.put("ROUTE",(String) parametersMap.get("ROUTE_NAME"));
        placeHolderList.put("OLDROUTE",(String) parametersMap.get("OLDROUTE"));       
		notificationData.setFromUserName((String) parametersMap.get("SENDER_USER"));
		notificationData.setNotificationMessageAndKeysValues("bps.notification.route.creation.msg",placeHolderList);
		// The URI must be built before _SERVICE_NAME is read on the next line, because building it
		// sets the service that matches the link.
		notificationData.setNotificationURI(getRouteURIForMail(context, parametersMap));
		notificationData.setNotificationService(_SERVICE_NAME);
	}

	protected void setMailContentsForRouteCreation(Context context,
            NotificationData notificationData, Map<String, String> parametersMap) {
        HashMap locMailSubVariables = new HashMap();
        locMailSubVariables.put("ROUTE", (String) parametersMap.get("ROUTE_NAME"));
        notificationData.setMailSubjectAndKeysValues("bps.notification.route.creation.mail.subject",locMailSubVariables);

        LinkedList mailContentsKeyList = new LinkedList();
        mailContentsKeyList.add("bps.notification.route.creation.mail.msg1");
        mailContentsKeyList.add("bps.notification.routename.mail.msg");
        mailContentsKeyList.add("bps.notification.route.creation.mail.msg3");
        // Pairs one-to-one by position with mailContentsKeyList: the intro is image_text, the
        // route name is a link, and the closing line is text.
        LinkedList mailContentsType = new LinkedList();
        mailContentsType.add("image_text");
        mailContentsType.add("link");
        mailContentsType.add("text");

        HashMap onViewContentValues = new HashMap();
        onViewContentValues.put("login",(String) parametersMap.get("SENDER_USER"));
        onViewContentValues.put("OLDROUTE", (String) parametersMap.get("OLDROUTE"));
        onViewContentValues.put("TEMPLATE", (String) parametersMap.get("TEMPLATE"));
        HashMap placeHoldersAndMsgKeysMap = new HashMap();
        placeHoldersAndMsgKeysMap.put("bps.notification.route.creation.mail.msg1",onViewContentValues);
        
        HashMap routeNameValues = new HashMap();
        routeNameValues.put("ROUTENAME", (String) parametersMap.get("ROUTE_NAME"));
        routeNameValues.put("uri", getRouteURIForMail(context, parametersMap));
        routeNameValues.put("service", _SERVICE_NAME);
        placeHoldersAndMsgKeysMap.put("bps.notification.routename.mail.msg",routeNameValues);
        placeHoldersAndMsgKeysMap.put("bps.notification.route.creation.mail.msg3",new HashMap());
        notificationData.setMailContentAndKeysValues(mailContentsKeyList,
                                                     mailContentsType,
                                                     placeHoldersAndMsgKeysMap);

	}

	protected String getTaskURIForMail(Context context, Map<String, String> parametersMap) {
		return getTaskURI(context, parametersMap.get("ROUTE_ID"), parametersMap.get("TASK_ID"));
	}
	
	/**
	 * Same rule as getRouteURI, but the dashboard item is the task, typed as Inbox Task.
	 */
	private String getTaskURI(Context context, String routeId, String taskId) {
		String uri;
		String enable3DSpaceNotification = "false";
		try {
			enable3DSpaceNotification = EnoviaResourceBundle.getProperty(context, "emxFramework.Routes.Notification.Link.Enable3DSpace");
		} catch (Exception e) {
			// do nothing
		}
		// A missing or unreadable property leaves "false", so links default to 3DDashboard.
		if ("true".equalsIgnoreCase(enable3DSpaceNotification)) {
			_SERVICE_NAME = "3DSpace";
			uri = getSpaceURI(context, taskId);
		} else {
			_SERVICE_NAME = "3DDashboard";
			uri = getTaskDashboardURI(context, routeId, taskId);
		}
		return uri;
	}

	protected String getRouteURIForMail(Context context, Map<String, String> parametersMap) {
		String uri = "";
		// The template branch goes straight to a 3DSpace link and leaves _SERVICE_NAME as the
		// previous call set it.
		if (parametersMap.containsKey("forTemplate")) {
			uri = getSpaceURI(context, parametersMap.get("TEMPLATE_ID"));
		} else {
			uri = getRouteURI(context, parametersMap.get("ROUTE_ID"), "Route");
		}
		return uri;
	}

	protected String getRouteTemplateURIForMail(Context context, Map<String, String> parametersMap) {
		// Falls back to ROUTE_ID when TEMPLATE_ID is absent, blank or "null".
		String templateId = parametersMap.getOrDefault("TEMPLATE_ID", null);
		if (isNullOrEmpty(templateId)) {
			templateId = parametersMap.get("ROUTE_ID");
		}
		return getRouteURI(context, templateId, "Route Template");
	}

	private String getRouteURI(Context context, String routeId, String routeType) {
		String uri;
		String enable3DSpaceNotification = "false";
		try {
			enable3DSpaceNotification = EnoviaResourceBundle.getProperty(context, "emxFramework.Routes.Notification.Link.Enable3DSpace");
		} catch (Exception e) {
			// do nothing
		}
		if ("true".equalsIgnoreCase(enable3DSpaceNotification)) {
			_SERVICE_NAME = "3DSpace";
			uri = getSpaceURI(context, routeId);
		} else {
			_SERVICE_NAME = "3DDashboard";
			uri = getRouteDashboardURI(context, routeId, routeType);
		}
		return uri;
	}	
	
	private static String getRouteDashboardURL(Context context, String routeId) {
		if (isNullOrEmpty(DASHBOARD_URL)) {
			NotificationService notificationService = new NotificationService(context);
			DASHBOARD_URL = notificationService.get3DDashboardURL();
		}
		// The item's serviceId comes from whatever _SERVICE_NAME holds now, because this path
		// never sets it.
		return DASHBOARD_URL + getRouteDashboardURI(context, routeId, "Route");
	}

	private static String getTaskDashboardURL (Context context, String routeId, String taskId) {
		if (isNullOrEmpty(DASHBOARD_URL)) {
			NotificationService notificationService = new NotificationService(context);
			DASHBOARD_URL = notificationService.get3DDashboardURL();
		}
		return DASHBOARD_URL + getTaskDashboardURI(context, routeId, taskId);
	}
	
	/**
	 * Returns a full URL including host. Any routeType other than Route or Route Template is
	 * treated as a task.
	 */
	protected String getNotificationURL(Context context, Map<String, String> parametersMap, String routeType, String taskType) {
		if ("Route".equalsIgnoreCase(routeType)) {
			return getRouteDashboardURL(context, parametersMap.get("ROUTE_ID"));
		} else if ("Route Template".equalsIgnoreCase(routeType)) {
			return getRouteTemplateURL(context, parametersMap.get("TEMPLATE_ID"));
		} else {
			return getTaskDashboardURL(context, parametersMap.get("ROUTE_ID"), parametersMap.get("TASK_ID"));
		}
	}

	private static String getRouteTemplateURL(Context context, String templateId) {
		// The 3DSpace host is fetched on every call and is not cached like DASHBOARD_URL.
		return new NotificationService(context).get3DSpaceURL() + getSpaceURI(context, templateId);
	}
	
	private static String getSpaceURI(Context context, String objId) {
		return "/common/emxNavigator.jsp?objectId=" + objId +"&tenant=" + getTenant(context);
	}

	protected static String getRouteDashboardURI(Context context, String routeId, String routeType) {
		// The X3DContentId fragment carries a URL-encoded JSON payload with one item naming the
		// tenant, service, object and type.
		String uri = "/#app:" + routeMgmtAppKey + "/content:X3DContentId=";
		JsonObjectBuilder jsonBuilder = Json.createObjectBuilder();
		jsonBuilder.add("protocol", "3DXContent");
		jsonBuilder.add("version", "");
		jsonBuilder.add("source", routeMgmtAppKey);
		jsonBuilder.add("widgetId", "");

		JsonObjectBuilder data = Json.createObjectBuilder();
		JsonArrayBuilder itemsArray = Json.createArrayBuilder();
		JsonObjectBuilder item = Json.createObjectBuilder();
		item.add("envId", getTenant(context));
		item.add("serviceId", _SERVICE_NAME);
		item.add("objectId", routeId);
		item.add("objectType", routeType);
		itemsArray.add(item);
		data.add("items", itemsArray);
		jsonBuilder.add("data", data);

		// Any "+" left after encoding stands for a space, so "Route Template" ends up as
		// "Route%20Template" in the fragment.
		return (uri + XSSUtil.encodeForURL(jsonBuilder.build().toString())).replace("+", "%20");
	}

	protected static String getTaskDashboardURI(Context context, String routeId, String taskId) {
		String uri = "/#app:" + routeMgmtAppKey + "/content:X3DContentId=";
		JsonObjectBuilder jsonBuilder = Json.createObjectBuilder();
		jsonBuilder.add("protocol", "3DXContent");
		jsonBuilder.add("version", "");
		jsonBuilder.add("source", routeMgmtAppKey);
		jsonBuilder.add("widgetId", "");

		JsonObjectBuilder data = Json.createObjectBuilder();
		JsonArrayBuilder itemsArray = Json.createArrayBuilder();
		JsonObjectBuilder item = Json.createObjectBuilder();
		item.add("envId", getTenant(context));
		item.add("serviceId", _SERVICE_NAME);
		item.add("objectId", taskId);
		item.add("objectType", "Inbox Task");
		itemsArray.add(item);
		data.add("items", itemsArray);
		jsonBuilder.add("data", data);

		return (uri + XSSUtil.encodeForURL(jsonBuilder.build().toString())).replace("+", "%20");
	}

	private static String getTenant(Context context) {
		String tenant = context.getTenant();
		// A context with no tenant is labelled "OnPremise" in links and platform IDs.
		if (tenant == null || tenant.isEmpty()) {
			tenant = "OnPremise";
		}
		return tenant;
	}
	
	private static String removeNewLineAndTruncate(String sMessage) {
		String result;
        if (!isNullOrEmpty(sMessage)) {
			String modifiedContent = sMessage.replaceAll("\n", " ");
			modifiedContent =  modifiedContent.replaceAll("<br />", "");
			result = getTextFromHTML(modifiedContent);
        } else {
			result = "";
		}
        return result;
	}
	

	private static String removeHyperLinksAndTruncate(String sMessage) {
		String result;
        if (!isNullOrEmpty(sMessage)) {
			result = getTextFromHTML(sMessage);
			// Newlines become "<br>" only after tag stripping, so these breaks survive.
			result = result.replaceAll("\n", "<br>");
			result = result.replaceAll("<br />", "");
        } else {
			result = "";
		}
        return result;
	}
	
	private static String getTextFromHTML (String content) {
		int indexOne = content.indexOf("<");
		int indexTwo = content.indexOf(">");
		// Removes the first "<...>" tag and every identical copy of it, then looks again. The loop
		// stops as soon as the first ">" comes before the first "<". For example, "a > b <i>x</i>"
		// is returned unchanged because ">" is at index 2 and "<" is at index 6.
		while (indexOne != -1 && indexTwo != -1 && indexTwo > indexOne) {
			String htmlTag = content.substring(indexOne, (indexTwo + 1));
			content = content.replace(htmlTag, "");
			indexOne = content.indexOf("<");
			indexTwo = content.indexOf(">");
		}
		// Entities are decoded only after tags are stripped. So "&lt;b&gt;" comes out as a literal
		// "<b>" and is kept.
		content = content.replaceAll("&nbsp;", " ");
		content = content.replaceAll("&gt;", ">");
		content = content.replaceAll("&lt;", "<");
		return content;
	}

	private static String getContents(Context context, String sDescription) {
		String result;
		// Empty, blank or "null" descriptions are replaced by the localized text of
		// emxComponents.Route.Content.None.
		if (isNullOrEmpty(sDescription)) {
			result = EnoviaResourceBundle.getProperty(context, "Components", "emxComponents.Route.Content.None",
					context.getLocale());
		} else {
			result = sDescription;
		}
		return result;
	}

	private static String dateFormat(String date) {
        String formattedDate = "";
        if (!isNullOrEmpty(date)) {
        	try {
				// Expects "MM/dd/yyyy hh:mm:ss" and keeps only the date. For example, "03/15/2024
				// 02:30:00" becomes "Mar 15, 2024", with month names in the default locale. Empty
				// or unparseable input returns "".
				formattedDate = new SimpleDateFormat("MMM dd, yyyy").format(new SimpleDateFormat("MM/dd/yyyy hh:mm:ss").parse(date));
			} catch (ParseException e) {
				// Date format is incorrect
			}
        }
        return formattedDate;
	}

	/**
	 * True for null, whitespace-only input, or the literal text "null" in any case.
	 */
	private static boolean isNullOrEmpty(String str) {
		return str == null || str.trim().length() == 0 || "null".equalsIgnoreCase(str);
	}

	/**
	 * Returns null if the lookup fails, so placeholders filled from it may be null.
	 */
	private String getPersonDisplayName(Context context, String personName) {
		String displayName = null;
		try {
			displayName = PersonUtil.getFullName(context, personName);
		} catch (Exception otbe) {
			// Do nothing
		}
		return displayName;
	}

	/**
	 * Looks up the subclass from a property whose key has spaces turned into underscores. For
	 * example, "Route Template" reads emxSystem.Route.Notification.Route_Template. A routeType
	 * with a comma skips the lookup. Any lookup or load failure gives the base class.
	 */
	public static RouteTaskNotification getInstance(Context context, String routeType) {
		RouteTaskNotification instance = null;
		String className = "com.calnera.apps.common.RouteTaskNotification";
		if (!isNullOrEmpty(routeType) && routeType.indexOf(",") == -1) {
			try {
				className = EnoviaResourceBundle.getProperty(context, "emxSystem.Route.Notification." + routeType.replaceAll(" ", "_"));
			} catch (Exception e) {
				// error reading property - attempt to parse parent info
				try {
					IPLMDictionaryPublicEntityItf entity = new IPLMDictionaryPublicFactory().getDictionary().getClass(context, routeType);
					while (entity != null && !entity.isOOTB(context)) {
						entity = entity.getParent(context);
					}
					className = EnoviaResourceBundle.getProperty(context, "emxSystem.Route.Notification." + entity.getName().replaceAll(" ", "_"));
				} catch (Exception e1) {
					// error reading property
				}
			}
		}
		
		try {
			// The configured class needs a public no-argument constructor.
			instance = (RouteTaskNotification) Class.forName(className).newInstance();
		} catch (IllegalAccessException | InstantiationException | ClassNotFoundException e) {
			instance = new RouteTaskNotification();
		}
		
		return instance;
	}

	/**
	 * A notification type takes precedence, with everything except letters, digits and whitespace
	 * stripped, so "Task-Assigned!" becomes "TaskAssigned". An empty routeType, or one naming
	 * several types, gets the base class.
	 */
	public static RouteTaskNotification getInstance(Context context, String routeType, String sNotificationType) {
		if (UIUtil.isNotNullAndNotEmpty(sNotificationType)) {
			return getInstance(context, sNotificationType.replaceAll("[^a-zA-Z0-9\\s]", ""));
		} else if ((!isNullOrEmpty(routeType) && routeType.indexOf(",") != -1) || isNullOrEmpty(routeType)) {
			return getInstance(context, "");
		}
		
		try {
			StringList routeTypes = StringUtil.split(EnoviaResourceBundle.getProperty(context, "emxSystem.Route.Notification.TypeList.CustomNotfications"), ",");
			// Only types listed in CustomNotfications, directly or through their first OOTB
			// ancestor, get a custom class. The routeType itself is passed on, and the
			// two-argument overload resolves the ancestor again.
			if (routeTypes.contains(routeType)) {
				return getInstance(context, routeType);
			}
			// check if sub-type
			IPLMDictionaryPublicEntityItf entity = new IPLMDictionaryPublicFactory().getDictionary().getClass(context, routeType);
			while (entity != null && !entity.isOOTB(context)) {
				entity = entity.getParent(context);
			}
			// A null entity throws here, and the catch falls through to the base class.
			if (routeTypes.contains(entity.getName())) {
				return getInstance(context, routeType);
			}
		} catch (Exception e) {
			//no prop
        }

		return getInstance(context, "");
	}

	public void sendInactivePerson3DNotificationForCompletedTask(Context context,
			Map<String, String> parametersMap, String inactivePersons) {
		NotificationData notificationData = new NotificationData();
		notificationData.setNotificationType("NOTIF_UI");

		List toList = new ArrayList();
		toList.add((String)parametersMap.get("ROUTE_OWNER"));
		notificationData.setToList(toList);
		notificationData.setNotificationSetting("bps.notification.event.p03.updatemembers.setting");

		setNotificationContentForInactivePersonForCompletedTask(context, notificationData, parametersMap, inactivePersons);
		setMailContentsForInactivePersonForCompletedTask(context, notificationData, parametersMap, inactivePersons);

		notificationData.setPlatformID(getTenant(context));
		notificationData.setAppID(routeMgmtAppKey);

		NotificationUtil.send3DNotification(context, notificationData);

	}

	protected void setNotificationContentForInactivePersonForCompletedTask(Context context,
            NotificationData notificationData, Map<String, String> parametersMap, String inactivePersons) {
        HashMap locAddAssigneeVariables = new HashMap();
        locAddAssigneeVariables.put("ROUTENAME",(String) parametersMap.get("ROUTE_NAME"));
        // Both placeholders take the same display name, looked up once per put.
        locAddAssigneeVariables.put("PERSONNAME",getPersonDisplayName(context, inactivePersons));
        locAddAssigneeVariables.put("PERSONNAME2",getPersonDisplayName(context, inactivePersons));
        
        String msgKey = "bps.notification.route.inactive.person.restart.msg";
        String routeURI = getRouteURIForMail(context, parametersMap);

        notificationData.setNotificationMessageAndKeysValues(msgKey,locAddAssigneeVariables);
		notificationData.setFromUserName(parametersMap.get("SENDER_USER"));
		notificationData.setNotificationURI(routeURI);
		notificationData.setNotificationService(_SERVICE_NAME);
	}

	protected void setMailContentsForInactivePersonForCompletedTask(Context context,
            NotificationData notificationData, Map<String, String> parametersMap, String inactivePersons) {
        HashMap locMailSubVariables = new HashMap();
        locMailSubVariables.put("PERSONNAME", getPersonDisplayName(context, inactivePersons));
        notificationData.setMailSubjectAndKeysValues("bps.notification.route.inactive.person.mail.subject",locMailSubVariables);
        LinkedList contentsKeyList = new LinkedList();
        contentsKeyList.add("bps.notification.route.inactive.person.restart.mail.msg");
        contentsKeyList.add("bps.notification.routename.mail.msg");

        LinkedList contentType = new LinkedList();
        contentType.add("image_text");
        contentType.add("link");

        HashMap onViewContentValues = new HashMap();
        onViewContentValues.put("PERSONNAME",getPersonDisplayName(context, inactivePersons));
        onViewContentValues.put("PERSONNAME2",getPersonDisplayName(context, inactivePersons));
        // The login gets the raw value passed in, not the display name.
        onViewContentValues.put("login",inactivePersons);
        HashMap placeHoldersAndMsgKeysMap = new HashMap();
        
        placeHoldersAndMsgKeysMap.put("bps.notification.route.inactive.person.restart.mail.msg",onViewContentValues);
        String routeURIForMail = getRouteURIForMail(context, parametersMap);
        HashMap routeNameURIValues = new HashMap();
        routeNameURIValues.put("ROUTENAME", (String) parametersMap.get("ROUTE_NAME"));
        routeNameURIValues.put("uri", routeURIForMail);
        routeNameURIValues.put("service", _SERVICE_NAME);
        // Only two mail parts here, so the key and type lists each hold two entries.
        placeHoldersAndMsgKeysMap.put("bps.notification.routename.mail.msg",routeNameURIValues);
        // Setting email content with the data set earlier
        notificationData.setMailContentAndKeysValues(contentsKeyList,
                contentType,
                placeHoldersAndMsgKeysMap);
	}

}
