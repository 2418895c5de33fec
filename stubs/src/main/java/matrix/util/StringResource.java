// Stand-in for the product-data kernel (host program): message formatting with ${key} place holders.
package matrix.util;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class StringResource {
    /** Replaces ${key} (and $<key>) in message with each following key/value pair. */
    public static String format(String message, String... keyValues) {
        if (message == null) return null;
        String out = message;
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            String v = keyValues[i + 1] == null ? "" : keyValues[i + 1];
            out = out.replace("${" + keyValues[i] + "}", v).replace("$<" + keyValues[i] + ">", v);
        }
        return out;
    }

    /** Replaces ${keys[i]} (and $<keys[i]>) in message with values[i]. */
    public static String format(String message, String[] keys, String[] values) {
        if (message == null || keys == null) return message;
        String out = message;
        for (int i = 0; i < keys.length; i++) {
            String v = (values == null || i >= values.length || values[i] == null) ? "" : values[i];
            out = out.replace("${" + keys[i] + "}", v).replace("$<" + keys[i] + ">", v);
        }
        return out;
    }

    public static String format(String message, String key, Object value) {
        return format(message, new String[] {key, String.valueOf(value)});
    }

}
