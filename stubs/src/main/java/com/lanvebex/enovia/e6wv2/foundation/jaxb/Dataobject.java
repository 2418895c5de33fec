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
    private final DataelementMap dataelements = new DataelementMap();
    private UpdateActions updateAction;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public Dataobject getParent() { return parent; }
    public void setParent(Dataobject parent) { this.parent = parent; }
    public List<Dataobject> getChildren() { return children; }
    public DataelementMap getDataelements() { return dataelements; }
    public UpdateActions getUpdateAction() { return updateAction; }
    public void setUpdateAction(UpdateActions updateAction) { this.updateAction = updateAction; }
}
