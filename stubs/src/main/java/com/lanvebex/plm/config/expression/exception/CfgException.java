// Stand-in for the platform's configuration exception, with its error kind.
package com.lanvebex.plm.config.expression.exception;

public class CfgException extends Exception {
    private static final long serialVersionUID = 1L;

}
