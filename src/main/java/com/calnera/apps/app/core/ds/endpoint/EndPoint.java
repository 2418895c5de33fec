/*
 * Abstract serializable base for one end of a connection. It holds a type name and a kernel id,
 * and the setters can fill either one later. Subclasses add their own lookup fields and report
 * through isPopulated whether those are set. toString shows the two base fields under the
 * subclass's simple name.
 */
package com.calnera.apps.app.core.ds.endpoint;

import java.io.Serializable;

/**
 * One end of a connection: a business object or a connection, known either
 * by its id or by the fields of the subclass.
 */
public abstract class EndPoint implements Serializable {

    private static final long serialVersionUID = 20090825L;

    /** Type name (for a relation, the relationship name). */
    private String type;

    /** Kernel id, null until known. */
    private String id;

    public EndPoint() {
    }

    public EndPoint(String type, String id) {
        this.type = type;
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Whether the fields to look the end point up by are set.
     */
    public abstract boolean isPopulated();

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[name=" + this.type + ", id=" + this.id + "]";
    }
}
