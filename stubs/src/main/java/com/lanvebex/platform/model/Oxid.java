// Stand-in for the platform's object identifier: the physical id and type of an object or connection.
package com.lanvebex.platform.model;

public class Oxid {
    private final String physicalid;
    private final String type;

    public Oxid(String physicalid, String type) {
        this.physicalid = physicalid;
        this.type = type;
    }

    /** The identifier of an item of the given kind; the kind is not kept. */
    public Oxid(String physicalid, String type, BaseKind kind) {
        this(physicalid, type);
    }

    public String getPhysicalid() {
        return physicalid;
    }

    public String getType() {
        return type;
    }
}
