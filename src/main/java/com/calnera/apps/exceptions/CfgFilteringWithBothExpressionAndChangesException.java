package com.calnera.apps.exceptions;

import com.calnera.apps.domain.util.FrameworkException;

/**
 *
 * Exception to convey the following
 *
 * When filtering is requested to go through an Object Instance level filtering and Change
 * Config filtering, the aimed usage is wrong, and filtering cannot be performed
 *
 *
 */
public class CfgFilteringWithBothExpressionAndChangesException extends FrameworkException {

    private static final long serialVersionUID = 1L;

    /**
     * Only a message constructor exists, so the reason filtering was refused must be carried in
     * the message text.
     */
    public CfgFilteringWithBothExpressionAndChangesException(String message) {
        super(message);
    }
}
