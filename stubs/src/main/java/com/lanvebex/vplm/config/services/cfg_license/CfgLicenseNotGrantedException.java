// Stand-in for the configuration engine's refusal of a configuration licence.
package com.lanvebex.vplm.config.services.cfg_license;

public class CfgLicenseNotGrantedException extends com.lanvebex.plm.config.expression.exception.CfgException {
    private static final long serialVersionUID = 1L;

    public CfgLicenseNotGrantedException(String message) {
        super(message);
    }
}

