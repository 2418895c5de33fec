// Stand-in for the platform's file-server log: writes to the java.util.logging logger "fcs".
package com.calnera.fcs.common;

public final class Logger {
    private static final java.util.logging.Logger LOG = java.util.logging.Logger.getLogger("fcs");

    private Logger() { }

    public static void log(String message) { LOG.info(message); }
}
