// Stand-in for the configuration engine's common services: flags read from the environment.
package com.lanvebex.vplm.config.factory;

import com.lanvebex.vplm.config.interfaces.IConfigFlagManager;

public final class ConfigCommonServicesFactory {
    private ConfigCommonServicesFactory() { }

    public static IConfigFlagManager getConfigFlagManager(IConfigFlagManager.ConfigFlagEnum flag) {
        return context -> System.getenv(flag.name()) != null;
    }
}

