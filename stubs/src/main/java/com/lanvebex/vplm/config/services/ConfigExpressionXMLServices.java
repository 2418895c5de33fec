// Stand-in for the platform's configuration-expression XML services.
package com.lanvebex.vplm.config.services;

import matrix.db.Context;

/**
 * getXSDPath returns a fixed value, and every formatting call throws UnsupportedOperationException
 * without reading its arguments.
 */
public class ConfigExpressionXMLServices {

    public ConfigExpressionXMLServices() { }

    public static String getXSDPath(Context context) {
        return "";
    }

    public static String formatExpression(Context context, String expression) throws Exception {
        throw new UnsupportedOperationException("no configuration XML services in this host");
    }

    public static String formatExpression(Context context, String expression, java.util.Map<String, String> options) throws Exception {
        throw new UnsupportedOperationException("no configuration XML services in this host");
    }

    public static String formatExpression(String expression) throws Exception {
        throw new UnsupportedOperationException("no configuration XML services in this host");
    }

    public static String[] formatCFFExpression(Context context, String[] expressions) throws Exception {
        throw new UnsupportedOperationException("no configuration XML services in this host");
    }
}
