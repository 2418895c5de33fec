/*
 * Action exception for failures while preparing an action or setting its properties; constructors
 * forward message and cause to the superclass.
 */
package com.calnera.apps.app.core.action;

public class ActionPropertyException extends ActionException {
	private static final long serialVersionUID = 20081215L;

	public ActionPropertyException(Throwable cause) {
		super(cause);
	}

	public ActionPropertyException(String message) {
		super(message);
	}
	
	public ActionPropertyException(String message, Throwable cause) {
		super(message, cause);
	}

}
