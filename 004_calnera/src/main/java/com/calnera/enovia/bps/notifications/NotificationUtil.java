/*
 * Turns a NotificationData into the JSON request body of the 3D notification service and sends it.
 * send3DNotification first makes sure the shared notification and Swym URLs have been looked up,
 * then passes the NotifConf and the JSON text to NotificationBasicUtil. The JSON is built top down
 * as one item: recipients, optional group and platform IDs, optional mail subject and content, a
 * message with icon, localized text and optional click action, and a service block with app and
 * notification IDs. Whether Swym is available changes the icon choice and how image_text mail
 * content is rendered. Exceptions are logged and not rethrown.
 */
package com.calnera.enovia.bps.notifications;

import com.lanvebex.i3dx.appsservices.notifications.nomatrix.NotificationBasicUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.logging.Level;

import javax.json.Json;
import javax.json.JsonArrayBuilder;
import javax.json.JsonObjectBuilder;

import matrix.db.Context;

public class NotificationUtil {

	private static final String TYPE = "type";
	private static final String USERS_TARGET = "users_target";
	private static final String GROUP_ID = "groupID";
	private static final String PLATFORM_ID = "platformID";
	private static final String MAIL_SUBJECT  ="mail_subject";
	private static final String MAIL_CONTENT = "mail_content";
	private static final String MESSAGE = "message";
	private static final String SERVICE = "service";
	private static final String DEBUG = "debug";
	private static final String ITEMS = "items";
	private static final String NLS = "nls";
	private static final String OPTIONS = "options";
	private static final String TEXT = "text";
	private static final String IMAGE = "image";
	private static final String IMAGE_TEXT = "image_text";
	private static final String LINK = "link";
	private static final String MSG ="msg";
	private static final String DATA = "data";
	private static final String ICON = "icon";
	private static final String APP_ID = "appID";
	private static final String ACTIONS = "actions";
	private static final String LOGIN = "login";
	private static final String SIZE = "size";
	private static final String URL = "url";
	private static final String URI = "uri";
	private static final String LABEL = "label";
	/**
	 * A sender with this name never gets a login icon.
	 */
	private static final String USER_AGENT = "User Agent";
	private static final String NOTIFICATION_ID = "notificationID";


	public static void send3DNotification(Context context, NotificationData notificationData) {

		try {
			// Both URLs are looked up only while the notification URL is unset; if something set
			// it first, SWYM_URL keeps whatever value it had.
			if (null == NotificationService.NOTIFICATION_URL){
				NotificationService notService = new NotificationService(context);
				NotificationService.NOTIFICATION_URL = notService.get3DNotificationsURL();
				NotificationService.SWYM_URL = notService.get3DSwymURL();
			}

			// Java evaluates arguments left to right, so getNotifConf runs before the JSON is
			// built and isSwymAvailable is consulted.
			NotificationBasicUtil.sendNotification(NotificationService.getNotifConf(context),
					create3DNotificationMessageJSON(notificationData));

		} catch (Exception e) {
			// Exceptions, including those from building the JSON, end here, so the caller cannot
			// tell whether the notification went out.
			NotificationLogger._logger.log(Level.SEVERE, e.getMessage(), e);
		}
	}

