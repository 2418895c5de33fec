// Stand-in for the platform's modeler web exception.
package com.lanvebex.platform.model;

public class CommonWebException extends Exception {
    private static final long serialVersionUID = 1L;

    public CommonWebException() { super(); }

    public CommonWebException(String message) { super(message); }

}
