/*
 * Checked exception that these utilities use to wrap any failure as a MatrixException. The
 * constructor that takes an Exception keeps only the cause's toString text, so the original stack
 * trace and cause object are not kept.
 */
package com.calnera.apps.domain.util;

import matrix.util.MatrixException;

/**
 * This class contains different methods for managing the common technical exception.
 */
public class FrameworkException extends MatrixException {

    /**
     * Constructor to handled Base Exception thrown by the business object.
     */

    public FrameworkException() {
        super();
    }


    /**
     * Constructor to handled Base Exception thrown by the business object.
     *
     * @param ex an Exception containing the exception message
     */

    public FrameworkException(Exception ex) {
        this(ex.toString());
    }


    /**
     * Constructor to handled Base Exception thrown by the business object.
     * @param message a String containing the exception message
     */

    public FrameworkException(String message) {
        super(message);
    }

}
