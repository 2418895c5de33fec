/*
 * A checked exception that carries, in its public field _objectToBeDeleted, the navigation
 * filterable that must be physically deleted. Two constructors set that field: one takes the
 * filterable directly, and the other takes a CBP filterable and keeps it only when it also
 * implements IConfigNavFilterable. The message and cause constructors leave the field null.
 */
package com.calnera.apps.exceptions;

import com.calnera.apps.modeler_integration.IConfigFilterableCBP;
import com.calnera.apps.modeler_integration.IConfigNavFilterable;

/**
 * 
 * Warning exception is external interface should start an MQL 
 *
 */
public class ConfigObjectInvalidatedNeedsPhysicalDeleteException extends Exception {
	private static final long serialVersionUID = -3781895558082657444L;
	
	 /** Invalidated filterable */
	public IConfigNavFilterable _objectToBeDeleted;

	public ConfigObjectInvalidatedNeedsPhysicalDeleteException( IConfigNavFilterable filterableWithProjectedViewInvalid ) {
		super();
		this._objectToBeDeleted = filterableWithProjectedViewInvalid;
	}

	/**
	 * Built from a CBP filterable; it is kept when it is also a navigation filterable.
	 */
	public ConfigObjectInvalidatedNeedsPhysicalDeleteException( IConfigFilterableCBP filterable ) {
		// A CBP filterable that is not a navigation filterable, or a null argument, gives a null
		// _objectToBeDeleted rather than a ClassCastException.
		this(filterable instanceof IConfigNavFilterable ? (IConfigNavFilterable) filterable : null);
	}

	public ConfigObjectInvalidatedNeedsPhysicalDeleteException(String message) {
		super(message);
	}

	public ConfigObjectInvalidatedNeedsPhysicalDeleteException(Throwable cause) {
		super(cause);
	}

	public ConfigObjectInvalidatedNeedsPhysicalDeleteException(String message, Throwable cause) {
		super(message, cause);
	}

	public ConfigObjectInvalidatedNeedsPhysicalDeleteException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}		
}
