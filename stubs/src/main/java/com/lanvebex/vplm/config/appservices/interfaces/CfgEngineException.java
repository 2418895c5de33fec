// Stand-in for the configuration engine's own failure.
package com.lanvebex.vplm.config.appservices.interfaces;

public class CfgEngineException extends Exception {
    private static final long serialVersionUID = 1L;

    public CfgEngineException(String message) {
        super(message);
    }
}

