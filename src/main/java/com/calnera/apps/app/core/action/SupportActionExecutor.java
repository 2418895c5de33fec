package com.calnera.apps.app.core.action;

import java.util.ArrayList;
import java.util.List;

/**
 * An ActionExecutor which supports operations. The appended operations are
 * pended on the prepared SupportAction, and the operation returned by the
 * action is executed afterwards.
 */
@Deprecated
public class SupportActionExecutor extends SimpleActionExecutor implements
		OperationContainer {
	private List<Operation> operations = new ArrayList<Operation>();

	public SupportActionExecutor() {
	}

	@Override
	public void appendOperation(Operation operation) {
		operations.add(operation);
	}

	@Override
	public Action prepareAction(OperationContext context) {
		SupportAction action = (SupportAction) super.prepareAction(context);
		// Each prepared action receives every operation appended so far. The cast fails unless the
		// superclass prepared a SupportAction.
		action.pendOperations(operations);
		return action;
	}

	@Override
	protected Object internalRunAction(OperationContext context, Action action) {
		// The action's result is the follow-up operation. When it is null, nothing more runs.
		Operation operation = (Operation) action.execute();
		if (operation != null) {
			operation.execute(context);
		}
		return null;
	}

	/**
	 * Nothing to do, since internalRunAction always returns null.
	 */
	@Override
	protected void postAction(OperationContext context, Object result) {
	}
}
