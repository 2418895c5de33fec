// Stand-in for the host platform's widget/web-services class of this name, written from the
// project's callers only: it carries just the members the project calls.
package com.lanvebex.enovia.bps.widget.jaxb;

import com.lanvebex.enovia.bps.widget.jaxbext.RelateddataMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Datagroup {
    private String objectId;
    private String physicalId;
    private Datagroup parent;
    private final List<Datagroup> children = new ArrayList<Datagroup>();
    private final Map<String, Dataelement> dataelements = new HashMap<String, Dataelement>();
    private final RelateddataMap relateddata = new RelateddataMap();
    private UpdateActions updateAction;

    public String getObjectId() { return objectId; }
    public void setObjectId(String objectId) { this.objectId = objectId; }
    public String getPhysicalId() { return physicalId; }
    public void setPhysicalId(String physicalId) { this.physicalId = physicalId; }
    public Datagroup getParent() { return parent; }
    public void setParent(Datagroup parent) { this.parent = parent; }
    public List<Datagroup> getChildren() { return children; }
    public Map<String, Dataelement> getDataelements() { return dataelements; }
    public RelateddataMap getRelateddata() { return relateddata; }
    public UpdateActions getUpdateAction() { return updateAction; }
    public void setUpdateAction(UpdateActions updateAction) { this.updateAction = updateAction; }
}
