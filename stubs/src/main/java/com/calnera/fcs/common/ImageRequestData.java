// Stand-in for the platform's file-server image request: builds image URLs (no file server runs here,
// so each file asked for gets an empty URL) and reads an image-conversion request. The request list
// holds, in this order: context connect string, location name, store name, hashed file name, file
// name, size, debug flag.
package com.calnera.fcs.common;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import com.calnera.jdl.bosLocationSt;

import matrix.db.Context;

public final class ImageRequestData {
    @SuppressWarnings("rawtypes")
    private final List request;

    @SuppressWarnings("rawtypes")
    public ImageRequestData(List request) { this.request = request; }

    private String item(int i) {
        Object o = request != null && i < request.size() ? request.get(i) : null;
        return o == null ? null : o.toString();
    }

    public String getContextConnect() { return item(0); }

    public bosLocationSt getLocationInfo() { return new bosLocationSt(item(1), item(2)); }

    public String getHashName() { return item(3); }

    public String getFileName() { return item(4); }

    public long getSize() { String s = item(5); return s == null || s.isEmpty() ? 0L : Long.parseLong(s.trim()); }

    public boolean getDebug() { return Boolean.parseBoolean(item(6)); }

    @SuppressWarnings("rawtypes")
    public static String[] getImageURLS(Context context, List fileProxies, Map requestParameters) {
        return empty(fileProxies);
    }

    @SuppressWarnings("rawtypes")
    public static String[] getImageURLS(Context context, String fileServerUrl, List fileProxies) {
        return empty(fileProxies);
    }

    @SuppressWarnings("rawtypes")
    private static String[] empty(List fileProxies) {
        String[] urls = new String[fileProxies == null ? 0 : fileProxies.size()];
        Arrays.fill(urls, "");
        return urls;
    }
}
