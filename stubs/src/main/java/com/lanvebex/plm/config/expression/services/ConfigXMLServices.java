// Stand-in for the platform's configuration XML services: no model data is kept by this host.
package com.lanvebex.plm.config.expression.services;

import java.util.Set;

import matrix.db.Context;

public final class ConfigXMLServices {
    private ConfigXMLServices() { }

    public static Set<String> getModelIdsinDBFromXML(Context context, String xml) throws Exception {
        throw new UnsupportedOperationException("no configuration XML services in this host");
    }
}