	private static String create3DNotificationMessageJSON(NotificationData notifcationData) {

		//Inner Json - Items section
		JsonObjectBuilder notificationObjectBuilder = Json.createObjectBuilder();
		// javax.json builders throw NullPointerException for a null String value, so the type, the
		// recipients and the other values added without a check must be set.
		notificationObjectBuilder.add(TYPE,notifcationData.getNotificationType()); 

		JsonArrayBuilder userTargetStringArraryBuilder = Json.createArrayBuilder();
		notifcationData.getToList().forEach(e ->{ 
			userTargetStringArraryBuilder.add(e); 
		});

		notificationObjectBuilder.add(USERS_TARGET,userTargetStringArraryBuilder);

		if (NotificationService.isNotNullAndNotEmpty(notifcationData.getGroupID()))
			notificationObjectBuilder.add(GROUP_ID,notifcationData.getGroupID()); 

		if (NotificationService.isNotNullAndNotEmpty(notifcationData.getPlatformID()))
			notificationObjectBuilder.add(PLATFORM_ID,notifcationData.getPlatformID()); 

		if (NotificationService.isNotNullAndNotEmpty(notifcationData.getMailSubject())) {
			notificationObjectBuilder.add(MAIL_SUBJECT, getSubjectJsonObject(notifcationData.getMailSubject(),
					notifcationData.getSubjectKeysAndValues())); 
		}

		//get mail content Json Array
		if(notifcationData.getMailContents() != null && notifcationData.getMailContents().size() > 0) {

			notificationObjectBuilder.add(MAIL_CONTENT, getContentJsonObject(notifcationData.getMailContents(), 
					notifcationData.getMailContentMessageKeysAndValues(), notifcationData.getMailContentType()));
		}

		//build message object
		notificationObjectBuilder.add(MESSAGE, getMessageJsonObject(notifcationData));

		//build service object
		notificationObjectBuilder.add(SERVICE, getServiceJsonObject(notifcationData));

		// Main Json 
		JsonArrayBuilder mailContentStringArraryBuilder = Json.createArrayBuilder()
				.add(notificationObjectBuilder);

		JsonObjectBuilder mainJsonBuilder = Json.createObjectBuilder();

		if (notifcationData.getDebugMode()) 
			mainJsonBuilder.add(DEBUG,notifcationData.getDebugMode());

		mainJsonBuilder.add(ITEMS, mailContentStringArraryBuilder);

		// Example with recipient u1, message M, id 7 and nothing else set:
		// {"items":[{"type":"NOTIF_UI","users_target":["u1"],"message":{"icon":{"type":"appID","data":"ENXROUT_AP"},"nls":{"msg":"M","data":{}}},"service":{"appID":"ENXROUT_AP","notificationID":"7"}}]}.
		return mainJsonBuilder.build().toString();
	}

	private static JsonObjectBuilder getSubjectJsonObject(String  mailSubject,
			HashMap<String, String> mailSubjectKeysAndValues) {

		// The subject takes the shape {nls:{msg, data}}, the same as the message text.
		JsonObjectBuilder objectBuilderSubject = Json.createObjectBuilder();

		objectBuilderSubject.add(NLS, getNLSJsonObject(mailSubject,mailSubjectKeysAndValues));

		return  objectBuilderSubject;
	}

	private static JsonArrayBuilder getContentJsonObject(LinkedList<String> mailContents, 
			HashMap<String, HashMap<String, String>> mailContentMessageKeysAndValues, 
			LinkedList<String> mailContentType) {

		JsonArrayBuilder arrayBuilderContent = Json.createArrayBuilder();

		// Reads the type at the same index as each content entry, so a shorter type list makes get
		// throw IndexOutOfBoundsException; the parameter map must be non-null because containsKey
		// is called on it for every entry.
		for (int i = 0; i < mailContents.size(); i++) {

			JsonObjectBuilder objectBuilderContent = Json.createObjectBuilder();

			String msg = mailContents.get(i);
			HashMap<String, String> keysAndValues = new HashMap<String, String>();
			// A content string with no parameters gets an empty map, so the renderers below never
			// receive null from a missing key.
			if (mailContentMessageKeysAndValues.containsKey(msg))
				keysAndValues = mailContentMessageKeysAndValues.get(msg);

			// image_text is skipped here because its final type depends on Swym; every other type
			// is written as given, keeping its original case.
			if (! IMAGE_TEXT.equalsIgnoreCase(mailContentType.get(i)))
				objectBuilderContent.add(TYPE, mailContentType.get(i));

			if (TEXT.equalsIgnoreCase(mailContentType.get(i))) {

				objectBuilderContent.add(OPTIONS, getNLSJsonObjectForTextMail(mailContents.get(i),
						keysAndValues)); 

			}else if(IMAGE.equalsIgnoreCase(mailContentType.get(i))) {

				objectBuilderContent.add(OPTIONS, getNLSJsonObjectForImageMail(mailContents.get(i),
						keysAndValues));

			}else if (IMAGE_TEXT.equalsIgnoreCase(mailContentType.get(i))) {

				// Example: with Swym unavailable, image_text content becomes type text, and its
				// login, uri, service and url parameters are dropped, leaving only message
				// parameters.
				if (NotificationService.isSwymAvailable()) {
					objectBuilderContent.add(TYPE, mailContentType.get(i));
					objectBuilderContent.add(OPTIONS, getNLSJsonObjectForImageTextMail(mailContents.get(i), keysAndValues));
				}else {
					objectBuilderContent.add(TYPE, TEXT);
					objectBuilderContent.add(OPTIONS, getNLSJsonObjectForImageTextToTextMail(mailContents.get(i), keysAndValues));
				}

			}else if (LINK.equalsIgnoreCase(mailContentType.get(i))) {

				objectBuilderContent.add(OPTIONS, getNLSJsonObjectForLinkMail(mailContents.get(i),
						keysAndValues));
			}

			// A type that matches none of the four names is still emitted, with only its type and
			// no options.
			arrayBuilderContent.add(objectBuilderContent);
		}
		return arrayBuilderContent;
	}

