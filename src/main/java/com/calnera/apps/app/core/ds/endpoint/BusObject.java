/*
 * Endpoint for a business object, named either by an id held in EndPoint or by the triple of type,
 * key and revision. toString prints the id form when an id is set, and otherwise prints the type
 * as name together with the key and revision.
 */
package com.calnera.apps.app.core.ds.endpoint;

public class BusObject extends EndPoint {

    private static final long serialVersionUID = 20090825L;

    private String key;

    private String rev;

    public BusObject() {
        super();
    }

    public BusObject(String type, String id) {
        super(type, id);
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getRev() {
        return rev;
    }

    public void setRev(String rev) {
        this.rev = rev;
    }

    @Override
    public boolean isPopulated() {
        // Only the key decides, so an object that has an id but no key counts as not populated.
        return this.key != null;
    }

    @Override
    public String toString() {
        return (getId() != null) ? super.toString() : getClass()
                .getSimpleName()
                + "[name="
                + getType()
                + ", key="
                + this.key
                + ", rev="
                + this.rev
                + "]";
    }

}
