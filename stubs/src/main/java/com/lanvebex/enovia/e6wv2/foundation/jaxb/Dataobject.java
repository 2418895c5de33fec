// Stand-in for the host platform's web-services foundation class of this name, written from the
// project's callers only: it carries just the members the project calls.
package com.lanvebex.enovia.e6wv2.foundation.jaxb;

import com.lanvebex.enovia.e6wv2.foundation.jaxbext.DataelementMap;
import java.util.ArrayList;
import java.util.List;

public class Dataobject {
    private String id;
    private Dataobject parent;
    private final List<Dataobject> children = new ArrayList<Dataobject>();
    private DataelementMap dataelements = new DataelementMap();
    private final com.lanvebex.enovia.e6wv2.foundation.jaxbext.RelelementMap relelements = new com.lanvebex.enovia.e6wv2.foundation.jaxbext.RelelementMap();
    private final java.util.Map<String, List<Dataobject>> relateddata = new java.util.LinkedHashMap<String, List<Dataobject>>();
    private String relId;
    private String type;
    private String tempId;
    private UpdateActions updateAction;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public Dataobject getParent() { return parent; }
    public void setParent(Dataobject parent) { this.parent = parent; }
    public List<Dataobject> getChildren() { return children; }
    public DataelementMap getDataelements() { return dataelements; }
    public void setDataelements(DataelementMap dataelements) { this.dataelements = dataelements; }
    /** Values printed for the relationship that leads to this object. */
    public com.lanvebex.enovia.e6wv2.foundation.jaxbext.RelelementMap getRelelements() { return relelements; }
    /** Named lists of objects attached to this object (see RelateddataMapAdapter). */
    public java.util.Map<String, List<Dataobject>> getRelateddata() { return relateddata; }
    public String getRelId() { return relId; }
    public void setRelId(String relId) { this.relId = relId; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getTempId() { return tempId; }
    public void setTempId(String tempId) { this.tempId = tempId; }
    public UpdateActions getUpdateAction() { return updateAction; }
    public void setUpdateAction(UpdateActions updateAction) { this.updateAction = updateAction; }
}
