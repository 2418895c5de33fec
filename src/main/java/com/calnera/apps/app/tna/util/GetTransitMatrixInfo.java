package com.calnera.apps.app.tna.util;

import java.util.Map;

/**
 * This is the interface definition class used to get information is required to
 * do calculation of dates.
 */
public interface GetTransitMatrixInfo {
    /**
     * Returns date-calculation values for the event id as strings.
     */
    public Map<String, String> get(final String eventId);
};
