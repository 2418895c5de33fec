// Stand-in for the configuration engine's filter unit manager: compiling filters needs the engine,
// which this host lacks.
package com.lanvebex.vplm.config.services;

import matrix.db.Context;

public class ConfigFilterUnitManager {

    public ConfigFilterUnitManager(Context context, String xml, String modelPID) { }

    public String getBinaryForStrippedXML(String xml) throws Exception {
        throw new UnsupportedOperationException("no configuration engine in this host");
    }
}
