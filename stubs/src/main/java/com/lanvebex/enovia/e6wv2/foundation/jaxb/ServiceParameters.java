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
    public Object getHttpRequest() { return httpRequest; }
    public void setHttpRequest(Object httpRequest) { this.httpRequest = httpRequest; }
    public String getServiceName() { return serviceName; }
    public void setServiceName(String serviceName) { this.serviceName = serviceName; }
}
