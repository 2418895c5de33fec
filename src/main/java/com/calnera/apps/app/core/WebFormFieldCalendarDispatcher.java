/*
 * Fetches calendar data for a form field. It runs one DATA action, GetCalendarData, under the key
 * form.field.calendar. It then turns the last action's list of CalendarData into a map from date
 * to day-type text.
 */
package com.calnera.apps.app.core;

import com.calnera.apps.app.core.action.ActionType;
import com.calnera.apps.app.core.action.Operation;
import com.calnera.apps.app.core.action.OperationContext;
import com.calnera.apps.app.core.action.OperationPoint;
import com.calnera.apps.app.core.action.flow.OneAction;
import com.calnera.apps.app.core.action.flow.Skeleton;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.util.CalendarData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * Handle field calendar related tasks
 * 
 * 
 */
@Deprecated
public class WebFormFieldCalendarDispatcher extends WebFormDispatcher {

	private static final String OPERATION_KEY_TEMPLATE = "%1$s.%2$s.calendar";

	private static final String ACTION_GETCALENDARDATA = "GetCalendarData";

	public WebFormFieldCalendarDispatcher() {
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
	 * Form Task and field Due give Task.Due.calendar. This needs a non-null field map, unlike the
	 * base context, which tolerates its absence.
	 */
	@Override
	protected String findOperationName(ProgramMap programMap, String operationName) {
		String formName = programMap.getRequestMap().getFormName();
		String fieldName = programMap.getFieldMap().getName();
		return String.format(OPERATION_KEY_TEMPLATE, formName, fieldName);
	}

	@Override
	protected Skeleton buildExecutionSkeleton(Operation operation) {

		OneAction oneAction = new OneAction();
		oneAction.setActionType(ActionType.DATA);
		oneAction.setAction(ACTION_GETCALENDARDATA);
		oneAction.build(operation.actions());
		return oneAction;
	}

	/**
	 * The last action result is cast unchecked to a List of CalendarData. Dates become keys, so a
	 * repeated date keeps the day type of its last entry, and an empty list gives an empty map.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected Object processOperationResult(OperationContext context) {
		List<CalendarData> calendarDatas = context.getLastActionResult();
		Map<String, String> result = new HashMap<String, String>();
		for (CalendarData calendarData : calendarDatas) {
			result.put(calendarData.getDate(), calendarData.getDayType().toString());
		}
		return result;
	}

}
