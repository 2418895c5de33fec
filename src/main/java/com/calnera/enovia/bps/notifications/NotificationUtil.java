package com.calnera.enovia.bps.notifications;

import static com.calnera.enovia.bps.notifications.NotificationService.ROUTE_APP_NAME;
import static com.calnera.enovia.bps.notifications.NotificationService.isNotNullAndNotEmpty;
import static com.calnera.enovia.bps.notifications.NotificationService.isSwymAvailable;

import com.lanvebex.i3dx.appsservices.notifications.nomatrix.NotifConf;
import com.lanvebex.i3dx.appsservices.notifications.nomatrix.NotificationBasicUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.framework.ui.UIUtil;

import java.io.StringReader;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.logging.Level;

import javax.json.Json;
import javax.json.JsonArrayBuilder;
import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;
import javax.json.JsonReader;

import matrix.db.Context;

/**
 * This class provides functionality to send the notifications to the 3D
 * Notification service.
 */

public class NotificationUtil {

	private static final String TYPE = "type";
	private static final String USERS_TARGET = "users_target";
	private static final String GROUP_ID = "groupID";
	private static final String PLATFORM_ID = "platformID";
	private static final String MAIL_SUBJECT = "mail_subject";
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
	private static final String MSG = "msg";
	private static final String DATA = "data";
	private static final String ICON = "icon";
	private static final String APP_ID = "appID";
	private static final String ACTIONS = "actions";
	private static final String LOGIN = "login";
	private static final String SIZE = "size";
	private static final String URL = "url";
	private static final String URI = "uri";
	private static final String LABEL = "label";
	private static final String USER_AGENT = "User Agent";
	private static final String NOTIFICATION_ID = "notificationID";

	/**
	 * This function is used to send the notification using 3D Notification
	 * Service.
	 * <p>
	 * If the response has a status code of 411 or 470, or contains
	 * "notification.receive.error", the notification settings are registered and
	 * the notification is sent again.
	 * </p>
	 *
	 * @param context   the Context object.
	 * @param notifData the NotificationData.
	 */
	public static void send3DNotification(Context context, NotificationData notifData) {
		try {
			// lazy init
			if (NotificationService.NOTIFICATION_URL == null) {
				NotificationService notificationService = new NotificationService(context);
				NotificationService.NOTIFICATION_URL = notificationService.get3DNotificationsURL();
				NotificationService.SWYM_URL = notificationService.get3DSwymURL();
			}

			NotifConf notifConf = NotificationService.getNotifConf(context);
			String messageJson = create3DNotificationMessageJSON(context, notifData);
			String response = NotificationBasicUtil.sendNotification(notifConf, messageJson);
			int code = getStatusCode(response);
			// There is only one retry: after the settings are deployed the message is sent again
			// and the second response is not checked. A response that does not parse yields code
			// 0, so then only the text match can trigger the retry.
			if (code == 411 || code == 470
					|| (UIUtil.isNotNullAndNotEmpty(response) && response.contains("notification.receive.error"))) {
				NotificationRegisterService.deployNotificationSettings(context, notifData.getAppID(),
						notifData.getNotificationNLSKeyPrefix(), notifData.getNotificationStringResourceFile());
				NotificationBasicUtil.sendNotification(notifConf, messageJson);
			}

		} catch (Exception ex) {
			NotificationLogger._logger.log(Level.SEVERE,ex.getMessage(),ex);
		}
	}

