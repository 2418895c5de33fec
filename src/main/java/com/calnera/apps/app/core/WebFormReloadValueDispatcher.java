/*
 * Reloads the value of a dropdown field. It runs a GetAndRender skeleton with an AEFSUPPORT view
 * and the view action GetMaps, then returns the contents held by the last action's MapContainer.
 */
package com.calnera.apps.app.core;

import com.calnera.apps.app.core.action.ActionType;
import com.calnera.apps.app.core.action.Operation;
import com.calnera.apps.app.core.action.OperationContext;
import com.calnera.apps.app.core.action.flow.GetAndRender;
import com.calnera.apps.app.core.action.flow.Skeleton;
import com.calnera.apps.app.core.map.MapContainer;

/**
 * 
 * Reload value selected dropdown list
 * 
 * 
 */
@Deprecated
public class WebFormReloadValueDispatcher extends WebFormReloadDispatcher {
	
	private static final String ACTION_GETMAPS = "GetMaps";

	/**
	 * Unwraps the MapContainer that the last action produced and returns its contained value.
	 */
	@Override
	protected Object processOperationResult(OperationContext context) {
		MapContainer result = context.<MapContainer> getLastActionResult();
		return result.getContained();
	}

	/**
	 * AEFSUPPORT is the only view type accepted, and GetMaps is set as the view action.
	 */
	@Override
	protected Skeleton buildExecutionSkeleton(Operation operation) {

		GetAndRender oneAction = new GetAndRender();
		oneAction.setViewAcceptable(ActionType.AEFSUPPORT);
		oneAction.setViewAction(ACTION_GETMAPS);
		oneAction.build(operation.actions());
		return oneAction;
	}
}
