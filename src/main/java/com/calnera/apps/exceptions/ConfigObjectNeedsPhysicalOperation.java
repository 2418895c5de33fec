/*
 * A checked exception that carries, in its public field _object, the navigation filterable that
 * needs a physical operation. Only the filterable constructor sets that field; the message and
 * cause constructors leave it null.
 */
package com.calnera.apps.exceptions;

import com.calnera.apps.modeler_integration.IConfigNavFilterable;

/**
 * 
 * Warning exception is external interface should start an MQL 
 *
 */
public class ConfigObjectNeedsPhysicalOperation extends Exception {
	private static final long serialVersionUID = -3781895558082657444L;
	
	 /** Filterable needing the physical operation */
	public IConfigNavFilterable _object;

	/**
	 * Calls super() with no message, so getMessage() returns null and callers must read _object
	 * instead.
	 */
	public ConfigObjectNeedsPhysicalOperation( IConfigNavFilterable filterableWithProjectedViewInvalid ) {
		super();
		this._object = filterableWithProjectedViewInvalid;
	}

	public ConfigObjectNeedsPhysicalOperation(String message) {
		super(message);
	}

	public ConfigObjectNeedsPhysicalOperation(Throwable cause) {
		super(cause);
	}

	public ConfigObjectNeedsPhysicalOperation(String message, Throwable cause) {
		super(message, cause);
	}

	public ConfigObjectNeedsPhysicalOperation(String message, Throwable cause, boolean enableSuppression,
			boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}		
}