	/**
	 * It creates the message JSON to use for sending the 3D notification.
	 * 
	 * @param context         the Context object.
	 */
	private static String create3DNotificationMessageJSON(Context context, NotificationData notifData) {

		JsonObjectBuilder itemObj = Json.createObjectBuilder();
		itemObj.add(TYPE, notifData.getNotificationType());

		JsonArrayBuilder usersTargetArrBuilder = Json.createArrayBuilder();
		// All recipients go into one item, and an empty list sends an empty users_target array.
		notifData.getToList().forEach(user -> usersTargetArrBuilder.add(user));
		itemObj.add(USERS_TARGET, usersTargetArrBuilder);

		// Optional fields are skipped when blank or equal to the text null, as isNullOrEmpty
		// defines it.
		if (isNotNullAndNotEmpty(notifData.getGroupID())) {
			itemObj.add(GROUP_ID, notifData.getGroupID());
		}

		if (isNotNullAndNotEmpty(notifData.getPlatformID())) {
			itemObj.add(PLATFORM_ID, notifData.getPlatformID());
		}

		if (isNotNullAndNotEmpty(notifData.getMailSubject())) {
			itemObj.add(MAIL_SUBJECT,
					getSubjectJsonObject(notifData.getMailSubject(), notifData.getSubjectKeysAndValues()));
		}

		if (notifData.getMailContents() != null && notifData.getMailContents().size() > 0) {
			itemObj.add(MAIL_CONTENT,
					getContentJsonObject(notifData.getMailContents(), notifData.getMailContentMessageKeysAndValues(),
							notifData.getMailContentType()));
		}

		itemObj.add(MESSAGE, getMessageJsonObject(context, notifData));
		itemObj.add(SERVICE, getServiceJsonObject(notifData));
		JsonArrayBuilder itemArr = Json.createArrayBuilder().add(itemObj);
		JsonObjectBuilder mainObj = Json.createObjectBuilder();
		// debug is sent only when true; false is expressed by leaving the key out.
		if(notifData.getDebugMode()) {
		mainObj.add(DEBUG, notifData.getDebugMode());
		}
		mainObj.add(ITEMS, itemArr);

		return mainObj.build().toString();

	}

	/**
	 * The function returns the data in JSON format for the Subject of mail.
	 * <p>
	 * e.g.
	 * 
	 * <pre>
	 * 		subject": {
	 * 		    "nls": {
	 * 		      "msg": "login: {login}.",
	 * 		      "data": {
	 * 		        "login": "test"
	 * 		      }
	 * 		    }
	 * 		  }
	 * </pre>
	 * </p>
	 *
	 * @param subjectMsg          a string, variables of subjectMsg.
	 * @param subjectMsgVariables a of hashmap with key-value pairs of variables.
	 * @return the subject message in JSON format.
	 */
	private static JsonObjectBuilder getSubjectJsonObject(String subjectMsg,
			HashMap<String, String> subjectMsgVariables) {
		JsonObjectBuilder nlsObj = Json.createObjectBuilder();
		nlsObj.add(NLS, getNLSJsonObject(subjectMsg, subjectMsgVariables));
		return nlsObj;
	}

	/**
	 * The function returns the data in JSON format for the email notification.
	 * Each content is built according to its content type: text, image,
	 * image_text or link. An image_text content is sent as text when 3DSwym is not
	 * available.
	 * <p>
	 * e.g. of text type mail
	 * 
	 * <pre>
	 *  "type": "text",
	 *  "options": {
	 *    "nls": {
	 *      "msg": "User assignment notification sample ->{login}",
	 *      "data": {
	 *		"login": "{loginVal}"
	 *      }
	 *    }
	 * }
	 * </pre>
	 * </p>
	 * 
	 * @param content          a list of contents.
	 * @param messageVariables a list of message variables.
	 * @param contentType      a list of content types.
	 * @return the email notification object in JSON format.
	 */
	private static JsonArrayBuilder getContentJsonObject(LinkedList<String> content,
			HashMap<String, HashMap<String, String>> messageVariables, LinkedList<String> contentType) {
		JsonArrayBuilder itemArr = Json.createArrayBuilder();

		// contentType is read at the same index as content, so it must have at least as many
		// entries, and messageVariables must not be null. Variables are looked up by message text,
		// so two contents with the same text share one map.
		for (int i = 0; i < content.size(); i++) {
			JsonObjectBuilder contentObj = Json.createObjectBuilder();
			String message = content.get(i);
			HashMap<String, String> variables = new HashMap<>();
			if (messageVariables.containsKey(message)) {
				variables = messageVariables.get(message);
			}

			// For image_text the type is written only below, once the Swym check chooses between
			// image_text and text. Type names match case-insensitively but are sent with their
			// original case. A type outside the four gets no options.
			if (!IMAGE_TEXT.equalsIgnoreCase(contentType.get(i)))
				contentObj.add(TYPE, contentType.get(i));

			// options
			if (TEXT.equalsIgnoreCase(contentType.get(i))) {
				contentObj.add(OPTIONS, getNLSJsonObjectForTextMail(content.get(i), variables));
			} else if (IMAGE.equalsIgnoreCase(contentType.get(i))) {
				contentObj.add(OPTIONS, getNLSJsonObjectForImageMail(content.get(i), variables));
			} else if (IMAGE_TEXT.equalsIgnoreCase(contentType.get(i))) {
				if (isSwymAvailable()) {
					contentObj.add(TYPE, contentType.get(i));
					contentObj.add(OPTIONS, getNLSJsonObjectForImageTextMail(content.get(i), variables));
				} else {
					contentObj.add(TYPE, TEXT);
					// Without Swym the content is sent as plain text and drops the keys that only
					// serve the image or link parts.
					contentObj.add(OPTIONS, getNLSJsonObjectForImageTextToTextMail(content.get(i), variables));
				}
			} else if (LINK.equalsIgnoreCase(contentType.get(i))) {
				contentObj.add(OPTIONS, getNLSJsonObjectForLinkMail(content.get(i), variables));
			}

			itemArr.add(contentObj);
		}
		return itemArr;
	}

