package com.calnera.apps.app.core.action;

/**
 * This is an enumeration of different types of actions supported by
 * the business properties framework. 
 * <br>
 * Each action will return a value. The constant here describe the 
 * characteristics of these return values.
 *
 */
public enum ActionType {
	TEXT,
	HTML,
	MULTITEXT,
	MULTIHTML,
	VALIDATION,
	DATA,
	BUSINESSPROCESS,
	SECURITYCHECK,
	CELLSECURITYCHECK,
	AEFSUPPORT,
	ACTIONSUPPORT;
	/**
	 * Always returns null for every constant, so callers must handle null.
	 */
	@Deprecated
	public Object createActionExecutor() {
		return null;
	}
}
