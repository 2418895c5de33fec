/*
 * Resolves and runs the operation that supplies the allowed range values of a table column,
 * returning them as a map of string lists. Within the WebDispatcher flow, findOperationName builds
 * the key from the request map's table and the column name, or from a range identifier override,
 * and TableDispatcher builds the context from the id returned by getObjectId.
 * buildExecutionSkeleton runs a single data action named GetRangeValues, and
 * processOperationResult copies each range entry into a StringList under the same key.
 */
package com.calnera.apps.app.core;

import com.calnera.apps.app.core.action.ActionType;
import com.calnera.apps.app.core.action.Operation;
import com.calnera.apps.app.core.action.OperationContext;
import com.calnera.apps.app.core.action.OperationPoint;
import com.calnera.apps.app.core.action.flow.OneAction;
import com.calnera.apps.app.core.action.flow.Skeleton;
import com.calnera.apps.app.core.map.ColumnMap;
import com.calnera.apps.app.core.map.ProgramMap;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import matrix.util.StringList;

/**
 * The {@code TableColumnRangeDispatcher} is a helper class to load the
 * range values for the column.
 *
 * @exclude
 */
@Deprecated
@SuppressWarnings({"nls"})
public class TableColumnRangeDispatcher
extends TableDispatcher
{
    // Name given to the one data action the skeleton runs.
    private static final String ACTION_GETRANGEVALUES = "GetRangeValues";
    // Default key, e.g. table "Parts" and column "State" give "Parts.State.range".
    private static final String OPERATION_KEY_TEMPLATE = "%1$s.%2$s.range";
    private static final String OVERRIDE_OPERATION_KEY_TEMPLATE = "%1$s.range";
    
    public TableColumnRangeDispatcher()
    {
        super(OperationPoint.TABLE);
    }


    @Override
    protected String findOperationName(ProgramMap programMap, String requestName)
    {
        // The table name is read from the request map, unlike the display dispatcher; a custom
        // view name such as "view~Parts" is reduced to "Parts".
        String table = removeCustomViewPrefix(programMap.getRequestMap().getTableName());
        ColumnMap column = programMap.getColumnMap();
        String columnName = column.getName();
        String override = column.getSettings().getRangeIdentifier();
        // A non-empty range identifier replaces the table.column key, e.g. "states" gives
        // "states.range".
        return override != null && override.length() > 0
                ? String.format(OVERRIDE_OPERATION_KEY_TEMPLATE, override)
                : String.format(OPERATION_KEY_TEMPLATE, table, columnName);
    }

    @Override
    protected String getObjectId(ProgramMap programMap)
    {
        return programMap.getRequestMap().getObjectId();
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

    /**
     * {@inheritDoc}
     */
    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected Object processOperationResult(OperationContext context)
    {
        // The last action result is taken as a map from each range name to a collection of values.
        Map<String, Collection<?>> rangeMap = (Map<String, Collection<?>>) context.getLastActionResult();
        Map<String, Collection<String>> result = new HashMap<String, Collection<String>>();
        Iterator<Map.Entry<String, Collection<?>>> iRange = rangeMap.entrySet().iterator();
        while (iRange.hasNext()) {
            Map.Entry<String, Collection<?>> entry = iRange.next();
            String key = entry.getKey();
            StringList choices = new StringList();
            // The raw cast lets values of any element type be added to the StringList; an entry
            // with two values keeps both, in the collection's iteration order.
            choices.addAll((Collection) entry.getValue());
            result.put(key, choices);
        }
        // A new HashMap is returned, so the action's own map is left unchanged.
        return result;
    }
}
