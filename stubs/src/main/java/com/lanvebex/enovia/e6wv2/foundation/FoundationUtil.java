// Stand-in for the host platform's web-services foundation class of this name, written from the
// project's callers only: it carries just the members the project calls.
package com.lanvebex.enovia.e6wv2.foundation;

/** Debug timing: this stand-in keeps no log, it hands back the clock for the callers' spans. */
public class FoundationUtil {
    public static long startDebug(boolean on, String label) { return System.currentTimeMillis(); }
    public static void debug(String message) { }
    public static void debug(String message, long start) { }
}
