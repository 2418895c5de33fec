// Stand-in for the platform basic web services (icons, JSON helpers, contexts), written from the callers.
package com.lanvebex.basicServicesClasses;

import matrix.db.Context;

public class ContextHelper {
    /** The stand-in never runs on demand-tenant (cloud) contexts. */
    public static boolean isODTContext() { return false; }

    public static void shutdownContext(Context context) {
        if (context != null) {
            try { context.shutdown(); } catch (Exception e) { }
        }
    }
}
