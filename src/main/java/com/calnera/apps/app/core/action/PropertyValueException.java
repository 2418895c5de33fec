/*
 * Framework exception for invalid property values; PluralPropertyValue throws it for an
 * unsupported target type. Constructors forward message and cause unchanged.
 */
package com.calnera.apps.app.core.action;

import com.calnera.apps.app.core.FrameworkException;

@Deprecated
public class PropertyValueException extends FrameworkException {
	private static final long serialVersionUID = 20090114L;

	public PropertyValueException(Throwable cause) {
		super(cause);
	}

	public PropertyValueException(String message) {
		super(message);
	}
	
	public PropertyValueException(String message, Throwable cause) {
		super(message, cause);
	}

}
