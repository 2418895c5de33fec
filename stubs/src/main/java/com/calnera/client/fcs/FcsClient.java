// Stand-in for the platform's file-client transfers: no file collaboration server runs here, so a transfer fails.
package com.calnera.client.fcs;

import java.io.IOException;

public final class FcsClient {
    private FcsClient() { }

    public static void checkout(String ticket, String actionUrl, Object a, Object b, OutputStreamSource target,
                                Object c, Object d, boolean e) throws IOException {
        throw new IOException("no file collaboration server runs here: cannot check out from " + actionUrl);
    }

    public static String checkin(String ticket, Object a, String ssoCookie, Object b, InputStreamSource_2 source,
                                 Object c) throws IOException {
        throw new IOException("no file collaboration server runs here: cannot check in");
    }
}
