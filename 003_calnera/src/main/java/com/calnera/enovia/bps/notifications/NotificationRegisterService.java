/*
 * Builds a JSON payload describing an app's push-notification setting keys and their localized
 * strings, and sends it to the notification service. deployNotificationSettings resolves the key
 * prefix and resource bundle name, then getSettingsAndNLSJSONObject combines the lists from
 * getSettingsJSONArray and getNLSJSONArray. It then gets the NotifConf from NotificationService,
 * and sendSettingsAndNLS posts the result. It shares NotificationService's static NOTIFICATION_URL
 * and SWYM_URL, filling them if no earlier call has.
 */
package com.calnera.enovia.bps.notifications;

import com.lanvebex.i3dx.client.notifications.nomatrix.NotifConf;
import com.lanvebex.i3dx.client.notifications.nomatrix.NotificationClientBasicUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.framework.ui.UIUtil;

import jakarta.json.Json;
import jakarta.json.JsonArray;
import jakarta.json.JsonArrayBuilder;
import jakarta.json.JsonObject;
import jakarta.json.JsonObjectBuilder;

import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.logging.Level;

import matrix.db.Context;
import matrix.util.StringList;

public class NotificationRegisterService {

	protected static final String BPS_APP_NAME = "ENOBUPS_AP";
	private static final String BPS_STRING_RESOURCE_FILE = "emxNotificationsStringResource";

	private static final String BPS_NOTIFICATION_KEYPREFIX = "bps.notification.";

	private NotificationRegisterService() {
	}

	/**
	 * Public entry point. A null or empty prefix or bundle name falls back to the BPS defaults,
	 * and send errors are logged rather than thrown to the caller.
	 */
	public static void deployNotificationSettings(Context context, String appName, String notifPrefix,
			String nlsFilesName) {

		if (UIUtil.isNullOrEmpty(notifPrefix)) {
			notifPrefix = BPS_NOTIFICATION_KEYPREFIX;
		}

		if (UIUtil.isNullOrEmpty(nlsFilesName)) {
			nlsFilesName = BPS_STRING_RESOURCE_FILE;
		}

		// This runs after the defaults above, so for this app name the BPS prefix and BPS string
		// resource file are always used.
		if (UIUtil.isNotNullAndNotEmpty(appName) && appName.equalsIgnoreCase(BPS_APP_NAME)) {
			notifPrefix = BPS_NOTIFICATION_KEYPREFIX;
			nlsFilesName = BPS_STRING_RESOURCE_FILE;
		}

		String notificationJson = getSettingsAndNLSJSONObject(context, appName, notifPrefix, nlsFilesName).toString();

		// The NotifConf singleton is initialised only on its first use, so the notification URL is
		// resolved here before sending.
		NotifConf notifConf = NotificationService.getNotifConf(context);

		sendSettingsAndNLS(context, notifConf, notificationJson);
	}

	/**
	 * Returns JsonObject for notifications.
	 * 
	 * @return JsonObject
	 */
	private static JsonObject getSettingsAndNLSJSONObject(Context context, String appName, String notifPrefix,
			String nlsFilesName) {

		// The payload has one "items" entry of type PUSH_NOTIFICATIONID carrying appID, the
		// setting keys and the per-language strings. appName must be non-null, because the
		// jakarta.json builder rejects null string values.
		JsonObject notifications = Json.createObjectBuilder()
				.add("items",
						Json.createArrayBuilder()
								.add(Json.createObjectBuilder().add("type",
										"PUSH_NOTIFICATIONID")
										.add("appID", appName)
										.add("notifications",
												getSettingsJSONArray(context, appName, notifPrefix, nlsFilesName))
										.add("nls",
												getNLSJSONArray(context, appName, notifPrefix, nlsFilesName))

								))
				.build();

		NotificationLogger._logger.log(Level.FINEST, notifications.toString());

		return notifications;

	}

