// Stand-in for the platform's invalid configuration-operation exception.
package com.lanvebex.plm.config.expression.exception;

public class ConfigInvalidOperationException extends CfgException {
    private static final long serialVersionUID = 1L;

    public ConfigInvalidOperationException() { }

    public ConfigInvalidOperationException(String message) {
        super(message);
    }

    public ConfigInvalidOperationException(EnumCfgException kind, String message) {
        super(kind, message);
    }
}
