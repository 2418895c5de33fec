// Stand-in for the platform's configuration exception, with its error kind.
package com.lanvebex.plm.config.expression.exception;

public class CfgException extends Exception {
    private static final long serialVersionUID = 1L;
    private final EnumCfgException kind;

    public CfgException(String message) { this(EnumCfgException.UnknownError, message); }

    public CfgException(EnumCfgException kind, String message) {
        super(message);
        this.kind = kind;
    }

    public CfgException(Throwable cause, EnumCfgException kind, String message) {
        super(message, cause);
        this.kind = kind;
    }

    public EnumCfgException getKind() { return kind; }
}