	private static JsonObjectBuilder getNLSJsonObjectForTextMail(
			String msg, HashMap<String, String> keysAndValues) {

		JsonObjectBuilder objectBuilder = Json.createObjectBuilder();
		objectBuilder.add(NLS, getNLSJsonObject(msg, keysAndValues) );

		return objectBuilder;
	}

	private static JsonObjectBuilder getNLSJsonObjectForImageTextToTextMail(
			String msg, HashMap<String, String> keysAndValues) {

		JsonObjectBuilder objectBuilder = Json.createObjectBuilder();
		objectBuilder.add(NLS, getNLSJsonObjectImageTextMail(msg, keysAndValues));

		return objectBuilder;
	}

	private static JsonObjectBuilder getNLSJsonObjectImageTextMail(String msg,
			HashMap<String, String> keysAndValues) {

		JsonObjectBuilder objectBuilder = Json.createObjectBuilder();

		JsonObjectBuilder dataObjectBuilder = Json.createObjectBuilder();

		if (null != keysAndValues && keysAndValues.size() > 0) {

			Iterator<String> itr = keysAndValues.keySet().iterator();

			while(itr.hasNext()){
				String key = itr.next();

				// These four keys describe images and links rather than message parameters, so
				// they are left out of the text parameters.
				if (! (URI.equals(key) || SERVICE.equals(key) || LOGIN.equals(key) || URL.equals(key)) ) 
					dataObjectBuilder.add(key, keysAndValues.get(key)); 
			}

		}
		objectBuilder.add(MSG, msg);
		objectBuilder.add(DATA, dataObjectBuilder);

		return objectBuilder;
	}

	private static JsonObjectBuilder getMessageJsonObject(NotificationData notifcationData) {

		// Icon precedence: an explicit icon type; else the sender's login, if the sender is
		// non-blank, not User Agent and Swym is available; else the app ID; else ROUTE_APP_NAME.
		// Example: sender u1, no icon type, no Swym URL and no app ID gives {type:appID,
		// data:ENXROUT_AP}.
		JsonObjectBuilder objectBuilderMessage = Json.createObjectBuilder();

		// Adding Logo
		if (NotificationService.isNotNullAndNotEmpty(notifcationData.getNotificationIconType()))

			objectBuilderMessage.add(ICON, getIconJsonObject(
					notifcationData.getNotificationIconType(),notifcationData.getNotificationIconValue()));
		else if (NotificationService.isNotNullAndNotEmpty(notifcationData.getFromUserName()) &&
				! USER_AGENT.equals(notifcationData.getFromUserName())  && NotificationService.isSwymAvailable()) 

			objectBuilderMessage.add(ICON, getIconJsonObject(LOGIN, notifcationData.getFromUserName()));
		else if (NotificationService.isNotNullAndNotEmpty(notifcationData.getAppID()))

			objectBuilderMessage.add(ICON,getIconJsonObject(APP_ID, notifcationData.getAppID() ));
		else
			objectBuilderMessage.add(ICON,getIconJsonObject(APP_ID, NotificationService.ROUTE_APP_NAME ));

		// Get UI Message and key values
		objectBuilderMessage.add(NLS, getNLSJsonObject(notifcationData.getNotificationMessage(), notifcationData.getNotificationMsgKeysAndValues()));

		// Either an object ID or a notification URL produces a one-element actions array; with
		// neither, the message has no click action.
		if (NotificationService.isNotNullAndNotEmpty(notifcationData.getObjectID()) || 
				NotificationService.isNotNullAndNotEmpty(notifcationData.getNotificationURL()))
			objectBuilderMessage.add(ACTIONS, Json.createArrayBuilder() 
					.add(getActionsJsonObjectForObjectId(notifcationData)));

		return objectBuilderMessage;
	}

