// Stand-in for the platform's configuration trace: writes enter/trace/leave lines to the
// java.util.logging logger named after the trace (level FINE).
package com.lanvebex.vplm.config.appservices.interfaces;

import java.util.logging.Level;
import java.util.logging.Logger;

public final class ConfigTrace {
    private ConfigTrace() { }

    public static void TraceIn(String trace, String method) {
        Logger.getLogger(trace).log(Level.FINE, "> {0}", method);
    }

    public static void Trace(String trace, String message) {
        Logger.getLogger(trace).log(Level.FINE, message);
    }

    public static void TraceOut(String trace) {
        Logger.getLogger(trace).log(Level.FINE, "<");
    }

    public static void TraceIn(String trace, String method, String detail) {
        Logger.getLogger(trace).log(Level.FINE, "> {0} {1}", new Object[] { method, detail });
    }

    public static void Trace(String trace, Throwable error) {
        Logger.getLogger(trace).log(Level.FINE, String.valueOf(error), error);
    }

    public static boolean areTracesOn(String trace) {
        return Logger.getLogger(trace).isLoggable(Level.FINE);
    }
}
