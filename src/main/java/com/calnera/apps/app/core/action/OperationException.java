/*
 * Framework exception for failures while running an operation; Operation.execute uses it for any
 * non-business error, keeping the original as cause.
 */
package com.calnera.apps.app.core.action;

import com.calnera.apps.app.core.FrameworkException;

public class OperationException extends FrameworkException {
	
	private static final long serialVersionUID = 20081106L;

	public OperationException(Throwable cause) {
		super(cause);
	}
	
	public OperationException(String message) {
		super(message);
	}
	
	public OperationException(String message, Throwable otherException) {
		super(message, otherException);
	}
}
