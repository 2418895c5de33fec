// Stand-in for the platform's governance autonaming services (com.lanvebex): this host keeps no
// autonaming formats for modeler classes, so naming one is refused.
package com.lanvebex.enovia.governance.modeler;

import matrix.db.Context;

public final class GovernanceModelerAutonamingServices {
    private GovernanceModelerAutonamingServices() { }

    public static String getAutonamedId(Context context, String kind, String type) throws Exception {
        throw new UnsupportedOperationException("no autonaming formats in this host");
    }
}
