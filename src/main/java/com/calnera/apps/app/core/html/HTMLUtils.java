/*
 * Converts HTML fragments to plain text by turning each <br/> into CRLF first, then removing every
 * remaining tag with a non-greedy pattern.
 */
package com.calnera.apps.app.core.html;

public final class HTMLUtils {
    private HTMLUtils() {
        // never called.
    }

    public static String toText(String str) {
        // replace <br/> with \r\n
        str = str.replaceAll("<br/>", "\r\n");
        // remove left html tag
        str = str.replaceAll("\\<.*?>", "");
        return str;
    }

}
