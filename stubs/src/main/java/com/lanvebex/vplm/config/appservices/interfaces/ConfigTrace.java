// Stand-in for the platform's configuration trace: writes enter/trace/leave lines to the
// java.util.logging logger named after the trace (level FINE).
package com.lanvebex.vplm.config.appservices.interfaces;

import java.util.logging.Level;
import java.util.logging.Logger;

public final class ConfigTrace implements AutoCloseable {
    private final String trace;

    private ConfigTrace(String trace) {
        this.trace = trace;
    }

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

    public static void Trace(String trace, String message, Exception error) {
        Logger.getLogger(trace).log(Level.FINE, message, error);
    }

    /** Traces the caller's stack, down to the given depth. */
    public static void StackTrace(String trace, int depth) {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        for (int i = 1; i < Math.min(stack.length, depth + 1); i++) {
            Logger.getLogger(trace).log(Level.FINE, "  at {0}", stack[i]);
        }
    }

    /** A trace bound to one trace name, for use in a try-with-resources block. */
    public static ConfigTrace getInstance(String trace) {
        return new ConfigTrace(trace);
    }

    public void trace(String message) {
        Trace(trace, message);
    }

    @Override
    public void close() {
    }

    public static boolean areTracesOn(String trace) {
        return Logger.getLogger(trace).isLoggable(Level.FINE);
    }
}
