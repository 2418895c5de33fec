/*
 * Signals a failure to create a comparator or set one of its properties. It extends
 * FrameworkException, which the shown code throws undeclared.
 */
package com.calnera.apps.app.core.compare.config;

import com.calnera.apps.app.core.FrameworkException;

public class ComparisonPropertyException extends FrameworkException {
	private static final long	serialVersionUID	= 20091021L;
	public ComparisonPropertyException(final Throwable cause) {
		super(cause);
	}
	public ComparisonPropertyException(final String message) {
		super(message);
	}
	public ComparisonPropertyException(final String message, final Throwable cause) {
		super(message, cause);
	}
}