	private static JsonObjectBuilder getNLSJsonObjectForImageMail(String msg,
			HashMap<String, String> keysAndValues) {

		JsonObjectBuilder objectBuilderOptions = Json.createObjectBuilder();

		// Example: {login:u1} gives {type:login, data:u1}, but {login:u1, uri:/x} gives {type:url,
		// data:{uri:/x}}, because login counts only when it is the sole key; an empty map gives a
		// url image with empty data.
		if (keysAndValues.containsKey(LOGIN) && keysAndValues.size() == 1) {

			objectBuilderOptions.add(TYPE, LOGIN);
			objectBuilderOptions.add(DATA, keysAndValues.get(LOGIN));

		} else {

			objectBuilderOptions.add(TYPE, URL);

			JsonObjectBuilder objectBuilderData = Json.createObjectBuilder();

			if (keysAndValues.containsKey(SERVICE)) 

				objectBuilderData.add(SERVICE, keysAndValues.get(SERVICE));

			if (keysAndValues.containsKey(URI)) 

				objectBuilderData.add(URI, keysAndValues.get(URI));

			objectBuilderOptions.add(DATA, objectBuilderData);
		}
		return objectBuilderOptions;
	}

	private static JsonObjectBuilder getNLSJsonObjectForImageTextMail(
			String msg, HashMap<String, String> keysAndValues) {

		JsonObjectBuilder objectBuilderText = Json.createObjectBuilder();

		JsonObjectBuilder dataObjectBuilder = Json.createObjectBuilder();

		// The login key, if present, becomes an image object holding the login and size 70 beside
		// the text; every other key becomes a parameter of the text's nls data, and without a
		// login key no image key is written.
		Iterator<String> itr = keysAndValues.keySet().iterator();

		while(itr.hasNext()){

			String key = itr.next();

			if (LOGIN.equals(key)) {

				// image logo
				JsonObjectBuilder objectBuilderImage = Json.createObjectBuilder();
				objectBuilderImage.add(TYPE, LOGIN);

				JsonObjectBuilder dataObjectBuilderImage = Json.createObjectBuilder();
				dataObjectBuilderImage.add(LOGIN, keysAndValues.get(LOGIN));
				dataObjectBuilderImage.add(SIZE, 70);

				objectBuilderImage.add(DATA, dataObjectBuilderImage);

				objectBuilderText.add(IMAGE, objectBuilderImage);

			}else {
				dataObjectBuilder.add(key, keysAndValues.get(key));
			}
		}

		JsonObjectBuilder objectBuilderNLSText = Json.createObjectBuilder();
		objectBuilderNLSText.add(MSG, msg);
		objectBuilderNLSText.add(DATA, dataObjectBuilder);

		JsonObjectBuilder objectBuilderTextNLS = Json.createObjectBuilder();
		objectBuilderTextNLS.add(NLS, objectBuilderNLSText);

		objectBuilderText.add(TEXT, objectBuilderTextNLS);

		return objectBuilderText;
	}

	private static JsonObjectBuilder getNLSJsonObjectForLinkMail(
			String msg, HashMap<String, String> keysAndValues) {

		JsonObjectBuilder objectBuilderData = Json.createObjectBuilder();

		objectBuilderData.add(TYPE, URL);

		JsonObjectBuilder objectBuilderOptions = Json.createObjectBuilder();  
		JsonObjectBuilder dataObjectBuilderOptions = Json.createObjectBuilder();  

		Iterator<String> itr = keysAndValues.keySet().iterator();

		while(itr.hasNext()){

			String key = itr.next();

			// service defaults to 3DSpace, and uri, when absent, is built from an objectId
			// parameter; the builder replaces same-named keys, so repeating these adds on each
			// pass gives one value. An empty map skips the loop, so the options then carry only
			// the label.
			if (keysAndValues.containsKey(SERVICE))

				objectBuilderOptions.add(SERVICE, keysAndValues.get(SERVICE));
			else
				objectBuilderOptions.add(SERVICE, "3DSpace"); 

			if (keysAndValues.containsKey(URI))
				objectBuilderOptions.add(URI, keysAndValues.get(URI));
			else if (keysAndValues.containsKey("objectId"))
				objectBuilderOptions.add(URI, "/common/emxNavigator.jsp?" 
						+ "objectId" + "=" + keysAndValues.get("objectId") + "" );

			// Keys other than the three used above become label parameters. Example: {objectId:42,
			// name:Doc} gives service 3DSpace, uri /common/emxNavigator.jsp?objectId=42 and label
			// data {name:Doc}.
			if (! (URI.equals(key) || SERVICE.equals(key) || "objectId".equals(key)) )
				dataObjectBuilderOptions.add(key, keysAndValues.get(key));
		}

		// label LINK
		JsonObjectBuilder objectBuilderlabel = Json.createObjectBuilder();
		JsonObjectBuilder dataObjectBuilderlabel = Json.createObjectBuilder();

		dataObjectBuilderlabel.add(MSG, msg); 

		dataObjectBuilderlabel.add(DATA, dataObjectBuilderOptions); 

		objectBuilderlabel.add(NLS, dataObjectBuilderlabel);

		objectBuilderOptions.add(LABEL, objectBuilderlabel);

		objectBuilderData.add(DATA, objectBuilderOptions);

		return objectBuilderData;
	}

