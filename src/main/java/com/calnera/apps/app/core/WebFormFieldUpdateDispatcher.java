/*
 * Runs a field update for a form. It keys the operation as form.field.update, with the form name
 * taken from getFormNameForUpdateCase. It reads the object id from the param map. After the Update
 * skeleton runs, failed validation or an aborted update becomes a MatrixException; otherwise it
 * returns 0.
 */
package com.calnera.apps.app.core;

import com.calnera.apps.app.core.action.Operation;
import com.calnera.apps.app.core.action.OperationContext;
import com.calnera.apps.app.core.action.OperationPoint;
import com.calnera.apps.app.core.action.Response;
import com.calnera.apps.app.core.action.flow.Skeleton;
import com.calnera.apps.app.core.action.flow.Update;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.text.ResourceString;
import com.calnera.apps.app.core.validation.Result;

import matrix.util.MatrixException;

/**
 * 
 * Handles update related tasks for each form event which supports field level
 * operation table mapping.
 * 
 * 
 */
@Deprecated
public class WebFormFieldUpdateDispatcher extends WebFormDispatcher {

	private static final String OPERATION_KEY_TEMPLATE = "%1$s.%2$s.update";

	public WebFormFieldUpdateDispatcher() {
		super(OperationPoint.FORM);
	}

	/**
	 * Unlike the other field dispatchers here, the object id is read from the param map rather
	 * than the request map.
	 */
	@Override
	protected String getObjectId(ProgramMap programMap) {
		return programMap.getParamMap().getObjectId();
	}

	/**
	 * The form name comes from getFormNameForUpdateCase, so it can differ from the name the other
	 * field dispatchers use. A field map is required.
	 */
	@Override
	protected String findOperationName(ProgramMap programMap, String operationName) {
		String formName = programMap.getRequestMap().getFormNameForUpdateCase();
		String fieldName = programMap.getFieldMap().getName();
		return String.format(OPERATION_KEY_TEMPLATE, formName, fieldName);
	}

	/**
	 * Validation is checked before the update status. When both fail, only the validation messages
	 * are thrown. A missing Validate result counts as passing.
	 */
	@Override
	protected Object processOperationResult(OperationContext operationContext) throws MatrixException {

		Result validationResult = operationContext.getActionResult("Validate");
		Response updateResponse = operationContext.getActionResult("Update");

		if (validationResult != null && !validationResult.isOK()) {
			String errorMessage = ResourceString.toString(validationResult.getMessages());
			throw new MatrixException(errorMessage);
		}
		// An ABORT status turns the update's messages into the exception text. Any other status
		// falls through to the return of 0.
		if (updateResponse.getStatus().equals(Response.Status.ABORT)) {
			String errorMessage = ResourceString.toString(updateResponse.getMessages());
			throw new MatrixException(errorMessage.toString());
		}
		return 0;
	}

	/**
	 * The Update skeleton is built directly from the operation's actions, with no action type or
	 * name set here.
	 */
	@Override
	protected Skeleton buildExecutionSkeleton(Operation operation) {

		Update update = new Update();
		update.build(operation.actions());
		return update;
	}
}
