package com.calnera.apps.app.core.action.flow;

import com.calnera.apps.app.core.action.ActionExecutor;

import java.util.List;

/**
 * Common control-flows of an operation, wrapped by the Skeleton interface.
 * 
 * example:
 * 1. sequential
 * 2. get and render
 * 3. process, validate -> validated loop -> invalidated
 */
@Deprecated
public interface Skeleton {

	/**
	 * select suitable actions for the operation.
	 * @param actions all actions defined in this operation.
	 */
	void build(List<ActionExecutor> actions);
	
	/**
	 * operation need to create an new flow for each invocation.
	 * @return Flow definition of a operation.
	 */
	Flow createFlow();
}
