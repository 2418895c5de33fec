/*
 * Signals a failure while feeding a prepared value into an action's annotated methods. It is
 * thrown without a throws clause, so it is unchecked, and every constructor passes straight to
 * FrameworkException.
 */
package com.calnera.apps.app.core.action.consumer;

import com.calnera.apps.app.core.FrameworkException;

/**
 * Consumer process related Exception.
 */
@Deprecated
public class ConsumerException extends FrameworkException {

	private static final long serialVersionUID = 20090910L;

	public ConsumerException(String message, Throwable cause) {
		super(message, cause);
	}

	public ConsumerException(String message) {
		super(message);
	}

	public ConsumerException(Throwable cause) {
		super(cause);
	}
}
