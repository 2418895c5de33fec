package com.calnera.apps.exceptions;

import com.calnera.apps.modeler_integration.IConfigFilterableCBP;
import com.calnera.apps.modeler_integration.IConfigNavFilterable;

/**
 * 
 * Warning exception is external interface should start an MQL 
 *
 */
public class CfgWarningProjectedExpressionIsInvalid extends Exception {
	private static final long serialVersionUID = -3657762478868305840L;
	
	 /** Filterable with invalid evaluated variable */
	public IConfigNavFilterable filterableWithProjectedViewInvalid;

	/**
	 * Only this constructor records the filterable; every other constructor leaves
	 * filterableWithProjectedViewInvalid null, so code reading the public field must check for
	 * null first.
	 */
	public CfgWarningProjectedExpressionIsInvalid( IConfigNavFilterable filterableWithProjectedViewInvalid ) {
		super();
		this.filterableWithProjectedViewInvalid = filterableWithProjectedViewInvalid;
	}

	/**
	 * Built from a CBP filterable; it is kept when it is also a navigation filterable.
	 */
	public CfgWarningProjectedExpressionIsInvalid( IConfigFilterableCBP filterable ) {
		this(filterable instanceof IConfigNavFilterable ? (IConfigNavFilterable) filterable : null);
	}

	public CfgWarningProjectedExpressionIsInvalid(String message) {
		super(message);
	}

	public CfgWarningProjectedExpressionIsInvalid(Throwable cause) {
		super(cause);
	}

	public CfgWarningProjectedExpressionIsInvalid(String message, Throwable cause) {
		super(message, cause);
	}

	public CfgWarningProjectedExpressionIsInvalid(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}		
}