	private static JsonObjectBuilder getNLSJsonObject(String msg,
			HashMap<String, String> keysAndValues) {

		JsonObjectBuilder objectBuilder = Json.createObjectBuilder();

		JsonObjectBuilder dataObjectBuilder = Json.createObjectBuilder();

		// A null or empty parameter map yields an empty data object; key order follows HashMap
		// iteration, not insertion.
		if (null != keysAndValues && keysAndValues.size() > 0) {

			Iterator<String> itr = keysAndValues.keySet().iterator();

			while(itr.hasNext()){
				String key = itr.next();

				dataObjectBuilder.add(key, keysAndValues.get(key)); 
			}
		}
		objectBuilder.add(MSG, msg);
		objectBuilder.add(DATA, dataObjectBuilder);

		return objectBuilder;
	}

	private static JsonObjectBuilder getIconJsonObject(String type, String  value) {

		JsonObjectBuilder objectBuilder = Json.createObjectBuilder();
		objectBuilder.add(TYPE, type); 
		objectBuilder.add(DATA,value);

		return objectBuilder;
	}

	private static JsonObjectBuilder getServiceJsonObject(NotificationData notifcationData) {

		JsonObjectBuilder objectBuilder = Json.createObjectBuilder();

		// A null, blank or literal null app ID is replaced by ROUTE_APP_NAME, the same fallback
		// the message icon uses.
		if (NotificationService.isNullOrEmpty(notifcationData.getAppID()))
			objectBuilder.add(APP_ID, NotificationService.ROUTE_APP_NAME); 
		else 
			objectBuilder.add(APP_ID, notifcationData.getAppID()); 

		objectBuilder.add(NOTIFICATION_ID,notifcationData.getNotificationID()); 

		return objectBuilder;
	}

	private static JsonObjectBuilder getActionsJsonObjectForObjectId(NotificationData notifcationData) {

		// Read from the process environment, not from the Matrix environment value used by
		// NotificationService.getMyAppsURL. When it is not set, the link is server-relative.
		String hostWithContext = System.getenv("MYAPPS_URL");
		if (hostWithContext == null)
			hostWithContext = "";

		JsonObjectBuilder objectBuilder = Json.createObjectBuilder();  
		// A non-blank notification URL is used as is; otherwise the link is built from the object
		// ID. Example: with MYAPPS_URL unset and object ID 42, the url is
		// /common/emxNavigator.jsp?objectId=42.
		if (NotificationService.isNullOrEmpty(notifcationData.getNotificationURL()))
			objectBuilder.add(URL, hostWithContext + "/common/emxNavigator.jsp?" 
					+ "objectId" + "=" + notifcationData.getObjectID() + "" );
		else 
			objectBuilder.add(URL, notifcationData.getNotificationURL());	
		objectBuilder.add(TYPE, "GET");

		JsonObjectBuilder eventObjectBuilder = Json.createObjectBuilder();
		eventObjectBuilder.add(TYPE, URL);
		eventObjectBuilder.add(OPTIONS, objectBuilder);


		JsonObjectBuilder actionsObjectBuilder = Json.createObjectBuilder();

		// Only the button type, in any case, carries a label; actioned_label is added only when
		// non-blank.
		if ("button".equalsIgnoreCase(notifcationData.getNotificationActionType())) {

			actionsObjectBuilder.add(LABEL, notifcationData.getlabelOnButton());

			if (NotificationService.isNotNullAndNotEmpty(notifcationData.getactioned_label())) 

				actionsObjectBuilder.add("actioned_label", notifcationData.getactioned_label());
		}

		actionsObjectBuilder.add("event", eventObjectBuilder);

		JsonObjectBuilder actionIconObjectBuilder = Json.createObjectBuilder();

		// An empty action type becomes link; any other value, button included, is written as the
		// type exactly as given.
		if (NotificationService.isNullOrEmpty(notifcationData.getNotificationActionType())) 

			actionIconObjectBuilder.add(TYPE, LINK);
		else 
			actionIconObjectBuilder.add(TYPE, notifcationData.getNotificationActionType());

		actionIconObjectBuilder.add(OPTIONS, actionsObjectBuilder);

		// Result shape: {type, options:{label?, actioned_label?, event:{type:url, options:{url,
		// type:GET}}}}.
		return actionIconObjectBuilder;
	}
}
