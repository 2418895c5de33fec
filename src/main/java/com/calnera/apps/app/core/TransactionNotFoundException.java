package com.calnera.apps.app.core;

/**
 * The {@code TransactionNotFoundException} exception thrown when a transaction
 * previously recorded cannot be found.
 *
 * @exclude
 */
public class TransactionNotFoundException
extends FrameworkException
{
    /**
     * A fixed serial version keeps serialized forms readable when the class changes.
     */
    private static final long serialVersionUID = 20091105L;

    public TransactionNotFoundException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public TransactionNotFoundException(String message)
    {
        super(message);
    }
    
    public TransactionNotFoundException(Throwable cause)
    {
        super(cause);
    }
}
