/*
 * Runs a per-cell access check. The operation name comes from the column's zymCellAccess setting,
 * and a single CELLSECURITYCHECK action named CheckCellAccess is built from that operation's
 * actions. Its list of Boolean results is handed back as a StringList.
 */
package com.calnera.apps.app.core;

import com.calnera.apps.app.core.action.ActionType;
import com.calnera.apps.app.core.action.Operation;
import com.calnera.apps.app.core.action.OperationContext;
import com.calnera.apps.app.core.action.OperationPoint;
import com.calnera.apps.app.core.action.flow.OneAction;
import com.calnera.apps.app.core.action.flow.Skeleton;
import com.calnera.apps.app.core.map.ProgramMap;

import java.util.List;

import matrix.util.StringList;

@Deprecated
public class TableCellAccessDispatcher extends TableDispatcher {
    private static final String OPERATION_KEY_TEMPLATE = "%1$s.cell.access";

    private static final String ACTION_CHECKACCESS = "CheckCellAccess";

    public static final String CELL_ACCESS_IDENTIFIER = "zymCellAccess";

    public TableCellAccessDispatcher() {
        super(OperationPoint.TABLE);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected String findOperationName(ProgramMap request, String columnName) {
        // The identifier is taken from the column settings, not from columnName; setting value
        // Quote gives Quote.cell.access, and a missing setting gives null.cell.access.
        String identifier = (String) request.getColumnMap().getSettings().get(CELL_ACCESS_IDENTIFIER);
        return String.format(OPERATION_KEY_TEMPLATE, identifier);
    }

    @Override
    protected String getObjectId(ProgramMap request) {
        return request.getRequestMap().getObjectId();
    }

    @Override
    protected Skeleton buildExecutionSkeleton(Operation operation) {
        OneAction oneActionWithNamedArg = new OneAction();
        oneActionWithNamedArg.setActionType(ActionType.CELLSECURITYCHECK);
        oneActionWithNamedArg.setAction(ACTION_CHECKACCESS);
        oneActionWithNamedArg.build(operation.actions());

        return oneActionWithNamedArg;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected Object processOperationResult(OperationContext context) {
        // The last action must have produced a List of Boolean; each value is added to the
        // StringList in order.
        List<Boolean> validity = (List<Boolean>) context.getLastActionResult();

        StringList results = new StringList();
        for (Boolean r : validity) {
            results.addElement(r);
        }

        return results;
    }
}
