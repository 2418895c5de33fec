// Stand-in for the platform's file-server checkin request item.
package com.calnera.fcs.common;

public class CheckinData {
    public final String locationName;
    public final String storeName;
    public final String format;

    public CheckinData(String locationName, String storeName, String format) {
        this.locationName = locationName;
        this.storeName = storeName;
        this.format = format;
    }
}
