// Stand-in for the platform's design-synchronisation helpers (com.lanvebex). The stand-in host has no
// design side, so no user works with it.
package com.lanvebex.enovia.partmanagement.modeler.util;

import matrix.db.Context;

public final class SynchronizationUtil {
    private SynchronizationUtil() { }

    public static boolean isOCDXUser(Context context) { return false; }
}