	/**
	 * Returns JsonArray for NLS.
	 * 
	 * @return JsonArray
	 * 
	 */
	private static JsonArray getNLSJSONArray(Context context, String appName, String notifPrefix,
			String nlsFilesName) {

		// Each of these nine language codes yields one array entry, even when its bundle has no
		// matching keys.
		String langaugeName[] = { "en", "de", "fr", "ja", "ko", "ru", "zh", "es", "it" };

		JsonArrayBuilder values = Json.createArrayBuilder();

		StringList notifPrefixList = new StringList();

		// A comma-separated prefix such as "a.,b." becomes two prefixes. A null or empty prefix
		// leaves the list empty, so every "values" object stays empty.
		if (UIUtil.isNotNullAndNotEmpty(notifPrefix) && notifPrefix.contains(",")) {
			notifPrefixList = FrameworkUtil.split(notifPrefix, ",");
		} else if (UIUtil.isNotNullAndNotEmpty(notifPrefix)) {
			notifPrefixList.add(notifPrefix);
		}

		if (!UIUtil.isNullOrEmpty(nlsFilesName)) {

			for (int i = 0; i < langaugeName.length; i++) {

				ResourceBundle currentBundle = EnoviaResourceBundle.getBundle(context, nlsFilesName, langaugeName[i]);

				Enumeration e = currentBundle.getKeys();

				JsonObjectBuilder langaugeValues = Json.createObjectBuilder();

				while (e.hasMoreElements()) {
					String key = (String) e.nextElement();
					// A key is copied when it starts with a prefix in the list.
					for (int th = 0; th < notifPrefixList.size(); th++) {
						if (key.startsWith(notifPrefixList.get(th))) {
							langaugeValues.add(key, currentBundle.getString(key));
						}
					}
				}

				// Each entry has the shape {"language": code, "values": {key: localized text}}.
				values.add(Json.createObjectBuilder().add("language",
						langaugeName[i]).add("values", langaugeValues));
			}
		}

		JsonArray nlsArray = values.build();

		NotificationLogger._logger.log(Level.FINEST, nlsArray.toString());

		return nlsArray;
	}

	/**
	 * Returns JsonArray for notification settings.
	 * 
	 * @return JsonArray
	 */
	private static JsonArray getSettingsJSONArray(Context context, String appName, String notifPrefix,
			String nlsFilesName) {

		// Prefixes are split the same way as in getNLSJSONArray, so both arrays select keys from
		// the same prefixes.
		StringList notifPrefixList = new StringList();

		if (UIUtil.isNotNullAndNotEmpty(notifPrefix) && notifPrefix.contains(",")) {
			notifPrefixList = FrameworkUtil.split(notifPrefix, ",");
		} else if (UIUtil.isNotNullAndNotEmpty(notifPrefix)) {
			notifPrefixList.add(notifPrefix);
		}

		JsonArrayBuilder values = Json.createArrayBuilder();

		// Only the English bundle is read, because only the key names are sent here, not their
		// text.
		ResourceBundle currentBundle = EnoviaResourceBundle.getBundle(context, nlsFilesName, "en");

		Enumeration e = currentBundle.getKeys();

		while (e.hasMoreElements()) {
			String key = (String) e.nextElement();
			for (int th = 0; th < notifPrefixList.size(); th++) {
				// With the default prefix, "bps.notification.event.X.setting" matches, while
				// "bps.notification.X.setting" lacks "event." and is skipped.
				if (key.startsWith(notifPrefixList.get(th) + "event.") && key.endsWith(".setting"))
					values.add(key);
			}
		}

		JsonArray settingsArray = values.build();

		NotificationLogger._logger.log(Level.FINEST, settingsArray.toString());

		return settingsArray;
	}

	/**
	 * @param context
	 * @param notifConf
	 * @param notificationJson
	 * 
	 *                         Send Notification Settings and NLS JSON object
	 */
	private static void sendSettingsAndNLS(Context context, NotifConf notifConf, String notificationJson) {
		try {
			// Fills the shared static URLs only while NOTIFICATION_URL is still null. A failed
			// lookup leaves it null, so the lookup is tried again on the next deploy.
			if (NotificationService.NOTIFICATION_URL == null) {
				NotificationService notificationService = new NotificationService(context);
				NotificationService.NOTIFICATION_URL = notificationService.get3DNotificationsURL();
				NotificationService.SWYM_URL = notificationService.get3DSwymURL();
			}

			NotificationLogger._logger.log(Level.FINEST, notificationJson);

			NotificationClientBasicUtil.sendNotification(notifConf, notificationJson);

		} catch (Exception e) {
			// Any failure, including one from sendNotification, ends here. The caller gets no sign
			// that the deploy failed.
			NotificationLogger._logger.log(Level.SEVERE, e.getMessage(), e);
		}
	}

}
