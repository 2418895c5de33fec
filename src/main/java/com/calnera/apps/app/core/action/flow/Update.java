/*
 * Runs an optional validation followed by an update. build finds a VALIDATION action and a
 * BUSINESSPROCESS update action by their configured names. Each Flow starts at validation when it
 * is present, otherwise at the update, and after validation the update runs only if the Result is
 * OK. build must run before createFlow.
 */
package com.calnera.apps.app.core.action.flow;

import com.calnera.apps.app.core.action.ActionExecutor;
import com.calnera.apps.app.core.action.ActionType;
import com.calnera.apps.app.core.action.OperationContext;
import com.calnera.apps.app.core.validation.Result;

import java.util.List;

/**
 * Process for the "update" type Operation.
 */
@Deprecated
public class Update implements Skeleton {
	private ActionExecutor iUpdate = null;

	private ActionExecutor starter = null;

	private String validateAction = null;
	
	private String updateAction = null;
	
	public static final String ACTION_VALIDATE = "Validate";
	public static final String ACTION_UPDATE = "Update";

	public Update() {
		setValidateAction(ACTION_VALIDATE);
		setUpdateAction(ACTION_UPDATE);
	}
	
	public void setUpdateAction(String updateAction) {
		this.updateAction = updateAction;
	}
	
	public void setValidateAction(String validateAction) {
		this.validateAction = validateAction;
	}

	public void build(List<ActionExecutor> actions) {
		iUpdate = null;
		
		// This local shadows the validateAction name field, so inside the loop the field is
		// reached through this.
		ActionExecutor validateAction = null;
		for (ActionExecutor action : actions) {
			ActionType actionType = action.getActionType();
			String actionName = action.getName();
			
			if (ActionType.BUSINESSPROCESS.equals(actionType)  
					&& this.updateAction.equals(actionName)) {
				this.iUpdate = action;
			} else if (this.validateAction.equals(actionName) && ActionType.VALIDATION.equals(actionType)) {
				validateAction = action;
				starter = action;
			}
		}
		
		// The update action is required only when no validation action exists. With validation
		// alone, build succeeds and the flow ends after validating.
		if (validateAction == null) {
			if (iUpdate == null) {
				throw new SkeletonException("Must have " + ACTION_UPDATE + " Action defined"); 
			} else {
				starter = iUpdate;
			}
		}
	}

	public Flow createFlow() {
		return new Flow() {

			private ActionExecutor next = starter;

			public ActionExecutor nextAction(OperationContext ctx) {
				ActionExecutor current = next;
				String lastActionName = ctx.getLastActionName();
				// Trace with both actions: the first call returns Validate and keeps next. After
				// it, an OK result returns Update and clears next, while a failed result returns
				// null.
				if (validateAction
						.equals(lastActionName)) {
					Result result = (Result) ctx.getActionResult(validateAction);
					if (result.isOK()) {
						if (iUpdate != null) {
							current = iUpdate;
							next = null;// ending
						} else {
							next = null;// ending
							current = null;
						}
					} else {
						next = null;// ending
						current = null;
					}

				} else if (updateAction
						.equals(lastActionName)) {
					current = next;
					next = null;
				} else {
					if (next == iUpdate) {
						current = next;
						next = null;
					}
				}
				return current;
			}

			public boolean isFinish(OperationContext ctx) {				
				if (next == null) {
					return true;
				}
				
				// A failed validation ends the flow even while next is set. A null result keeps
				// the flow going.
				Result result = (Result) ctx.getActionResult(validateAction); 
				if (result != null &&  !result.isOK()) {
					return true;
				} else {
					return false;
				}
			}
		};
	}

}
