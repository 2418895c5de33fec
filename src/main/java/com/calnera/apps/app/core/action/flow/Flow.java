/*
 * Exposes an operation's steps as two queries on the context: whether the flow is finished and
 * which executor comes next.
 */
package com.calnera.apps.app.core.action.flow;

import com.calnera.apps.app.core.action.ActionExecutor;
import com.calnera.apps.app.core.action.OperationContext;

/**
 * Flow definition of Operation.
 */
@Deprecated
public interface Flow {

	boolean isFinish(OperationContext ctx);
	
	ActionExecutor nextAction(OperationContext ctx);
}
