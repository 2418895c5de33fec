// Stand-in for the configuration engine's exception of that name.
package com.lanvebex.plm.config.expression.exception;

public class CfgWarningProjectedExpressionIsInvalidated extends CfgException {
    private static final long serialVersionUID = 1L;

    public CfgWarningProjectedExpressionIsInvalidated(String message) {
        super(message);
    }
}

