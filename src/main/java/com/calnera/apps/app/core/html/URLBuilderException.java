package com.calnera.apps.app.core.html;

import com.calnera.apps.app.core.FrameworkException;

/**
 * <code>URLBuilderException</code> for the {@link URLBuilder} class once if the
 * URL cannot be parsed or transformed.
 * 
 * @see URLBuilder
 **/
public class URLBuilderException extends FrameworkException {

    /**
     * Changing this value stops previously serialized instances from deserializing.
     */
    private static final long serialVersionUID = 20081217L;

    /**
     * All three constructors only delegate to FrameworkException.
     */
    public URLBuilderException(String msg, Throwable t) {
        super(msg, t);

    }

    public URLBuilderException(String msg) {
        super(msg);

    }

    public URLBuilderException(Throwable t) {
        super(t);
    }

}
