/*
 * Runs every supplied action in list order. build keeps the given list, and each Flow walks it
 * with its own iterator until none remain.
 */
package com.calnera.apps.app.core.action.flow;

import com.calnera.apps.app.core.action.ActionExecutor;
import com.calnera.apps.app.core.action.OperationContext;

import java.util.Iterator;
import java.util.List;

@Deprecated
public class Sequential implements Skeleton {

	private List<ActionExecutor> actions;
	
	@Override
	public void build(List<ActionExecutor> actions) {
		this.actions = actions;
	}

	@Override
	public Flow createFlow() {
		return new Flow() {

			// Each flow has its own iterator, so several flows made from one build advance
			// independently.
			private Iterator<ActionExecutor> iterator = actions.iterator();
			
			public boolean isFinish(OperationContext ctx) {
				return !iterator.hasNext();
			}

			public ActionExecutor nextAction(OperationContext ctx) {
				return iterator.next();
			}
		};
	}

}
