/*
 * Maps the type names of selectable outputs to the Java classes their values are held as.
 * convertToPrimitive compares the name exactly against the constants. Boolean, integer, real and
 * timestamp map to Boolean, Integer, BigDecimal and Date. Everything else, including "string",
 * "undefined" and unknown names, maps to String.
 */
package com.calnera.apps.app.core.data;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public final class SelectableTypeNames  {
    
    public static final String BOOLEAN   = "boolean";
    public static final String INTEGER   = "integer";
    public static final String REAL      = "real";
    public static final String STRING    = "string";
    public static final String TIMESTAMP = "timestamp";
    public static final String UNDEFINED = "undefined";

    /**
     * The match is case-sensitive, so "Integer" returns String.class, and a null name throws
     * NullPointerException.
     */
    public static Class<? extends Serializable> convertToPrimitive(String name) {

        if (name.equals(SelectableTypeNames.BOOLEAN)) {
            return Boolean.class;
        }

        if (name.equals(SelectableTypeNames.INTEGER)) {
            return Integer.class;
        }

        if (name.equals(SelectableTypeNames.REAL)) {
            return BigDecimal.class;
        }

        if (name.equals(SelectableTypeNames.TIMESTAMP)) {
            return Date.class;
        }

        if (name.equals(SelectableTypeNames.STRING)) {
            return String.class;
        }

        return String.class;
    }    
}
