// Stand-in for the platform's configuration filter compiler (com.lanvebex): filter binaries are
// compiled by the configuration engine, which does not run in this host, so every call is refused.
package com.lanvebex.vplm.config.services;

import matrix.db.Context;

public class ConfigFilterBinaryServices {
    public String getCompiledFilterBinary(Context context, String filterXML, String modelPhysicalId) throws Exception { throw none(); }

    public void setFilterBinariesOnProductConfiguration(Context context, String filterXML, String modelId, String productConfigurationId) throws Exception { throw none(); }

    private static UnsupportedOperationException none() {
        return new UnsupportedOperationException("no configuration filter compiler in this host");
    }
}
