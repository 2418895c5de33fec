package com.calnera.apps.app.core;

import com.calnera.apps.app.core.action.Operation;
import com.calnera.apps.app.core.action.OperationContext;
import com.calnera.apps.app.core.action.OperationPoint;
import com.calnera.apps.app.core.action.Response;
import com.calnera.apps.app.core.action.flow.Skeleton;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.text.ResourceString;
import com.calnera.apps.app.core.validation.Result;
import com.calnera.apps.domain.util.PropertyUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * <code>ProcessDispatcher</code> finds {@link Operation} from {@link OperationRegister}, and
 * passes the given arguments to {@link Flow} created by the {@link Operation} to execute and
 * returns the {@link OperationContext}.
 *
 */
@Deprecated
public abstract class ProcessDispatcher extends AbstractDispatcher {

  public static final String SYMBOLIC_TYPE_MESSAGE = "type_Message";
  /**
   * Resolved once at class load. It is the key under which messages are placed in the result map.
   */
  public static final String TYPE_MESSAGE = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_MESSAGE);

  protected ProcessDispatcher() {
    super (OperationPoint.PROCESS);
  }

  /**
   * {@inheritDoc}
   * This method actually carries out the handling of the request.
   * Note: Even if the operation is called with a null business object.
   * The operation process is carried on.
   */
  protected OperationContext internalHandleRequest(String args[], String eventName) throws Exception {
    // now wrap the map list to ProgramMap
    ProgramMap programMap = new ProgramMap(args);
    // now find ProgramMap identifier name
    String identifier = findOperationName(programMap);
    // Find the operation, operation name is from identifier followed by action like "preprocess"
    final Operation operation = findOperation(eventName, identifier);
    // create the operation context from ProgramMap
    OperationContext oc = createOperationContext(programMap);
    // execute the create flow at the context
    operation.execute(getExecutionSkeleton(operation).createFlow(), oc);
    // Unlike PolicyDispatcher, exceptions from lookup or execution propagate to the caller.
    return oc;
  }

  /**
   * Extract the operation name from ProgramMap.
   *
   * @param programMap the ProgramMap.
   *
   * @return the operation name string for the operation key of register.
   */
  protected abstract String findOperationName(ProgramMap programMap);

  /**
   * Creates the operation context for the given set of arguments.
   *
   * @param programMap the ProgramMap.
   *
   * @return the operation context for the given arguments.
   */
  protected OperationContext createOperationContext(ProgramMap programMap) {
    Map<String, Object> values = new HashMap<String, Object>();

    // The id may hold several selected ids, and only the first is used.
    String objectId = programMap.getParamMap().getObjectId();
    // check the object id is valid
    if (objectId != null && objectId.length() > 0) {
      // For multiple selected object id check
      int multipleSelectionIndex = objectId.indexOf('~');
      // '~' is searched first. 'z' is used only when there is no '~', even if a 'z' comes earlier.
      if (multipleSelectionIndex == -1) {
        multipleSelectionIndex = objectId.indexOf('z');
      }
      if (multipleSelectionIndex >= 0) {
        // "a~b" gives "a". With no separator the id is kept whole.
        objectId = objectId.substring(0, multipleSelectionIndex);
      }
      // use the first selected object
      values.put("BusinessObject", SurrogateObjectFactory.getInstance().newInstance(objectId));
    } else {
      //No state info, create an surrogat to avoid null check.
      values.put("BusinessObject", new SurrogateObject());
    }

    // BusinessObject is always set by now, as a real surrogate or an empty one.
    values.put("ProgramMap", programMap);

    values.put("RequestMap", programMap.getRequestMap());
    values.put("ParamMap", programMap.getParamMap());
    values.put("ObjectList", programMap.getObjectList());
    return new OperationContext(values);
  }

  /**
   * Process the result of operation context.
   *
   * @param context the operation context.
   *
   * @return the response based on the operation context.
   */
  @SuppressWarnings("unchecked")
  protected Object processOperationResult(OperationContext context) {

    // get the validation result
    final Result vr = (Result) context.getActionResult("Validate");

    final Map resultMap = new HashMap();
    // A failed Validate result takes precedence over the last action's result and stops the
    // action.
    if (vr!=null && !vr.isOK()) {
        resultMap.put("Action", Response.Status.STOP.getMessageText());
        // The message entry is added only when there is at least one message.
        if(vr.getMessages().size()>0) {
           resultMap.put(TYPE_MESSAGE, ResourceString.toString(vr.getMessages()));
        }
        return resultMap;
    }

    // get the last action result from the operation context
    final Object r = context.getLastActionResult();

    // if the result type is WorkflowResponse
    if (r instanceof Response) {
      // get the status from the workflow response
      final Response wr = (Response) r;
      // Only a Response can change the outcome here. Any other last result, including null,
      // continues.
      final Response.Status status = wr.getStatus();
      // when status prompt for message
      if (status.mightPromptMessage()) {
        // Statuses that might prompt return their own text, e.g. to stop or warn.
        resultMap.put("Action", status.getMessageText());
        if (wr.getMessages().size() > 0) {
          resultMap.put(TYPE_MESSAGE, ResourceString.toString(wr.getMessages()));
        }
        return resultMap;
      }
    }

    // In all other cases the action continues.
    resultMap.put("Action", Response.Status.CONTINUE.getMessageText());
    return resultMap;
  }

  /**
   * Build the execution skeleton from the given operation.
   *
   * @param operation represents the the present operation which is under study.
   *
   * @return Skeleton returns the skeleton which has been created from the operation.
   */
  protected Skeleton buildExecutionSkeleton(Operation operation) {
    // Fully qualified so it is not taken for java.lang.Process.
    com.calnera.apps.app.core.action.flow.Process processFlow = new com.calnera.apps.app.core.action.flow.Process();
    processFlow.build(operation.actions());
    return processFlow;
  }
}
