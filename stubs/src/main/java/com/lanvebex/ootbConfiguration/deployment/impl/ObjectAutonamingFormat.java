// Stand-in for the platform's autonaming format administration (com.lanvebex): this host keeps no
// naming formats, so reading one is refused.
package com.lanvebex.ootbConfiguration.deployment.impl;

import matrix.db.Context;

public class ObjectAutonamingFormat {
    /** Prefix, infix, suffix, separator and default package of the type's naming format. */
    public String[] RetrieveNamingParameters(Context context, String type) throws Exception {
        throw new UnsupportedOperationException("no autonaming formats in this host");
    }
}
