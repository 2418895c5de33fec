// Stand-in for the platform's configured-reference services: no type is a configured reference
// in this host.
package com.lanvebex.vplm.config.appservices.interfaces;

import matrix.db.Context;

public final class ConfiguredReferenceServices {
    private ConfiguredReferenceServices() { }

    public static boolean isConfiguredReferenceActivatedForType(Context context, String type) {
        return false;
    }
}
