package com.calnera.enovia.bps.notifications;

import com.lanvebex.i3dx.appsservices.notifications.nomatrix.NotifConf;
import com.lanvebex.registry.client.PlatformDTO;
import com.lanvebex.registry.client.RegistryClient;
import com.lanvebex.registry.client.ServiceDTO;
import com.calnera.apps.domain.util.PropertyUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import matrix.db.Context;

/**
 * Handle the notification api call.
 */

/**
 * This class is used for handling notification service.
 */
public class NotificationService {
	/**
	 * Specifies the tenant name. The service discovery url is tenant specific, but does not have a tenant suffix in the
	 * url. Defaults to OnPremise when the context has no tenant.
	 */
	private String tenant = null;

	/**
	 * RegistryClient for making ServiceDiscovery API calls.
	 */
	private RegistryClient registryClient = null;

	/**
	 * The url of the 3DNotifications service.
	 */
	protected static String NOTIFICATION_URL = null;

	/**
	 * The url of the 3DSwym service.
	 */
	protected static String SWYM_URL = null;

	/**
	 * The notification request timeout. It is in milliseconds.
	 */
	private static final int NOTIFICATION_REQUEST_TIMEOUT = 10000; // 10 seconds

	public static final String ROUTE_APP_NAME = "ENXROUT_AP";

	/***
	 * Constructor.
	 *
	 * @param context the enovia context.
	 */
	public NotificationService(Context context) {
		tenant = context.getTenant();

		if (tenant == null || tenant.isEmpty()) {
			tenant = "OnPremise"; // set default tenant for ON Premise
		}
		registryClient = RegistryClient.getInstance();
		// An empty compass URL is what getMyAppsURL returns when its lookup fails. It makes every
		// getter below skip service discovery.
		registryClient.setCompassUrl(getMyAppsURL(context));
	}

	public String getMyAppsURL(Context context) {
		String compassURI = "";
		try {
			compassURI = PropertyUtil.getRegistryClientService(context, "3DCOMPASS");
		}catch (Exception e) {
			NotificationLogger._logger.log(Level.SEVERE,e.getMessage(),e);
		}
		return compassURI;
	}

	///// Functions with Service Discovery calls////////

	/**
	 * Returns the url of the 3DNotifications service.
	 *
	 * @return the url of the 3DNotifications service.
	 */
	public String get3DNotificationsURL() {

		// Without a compass URL no discovery is tried, and the shared static value is returned as
		// is, possibly null.
		if (registryClient == null || registryClient.getCompassUrl().isEmpty()) {
			return NOTIFICATION_URL;
		}

		// Only the first service of the first platform is used. On failure the static field keeps
		// its previous value. Because the field is static, the last lookup is what every instance
		// and tenant sees.
		String url = null;
		try {
			url = ((ServiceDTO) ((PlatformDTO) registryClient
					.getServicesByPlatformNoAuth(tenant, "3dnotifications").getPlatforms().get(0)).getServices()
					.get(0)).getUrl();
		} catch (Exception e) {
			NotificationLogger._logger.log(Level.SEVERE,e.getMessage(),e);
		}

		// Every occurrence of "enovia" is removed, anywhere in the discovered URL, before
		// /api/notify is appended. A URL without that text only gets the suffix.
		if (url != null && !url.isEmpty()) {
			NOTIFICATION_URL = url.replace("enovia", "") + "/api/notify";
		}

		return NOTIFICATION_URL;
	}

	/**
	 * Returns the url of the 3DDashboard service.
	 *
	 * @return the url of the 3DDashboard service.
	 */
	public String get3DDashboardURL() {

		String url = "";
		if (registryClient == null || registryClient.getCompassUrl().isEmpty()) {
			return url; // return empty
		}

		try {
			url = ((ServiceDTO) ((PlatformDTO) registryClient.getServicesByPlatformNoAuth(tenant, "3DDashboard")
					.getPlatforms().get(0)).getServices().get(0)).getUrl();
		} catch (Exception e) {
			NotificationLogger._logger.log(Level.SEVERE,e.getMessage(),e);
		}
		return url;

	}