	/**
	 * The function returns the data in JSON format for text mail type.
	 * <p>
	 * e.g.,
	 * 
	 * <pre>
	 * "options": {
	 *     "nls": {
	 *       "msg": "User assignment notification sample ->{login}",
	 *       "data": {
	 *         "login": "{loginVal}"
	 *      }
	 *    }
	 *  }
	 * </pre>
	 * </p>
	 * 
	 * @param msg          the message.
	 * @param variableMsgs the message variable.
	 * @return the text item in JSON format.
	 */
	private static JsonObjectBuilder getNLSJsonObjectForTextMail(String msg, HashMap<String, String> variableMsgs) {
		JsonObjectBuilder optionsObj = Json.createObjectBuilder();
		optionsObj.add(NLS, getNLSJsonObject(msg, variableMsgs));
		return optionsObj;
	}

	/**
	 * The function returns the data in JSON format for image_text to text mail
	 * type.
	 * <p>
	 * e.g.,
	 * 
	 * <pre>
	 * "text": {
	 *       "nls": {
	 *         "msg": "User assignment notification sample ->{login2}",
	 *         "data": {
	 *           "login2": "{loginVal}"
	 *         }
	 *       }
	 *    }
	 *    
	 * </pre>
	 * </p>
	 * 
	 * @param msg          the message.
	 * @param variableMsgs the message variable.
	 * @return the text item in JSON format.
	 */
	private static JsonObjectBuilder getNLSJsonObjectForImageTextToTextMail(String msg,
			HashMap<String, String> variableMsgs) {
		JsonObjectBuilder optionsObj = Json.createObjectBuilder();
		optionsObj.add(NLS, getNLSJsonObjectImageTextMail(msg, variableMsgs));
		return optionsObj;
	}

	private static JsonObjectBuilder getNLSJsonObjectImageTextMail(String msg, HashMap<String, String> variableMsgs) {
		JsonObjectBuilder nlsObj = Json.createObjectBuilder();
		JsonObjectBuilder dataObj = Json.createObjectBuilder();
		if (variableMsgs != null && variableMsgs.size() > 0) {
			for (String key : variableMsgs.keySet()) {
				// uri, service, login and url feed the image or link parts of image_text, which
				// the text fallback has no place for.
				if (!URI.equals(key) && !SERVICE.equals(key) && !LOGIN.equals(key) && !URL.equals(key))
					dataObj.add(key, variableMsgs.get(key));
			}
		}
		nlsObj.add(MSG, msg);
		nlsObj.add(DATA, dataObj);
		return nlsObj;
	}

