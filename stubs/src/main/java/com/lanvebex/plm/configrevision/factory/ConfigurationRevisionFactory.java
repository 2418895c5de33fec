// Stand-in for the platform's configuration-revision factory: no configuration revisions exist in
// this host.
package com.lanvebex.plm.configrevision.factory;

import java.util.List;

import matrix.db.Context;

public final class ConfigurationRevisionFactory {
    private ConfigurationRevisionFactory() { }

    /** The revision services handed out by the factory. */
    public interface ConfigurationRevisionServices {
        List getCfgRevsForReference(Context context, String referencePhysicalId) throws Exception;
    }

    public static ConfigurationRevisionFactory getConfigurationRevisionFactory(Context context) {
        return new ConfigurationRevisionFactory();
    }

    public ConfigurationRevisionServices getConfigurationRevisionServices(Context context) {
        return (ctx, id) -> new java.util.ArrayList();
    }
}
