/*
 * Reloads a range field's display. It reuses the reload key and context, runs one DATA action
 * named GetRangeValues, then swaps empty strings in the RangeDisplayValues list for a single
 * space.
 */
package com.calnera.apps.app.core;

import com.calnera.apps.app.core.action.ActionType;
import com.calnera.apps.app.core.action.Operation;
import com.calnera.apps.app.core.action.OperationContext;
import com.calnera.apps.app.core.action.flow.OneAction;
import com.calnera.apps.app.core.action.flow.Skeleton;

import java.util.Map;

import matrix.util.StringList;

/**
 * 
 * Reload a range field display
 * 
 * 
 */
@Deprecated
public class WebFormReloadRangeDispatcher extends WebFormReloadDispatcher {

	private static final String ACTION_GETRANGEVALUES = "GetRangeValues";
	
	private static final String RANGE_DISPLAY_VALUES = "RangeDisplayValues";
	
	private static final String SPACE = " ";

	/**
	 * The list is edited in place and the same result map is returned. A missing or null
	 * RangeDisplayValues entry leaves the map untouched.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected Object processOperationResult(OperationContext context) {

		Map<String, Object> result = (Map<String, Object>) context.getLastActionResult();
		StringList rangeDisplayValues = (StringList) result.get(RANGE_DISPLAY_VALUES);// convert the empty value into space
			// The contains check skips the loop when no entry is empty. For example, an empty
			// string followed by Low becomes a space followed by Low, and other entries are
			// unchanged.
			if (rangeDisplayValues!=null && rangeDisplayValues.contains("")){
				for (int i = 0, size = rangeDisplayValues.size(); i < size; ++i) {
					if (rangeDisplayValues.get(i)
							.equals("")){
					rangeDisplayValues.set(i, SPACE);
				}
			}
		}
		return result;
	}

	@Override
	protected Skeleton buildExecutionSkeleton(Operation operation) {

		OneAction oneAction = new OneAction();
		oneAction.setActionType(ActionType.DATA);
		oneAction.setAction(ACTION_GETRANGEVALUES);
		oneAction.build(operation.actions());
		return oneAction;
	}

}
