/*
 * Picks the single action whose name and type match the configured ones. It produces flows that
 * return that action once and then report finished. setAction and setActionType must be called
 * before build, and build before createFlow.
 */
package com.calnera.apps.app.core.action.flow;

import com.calnera.apps.app.core.action.ActionExecutor;
import com.calnera.apps.app.core.action.ActionType;
import com.calnera.apps.app.core.action.OperationContext;

import java.util.List;

/**
 * Process for the "only one" type Operation.
 */
@Deprecated
public class OneAction implements Skeleton {
	private ActionExecutor iOneAction = null;
	private String oneActionName = null;
	private ActionType oneActionType = null;
	
	public void setAction(String actionName) {
		oneActionName = actionName;
	}
	
	public void setActionType(ActionType actionType) {
		oneActionType = actionType;
	}
	
	@Override
	public void build(List<ActionExecutor> actions) {
		// Reset so that a failed rebuild cannot keep a match from an earlier build. When several
		// actions match, the last one wins.
		iOneAction = null;
		for (ActionExecutor action : actions) {
			ActionType actionType = action.getActionType();
			String actionName = action.getName();
			
			if (oneActionType.equals(actionType) && oneActionName.equals(actionName)) {
				iOneAction = action;
			}
		}
		if (iOneAction == null) {
			StringBuffer errorMsg = new StringBuffer();
			errorMsg.append("Operation must define a action named '").append(oneActionName).append("'  with ").append(oneActionType.toString()).append(" Type");   
			throw new SkeletonException(errorMsg.toString());
		}
	}

	@Override
	public Flow createFlow() {
		return new Flow() {
			// Each flow starts out holding the action. nextAction hands it out and clears it, so a
			// second call returns null and isFinish becomes true.
			public ActionExecutor next = OneAction.this.iOneAction;
			@Override
			public boolean isFinish(OperationContext ctx) {
				return next == null;
			}

			@Override
			public ActionExecutor nextAction(OperationContext ctx) {
				ActionExecutor current = next;
                next = null;
                return current;
			}
		};
	}

}
