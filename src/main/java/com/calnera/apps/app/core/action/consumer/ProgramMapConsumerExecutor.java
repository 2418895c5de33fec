/*
 * Supplies the context's predefined variable named ProgramMap as the argument for ProgramMapArgs
 * methods.
 */
package com.calnera.apps.app.core.action.consumer;

import com.calnera.apps.app.core.action.OperationContext;

/**
 * ProgramMap consumer process.
 */
@Deprecated
public class ProgramMapConsumerExecutor extends ConsumerExecutor {
	
	@Override
	public Object prepareValue(OperationContext ctx) {
		return ctx.getPredefinedVariable("ProgramMap");
	}
}
