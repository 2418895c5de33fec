/*
 * Strategy that returns a count of process days for a given event id.
 */
package com.calnera.apps.app.tna.util;

public interface GetProcessDays {
    public int get(final String eventId);
};
