// Stand-in for the platform's configuration exception (the error kind is not kept).
package com.lanvebex.plm.config.expression.exception;

public class CfgException extends Exception {
    private static final long serialVersionUID = 1L;

    public CfgException() { }

    public CfgException(String message) {
        super(message);
    }

    public CfgException(EnumCfgException kind, String message) {
        super(message);
    }

    public CfgException(Exception cause, EnumCfgException kind, String message) {
        super(message, cause);
    }

    /** The engine failure as a configuration exception, with the engine's message. */
    public static CfgException buildFromCfgEngineException_withNLSErrorMsg(matrix.db.Context context, com.lanvebex.vplm.config.appservices.interfaces.CfgEngineException e) {
        return new CfgException(e, EnumCfgException.ErrorConfigEngineOutput, e.getMessage());
    }

    /** The engine failure on a change as a configuration exception, with the engine's message. */
    public static CfgException buildFromCfgEngineException_withParameterizedNLSErrorMsg(matrix.db.Context context, com.lanvebex.vplm.config.appservices.interfaces.CfgEngineException e, String changePid, String parameter) {
        return new CfgException(e, EnumCfgException.ErrorConfigEngineOutput, e.getMessage() + (changePid == null ? "" : " (" + changePid + ")"));
    }
}
