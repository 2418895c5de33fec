// Stand-in for the platform's service-registry client: no service registry runs here, so a lookup
// lists no platform.
package com.lanvebex.registry.client;

import java.util.Collections;

public final class RegistryClient {
    private static final RegistryClient INSTANCE = new RegistryClient();

    private String compassUrl = "";

    private RegistryClient() { }

    public static RegistryClient getInstance() { return INSTANCE; }

    public synchronized String getCompassUrl() { return compassUrl; }

    public synchronized void setCompassUrl(String url) { compassUrl = url == null ? "" : url; }

    public PlatformsDTO getServicesByPlatformNoAuth(String tenant) {
        return new PlatformsDTO(Collections.emptyList());
    }

    public PlatformsDTO getServicesByPlatformNoAuth(String tenant, String serviceName) {
        return new PlatformsDTO(Collections.emptyList());
    }
}
