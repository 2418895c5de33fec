/*
 * Renders a form field's display. It runs a GetAndRender skeleton that accepts an HTML or TEXT
 * view under the key form.field.display. It returns the last action result as a string.
 */
package com.calnera.apps.app.core;

import com.calnera.apps.app.core.action.ActionType;
import com.calnera.apps.app.core.action.Operation;
import com.calnera.apps.app.core.action.OperationContext;
import com.calnera.apps.app.core.action.OperationPoint;
import com.calnera.apps.app.core.action.flow.GetAndRender;
import com.calnera.apps.app.core.action.flow.Skeleton;
import com.calnera.apps.app.core.map.ProgramMap;

/**
 * 
 * Handle field display related tasks
 * 
 * 
 */
@Deprecated
public class WebFormFieldDisplayDispatcher extends WebFormDispatcher {

	private static final String OPERATION_KEY_TEMPLATE = "%1$s.%2$s.display";

	public WebFormFieldDisplayDispatcher() {
		super(OperationPoint.FORM);
	}

	/**
	 * The object id comes from the request map.
	 */
	@Override
	protected String getObjectId(ProgramMap programMap) {
		return programMap.getRequestMap().getObjectId();
	}

	/**
	 * Form Task and field Due give Task.Due.display. A field map is required.
	 */
	@Override
	protected String findOperationName(ProgramMap programMap, String operationName) {
		String formName = programMap.getRequestMap().getFormName();
		String fieldName = programMap.getFieldMap().getName();
		return String.format(OPERATION_KEY_TEMPLATE, formName, fieldName);
	}

	/**
	 * Returns the toString of the last action's result.
	 */
	@Override
	protected Object processOperationResult(OperationContext operationContext) {
		return operationContext.getLastActionResult().toString();
	}

	/**
	 * HTML and TEXT are the view action types this skeleton accepts.
	 */
	@Override
	protected Skeleton buildExecutionSkeleton(Operation operation) {

		GetAndRender getAndRender = new GetAndRender();
		getAndRender.setViewAcceptable(ActionType.HTML, ActionType.TEXT);
		getAndRender.build(operation.actions());
		return getAndRender;
	}

}
