// Stand-in for the platform's string helpers: literal replace, regular-expression replace/split/match.
package com.calnera.jsystem.util;

public final class StringUtils {
    private StringUtils() { }

    /** Replaces every occurrence of the literal text {@code target}. */
    public static String replace(String str, String target, String replacement) {
        if (str == null || target == null || target.isEmpty() || replacement == null) {
            return str;
        }
        return str.replace(target, replacement);
    }

    /** Replaces every match of the regular expression. */
    public static String replaceAll(String str, String regex, String replacement) {
        return str == null ? null : str.replaceAll(regex, replacement);
    }

    /** Splits around matches of the regular expression. */
    public static String[] split(String str, String regex) {
        return str == null ? new String[0] : str.split(regex);
    }

    public static boolean matches(String str, String regex) {
        return str != null && str.matches(regex);
    }
}
