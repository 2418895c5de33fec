// Stand-in for the platform's lifecycle event (com.lanvebex.i3dx.lwc.LWCEvent), written from the callers.
package com.lanvebex.i3dx.lwc;

public class LWCEvent {
    private final String physicalId;
    private final boolean relationship;
    private final String event;
    private final String info;

    public LWCEvent(String physicalId, boolean relationship, String event, String info) {
        this.physicalId = physicalId;
        this.relationship = relationship;
        this.event = event;
        this.info = info;
    }

    /** An event on a new object or connection, with its logical ids and type. */
    public LWCEvent(String physicalId, String logicalId, String majorId, String type, boolean relationship, String event, String info) {
        this(physicalId, relationship, event, info);
    }

    private String actionId, ownerId, instanceOf, derivedFromId;

    public void setActionId(String actionId) { this.actionId = actionId; }

    public void setOwnerId(String ownerId) { this.ownerId = ownerId; }

    public void setInstanceOf(String instanceOf) { this.instanceOf = instanceOf; }

    public void setDerivedFromId(String derivedFromId) { this.derivedFromId = derivedFromId; }
}