	/**
	 * The function returns the data in JSON format for the message of
	 * notifications.
	 * <p>
	 * e.g.
	 * 
	 * <pre>
	 * 	 "message": {
	 *   "icon": {
	 *   "type": "appID",
	 *   "data": "3DCOMMUNITY_AP"
	 *  },
	 *   "nls": {
	 *     "msg": "Engineering.Notification.ManyModifyObjectsMessage",
	 *     "data": {
	 *       "username": "{login}",
	 *       "count": 2
	 *    }
	 *  },
	 *   "actions": [
	 *   {
	 *     "type": "link",
	 *     "options": {
	 *       "event": {
	 *         "type": "url",
	 *         "options": {
	 *           "service": "3DSpace",
	 *           "uri": "//servlet/MatrixServlet?dbgraphemelimit=10&RequestName=RefreshDataGrid&RequestType=structure",
	 *           "type": "GET"
	 *       }
	 *     }
	 *   }
	 *  }
	 *  ]
	 * }
	 * 
	 * </pre>
	 * </p>
	 *
	 * @param context   the Context object.
	 * @param notifData the NotificationData.
	 * @return the message object in JSON format.
	 */
	private static JsonObjectBuilder getMessageJsonObject(Context context, NotificationData notifData) {
		JsonObjectBuilder messageObj = Json.createObjectBuilder();
		// Icon priority is: the explicit icon type, then the sender login when it is not the User
		// Agent and Swym is available, then the app ID, then ROUTE_APP_NAME.
		if (isNotNullAndNotEmpty(notifData.getNotificationIconType())) {
			messageObj.add(ICON, getIconJsonObject(notifData.getNotificationIconType(),
					notifData.getNotificationIconValue()));
		} else if(isNotNullAndNotEmpty(notifData.getFromUserName()) && !USER_AGENT.equals(notifData.getFromUserName()) && isSwymAvailable()) {
			messageObj.add(ICON, getIconJsonObject(LOGIN,
					notifData.getFromUserName()));
		}else if (isNotNullAndNotEmpty(notifData.getAppID())) {
			messageObj.add(ICON, getIconJsonObject(APP_ID, notifData.getAppID()));
		} else {
			messageObj.add(ICON, getIconJsonObject(APP_ID, ROUTE_APP_NAME));
		}

		messageObj.add(NLS, getNLSJsonObject(notifData.getNotificationMessage(),
				notifData.getNotificationMsgKeysAndValues()));

		// An action is attached when an object id or a URL is set, or when URI and service are
		// both set.
		if (isNotNullAndNotEmpty(notifData.getObjectID())
				|| isNotNullAndNotEmpty(notifData.getNotificationURL())
				|| (isNotNullAndNotEmpty(notifData.getNotificationURI())
						&& isNotNullAndNotEmpty(notifData.getNotificationService()))) {

			messageObj.add(ACTIONS,
					Json.createArrayBuilder().add(getActionsJsonObjectForObjectId(context, notifData)));
		}
		return messageObj;
	}

	/**
	 * The function returns the data in JSON format for image type mail.
	 * <p>
	 * e.g. of login
	 * 
	 * <pre>
	 * {
	 *   "type": "image",
	 *   "options": {
	 *     "type": "login",
	 *     "data": "{login}"
	 *   }
	 * }
	 * </pre>
	 * 
	 * e.g. of url
	 * <pre>	{
	 *  "type": "image",
	 *   "options": {
	 *    	"type": "url",
	 * 			"data" : {
	 *    				"service" : "3DSpace", 
	 *    	 			"uri": "images/path/to/the/image.png"
	 *    				}
	 *     }
	 *   }
	 * }
	 * 
	 * 
	 * </pre>
	 * </p>
	 *
	 * @param msg          the message.
	 * @param variableMsgs the message variable.
	 * @return the message object in JSON format.
	 */
	private static JsonObjectBuilder getNLSJsonObjectForImageMail(String msg, HashMap<String, String> variableMsgs) {
		JsonObjectBuilder nlsObj = Json.createObjectBuilder();
		// The login form is used only when login is the sole key. For example, a map with login
		// and size falls to the url form, whose data holds only service and uri when present.
		if(variableMsgs.containsKey(LOGIN) && variableMsgs.size()==1){
			nlsObj.add(TYPE, LOGIN);
			nlsObj.add(DATA, variableMsgs.get(LOGIN));
		}else {
			// URL
			nlsObj.add(TYPE, URL);
			JsonObjectBuilder dataObj = Json.createObjectBuilder();
			if(variableMsgs.containsKey(SERVICE)) {
				dataObj.add(SERVICE, variableMsgs.get(SERVICE));
			}
			if(variableMsgs.containsKey(URI)) {
				dataObj.add(URI, variableMsgs.get(URI));
			}
			nlsObj.add(DATA, dataObj);
		}
		
		return nlsObj;
	}

