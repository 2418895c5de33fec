// Stand-in for the platform's file-server checkout request item.
package com.calnera.fcs.common;

public class CheckoutData {
    public final String locationName;
    public final String storeName;
    public final String hashName;
    public final String fileName;
    public final String format;
    public final long size;
    public final boolean lock;

    public CheckoutData(String locationName, String storeName, String hashName, String fileName, String format,
                        long size, boolean lock) {
        this.locationName = locationName;
        this.storeName = storeName;
        this.hashName = hashName;
        this.fileName = fileName;
        this.format = format;
        this.size = size;
        this.lock = lock;
    }
}
