/*
 * Static logging entry points that take a category, a message and optionally a Throwable. Every
 * method body is empty, so calls return without writing anything. The private constructor prevents
 * instances.
 */
package com.calnera.apps.app.core.util;

import org.apache.commons.logging.Log;

public final class LogUtil {

    public static final String DEFAULT_LOGGER_NAME = "ZymLogger";
    private static final String DEFAULT_LOGGER_PROPERTIES_PATH = "log4j.properties";
    private static final Log DEFAULT_LOGGER = null;
    
    
    private LogUtil() {}
    
    /**
     * Callers may pass any arguments here, including null, because nothing reads them.
     */
    public static void error(final String category, final String message) {
    }
    
    public static void error(final String category, final String message, final Throwable throwable) {
    }
    
    public static void info(final String category, final String message) {
    }
    
    public static void info(final String category, final String message, final Throwable throwable ) {
    }
    
    public static void debug(final String category, final String message) {
    }
    
    public static void debug(final String category, final String message, final Throwable throwable) {
    }
    
    public static void fatal(final String category, final String message) {
    }
    
    public static void fatal(final String category, final String message, final Throwable throwable) {
    }    
}
