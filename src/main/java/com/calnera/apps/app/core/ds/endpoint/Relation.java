/*
 * Endpoint for a relationship whose name is stored in EndPoint's type slot, so getName and setName
 * are aliases for getType and setType. It also carries optional source and target endpoints, which
 * may themselves be relations. It carries an attribute map too, which exists only after
 * createAttrs is called.
 */
package com.calnera.apps.app.core.ds.endpoint;

import java.util.HashMap;
import java.util.Map;

public class Relation extends EndPoint {

    private static final long serialVersionUID = 20090825L;

    private EndPoint source;

    private EndPoint target;

    private Map<String, String> attrs;

    public Relation() {

    }

    public Relation(String name, String id) {
        super(name, id);
    }

    public String getName() {
        return super.getType();
    }

    public void setName(String name) {
        super.setType(name);
    }

    public EndPoint getSource() {
        return source;
    }

    public void setSource(EndPoint source) {
        this.source = source;
    }

    public EndPoint getTarget() {
        return target;
    }

    public void setTarget(EndPoint target) {
        this.target = target;
    }

    public void setEndPoints(EndPoint source, EndPoint target) {
        this.source = source;
        this.target = target;
    }

    public Map<String, String> getAttrs() {
        return attrs;
    }

    /**
     * Replaces any earlier map with a new empty one, dropping its entries, and returns it so the
     * caller fills it in place; getAttrs returns null until this is called.
     */
    public Map<String, String> createAttrs() {
        this.attrs = new HashMap<String, String>();
        return this.attrs;
    }

    @Override
    public boolean isPopulated() {
        // Only the source decides, so a relation with a target but no source counts as not
        // populated.
        return this.source != null;
    }

    @Override
    public String toString() {
        // With an id set the superclass form is used; otherwise the name is printed, and the
        // source and target are appended through their own toString only when non-null.
        return (getId() != null) ? super.toString() : getClass()
                .getSimpleName()
                + "[name="
                + getType()
                + ((this.source != null) ? ", s=" + this.source : "")
                + ((this.target != null) ? ", t=" + this.target : "")
                + "]";
    }

}
