package com.calnera.apps.app.core.data;

import com.calnera.apps.app.core.FrameworkException;

/**
 * Raised when expression text cannot be parsed; extends the app FrameworkException so callers can
 * handle it with other framework errors.
 */
public class ExpressionParseException extends FrameworkException {

    /**
     * Fixed value keeps serialized instances compatible while the class shape stays the same.
     */
    private static final long serialVersionUID = 20081215L;

    /**
     * Create an exception with specified cause. Message is not specified.
     *
     * @param cause exception that has caused this exception
     */
    public ExpressionParseException(Throwable cause) {
        super(cause);
    }

    /**
     * Create an exception with specified message.
     *
     * @param message the exception message
     */
    public ExpressionParseException(String message) {
        super(message);
    }

    /**
     * Create an exception with the specified message and cause.
     * @param cause exception that has caused this exception
     * @param message the exception message
     */
    public ExpressionParseException(String message, Throwable cause) {
        super(message, cause);
    }
}
