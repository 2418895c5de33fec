// Stand-in for the TVC framework: string helpers.
package com.technia.tvc.core.util;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import matrix.util.StringList;

public final class StringUtils {
    private StringUtils() { }

    /** True for an optional minus sign followed by one or more digits. */
    public static boolean isInteger(String s) {
        if (s == null) return false;
        String t = s.startsWith("-") ? s.substring(1) : s;
        if (t.isEmpty()) return false;
        for (int i = 0; i < t.length(); i++) if (!Character.isDigit(t.charAt(i))) return false;
        return true;
    }

    public static boolean isOnlyWhitespaceOrEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** Splits s at any of the delimiter characters; empty parts are dropped. */
    public static String[] split(String s, String delimiters) {
        if (s == null) return null;
        List<String> l = new ArrayList<>();
        StringTokenizer st = new StringTokenizer(s, delimiters);
        while (st.hasMoreTokens()) l.add(st.nextToken());
        return l.toArray(new String[0]);
    }

    public static StringList toStringList(String[] values) {
        StringList l = new StringList();
        if (values != null) for (String v : values) l.add(v);
        return l;
    }
}
