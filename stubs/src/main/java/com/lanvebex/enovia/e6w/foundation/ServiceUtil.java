// Stand-in for the host platform's web-services foundation class of this name, written from the
// project's callers only: it carries just the members the project calls.
package com.lanvebex.enovia.e6w.foundation;

public class ServiceUtil {
    /** Debug timing: this stand-in keeps no log. */
    public static void debug(String message, long start) { }
}
