/*
 * Reloads the range values of one column being refreshed, using the key, object id and context
 * from TableReloadDispatcher. Its flow is a single GetRangeValues data action, whose last result
 * is returned as a map from range name to value strings.
 */
package com.calnera.apps.app.core;

import com.calnera.apps.app.core.action.ActionType;
import com.calnera.apps.app.core.action.Operation;
import com.calnera.apps.app.core.action.OperationContext;
import com.calnera.apps.app.core.action.flow.OneAction;
import com.calnera.apps.app.core.action.flow.Skeleton;

import java.util.Collection;
import java.util.Map;

/**
 * The {@code TableReloadColumnRangeDispatcher} is a helper class to
 * load the range values for the column which is reloading.
 *
 * @exclude
 */
@Deprecated
@SuppressWarnings({"nls"})
public class TableReloadColumnRangeDispatcher
extends TableReloadDispatcher
{
    private static final String ACTION_GETRANGEVALUES = "GetRangeValues";

    @Override
    @SuppressWarnings("unchecked")
    protected Object processOperationResult(OperationContext context)
    {
        // Unlike TableColumnRangeDispatcher, the result is only cast, not copied into StringLists,
        // so the action's own map is returned.
        return (Map<String, Collection<String>>) context.getLastActionResult();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Skeleton buildExecutionSkeleton(Operation operation)
    {
        OneAction ski = new OneAction();
        ski.setActionType(ActionType.DATA);
        ski.setAction(ACTION_GETRANGEVALUES);
        ski.build(operation.actions());
        return ski;
    }
}
