/*
 * Provides one static entry point that takes a context and an argument array, and always returns 0
 * without reading either.
 */
package com.calnera.apps.app.costing;

import matrix.db.Context;

public final class PoARatesHelper {

    private static final int LENGTH_TWO = 2;

    private PoARatesHelper() {
    }

    public static int overrideAgentMerchDeptOnModifyAttribute(Context _context, String[] args) throws Exception {

        return 0;

    }
}
