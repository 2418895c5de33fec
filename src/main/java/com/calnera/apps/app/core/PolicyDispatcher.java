package com.calnera.apps.app.core;

import com.calnera.apps.app.core.action.ActionType;
import com.calnera.apps.app.core.action.Operation;
import com.calnera.apps.app.core.action.OperationContext;
import com.calnera.apps.app.core.action.OperationPoint;
import com.calnera.apps.app.core.action.flow.OneAction;
import com.calnera.apps.app.core.action.flow.Skeleton;

import java.util.HashMap;
import java.util.Map;

/**
 * <code>PolicyDispatcher</code> finds {@link Operation} from {@link OperationRegister}, and
 * passes the given arguments to {@link Flow} created by the {@link Operation} to execute and
 * returns the {@link OperationContext}.
 *
 */
@Deprecated
public class PolicyDispatcher extends AbstractDispatcher {

   //- The operation name is the first argument as is
  private static final String OPERATION_KEY_TEMPLATE = "%1$s";

  /** Record the index of Operation Name */
  private static final int INDEX_OPERATION_NAME   = 0;

  //- Action 'CheckAccess'
  private static final String ACTION_CHECKACCESS = "CheckAccess";

  public PolicyDispatcher() {
    super (OperationPoint.POLICY);
  }

  /**
   * Returns the operation name from given arguments.
   *
   * @param args array of string containing the arguments passed by the user.
   * @param eventName string containing the name of the event.
   * @return <code>String</code> containing the operation name.
   */
  protected String findOperationName(String args[], String eventName) {
      // Only the first argument names the operation and eventName is not used. An empty array
      // throws here, and the catch below then returns null.
      String objectOid = args[0];
      // "%1$s" gives the argument unchanged, e.g. "abc" becomes "abc".
      String operationKey = String.format(OPERATION_KEY_TEMPLATE, objectOid);
      return operationKey;
  }

  /**
   * Creates the operation context for the given set of arguments.
   *
   * @param args array of string containing the arguments passed by the user.
   *
   * @return the operation context for the given arguments.
   */
  protected OperationContext createOperationContext(String args[]) {
    Map<String, Object> values = new HashMap<String, Object>();
    //Common variables, available to all actions.
    if (args.length != 0) {
        // "Args" is always present, as an empty array when nothing was passed, so actions need no
        // null check.
        values.put("Args", args);
    } else {
        String[] empty_args = {};
        values.put("Args", empty_args);
    }
    return new OperationContext(values);
  }

  /**
   * This method actually carries out the handling of the request.
   * Once the operation is got the corresponding execution skeleton is retrieved, it is
   * used for creating the flow. Finally the flow is executed and the operation context returned.
   * Any exception is printed and the context created so far is returned.
   *
   * @param args array of string containing the arguments passed by the user.
   *
   * @param eventName
   *            string containing the event name
   */
  protected OperationContext internalHandleRequest(String args[], String eventName) {
    // oc stays null when the name or operation cannot be found. A failure after this point returns
    // the context as far as it got.
    OperationContext oc = null;
    try {
      String identifier = findOperationName(args, eventName);
      final Operation operation = findOperation(eventName, identifier);
      oc = createOperationContext(args);
      operation.execute(getExecutionSkeleton(operation).createFlow(), oc);
    } catch (Exception e) {
        // Exceptions are printed and not rethrown, so callers see a null or partly run context
        // instead of an error.
        e.printStackTrace();
    }
    return oc;
  }

   /**
   * Build the execution skeleton from the given operation.
   * The execution skeleton executes the action 'CheckAccess'.
   *
   * @param operation
   *            The present operation which is under study.
   *
   * @return Skeleton returns the skeleton which has been created from the operation.
   */
  protected Skeleton buildExecutionSkeleton(Operation operation) {
    // The flow runs the one action named CheckAccess with type SECURITYCHECK, built from the
    // operation's own actions.
    OneAction skeleton = new OneAction();
    skeleton.setActionType(ActionType.SECURITYCHECK);
    skeleton.setAction(ACTION_CHECKACCESS);
    skeleton.build(operation.actions());
    return skeleton;
  }

}
