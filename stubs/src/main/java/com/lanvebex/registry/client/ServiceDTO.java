// Stand-in for the platform's service-registry service entry: name and URL.
package com.lanvebex.registry.client;

public class ServiceDTO {
    private final String name;
    private final String url;

    public ServiceDTO(String name, String url) { this.name = name; this.url = url; }

    public String getName() { return name; }

    public String getUrl() { return url; }
}
