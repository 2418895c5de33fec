// Stand-in for the platform create-content framework (new-object forms), written from the callers.
package com.lanvebex.createcontent.ErrorMngt;

public class ENONewAppException extends Exception {
    public enum ErrorCode { NULL_CREATEPARAMETER, NULL_I3DXBOPROXY, INSERTION_FAILED }

    private final ErrorCode code;

    public ENONewAppException(ErrorCode code, String a, String b, Throwable cause) {
        super(code.name(), cause);
        this.code = code;
    }

}
