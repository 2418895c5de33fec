// Stand-in for the host platform's web-services foundation class of this name, written from the
// project's callers only: it carries just the members the project calls.
package com.lanvebex.enovia.e6wv2.foundation.jaxb;

import com.lanvebex.enovia.e6wv2.foundation.jaxbext.ArgMap;
import java.util.ArrayList;
import java.util.List;

public class ServiceParameters {
    private Datacollection datacollection = new Datacollection();
    private ArgMap serviceArgs = new ArgMap();
    private List<Selectable> selects = new ArrayList<Selectable>();
    private List<String> autosaveFields = new ArrayList<String>();
    private Dataobject filters = new Dataobject();
    private Object httpRequest;
    private String serviceName;

    public Datacollection getDatacollection() { return datacollection; }
    public void setDatacollection(Datacollection datacollection) { this.datacollection = datacollection; }
    public ArgMap getServiceArgs() { return serviceArgs; }
    public List<Selectable> getSelects() { return selects; }
    public List<String> getAutosaveFields() { return autosaveFields; }
    public Dataobject getFilters() { return filters; }
    /** The HTTP request of the call (a javax or jakarta request, as the caller expects). */
    @SuppressWarnings("unchecked")
    public <T> T getHttpRequest() { return (T) httpRequest; }
    /** The arguments for a program: the service arguments. */
    public ArgMap getJpoArgs() { return serviceArgs; }
    /** The base URL of the server the request came to, e.g. http://127.0.0.1:8080/app. */
    public String getHttpBaseUrl() {
        Object r = httpRequest;
        if (r instanceof javax.servlet.http.HttpServletRequest) {
            javax.servlet.http.HttpServletRequest h = (javax.servlet.http.HttpServletRequest) r;
            return h.getScheme() + "://" + h.getServerName() + ":" + h.getServerPort() + h.getContextPath();
        }
        if (r instanceof jakarta.servlet.http.HttpServletRequest) {
            jakarta.servlet.http.HttpServletRequest h = (jakarta.servlet.http.HttpServletRequest) r;
            return h.getScheme() + "://" + h.getServerName() + ":" + h.getServerPort() + h.getContextPath();
        }
        return "";
    }
    public void setHttpRequest(Object httpRequest) { this.httpRequest = httpRequest; }
    public String getServiceName() { return serviceName; }
    public void setServiceName(String serviceName) { this.serviceName = serviceName; }
}
