/*
 * Thrown by skeleton build methods when required actions are missing. Both constructors delegate
 * to FrameworkException.
 */
package com.calnera.apps.app.core.action.flow;

import com.calnera.apps.app.core.FrameworkException;

/**
 * Skeleton related exception.
 */
@Deprecated
public class SkeletonException extends FrameworkException {

	private static final long serialVersionUID = 20081215L;
	
	public SkeletonException(Throwable cause) {
        super(cause);
    }

    public SkeletonException(String errorMsg) {
        super(errorMsg);
    }
}
