/*
 * Builds a JSON payload that registers an app's notification event settings and translated texts,
 * then sends it to the notification service. deployNotificationSettings fills defaults for blank
 * arguments. It then combines the event keys from the English bundle with per-language key/value
 * objects and passes the resulting string to sendSettingsAndNLS. On the first send, the static
 * NOTIFICATION_URL and SWYM_URL on NotificationService are set. Send failures are logged, not
 * thrown.
 */
package com.calnera.enovia.bps.notifications;

import com.lanvebex.i3dx.appsservices.notifications.nomatrix.NotifConf;
import com.lanvebex.i3dx.appsservices.notifications.nomatrix.NotificationBasicUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.framework.ui.UIUtil;

import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.logging.Level;

import javax.json.Json;
import javax.json.JsonArray;
import javax.json.JsonArrayBuilder;
import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;

import matrix.db.Context;

public class NotificationRegisterService {

	/**
	 * BPS APP NAME constants
	 */
	protected static final String BPS_APP_NAME = "ENOBUPS_AP";

	private static final String BPS_STRING_RESOURCE_FILE = "emxNotificationsStringResource";
	private static final String BPS_NOTIFICATION_KEYPREFIX = "bps.notification.";

	/**
	 * Private Constructor
	 */
	private NotificationRegisterService() {}

	/**
	 * A null or empty argument falls back to its default, e.g. a null keyPrefix becomes
	 * "bps.notification.".
	 */
	public static void deployNotificationSettings(Context context,String appName, String keyPrefix, String stringResourceFile) {
		if (UIUtil.isNullOrEmpty(appName)) {
			appName =  BPS_APP_NAME;
		}

		if (UIUtil.isNullOrEmpty(keyPrefix)) {
			keyPrefix = BPS_NOTIFICATION_KEYPREFIX;
		}

		if (UIUtil.isNullOrEmpty(stringResourceFile)) {
			stringResourceFile = BPS_STRING_RESOURCE_FILE;
		}

		String str = getSettingsAndNLSJSONObject(context, appName, keyPrefix, stringResourceFile).toString();
		sendSettingsAndNLS(context, NotificationService.getNotifConf(context), str);
	}

	private static JsonObject getSettingsAndNLSJSONObject(Context context, String appName, String keyPrefix, String stringResourceFile) {

		// The payload is an "items" array holding one object with type, appID, the setting keys
		// under "notifications" and the translations under "nls".
		JsonObject jsonObject = Json.createObjectBuilder()
				.add("items", Json.createArrayBuilder().add(Json.createObjectBuilder()
                        .add("type", "PUSH_NOTIFICATIONID")
						.add("appID", appName)
						.add("notifications", getSettingsJSONArray(context, appName, keyPrefix, stringResourceFile))
						.add("nls", getNLSJSONArray(context, appName, keyPrefix, stringResourceFile))
				)).build();

		NotificationLogger._logger.log(Level.FINEST, jsonObject.toString());

		return jsonObject;
	}

	private static JsonArray getNLSJSONArray(Context context, String appName, String keyPrefix, String stringResourceFile) {
		// Covers exactly these nine codes, one bundle lookup each.
		String[] languages = { "en", "de", "fr", "ja", "ko", "ru", "zh", "es", "it"};

		JsonArrayBuilder jsonArray = Json.createArrayBuilder();

		for (int i=0; i<languages.length; i++) {
			ResourceBundle bundle = EnoviaResourceBundle.getBundle(context, stringResourceFile, languages[i]);
			Enumeration permKeys = bundle.getKeys();

			String key="";
			JsonObjectBuilder jb = Json.createObjectBuilder();
			while (permKeys.hasMoreElements()) {
				key = (String)permKeys.nextElement();
				
				// Only keys starting with keyPrefix are copied, each with its text from this
				// language's bundle.
				if (key.startsWith(keyPrefix)) {
					// Convert values on key=value to json 
					jb.add(key, bundle.getString(key));
				}
			}
		
			// Each language always gets an entry, even when no key matched; its "values" object is
			// then empty.
			jsonArray.add(Json.createObjectBuilder().add("language", languages[i]).add("values", jb));
		}

		JsonArray nlsArray = jsonArray.build();
		NotificationLogger._logger.log(Level.FINEST, nlsArray.toString());

		return nlsArray;
	}


	private static JsonArray getSettingsJSONArray(Context context, String appName, String keyPrefix, String stringResourceFile) {

		JsonArrayBuilder jsonArray = Json.createArrayBuilder();
		// Setting keys are read from the English bundle only, so a key missing there is not
		// registered.
		ResourceBundle bundle = EnoviaResourceBundle.getBundle(context, stringResourceFile, "en");
		Enumeration permKeys = bundle.getKeys();

		while (permKeys.hasMoreElements()) {
			String key = (String)permKeys.nextElement();
			// Collect the event setting keys
			if (key.startsWith(keyPrefix + "event.") && key.endsWith(".setting")) {
				// Keeps keys shaped like keyPrefix + "event." + anything + ".setting"; the key
				// itself, not its value, is added.
				jsonArray.add(key);
			}
		}
		JsonArray settingsArray = jsonArray.build();
		NotificationLogger._logger.log(Level.FINEST, settingsArray.toString());
		return settingsArray;
	}

	private static void sendSettingsAndNLS(Context context, NotifConf conf, String nlsObj) {
		try{
			// The URLs are looked up only while NOTIFICATION_URL is null, so later calls reuse the
			// stored values.
			if (NotificationService.NOTIFICATION_URL == null ) {
				NotificationService notification = new NotificationService(context);
				NotificationService.NOTIFICATION_URL= notification.get3DNotificationsURL();
				NotificationService.SWYM_URL = notification.get3DSwymURL();
			}

			NotificationLogger._logger.log(Level.FINEST, nlsObj);
			NotificationBasicUtil.sendNotification(conf, nlsObj);

		} catch (Exception e) {
			// Any failure, including the URL lookup, is logged at SEVERE and not rethrown, so
			// deployNotificationSettings returns normally.
			NotificationLogger._logger.log(Level.SEVERE, e.getMessage(), e);
		}
	}
}
