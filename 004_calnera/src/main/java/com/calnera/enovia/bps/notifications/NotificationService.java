/*
 * Finds the URLs of platform services through a registry client and keeps the notification and
 * Swym URLs in static fields shared by the whole process. An instance takes the tenant and the
 * MYAPPS_URL value from the Matrix context, and each lookup asks the registry for the first URL of
 * a named service. getNotifConf initialises the shared NotifConf once with the notification URL.
 * isSwymAvailable reports whether a Swym URL has been found, which changes how NotificationUtil
 * builds icons and mixed content. The blank-string checks used across the package also live here.
 */
package com.calnera.enovia.bps.notifications;

import com.lanvebex.i3dx.appsservices.notifications.nomatrix.NotifConf;
import com.lanvebex.registry.client.RegistryClient;

import java.util.logging.Level;

import matrix.db.Context;
import matrix.db.Environment;
import matrix.util.MatrixException;

public class NotificationService {

	private String tenant = null;
	private RegistryClient registryClient = null;
	protected static String NOTIFICATION_URL = null;
	protected static String SWYM_URL = null;
	private static final int NOTIFICATION_REQUEST_TIMEOUT = 10000;
	public static final String ROUTE_APP_NAME = "ENXROUT_AP";

	public NotificationService(Context context) {

		this.tenant = context.getTenant();

		// A null or empty tenant makes registry lookups use the tenant name OnPremise.
		if (null == this.tenant || this.tenant.isEmpty())
			this.tenant = "OnPremise";

		this.registryClient = RegistryClient.getInstance();
		// Points the registry client at MYAPPS_URL before any lookup; every lookup method skips
		// the registry when this value is empty.
		this.registryClient.setCompassUrl(getMyAppsURL(context));
	}

	public String getMyAppsURL(Context context) {

		String URL = "";

		try {
			// On a MatrixException the error is logged and the empty string is returned, which
			// turns off all registry lookups for this instance.
			URL = Environment.getValue(context,"MYAPPS_URL");

		} catch (MatrixException e) {
			NotificationLogger._logger.log(Level.SEVERE, e.getMessage(), e);
		}
		return URL;
	}

	public String get3DNotificationsURL() {
		String url = null;
		if (this.registryClient != null && !this.registryClient.getCompassUrl().isEmpty()) {
			try {

				String serviceName = "3dnotifications";
				// Takes the first service URL of the first platform; an empty result or a failed
				// lookup is logged and leaves url null.
				url = this.registryClient.getServicesByPlatformNoAuth(this.tenant, serviceName).getPlatforms().get(0).getServices().get(0).getUrl();
			} catch (Exception e) {
				NotificationLogger._logger.log(Level.SEVERE, e.getMessage(), e);
			}

			// Removes every occurrence of enovia from the service URL and appends /api/notify;
			// when no URL was found, the static value is left as it was and returned, and it may
			// be null.
			if (url != null && !url.isEmpty())
				// Native notification service URL 
				NOTIFICATION_URL = url.replace("enovia", "")
						+ "/api/notify";
		}
		return NOTIFICATION_URL;
	}

	public String get3DDashboardURL() {
		String dashboardURL = "";
		if (this.registryClient != null && !this.registryClient.getCompassUrl().isEmpty()) {
			try {
				String serviceName = "3DDashboard";
				// Returns the empty string on failure or when the compass URL is empty, whereas
				// the notification and Swym lookups return the previous static value.
				dashboardURL = this.registryClient.getServicesByPlatformNoAuth(this.tenant, serviceName).getPlatforms().get(0).getServices().get(0).getUrl();
			} catch (Exception e) {
				NotificationLogger._logger.log(Level.SEVERE, e.getMessage(), e);
			}
		}
		return dashboardURL;
	}

	public String get3DSpaceURL() {
		String spaceURL = "";
		if (this.registryClient != null && !this.registryClient.getCompassUrl().isEmpty()) {
			try {
				String serviceName = "3DSpace";
				spaceURL = this.registryClient.getServicesByPlatformNoAuth(this.tenant, serviceName).getPlatforms().get(0).getServices().get(0).getUrl();
			} catch (Exception e) {
				NotificationLogger._logger.log(Level.SEVERE, e.getMessage(), e);
			}
		}
		return spaceURL;
	}

	public String get3DSwymURL() {
		if (this.registryClient != null && !this.registryClient.getCompassUrl().isEmpty()) {
			try {

				String serviceName = "3DSwym";
				// Writes the static field directly, so a successful lookup makes isSwymAvailable
				// true for the whole process; on failure the previous value stays.
				SWYM_URL = this.registryClient.getServicesByPlatformNoAuth(this.tenant, serviceName).getPlatforms().get(0).getServices().get(0).getUrl();

			} catch (Exception e) {
				NotificationLogger._logger.log(Level.SEVERE, e.getMessage(), e);
			}

		}
		return SWYM_URL;
	}

	public static NotifConf getNotifConf(Context context) {

		NotifConf notConf = NotifConf.getInstance();
		// NotifConf is initialised only once; later calls return it unchanged even if the static
		// URLs change afterwards.
		if (!notConf.isInit()) {
			if (null == NOTIFICATION_URL) {
				// Errors here are ignored, so init may receive a null URL.
				try {
					NotificationService notService = new NotificationService(context);
					NOTIFICATION_URL = notService.get3DNotificationsURL();
					SWYM_URL = notService.get3DSwymURL();
				} catch (Exception e) {
				}
			}
			notConf.init(NOTIFICATION_URL, NOTIFICATION_REQUEST_TIMEOUT);
		}
		return notConf;
	}

	public static boolean isSwymAvailable() {
		if (NotificationService.isNotNullAndNotEmpty(SWYM_URL))
			return true;
		else
			return false;
	}

	public static boolean isNullOrEmpty(String input) {

		// Example: null, three spaces and NULL all count as empty, but " null " does not, because
		// the literal check uses the untrimmed input.
		if (input == null || input.trim().length() == 0 || "null".equalsIgnoreCase(input))
			return true;
		else
			return false;
	}

	public static boolean isNotNullAndNotEmpty(String input) {

		if (NotificationService.isNullOrEmpty(input))
			return false;
		else
			return true;
	}	

}
