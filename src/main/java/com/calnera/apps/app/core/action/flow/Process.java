/*
 * Drives a validate-then-process operation. build picks up to four actions by name and type: a
 * VALIDATION starter, BUSINESSPROCESS actions for the valid and invalid branches, and a
 * BUSINESSPROCESS final action. Each Flow chooses its next step from the name of the last executed
 * action and, after validation, from its Result. With no validate action, the flow starts at the
 * final action and runs only that action.
 */
package com.calnera.apps.app.core.action.flow;

import com.calnera.apps.app.core.action.ActionExecutor;
import com.calnera.apps.app.core.action.ActionType;
import com.calnera.apps.app.core.action.OperationContext;
import com.calnera.apps.app.core.validation.Result;

import java.util.List;

/**
 * Process for the "Process" type Operation.
 */
@Deprecated
public class Process implements Skeleton {
	private ActionExecutor validated = null;
	private ActionExecutor inValidated = null;
	private ActionExecutor last = null;
	private ActionExecutor starter = null;
	
	public static final String ACTION_VALIDATE = "Validate";
	public static final String ACTION_VALIDATED = "Validated";
	public static final String ACTION_INVALIDATED = "Invalidated";
	public static final String ACTION_FINAL = "Final";
	
	private String validateAction = null;
	private String validatedAction = null;
	private String inValidatedAction = null;
	private String finalAction = null;
	
	public Process() {
		setValidateAction(ACTION_VALIDATE);
		setValidatedAction(ACTION_VALIDATED);
		setInValidatedAction(ACTION_INVALIDATED);
		setFinalAction(ACTION_FINAL);
	}
	
	public void setValidateAction(String action) {
		this.validateAction = action;
	}
	
	public void setValidatedAction(String action) {
		this.validatedAction = action;
	}
	
	public void setInValidatedAction(String action) {
		this.inValidatedAction = action;
	}

	public void setFinalAction(String action) {
		this.finalAction = action;
	}
	
	@Override
	public void build(List<ActionExecutor> actions) {
		// Cleared so that actions from an earlier build cannot carry into this one.
		validated = null;
		inValidated = null;
		last = null;
		starter = null;
		
		for (ActionExecutor action : actions) {
			ActionType actionType = action.getActionType();
			String actionName = action.getName();
			
			if (ActionType.BUSINESSPROCESS.equals(actionType) && finalAction.equals(actionName)) {
				last = action;
			} else if (validateAction.equals(actionName) && ActionType.VALIDATION.equals(actionType)) {
				starter = action;
			} else if (validatedAction.equals(actionName) && ActionType.BUSINESSPROCESS.equals(actionType)) {
				validated = action;
			} else if (inValidatedAction.equals(actionName) && ActionType.BUSINESSPROCESS.equals(actionType)) {
				inValidated = action;
			}
		}
		
		// Either the validate or the final action is required. When validation is absent, the
		// final action becomes the starter.
		if (starter == null) {
			if (last == null) {
				StringBuffer errorMsg = new StringBuffer();
				errorMsg.append("Must have at least ").append(validateAction).append(" or ").append(finalAction).append(" Action defined");   
				throw new SkeletonException(errorMsg.toString());
			} else {
				starter = last;
			}
		}
	}

	@Override
	public Flow createFlow() {
		return new Flow() {
			private ActionExecutor next = starter;
			@Override
			public boolean isFinish(OperationContext ctx) {
				// Right after validation with no final action, the flow ends unless the branch
				// matching the Result exists. For example, OK with a Validated action continues,
				// while OK without one finishes. In all other cases the flow ends once next is
				// null.
				String lastAction = ctx.getLastActionName();
				if (validateAction.equals(lastAction) && last == null) {
					Result result = (Result) ctx.getActionResult(validateAction);
					if (result.isOK()) {
						if (validated != null) {
							return false;
						}
					} else {
						if (inValidated != null) {
							return false;
						}
					}
					return true;
				} else {
					return next == null;
				}
			}

			@Override
			public ActionExecutor nextAction(OperationContext ctx) {
				ActionExecutor current = next;
				String lastAction = ctx.getLastActionName();
				// Trace with all four actions: the first call returns Validate. After it, an OK
				// result returns Validated and queues Final, while a failed one returns
				// Invalidated and queues Final. After either branch, Final is returned and next is
				// cleared.
				if (validateAction.equals(lastAction)) {
					Result result = (Result) ctx.getActionResult(validateAction);
					if (result.isOK()) {
						if (validated != null) {
							current = validated;
							next = last;
						} else {
							current = last;
							next = null;
						}
					} else {
						if (inValidated != null) {
							current = inValidated;
							next = last;
						} else {
							current = last;
							next = null;
						}						
					}
				} else if (validatedAction.equals(lastAction) || (inValidatedAction.equals(lastAction))) {
					current = last;
					next = null;
				} else if (finalAction.equals(lastAction)) {
					current = next;
					next = null;
				} else {	
					if (next == last) {
						current = next;
						next = null;
					}
				}
				return current;
			}
		};
	}
}
