/*
 * Runs trigger operations from a positional argument array instead of a program map.
 * internalHandleRequest takes the operation name from one argument slot, builds a context holding
 * the arguments and, when an id is present, a business object from another slot, and executes a
 * Process flow. processOperationResult turns the outcome into a trigger return code: 1 after a
 * failed validation or an aborted or stopped response, 0 otherwise, throwing a MatrixException
 * when an abort or stop carries messages.
 */
package com.calnera.apps.app.core;

import com.calnera.apps.app.core.action.Operation;
import com.calnera.apps.app.core.action.OperationContext;
import com.calnera.apps.app.core.action.OperationPoint;
import com.calnera.apps.app.core.action.Response;
import com.calnera.apps.app.core.action.flow.Skeleton;
import com.calnera.apps.app.core.mql.MqlHelper;
import com.calnera.apps.app.core.text.ResourceString;
import com.calnera.apps.app.core.validation.Result;

import java.util.HashMap;
import java.util.Map;

import matrix.util.MatrixException;

/**
 * The {@code TriggerDispatcher} is a helper class to deliver the user's
 * requests on Trigger based operations.
 *
 * @exclude
 */
@Deprecated
@SuppressWarnings({"nls"})
public class TriggerDispatcher
extends AbstractDispatcher
{
    // The key is the operation name unchanged.
    private static final String OPERATION_KEY_TEMPLATE = "%1$s";

    // Fixed positions in the argument array for the object id and the operation name.
    private static final int INDEX_OBJECT_ID = 13;
    private static final int INDEX_OPERATION_NAME = 14;

    public TriggerDispatcher()
    {
        super(OperationPoint.TRIGGER);
    }

    protected String findOperationName(String[] args, String requestName)
    {
        // Reads position 14 directly, so args needs at least 15 entries here.
        String operationName = args[INDEX_OPERATION_NAME];
        return String.format(OPERATION_KEY_TEMPLATE, operationName);
    }

    protected OperationContext createOperationContext(String[] args)
    {
        Map<String, Object> contextMap = new HashMap<String, Object>();
        // An empty args array still gets an "Args" entry, holding an empty array.
        if (args.length > 0) {
            contextMap.put("Args", args);
            // With non-empty args the id is read from position 13; a null or empty id leaves
            // "BusinessObject" out of the context.
            String objectId = args[INDEX_OBJECT_ID];
            if (objectId != null && objectId.length() > 0) {
                SurrogateObjectFactory factory = SurrogateObjectFactory.getInstance();
                contextMap.put("BusinessObject", factory.newInstance(objectId));
            }
        } else {
            contextMap.put("Args", new String[0]);
        }
        return new OperationContext(contextMap);
    }

    @Override
    protected OperationContext internalHandleRequest(String[] args, String requestName)
    {
        // The domain FrameworkException is rethrown unchecked, so a failed lookup or execution
        // never returns a context.
        OperationContext context = null;
        // Same order as WebDispatcher: resolve the operation, build the context, then execute the
        // skeleton's flow.
        try {
            Operation operation = findOperation(
                    requestName,
                    findOperationName(args, requestName));

            context = createOperationContext(args);
            Skeleton ski = getExecutionSkeleton(operation);
            operation.execute(ski.createFlow(), context);
        } catch (com.calnera.apps.domain.util.FrameworkException fwe) {
            throw new RuntimeException(fwe);
        }
        return context;
    }

    @Override
    protected Object processOperationResult(OperationContext context)
    throws Exception
    {
        // Validation is checked first; a failing result raises an MQL error through MqlHelper and
        // returns 1 without looking at the response.
        Result validation = (Result) context.getActionResult("Validate");
        if (validation != null && !validation.isOK()) {
            MqlHelper.mqlError(
                    ResourceString.toString(validation.getMessages()));
            return 1;
        }

        Object result = context.getLastActionResult();
        // Only a Response as the last action result is examined; any other result, null included,
        // yields 0.
        if (result != null && result instanceof Response) {
            Response response = (Response) result;
            Response.Status status = response.getStatus();
            if (status == Response.Status.ABORT ||
                status == Response.Status.STOP) {
                // An abort or stop with no messages returns 1 quietly; with messages it throws
                // instead.
                if (response.getMessages().size() > 0) {
                    String text = ResourceString.toString(response.getMessages());
                    // Both known prefixes are stripped from the text, so the thrown message
                    // carries only what follows them.
                    text = text.replaceAll("System Error: #5000001: ", "");
                    text = text.replaceAll("com.calnera.apps.app.core.FrameworkException: ", "");
                    throw new MatrixException(text);
                }
                return 1;
            }
        }

        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Skeleton buildExecutionSkeleton(Operation operation)
    {
        // Fully qualified because the simple name Process would resolve to java.lang.Process.
        Skeleton skeleton = new com.calnera.apps.app.core.action.flow.Process();
        skeleton.build(operation.actions());
        return skeleton;
    }
}
