// Stand-in for the configuration engine's navigation services: reading models out of dictionaries
// and expressions needs the engine, which this host lacks.
package com.lanvebex.vplm.config.nav.implementation.services;

import java.util.HashMap;
import java.util.Map;

import matrix.db.Context;
import matrix.util.StringList;

@SuppressWarnings("rawtypes")
public final class ConfigurationNavigationServices {
    private ConfigurationNavigationServices() { }

    public static Map getModelNameFromDicoXML(Context context, String dictionary, boolean flag) throws Exception {
        throw new UnsupportedOperationException("no configuration engine in this host");
    }

    public static Map getModelContextIdsFromXML(Context context, String xml, boolean flag, HashMap<String, StringList> instancesWithModels,
            HashMap<String, StringList> criteriaModelNames) throws Exception {
        throw new UnsupportedOperationException("no configuration engine in this host");
    }
}