	/**
	 * Returns the url of the 3DSpace service.
	 *
	 * @return the url of the 3DSpace service.
	 */
	public String get3DSpaceURL() {

		String url = "";
		if (registryClient == null || registryClient.getCompassUrl().isEmpty()) {
			return url; // return empty
		}

		try {
			url = ((ServiceDTO) ((PlatformDTO) registryClient.getServicesByPlatformNoAuth(tenant, "3DSpace")
					.getPlatforms().get(0)).getServices().get(0)).getUrl();
		} catch (Exception e) {
			NotificationLogger._logger.log(Level.SEVERE,e.getMessage(),e);
		}

		return url;
	}

	/**
	 * Returns the url of the 3DSwym service.
	 *
	 * @return the url of the 3DSwym service.
	 */
	public String get3DSwymURL() {
		// returns null if swym is not enabled

		if (registryClient == null || registryClient.getCompassUrl().isEmpty()) {
			return SWYM_URL;
		}

		try {
			SWYM_URL = ((ServiceDTO) ((PlatformDTO) registryClient.getServicesByPlatformNoAuth(tenant, "3DSwym")
					.getPlatforms().get(0)).getServices().get(0)).getUrl();
		} catch (Exception e) {
			NotificationLogger._logger.log(Level.SEVERE,e.getMessage(),e);
		}
		return SWYM_URL;
	}

	/**
	 * Initializes the notification service and returns the notification conf object.
	 *
	 * @param context the enovia context.
	 * @return the notification conf object.
	 */
	public static NotifConf getNotifConf(Context context) {
		NotifConf notifConf = NotifConf.getInstance();
		// NotifConf is initialized only once, so later changes to NOTIFICATION_URL never reach it.
		if (!notifConf.isInit()) {
			if (NOTIFICATION_URL == null) {
				// Any exception in this lookup is ignored and init proceeds with the current URL,
				// which may still be null.
				try {
					NotificationService notificationService = new NotificationService(context);
					NOTIFICATION_URL = notificationService.get3DNotificationsURL();
					SWYM_URL = notificationService.get3DSwymURL();
				} catch (Exception ex) {
				}
			}

			notifConf.init(NOTIFICATION_URL, NOTIFICATION_REQUEST_TIMEOUT);
		}

		return notifConf;
	}
	/**
	 * Checks if swym is available on the environment
	 *
	 * @return {@code boolean} true is swym is available and vice versa
	 */
	public static boolean isSwymAvailable(){

		// SWYM_URL stays null until get3DSwymURL resolves it, so this is false before the first
		// lookup.
		if(isNotNullAndNotEmpty(SWYM_URL))
			return true;

		return false;
	}

	//////// Generic Utils //////////////

	public static boolean isNullOrEmpty(String s) {
		// Blank strings and the literal text null in any case count as empty, e.g. "  " and "NULL"
		// both give true.
		return (s == null || s.trim().length() == 0 || "null".equalsIgnoreCase(s));
	}

	public static boolean isNotNullAndNotEmpty(String s) {
		return !isNullOrEmpty(s);
	}

	/**
	 * Gets the platform service URL's based on client tenant ID.
	 *
	 * @return Map<String, String> platform service URL's
	 */
	public Map getPlatformServicesURL() {
		Map<String, String> platformServices = null;
		String tenantId = tenant;

		System.out.println("tenantId : " + tenantId);
		platformServices = new HashMap();
		if (registryClient == null || registryClient.getCompassUrl().isEmpty()) {
			return platformServices;
		}

		try {

			List<PlatformDTO> platforms = registryClient.getServicesByPlatformNoAuth(tenant).getPlatforms();
			String serviceName = "";
			String serviceUrl = "";
			for (PlatformDTO platform : platforms) {

				List<ServiceDTO> services = platform.getServices();

				for (ServiceDTO service : services) {
					serviceName = service.getName();
					serviceUrl = service.getUrl();

					// A service name found on several platforms keeps the URL of the last one. On
					// an exception the entries gathered so far are still returned, and the map is
					// never null.
					platformServices.put(serviceName, serviceUrl);
				}
			}
		} catch (Exception e) {
			NotificationLogger._logger.log(Level.SEVERE,e.getMessage(),e);
		}

		return platformServices;
	}

}
