/*
 * Resolves and runs the operation that produces a table column's displayed values, then turns each
 * result into its string form. It fits the WebDispatcher flow: findOperationName picks the
 * operation key, TableDispatcher builds the context from the id returned by getObjectId, and
 * buildExecutionSkeleton shapes the run as a GetAndRender flow that accepts multi-value HTML or
 * text views. processOperationResult then reads the last action's result as a collection and
 * rewrites it in a Vector of strings.
 */
package com.calnera.apps.app.core;

import com.calnera.apps.app.core.action.ActionType;
import com.calnera.apps.app.core.action.Operation;
import com.calnera.apps.app.core.action.OperationContext;
import com.calnera.apps.app.core.action.OperationPoint;
import com.calnera.apps.app.core.action.flow.GetAndRender;
import com.calnera.apps.app.core.action.flow.Skeleton;
import com.calnera.apps.app.core.map.ColumnMap;
import com.calnera.apps.app.core.map.ProgramMap;

import java.util.Collection;
import java.util.Vector;

/**
 * The {@code TableColumnDisplayDispatcher} is a helper class to load displayed
 * option set(s) of a column.
 *
 * @exclude
 */
@Deprecated
@SuppressWarnings({"nls"})
public class TableColumnDisplayDispatcher
extends TableDispatcher
{
    // Default key from table and column, e.g. table "Parts" and column "Name" give
    // "Parts.Name.display".
    private static final String OPERATION_KEY_TEMPLATE = "%1$s.%2$s.display";
    // Used when the column settings carry a display identifier, e.g. "myDisplay" gives
    // "myDisplay.display", so several columns can share one operation.
    private static final String OVERRIDE_OPERATION_KEY_TEMPLATE = "%1$s.display";
    
    public TableColumnDisplayDispatcher()
    {
        super(OperationPoint.TABLE);
    }

    @Override
    protected String findOperationName(ProgramMap programMap, String requestName)
    {
        // The table name comes from the param list, where the range dispatcher reads the request
        // map; any custom view prefix up to '~' is dropped.
        String table = removeCustomViewPrefix(programMap.getParamList().getTable());
        ColumnMap column = programMap.getColumnMap();
        String columnName = column.getName();
        String override = column.getSettings().getDisplayIdentifier();
        // A null or empty override falls back to the table.column key.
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
    protected Object processOperationResult(OperationContext context)
    {
        @SuppressWarnings("unchecked")
        Collection<?> results = (Collection<?>) context.getLastActionResult();
        Vector<Object> vector;
        // A non-Vector collection is copied into a new Vector; a Vector result is changed in
        // place, so that collection itself holds strings afterwards.
        if (!(results instanceof Vector)) vector = new Vector<Object>(results);
        else vector = (Vector<Object>) results;
        int size = results.size();
        // Each element is replaced by its toString() result, e.g. an Integer 5 becomes "5"; the
        // size read from results equals the vector's size in both branches.
        for (int index = 0; index < size; index++) {
            Object alias = vector.get(index).toString();
            vector.setElementAt(alias, index);
        }
        return vector;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Skeleton buildExecutionSkeleton(Operation operation)
    {
        GetAndRender skeleton = new GetAndRender();
        // Only multi-value HTML and text views are accepted by the render step.
        skeleton.setViewAcceptable(ActionType.MULTIHTML, ActionType.MULTITEXT);
        skeleton.build(operation.actions());
        return skeleton;
    }
}
