/*
 * Reloads the sub-values of a dynamic column, relying on TableReloadDispatcher for the operation
 * key, object id and context. It runs a GetAndRender flow with GetMaps as view action and
 * AEFSUPPORT as the only accepted view, then returns the list held in the last action result's
 * MapContainer.
 */
package com.calnera.apps.app.core;

import com.calnera.apps.app.core.action.ActionType;
import com.calnera.apps.app.core.action.Operation;
import com.calnera.apps.app.core.action.OperationContext;
import com.calnera.apps.app.core.action.flow.GetAndRender;
import com.calnera.apps.app.core.action.flow.Skeleton;
import com.calnera.apps.app.core.map.MapContainer;

import java.util.List;
import java.util.Map;

/**
 * The {@code TableReloadColumnValueDispatcher} is a helper class to reload
 * data for the sub values of a dynamic column.
 *
 * @exclude
 */
@Deprecated
@SuppressWarnings({"nls"})
public class TableReloadColumnValueDispatcher
extends TableReloadDispatcher
{
    private static final String ACTION_GETMAPS = "GetMaps";

    @Override
    @SuppressWarnings("unchecked")
    protected Object processOperationResult(OperationContext context)
    {
        // The last action result is taken here, where TableDynamicColumnDispatcher looks GetMaps
        // up by name.
        MapContainer<List<Map<String, Object>>> maps =
        (MapContainer<List<Map<String, Object>>>) context.getLastActionResult();
        return maps.getContained();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Skeleton buildExecutionSkeleton(Operation operation)
    {
        GetAndRender ski = new GetAndRender();
        ski.setViewAcceptable(ActionType.AEFSUPPORT);
        ski.setViewAction(ACTION_GETMAPS);
        ski.build(operation.actions());
        return ski;
    }

}
