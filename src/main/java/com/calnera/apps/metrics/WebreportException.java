package com.calnera.apps.metrics;

import com.calnera.apps.domain.util.FrameworkException;

/**
 * Represents an exception raised by web report operations.
 */

public class WebreportException extends FrameworkException {

    /**
     * Constructor.
     */
    public WebreportException() {
        super();
    }

    /**
     * This is the constructor which takes an Exception as the argument
     * @param ex original exception
     */
    public WebreportException(Exception ex){
        // Each constructor just delegates to FrameworkException; this type adds no state and
        // differs only for catch clauses.
        super(ex);
    }

    /**
     * Constructor.
     * This constructor takes in a string message
     * @param msg The message
     */
    public WebreportException(String msg){
        super(msg);
    }

}
