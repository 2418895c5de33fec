/*
 * Converts between strings and Java value types. to dispatches on the target class: null and
 * values already of the target type pass through, strings come from toString, and numbers are
 * parsed through BigDecimal or the wrapper's valueOf. Dates use one fixed US-locale pattern,
 * shared by toString and toDate. Each call builds its own SimpleDateFormat, so no calls share
 * formatter state.
 */
package com.calnera.apps.app.core.conversion;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Conversions between the strings the kernel hands out and the Java types
 * the suite works with. Dates use the kernel's date format.
 */
public final class Convert {

    /** The kernel's date format. */
    public static final String DATE_FORMAT = "MM/dd/yyyy hh:mm:ss a";

    private Convert() {
    }

    /**
     * Converts the value to the given type. Null stays null; a value of the
     * type is returned as it is; others go through their string form.
     */
    @SuppressWarnings("unchecked")
    public static <T> T to(Class<? extends T> type, Object value) {
        // A null type also returns the value unchanged, without any check.
        if (value == null || type == null) {
            return (T) value;
        }
        // Tested before any conversion, so for example a Calendar asked for as Calendar or Object
        // comes back as it is rather than rebuilt.
        if (type.isInstance(value)) {
            return (T) value;
        }
        if (type == String.class) {
            return (T) toString(value);
        }
        if (type == Class.class) {
            try {
                return (T) Class.forName(value.toString().trim());
            } catch (ClassNotFoundException e) {
                throw new IllegalArgumentException("Unknown class: " + value, e);
            }
        }
        // Text that is not recognized, such as "on", gives false rather than an error.
        if (type == Boolean.class || type == boolean.class) {
            return (T) Boolean.valueOf(toBoolean(value.toString()));
        }
        if (type == Integer.class || type == int.class) {
            return (T) toInteger(value);
        }
        if (type == Long.class || type == long.class) {
            // Goes through BigDecimal so that text such as "12.0" or "1e3" parses; longValue drops
            // the fraction, so "12.9" gives 12, and keeps only the low-order bits on overflow.
            return (T) Long.valueOf(toBigDecimal(value.toString()).longValue());
        }
        if (type == Short.class || type == short.class) {
            // shortValue truncates the same way, so "40000" wraps to -25536.
            return (T) Short.valueOf(toBigDecimal(value.toString()).shortValue());
        }
        if (type == Double.class || type == double.class) {
            // Unlike the integral cases, this parses the text directly, so bad text raises
            // NumberFormatException.
            return (T) Double.valueOf(value.toString().trim());
        }
        if (type == Float.class || type == float.class) {
            return (T) Float.valueOf(value.toString().trim());
        }
        if (type == BigDecimal.class) {
            return (T) toBigDecimal(value.toString());
        }
        if (type == BigInteger.class) {
            return (T) toBigDecimal(value.toString()).toBigInteger();
        }
        if (type == Character.class || type == char.class) {
            String s = value.toString();
            // Empty text gives null, and longer text keeps only its first char.
            return (T) (s.length() == 0 ? null : Character.valueOf(s.charAt(0)));
        }
        if (type == Date.class) {
            // A Calendar is converted by its instant; anything else must be text in DATE_FORMAT,
            // and blank text gives null.
            return (T) (value instanceof Calendar ? ((Calendar) value).getTime() : toDate(value.toString()));
        }
        if (type == Calendar.class) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(value instanceof Date ? (Date) value : toDate(value.toString()));
            return (T) cal;
        }
        // The name must match a constant exactly once trimmed, or Enum.valueOf throws
        // IllegalArgumentException.
        if (type.isEnum()) {
            return (T) Enum.valueOf((Class<? extends Enum>) type, value.toString().trim());
        }
        if (type == Object.class) {
            return (T) value;
        }
        throw new IllegalArgumentException("Cannot convert " + value.getClass().getName() + " to " + type.getName());
    }

    /**
     * String form of the value: dates in the kernel's date format, others by
     * toString; null gives null.
     */
    public static String toString(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof Date) {
            // The hour uses the 12-hour clock with an AM/PM marker, and Locale.US fixes the marker
            // text, so a time of 14:05:09 is written as "02:05:09 PM".
            return new SimpleDateFormat(DATE_FORMAT, Locale.US).format((Date) value);
        }
        if (value instanceof Calendar) {
            return toString(((Calendar) value).getTime());
        }
        if (value instanceof BigDecimal) {
            // toPlainString avoids exponent notation, so 1E+3 prints as "1000".
            return ((BigDecimal) value).toPlainString();
        }
        if (value instanceof Class) {
            return ((Class<?>) value).getName();
        }
        return value.toString();
    }

    /** "true", "yes" and "1" (any case, trimmed) are true; anything else false. */
    public static boolean toBoolean(String value) {
        if (value == null) {
            return false;
        }
        String v = value.trim();
        // Among digits only the exact text "1" is true, so "01" gives false.
        return "true".equalsIgnoreCase(v) || "yes".equalsIgnoreCase(v) || "1".equals(v);
    }

    public static Integer toInteger(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof Number) {
            // intValue truncates, so 3.9 gives 3.
            return Integer.valueOf(((Number) value).intValue());
        }
        // Going through BigDecimal accepts "7.0", which Integer.parseInt would reject, and drops
        // the fraction.
        return Integer.valueOf(toBigDecimal(value.toString()).intValue());
    }

    public static BigDecimal toBigDecimal(String value) {
        if (value == null) {
            return null;
        }
        return new BigDecimal(value.trim());
    }

    /** Reads a date in the kernel's date format. */
    public static Date toDate(String value) {
        if (value == null || value.trim().length() == 0) {
            return null;
        }
        try {
            // SimpleDateFormat is lenient by default, so out-of-range fields such as month 13 roll
            // over instead of failing.
            return new SimpleDateFormat(DATE_FORMAT, Locale.US).parse(value.trim());
        } catch (ParseException e) {
            throw new IllegalArgumentException("Not a date: " + value, e);
        }
    }
}
