/*
 * Looks up platform service URLs for the context's tenant from a registry client whose compass URL
 * is read from properties. The constructor fixes the tenant and points the registry at that URL,
 * and each lookup method queries one service name and takes the first platform's first service.
 * The static NOTIFICATION_URL and SWYM_URL are shared with NotificationRegisterService.
 * getNotifConf uses them to initialise the NotifConf singleton once.
 */
package com.calnera.enovia.bps.notifications;

import com.lanvebex.i3dx.client.notifications.nomatrix.NotifConf;
import com.lanvebex.registry.client.PlatformDTO;
import com.lanvebex.registry.client.RegistryClient;
import com.lanvebex.registry.client.ServiceDTO;
import com.calnera.apps.domain.util.PropertyUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import matrix.db.Context;
import matrix.util.StringList;

public class NotificationService {

	/**
	 * 
	 * This class is used to read platform services information from properties
	 * and Registry Server.
	 * 
	 */
	private String tenant = null;

	private RegistryClient registryClient = null;

	/**
	 * Process-wide cache written by get3DNotificationsURL and getNotifConf. Null means it has not
	 * been resolved yet.
	 */
	protected static String NOTIFICATION_URL = null;

	protected static String SWYM_URL = null;
	
	/**
	 * Passed to NotifConf.init as the request timeout.
	 */
	private static final int NOTIFICATION_REQUEST_TIMEOUT = 10000;

	public static final String ROUTE_APP_NAME = "ENXROUT_AP";

	/**
	 * A null or empty tenant becomes "OnPremise", which is then used as the tenant id in every
	 * registry query.
	 */
	public NotificationService(Context context) {
		this.tenant = context.getTenant();
		if (tenant == null || tenant.isEmpty()) {
			tenant = "OnPremise";
		}
		this.registryClient = RegistryClient.getInstance();
		this.registryClient.setCompassUrl(getMyAppsURL(context));
	}

	/**
	 * This is to get Url From Properties
	 */
	public String getMyAppsURL(Context context) {

		String myappsBaseURL = "";

		try {

			// On failure the method returns "", and the lookup methods then skip the registry
			// because their compass-URL check fails.
			myappsBaseURL = PropertyUtil.getRegistryClientService(context, "3DCOMPASS");
		} catch (Exception e) {
			NotificationLogger._logger.log(Level.SEVERE, e.getMessage(), e);
		}

		return myappsBaseURL;

	}

	/**
	 * This is to get 3D Notifications Url
	 */
	public String get3DNotificationsURL() {

		String url = null;
		// Without a compass URL, no query is made and the current static value is returned
		// unchanged.
		if (registryClient != null && !registryClient.getCompassUrl().isEmpty()) {
			try {
				// Empty platform or service lists throw here; the exception is logged and url
				// stays null.
				url = ((ServiceDTO) ((PlatformDTO) registryClient.getServicesByPlatformNoAuth(tenant, "3dnotifications").getPlatforms().get(0)).getServices().get(0)).getUrl();
			} catch (Exception e) {
				NotificationLogger._logger.log(Level.SEVERE, e.getMessage(), e);
			}

			// Removes every "enovia" substring and appends "/api/notify". Because the result is
			// stored statically, a later failed lookup still returns this value.
			if (url != null && !url.isEmpty())
				NOTIFICATION_URL = url.replace("enovia", "") + "/api/notify";
		}
		
		return NOTIFICATION_URL;

	}

	/**
	 * This is to get 3D Dashboard Url
	 */
	public String get3DDashboardURL() {

		// Unlike the notification and Swym URLs, this one is not cached, and "" is returned on any
		// failure.
		String DASHBOARD_URL = "";

		if (registryClient != null && !registryClient.getCompassUrl().isEmpty())
			try {
				DASHBOARD_URL = ((ServiceDTO) ((PlatformDTO) registryClient.getServicesByPlatformNoAuth(tenant, "3DDashboard").getPlatforms().get(0)).getServices().get(0)).getUrl();
			} catch (Exception e) {
				NotificationLogger._logger.log(Level.SEVERE, e.getMessage(), e);
			}

		
		return DASHBOARD_URL;

	}

