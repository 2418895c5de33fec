// Stand-in for the platform's file-store location record: location and store names.
package com.calnera.jdl;

import java.io.Serializable;

public class bosLocationSt implements Serializable {
    private static final long serialVersionUID = 1L;

    public String locationName;
    public String storeName;

    public bosLocationSt(String locationName, String storeName) {
        this.locationName = locationName;
        this.storeName = storeName;
    }
}