	/**
	 * The function returns the data in JSON format for image_text type mail.
	 * <p>
	 * e.g,
	 * 
	 * <pre>
	 * "image": {
	 *    "type": "login",
	 *    "data": {
	 *      "login": "{login}",
	 *      "size": 70
	 *    }
	 *  },
	 *  "text": {
	 *    "nls": {
	 *      "msg": "User assignment notification sample ->{login2}",
	 *      "data": {
	 *		"login2": "{loginVal}"
	 *      }
	 *    }
	 *  }
	 * </pre>
	 * </p>
	 * 
	 * @param msg          the message.
	 * @param variableMsgs the message variable.
	 * @return the message object in JSON format.
	 */
	private static JsonObjectBuilder getNLSJsonObjectForImageTextMail(String msg,
			HashMap<String, String> variableMsgs) {
		JsonObjectBuilder optionsObj = Json.createObjectBuilder();
		JsonObjectBuilder dataObj = Json.createObjectBuilder();
		// The login key becomes an image with a fixed size of 70, and every other key goes to the
		// text data. Without a login key no image section is sent.
		for (String key : variableMsgs.keySet()) {
			if (LOGIN.equals(key)) {
				JsonObjectBuilder imageObj = Json.createObjectBuilder();
				imageObj.add(TYPE, LOGIN);
				JsonObjectBuilder innerDataObj = Json.createObjectBuilder();
				innerDataObj.add(LOGIN, variableMsgs.get(LOGIN));
				innerDataObj.add(SIZE, 70);
				imageObj.add(DATA, innerDataObj);
				optionsObj.add(IMAGE, imageObj);
			} else {
				dataObj.add(key, variableMsgs.get(key));
			}
		}

		// Add Text section
		JsonObjectBuilder textObj = Json.createObjectBuilder();
		JsonObjectBuilder nlsObj = Json.createObjectBuilder();
		nlsObj.add(MSG, msg);
		nlsObj.add(DATA, dataObj);
		textObj.add(NLS, nlsObj);
		optionsObj.add(TEXT, textObj);
		return optionsObj;
	}

