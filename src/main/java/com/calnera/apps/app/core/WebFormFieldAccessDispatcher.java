/*
 * Dispatches a form field access check. It keys the operation by the setting map's access
 * identifier and runs it as one security-check action named CheckAccess.
 */
package com.calnera.apps.app.core;

import com.calnera.apps.app.core.action.ActionType;
import com.calnera.apps.app.core.action.Operation;
import com.calnera.apps.app.core.action.OperationPoint;
import com.calnera.apps.app.core.action.flow.OneAction;
import com.calnera.apps.app.core.action.flow.Skeleton;
import com.calnera.apps.app.core.map.ProgramMap;

/**
 * 
 * Handle the field's access specific tasks
 * 
 * 
 */
@Deprecated
public class WebFormFieldAccessDispatcher extends WebFormDispatcher {

	private static final String OPERATION_KEY_TEMPLATE = "%1$s.access";

	private static final String ACTION_CHECKACCESS = "CheckAccess";

	public WebFormFieldAccessDispatcher() {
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
	 * The operationName argument is ignored. An identifier of approver gives approver.access, and
	 * a null identifier gives null.access through String.format.
	 */
	@Override
	protected String findOperationName(ProgramMap programMap, String operationName) {
		String accessIdentifier = programMap.getSettingMap().getAccessIndentifier();
		return String.format(OPERATION_KEY_TEMPLATE, accessIdentifier);
	}

	/**
	 * Builds a single SECURITYCHECK action named CheckAccess from the operation's action list.
	 */
	@Override
	protected Skeleton buildExecutionSkeleton(Operation operation) {

		OneAction oneAction = new OneAction();
		oneAction.setActionType(ActionType.SECURITYCHECK);
		oneAction.setAction(ACTION_CHECKACCESS);
		oneAction.build(operation.actions());
		return oneAction;
	}
}
