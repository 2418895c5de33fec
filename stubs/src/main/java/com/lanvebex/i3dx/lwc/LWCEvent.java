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
}
