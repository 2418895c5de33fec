package com.calnera.apps.app.core.action;

/**
 * Identifies the different points where the business operation framework can be used. 
 * 
 */
public enum OperationPoint {
	FORM,
	TABLE,
	QUERY,
	TRIGGER,
	PROCESS,
	COMMAND,
	WEB_SERVICE,
	POLICY,
	JPO
}
