// Stand-in for the platform's part helpers: symbolic admin names.
package com.lanvebex.enovia.partmanagement.modeler.util;

import com.calnera.apps.domain.util.PropertyUtil;

import matrix.db.Context;

public final class PartMgtUtil {
    private PartMgtUtil() { }

    public static String getActualSchemaName(Context context, String symbolicName) {
        return PropertyUtil.getSchemaProperty(context, symbolicName);
    }

    /** Part creation belongs to the platform's part modeler, which this host lacks. */
    public static String createPart(Context context, String type, String name, boolean b, String revision, String state, Boolean b2, java.util.HashMap attributes, java.util.HashMap objectAttributes) throws Exception {
        throw new UnsupportedOperationException("no part modeler in this host");
    }

    public static boolean isNullOrEmpty(String s) { return s == null || s.trim().isEmpty() || "null".equals(s); }

    /** The value as a short number; 0 when it is not a number. */
    public static short getValueInShort(String value) {
        try {
            return (short) Double.parseDouble(value == null ? "" : value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static String getPropertyValue(Context context, String key) throws Exception {
        return com.calnera.apps.domain.util.EnoviaResourceBundle.getProperty(context, key);
    }

    public static String getDisplayPropertyValue(Context context, String key, String resource) {
        return com.calnera.apps.domain.util.EnoviaResourceBundle.getProperty(context, resource, context == null ? null : context.getLocale(), key);
    }

    /** The display text of the key with each macro ${...} replaced, in order, by the given values. */
    public static String getMacrosConvertedPropertyValue(Context context, String key, String[] values, String resource) {
        String text = getDisplayPropertyValue(context, key, resource);
        if (text != null && values != null) {
            for (String v : values) {
                text = text.replaceFirst("\\$\\{[^}]*\\}", java.util.regex.Matcher.quoteReplacement(String.valueOf(v)));
            }
        }
        return text;
    }

    /** The values under the key in each map of the list. */
    public static matrix.util.StringList getSListForTheKey(java.util.List list, String key) {
        matrix.util.StringList values = new matrix.util.StringList();
        if (list != null) {
            for (Object o : list) {
                Object v = ((java.util.Map) o).get(key);
                if (v != null) values.add(v.toString());
            }
        }
        return values;
    }
}
