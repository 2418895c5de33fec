// Stand-in for the platform's file-client Base64 codec: hands on to java.util.Base64 (MIME).
package com.calnera.client.fcs;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public final class Mime64 {
    private Mime64() { }

    public static byte[] decode(String data) { return Base64.getMimeDecoder().decode(data.getBytes(StandardCharsets.UTF_8)); }
}
