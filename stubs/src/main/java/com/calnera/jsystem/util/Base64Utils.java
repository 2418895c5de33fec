// Stand-in for the platform's Base64 helper: hands on to java.util.Base64 (MIME decoder, tolerant of line breaks).
package com.calnera.jsystem.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public final class Base64Utils {
    private Base64Utils() { }

    public static byte[] decode(String data) {
        return data == null ? null : Base64.getMimeDecoder().decode(data.getBytes(StandardCharsets.UTF_8));
    }

}