	/**
	 * This is to get 3D Space Url
	 */
	public String get3DSpaceURL() {

		String SPACE_URL = "";

		if (registryClient != null && !registryClient.getCompassUrl().isEmpty())
			try {
				SPACE_URL = ((ServiceDTO) ((PlatformDTO) registryClient.getServicesByPlatformNoAuth(tenant, "3DSpace").getPlatforms().get(0)).getServices().get(0)).getUrl();
			} catch (Exception e) {
				NotificationLogger._logger.log(Level.SEVERE, e.getMessage(), e);
			}

		
		return SPACE_URL;

	}

	/**
	 * This is to get 3D Swym Url
	 */
	public String get3DSwymURL() {

		if (registryClient != null && !registryClient.getCompassUrl().isEmpty())
			try {
				// The field is assigned only if the whole chain succeeds, so an error keeps the
				// earlier SWYM_URL.
				SWYM_URL = ((ServiceDTO) ((PlatformDTO) registryClient.getServicesByPlatformNoAuth(tenant, "3DSwym").getPlatforms().get(0)).getServices().get(0)).getUrl();
			} catch (Exception e) {
				NotificationLogger._logger.log(Level.SEVERE, e.getMessage(), e);
			}

		
		return SWYM_URL;

	}
	
	/*
	 * Function that get 3DNotifications NotifConf instance
	 * 
	 */
	public static NotifConf getNotifConf(Context context) {
        NotifConf notifConf = NotifConf.getInstance();
        // Runs the lookup only before the first init. Lookup errors are ignored, so init may
        // receive whatever NOTIFICATION_URL holds, possibly null.
        if (!notifConf.isInit()) {	
			if (NOTIFICATION_URL == null) {
				try
				{
					NotificationService notificationService = new NotificationService(context);
					NOTIFICATION_URL = notificationService.get3DNotificationsURL();
					SWYM_URL = notificationService.get3DSwymURL();
				}catch (Exception e) { }
			}
			notifConf.init(NOTIFICATION_URL, NOTIFICATION_REQUEST_TIMEOUT);
        }
	    return notifConf;
	}
	
    /**
     * Returns true if siwym url is not null and is not empty and false if it is.
     * 
     * @return boolean
     */
    public static boolean isSwymAvailable() {
        // Uses this class's own check, so a blank or literal "null" URL counts as unavailable.
        if (isNotNullAndNotEmpty(SWYM_URL)) {
        	return true;
        } else {
        	return false;
        }
    }
    
	public static boolean isNullOrEmpty(final String s) {
		// Treats whitespace-only strings and "null" in any case as empty.
		return s == null || s.trim().length() == 0 || "null".equalsIgnoreCase(s);
	}   

	public static boolean isNotNullAndNotEmpty(final String s) {
		return !isNullOrEmpty(s);
	}
	
	/**
	 * Maps every service name under the tenant's platforms to its URL. A name seen twice keeps the
	 * later URL. The map is empty when no compass URL is set, and partial if an error occurs
	 * midway.
	 */
	public Map getPlatformServicesURL() {
		StringList slUrlList = null;
		System.out.println("tenantId : " + tenant);
		Map urlMethodMap = new HashMap();
		
		if (registryClient != null && !registryClient.getCompassUrl().isEmpty()) {

			try {
				String serviceURL = "";
				String platFormName = "";
				String serviceName = "";
				
				PlatformDTO platformDTO = null;
				ServiceDTO serviceDTO = null;
				List platformsDtoList = registryClient.getServicesByPlatformNoAuth(tenant).getPlatforms();

				// start from platfforms
				Iterator itrPlatform = platformsDtoList.iterator();
				while (itrPlatform.hasNext()) {
					platformDTO = (PlatformDTO) itrPlatform.next();

					// get services per platform
					List serviceDTOList = platformDTO.getServices();
					Iterator itrService = serviceDTOList.iterator();

					while (itrService.hasNext()) {
						serviceDTO = (ServiceDTO) itrService.next();
						serviceName = serviceDTO.getName();
						serviceURL = serviceDTO.getUrl();					
						
						urlMethodMap.put(serviceName, serviceURL);
					}
				}
			} catch (Exception e) {
				NotificationLogger._logger.log(Level.SEVERE, e.getMessage(), e);
			}
		}

		
		return urlMethodMap;		
	}

}