	/**
	 * The function returns the data in JSON format for link type mail.
	 * <p>
	 * e.g,
	 * 
	 * <pre>
	 * "type": "link",
	 *  "options": {
	 *  	"type": "url",
	 *  	"data": {
	 *  				"service" : "3DSpace", 
	 *    	 			"uri": uri,
	 *    				"label": {
	 *      				"nls": {
	 *       					"msg": "Some message related to title",
	 *       					"data": {
	 *         						"login": "{loginval}"
	 *      					}
	 *    				}
	 * </pre>
	 * </p>
	 *
	 * @param msg          the message.
	 * @param variableMsgs the message variable.
	 * @return the message object in JSON format.
	 */
	private static JsonObjectBuilder getNLSJsonObjectForLinkMail(String msg, HashMap<String, String> variableMsgs) {
		JsonObjectBuilder optionsObj = Json.createObjectBuilder();
		optionsObj.add(TYPE, URL);

		JsonObjectBuilder nlsObj = Json.createObjectBuilder();
		JsonObjectBuilder dataObj = Json.createObjectBuilder();
		// service and uri are written once per key, and each repeated add replaces the same value.
		// With an empty map neither is written. service defaults to 3DSpace, and uri falls back to
		// the navigator page for objectId when no uri is given.
		variableMsgs.forEach((key, value) -> {
			if (variableMsgs.containsKey(SERVICE)) {
				nlsObj.add(SERVICE, variableMsgs.get(SERVICE));
			} else {
				nlsObj.add(SERVICE, "3DSpace");
			}
			if (variableMsgs.containsKey(URI)) {
				nlsObj.add(URI, variableMsgs.get(URI));
			}else if(variableMsgs.containsKey("objectId")){
				nlsObj.add(URI, "/common/emxNavigator.jsp?objectId="+variableMsgs.get("objectId")+"");
			}

			// Keys consumed into the link target stay out of the label data.
			if (!URI.equals(key) && !SERVICE.equals(key) && !"objectId".equals(key))
				dataObj.add(key, variableMsgs.get(key));
		});

		JsonObjectBuilder labelNlsObj = Json.createObjectBuilder();
		JsonObjectBuilder labelNlsDataObj = Json.createObjectBuilder();
		labelNlsDataObj.add(MSG, msg);
		labelNlsDataObj.add(DATA, dataObj);
		labelNlsObj.add(NLS, labelNlsDataObj);
		nlsObj.add(LABEL, labelNlsObj);
		optionsObj.add(DATA, nlsObj);

		return optionsObj;
	}

	/**
	 * The function returns the data in JSON format for the nls.
	 * <p>
	 * e.g.
	 * 
	 * <pre>
	 * "msg": "User assignment notification sample ->{login}",
	 *  "data": {
	 *    "login": "{loginval}"
	 *  }
	 * </pre>
	 * </p>
	 *
	 * @param msg          the message.
	 * @param variableMsgs the message variable.
	 * @return the message object in JSON format.
	 */
	private static JsonObjectBuilder getNLSJsonObject(String msg, HashMap<String, String> variableMsgs) {
		JsonObjectBuilder nlsObj = Json.createObjectBuilder();
		JsonObjectBuilder dataObj = Json.createObjectBuilder();
		if (variableMsgs != null && variableMsgs.size() > 0) {
			for (String key : variableMsgs.keySet()) {
				dataObj.add(key, variableMsgs.get(key));
			}
		}
		// msg must not be null, since JsonObjectBuilder.add throws on null names or values; the
		// same holds for each map value above. A null or empty map gives an empty data object.
		nlsObj.add(MSG, msg);
		nlsObj.add(DATA, dataObj);
		return nlsObj;

	}

	/**
	 * The function returns the data in JSON format for the icon.
	 * <p>
	 * e.g.
	 * 
	 * <pre>
	 * "icon": {
	 *   "type": "appID",
	 *   "data": appID
	 * }
	 * </pre>
	 * </p>
	 * 
	 * The following type are supported in array
	 * 
	 * <ul>
	 * <li><strong>appID</strong> : where data is one of the app id (see
	 * Application id)</li>
	 * <li><strong>login</strong> : where data is platform user's login (email
	 * address generally). This mode, is not using registration data.</li>
	 * <li><strong>initial</strong> : string used when no information are available
	 * about data content type. In this case, the content can be tagged as
	 * iconInitial value: It allows string value.</li>
	 * <li><strong>icon</strong> : Provides the possibility to manage Icon Font:
	 * accept a string (class token)</li>
	 * <li><strong>url</strong> : Provides the possibility to specify an img content
	 * using url (object or string):</li>
	 * <li><strong>img</strong> : We suppose here that the img has been already
	 * loaded by the caller (blob expected, base64 encoded)</li>
	 * <li><strong>oid</strong> : For 3DEXPERIENCE icons. data can be ommited and
	 * only oid could be specified</li>
	 * <li><strong>type</strong> : For 3DEXPERIENCE icons.</li>
	 * <li><strong>class</strong> : "data" content is injected in a span with class
	 * 'fonticon' + value.replace('.', '-') and background image used is replaced by
	 * an icon font.</li>
	 * <li><strong>size</strong> : slightly different from previous usages of size.
	 * There are knwon values: 24 or 70. but other can be added.</li>
	 * </ul>
	 * </p>
	 *
	 * @param iconType   the icon type.
	 * @param iconValues the icon value.
	 * @return The JsonObjectBuilder in JSON format.
	 */
	private static JsonObjectBuilder getIconJsonObject(String iconType, String iconValues) {
		// Neither argument may be null, since JsonObjectBuilder.add rejects null values.
		JsonObjectBuilder iconsObj = Json.createObjectBuilder();
		iconsObj.add(TYPE, iconType);// NON-NLS-1$
		iconsObj.add(DATA, iconValues);
		return iconsObj;
	}

