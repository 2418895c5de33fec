/*
 * Thin FrameworkException subtype, so callers can catch action failures apart from other framework
 * errors while keeping a message and cause.
 */
package com.calnera.apps.app.core.action;

import com.calnera.apps.app.core.FrameworkException;

/**
 * Raised when an action of an operation cannot be prepared or run.
 */
public class ActionException extends FrameworkException {
	/**
	 * Changing this breaks reading instances serialized before the change.
	 */
	private static final long serialVersionUID = 20081215L;

	public ActionException(Throwable cause) {
		super(cause);
	}

	public ActionException(String message) {
		super(message);
	}

	public ActionException(String message, Throwable cause) {
		super(message, cause);
	}
}
