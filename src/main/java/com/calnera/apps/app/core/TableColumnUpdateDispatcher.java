/*
 * Runs the update operation for an edited table column value and reports its outcome.
 * findOperationName forms the key from the column's update identifier, getObjectId reads objectId
 * from the raw "paramMap" entry, TableDispatcher builds the context, and buildExecutionSkeleton
 * runs an Update flow. processOperationResult checks the Validate action's result first, throwing
 * on failure, then the Update action's Response, raising an MQL error and returning 1 on abort, or
 * 0 otherwise.
 */
package com.calnera.apps.app.core;

import com.calnera.apps.app.core.action.Operation;
import com.calnera.apps.app.core.action.OperationContext;
import com.calnera.apps.app.core.action.OperationPoint;
import com.calnera.apps.app.core.action.Response;
import com.calnera.apps.app.core.action.flow.Skeleton;
import com.calnera.apps.app.core.action.flow.Update;
import com.calnera.apps.app.core.map.ColumnMap;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.text.ResourceString;
import com.calnera.apps.app.core.validation.Result;
import com.calnera.apps.domain.util.MqlUtil;

import java.util.HashMap;

import matrix.util.MatrixException;

/**
 * The {@code TableColumnUpdateDispatcher} is a helper class to apply the data
 * on the column.
 *
 * @exclude
 */
@Deprecated
@SuppressWarnings({"nls"})
public class TableColumnUpdateDispatcher
extends TableDispatcher
{
    // Only the update identifier forms the key, e.g. "partName" gives "partName.update"; table and
    // column names play no part.
    private static final String OPERATION_KEY_TEMPLATE = "%1$s.update";
    
    public TableColumnUpdateDispatcher()
    {
        super(OperationPoint.TABLE);
    }

    @Override
    protected String findOperationName(ProgramMap programMap, String requestName)
    {
        ColumnMap column = programMap.getColumnMap();
        String identifier = column.getSettings().getUpdateIdentifier();
        return String.format(OPERATION_KEY_TEMPLATE, identifier);
    }
    
    @Override
    protected String getObjectId(ProgramMap programMap)
    {
        // Reads objectId from the "paramMap" entry of the program map, not from the request map
        // used by the sibling table dispatchers.
        HashMap<?, ?> requestMap = (HashMap<?, ?>) programMap.get("paramMap");
        return (String) requestMap.get("objectId");
    }

    /**
    * {@inheritDoc}
    */
    @Override
    protected Object processOperationResult(OperationContext context)
    throws MatrixException
    {
        // Both results are looked up by action name, so they come from the actions named Validate
        // and Update in the executed flow.
        Result validation = (Result) context.getActionResult("Validate");
        Response response = (Response) context.getActionResult("Update");
        // A missing Validate result counts as passing; a failing one stops here, with its messages
        // as the exception text, before the Update response is examined.
        if (validation != null && !validation.isOK()) {
            String messages = ResourceString.toString(validation.getMessages());
            throw new MatrixException(messages);
        }

        // Only ABORT is handled; any other status falls through to return 0.
        if (response.getStatus().equals(Response.Status.ABORT)) {
            String message = ResourceString.toString(response.getMessages());
            try {
                if (message.indexOf('\'') < 0) {
                    // The messages are passed as the parameter of an MQL "error" command, run in
                    // the current RunningState context.
                    MqlUtil.mqlCommand(
                            RunningState.getContext(),
                            "error $1",
                            new String[]{ message });
                } else {
                    MqlUtil.mqlCommand(
                            RunningState.getContext(),
                            "error $1",
                            new String[]{ message });
                }
            } catch (com.calnera.apps.domain.util.FrameworkException fwe) {
                // The domain-layer exception is wrapped in this package's FrameworkException.
                throw new FrameworkException(fwe);
            }
            // 1 reports the aborted update to the caller; the 0 below reports success.
            return 1;
        }

        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Skeleton buildExecutionSkeleton(Operation operation)
    {
        Update ski = new Update();
        ski.build(operation.actions());
        return ski;
    }
}
