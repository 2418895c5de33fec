/*
 * Fetches range values for a form field. It runs one DATA action, GetRangeValues, under the key
 * form.field.range. It reshapes the resulting map so each value becomes a StringList under the
 * same key.
 */
package com.calnera.apps.app.core;

import com.calnera.apps.app.core.action.ActionType;
import com.calnera.apps.app.core.action.Operation;
import com.calnera.apps.app.core.action.OperationContext;
import com.calnera.apps.app.core.action.OperationPoint;
import com.calnera.apps.app.core.action.flow.OneAction;
import com.calnera.apps.app.core.action.flow.Skeleton;
import com.calnera.apps.app.core.map.ProgramMap;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import matrix.util.StringList;

/**
 * 
 * Handle field range related tasks
 * 
 * 
 */
@Deprecated
public class WebFormFieldRangeDispatcher extends WebFormDispatcher {

	private static final String OPERATION_KEY_TEMPLATE = "%1$s.%2$s.range";

	private static final String ACTION_GETRANGEVALUES = "GetRangeValues";

	public WebFormFieldRangeDispatcher() {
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
	 * Form Task and field Status give Task.Status.range. A field map is required.
	 */
	@Override
	protected String findOperationName(ProgramMap programMap, String operationName) {
		String formName = programMap.getRequestMap().getFormName();
		String fieldName = programMap.getFieldMap().getName();
		return String.format(OPERATION_KEY_TEMPLATE, formName, fieldName);
	}

	/**
	 * Builds a single DATA action named GetRangeValues from the operation's actions.
	 */
	@Override
	protected Skeleton buildExecutionSkeleton(Operation operation) {

		OneAction oneAction = new OneAction();
		oneAction.setActionType(ActionType.DATA);
		oneAction.setAction(ACTION_GETRANGEVALUES);
		oneAction.build(operation.actions());
		return oneAction;
	}

	/**
	 * The last action result is treated as a map from name to collection. An empty map gives an
	 * empty result.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected Object processOperationResult(OperationContext context) {
		Map<String, Object> rangeValues = context.getLastActionResult();
		HashMap<String, StringList> returnMap = new HashMap<String, StringList>();
		for (Map.Entry<String, Object> entry : rangeValues.entrySet()) {

			// A fresh StringList receives the entry's elements. A value that is not a Collection
			// throws ClassCastException at this cast.
			StringList stringList = new StringList();
			stringList.addAll((Collection) entry.getValue());
			returnMap.put(entry.getKey(), stringList);
		}
		return returnMap;
	}

}
