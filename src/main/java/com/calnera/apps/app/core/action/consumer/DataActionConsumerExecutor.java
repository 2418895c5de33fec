/*
 * Supplies the result of the last executed action, cast to Serializable, as the argument for
 * DataActionArgs methods.
 */
package com.calnera.apps.app.core.action.consumer;

import com.calnera.apps.app.core.action.OperationContext;

import java.io.Serializable;

/**
 * Data Action consumer process.
 */
@Deprecated
public class DataActionConsumerExecutor extends ConsumerExecutor {

	public Object prepareValue(OperationContext ctx) {
		return (Serializable) ctx.getLastActionResult();
	}
}
