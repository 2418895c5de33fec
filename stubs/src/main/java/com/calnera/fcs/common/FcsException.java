// Stand-in for the platform's file-server exception.
package com.calnera.fcs.common;

public class FcsException extends Exception {
    private static final long serialVersionUID = 1L;

    public FcsException(String message) { super(message); }

}
