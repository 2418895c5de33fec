// Stand-in for the configuration engine's exception of that name.
package com.lanvebex.plm.config.expression.exception;

public class CfgPartIsNotConfiguredException extends CfgException {
    private static final long serialVersionUID = 1L;

    public CfgPartIsNotConfiguredException(String message) {
        super(message);
    }
}

