/*
 * Holds the five values of one event-detail attribute change for a subclass to apply: event id,
 * detail id, attribute name, time zone and new value.
 */
package com.calnera.apps.app.tna.data;

import com.calnera.apps.app.core.data.BaseUpdateDataService;

public abstract class AbstractUpdateTnAEventDetailDataService extends BaseUpdateDataService implements UpdateTnAEventDetailDataService {

    private String eventId         = null;

    private String detailId        = null;

    private String attributeName   = null;

    private String    newValue      = null;

    private Double              timeZone       = null;

    /**
     * Expects at least five values in the order event id, detail id, attribute name, time zone and
     * new value; fewer throw ArrayIndexOutOfBoundsException. The time zone is parsed as a double,
     * so "5.5" gives 5.5, while a non-numeric text throws NumberFormatException and null throws
     * NullPointerException.
     */
    public void set(String... initData) {
        this.eventId = initData[0];
        this.detailId = initData[1];
        this.attributeName = initData[2];
        this.timeZone = Double.parseDouble(initData[3]);
        this.newValue = initData[4];
    }

    public String getEventId() {
        return eventId;
    }

    public String getDetailId() {
        return detailId;
    }

    public String getAttributeName() {
        return attributeName;
    }

    public String getNewValue() {
        return newValue;
    }

    public Double getTimeZone() {
        return timeZone;
    }


}
