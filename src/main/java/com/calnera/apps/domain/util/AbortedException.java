/*
 * A FrameworkException subtype, so callers can tell an abort from other failures by catching it
 * first.
 */
package com.calnera.apps.domain.util;

/**
 * Thrown when a job stops because its owner asked for it to be aborted.
 */
public class AbortedException extends FrameworkException
{
    /**
     * @param message a String containing the exception message
     */
    public AbortedException(String message)
    {
        super(message);
    }
}
