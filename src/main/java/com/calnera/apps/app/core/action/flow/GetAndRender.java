/*
 * Selects up to two actions from an operation: a DATA action named modelAction and a view action
 * named viewAction whose type is in the acceptable set. Each Flow it creates replays them in that
 * order. setViewAcceptable must be called before build, and build must run before createFlow.
 */
package com.calnera.apps.app.core.action.flow;

import com.calnera.apps.app.core.action.ActionExecutor;
import com.calnera.apps.app.core.action.ActionType;
import com.calnera.apps.app.core.action.OperationContext;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedList;
import java.util.List;

/**
 * Process for the "Get And Render" type Operation.
 */
@Deprecated
public class GetAndRender implements Skeleton {

	/**
	 * build fills this with the data action first and the view action second. Each flow copies it
	 * into its own queue, so flows do not use up each other's steps.
	 */
	private List<ActionExecutor> actionList = null;
	private String modelAction = null;
	private String viewAction = null;
	private EnumSet<ActionType> acceptableTypes = null;

	public static final String ACTION_GETDATA = "GetData";
	public static final String ACTION_RENDER = "Render";

	public GetAndRender() {
		setModelAction(ACTION_GETDATA);
		setViewAction(ACTION_RENDER);
	}

	public void setModelAction(String modelAction) {
		this.modelAction = modelAction;
	}

	public void setViewAction(String viewAction) {
		this.viewAction = viewAction;
	}

	public void setViewAcceptable(ActionType type, ActionType... moreTypes) {
		this.acceptableTypes = EnumSet.of(type, moreTypes);
	}

	@Override
	public void build(List<ActionExecutor> actions) {
		ActionExecutor getAction = null;
		ActionExecutor renderAction = null;

		for (ActionExecutor action : actions) {
			ActionType actionType = action.getActionType();
			String actionName = action.getName();

			// A later matching action replaces an earlier one. An action that matches the model
			// rule is never tested against the view rule.
			if (ActionType.DATA.equals(actionType) && modelAction.equals(actionName)) {
				getAction = action;
			} else if (viewAction.equals(actionName) && acceptableTypes.contains(actionType)) {
				renderAction = action;
			}
		}

		// Either action alone is enough; for example, with only Render present the list holds just
		// Render. With neither, build throws SkeletonException and leaves actionList as it was.
		if (renderAction != null || getAction != null) {
			actionList = new ArrayList<ActionExecutor>();
			if (getAction != null) {
				actionList.add(getAction);
			}
			if (renderAction != null) {
				actionList.add(renderAction);
			}
		} else {
			StringBuffer errorMsg = new StringBuffer();
			errorMsg
					.append("This Display Rendering operation must at least define an action named ")
					.append(viewAction).append(" with either one of ")
					.append(acceptableTypes.toString()).append(" type or an action named ")
					.append(modelAction).append(" with Data type.");
			throw new SkeletonException(errorMsg.toString());
		}
	}

	public Flow createFlow() {
		return new Flow() {

			private LinkedList<ActionExecutor> actionSequence = new LinkedList<ActionExecutor>(
					actionList);

			public boolean isFinish(OperationContext ctx) {
				return actionSequence.isEmpty();
			}

			public ActionExecutor nextAction(OperationContext ctx) {
				return actionSequence.poll();
			}
		};
	}

}
