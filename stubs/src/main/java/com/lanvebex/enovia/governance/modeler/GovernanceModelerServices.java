// Stand-in for the platform's governance services (com.lanvebex): this host's schema is the one it
// is seeded with and carries no pending model-type migration.
package com.lanvebex.enovia.governance.modeler;

import matrix.db.Context;

public final class GovernanceModelerServices {
    private GovernanceModelerServices() { }

    /** Whether the model-type migration has been run: there is none to run in this host. */
    public static boolean isxModelTypeMigrationDone(Context context) throws Exception { return true; }
}
