/*
 * Runs a column-level access check. The operation name is the setting map's access identifier plus
 * ".access", and a single SECURITYCHECK action named CheckAccess is built from that operation's
 * actions. Result handling is inherited from TableDispatcher.
 */
package com.calnera.apps.app.core;

import com.calnera.apps.app.core.action.ActionType;
import com.calnera.apps.app.core.action.Operation;
import com.calnera.apps.app.core.action.OperationPoint;
import com.calnera.apps.app.core.action.flow.OneAction;
import com.calnera.apps.app.core.action.flow.Skeleton;
import com.calnera.apps.app.core.map.ProgramMap;

@Deprecated
public class TableColumnAccessDispatcher extends TableDispatcher {
    private static final String OPERATION_KEY_TEMPLATE = "%1$s.access";

    private static final String ACTION_CHECKACCESS = "CheckAccess";

    public TableColumnAccessDispatcher() {
        super(OperationPoint.TABLE);
    }

    @Override
    protected String findOperationName(ProgramMap request, String columnName) {
        // The name comes only from the access identifier, so identifier Price gives Price.access.
        String identifier = request.getSettingMap().getAccessIndentifier();

        String operationName = String.format(OPERATION_KEY_TEMPLATE, identifier);

        return operationName;
    }

    @Override
    protected String getObjectId(ProgramMap request) {
        return request.getRequestMap().getObjectId();
    }

    @Override
    protected Skeleton buildExecutionSkeleton(Operation operation) {
        OneAction oneActionWithNamedArg = new OneAction();
        oneActionWithNamedArg.setActionType(ActionType.SECURITYCHECK);
        oneActionWithNamedArg.setAction(ACTION_CHECKACCESS);
        oneActionWithNamedArg.build(operation.actions());

        return oneActionWithNamedArg;
    }
}
