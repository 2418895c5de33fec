package com.calnera.apps.app.core;

import com.calnera.apps.app.core.action.Operation;
import com.calnera.apps.app.core.action.OperationContext;
import com.calnera.apps.app.core.action.OperationPoint;
import com.calnera.apps.app.core.action.flow.Skeleton;
import com.calnera.apps.app.core.map.ProgramMap;

/**
 * The {@code WebDispatcher} class is an abstract helper class for the closure
 * operation environments which need to deliver the user's request on web
 * technologies.
 *
 * @exclude
 */
@Deprecated
@SuppressWarnings("nls")
public abstract
class WebDispatcher
extends AbstractDispatcher
{
    protected WebDispatcher(OperationPoint operationPoint)
    {
        super(operationPoint);
    }

    /**
     * A helper method which prepares a operation name for having found the
     * request.
     * 
     * @param pMap a required reference to user's request map.
     * @param requestName a required operation environment name on which the
     *                    request could be delivered.
     */
    protected abstract String findOperationName(ProgramMap pMap, String requestName);

    /**
     * A helper method which provides the concrete operation context, which
     * hosts all available business components, fields, and data for the
     * operation flow.
     * 
     * @param pMap a required reference to user's request map.
     */
    protected abstract OperationContext createOperationContext(ProgramMap pMap);

    /**
     * Subclasses may override this to read args differently.
     */
    protected ProgramMap unpackProgramMap(String[] args)
    throws Exception
    {
        return new ProgramMap(args);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected OperationContext internalHandleRequest(String[] args, String requestName)
    throws Exception
    {
        // The operation is resolved before the context is built, and the skeleton after;
        // exceptions propagate unchanged.
        ProgramMap pMap = unpackProgramMap(args);
        Operation operation = findOperation(
                requestName,
                findOperationName(pMap, requestName));

        OperationContext context = createOperationContext(pMap);
        Skeleton ski = getExecutionSkeleton(operation);
        operation.execute(ski.createFlow(), context);
        return context;
    }
}