	/**
	 * The function returns the data in JSON format for service.
	 *
	 * @return The JsonObjectBuilder in JSON format.
	 */
	private static JsonObjectBuilder getServiceJsonObject(NotificationData notifData) {
		JsonObjectBuilder serviceObj = Json.createObjectBuilder();
		if (NotificationService.isNullOrEmpty(notifData.getAppID())) {
			// This is the same fallback as the icon, so the service appID and the icon agree when
			// no app ID is given.
			serviceObj.add(APP_ID, ROUTE_APP_NAME);
		} else {
			serviceObj.add(APP_ID, notifData.getAppID());
		}
		serviceObj.add(NOTIFICATION_ID, notifData.getNotificationID());
		return serviceObj;

	}

	private static JsonObjectBuilder getActionsJsonObjectForObjectId(Context context, NotificationData notifData) {

		PropertyUtil.getRegistryClientService(context, "3DCOMPASS");

		JsonObjectBuilder optionsObj = Json.createObjectBuilder();

		if (isNotNullAndNotEmpty(notifData.getNotificationService())) {
			optionsObj.add(SERVICE, notifData.getNotificationService());
		}
		if (isNotNullAndNotEmpty(notifData.getNotificationURI())) {
			optionsObj.add(URI, notifData.getNotificationURI());
		}
		optionsObj.add(TYPE, "GET");

		JsonObjectBuilder eventObj = Json.createObjectBuilder();
		eventObj.add(TYPE, URL);
		eventObj.add(OPTIONS, optionsObj);

		JsonObjectBuilder optionsObj1 = Json.createObjectBuilder();
		// Labels apply only to button actions, matched case-insensitively. The button label must
		// be non-null because JsonObjectBuilder.add rejects null values.
		if ("button".equalsIgnoreCase(notifData.getNotificationActionType())) {
			optionsObj1.add(LABEL, notifData.getlabelOnButton());
			if(isNotNullAndNotEmpty(notifData.getactioned_label())) {
				optionsObj1.add("actioned_label", notifData.getactioned_label());
			}
		}

		optionsObj1.add("event", eventObj);

		JsonObjectBuilder actionsObj = Json.createObjectBuilder();
		// An empty action type, or the text null, is sent as a link.
		if (NotificationService.isNullOrEmpty(notifData.getNotificationActionType())) {
			actionsObj.add(TYPE, "link");
		} else {
			actionsObj.add(TYPE, notifData.getNotificationActionType());
		}
		actionsObj.add(OPTIONS, optionsObj1);
		return actionsObj;
	}

	/**
	 * This is function returns the status code from JSON string
	 *
	 * @param json   the Json String.
	 * @return the int status code.
	 */
	private static int getStatusCode(String json) {
		int code = 0;

		if (UIUtil.isNullOrEmpty(json)) {
			return code;
		}

		try {
			// sanitize JSON string
			if (json.charAt(0) == '[') {
				json = json.substring(1, json.length() - 1);
			}
			JsonReader reader = Json.createReader(new StringReader(json));

			JsonObject personObject = reader.readObject();

			reader.close();

			// A missing or non-numeric statusCode leaves the code at 0, like any parse failure,
			// and 0 never triggers the retry.
			code = personObject.getInt("statusCode");
		} catch (Exception ex) {
			code = 0;
		}

		return code;
	}
}
