// Stand-in for the configuration engine's licence check: no licence server runs in this host,
// so every configuration licence is refused.
package com.lanvebex.vplm.config.services.cfg_license;

import matrix.db.Context;
import com.lanvebex.vplm.config.services.pno.ConfigPandOService;

public final class ConfigLicenseService {
    private ConfigLicenseService() { }

    public static void checkCfgLicenseGranted(Context context, ConfigPandOService.CommandName command) throws CfgLicenseNotGrantedException {
        throw new CfgLicenseNotGrantedException("The configuration licence for " + command + " is not granted");
    }
}

