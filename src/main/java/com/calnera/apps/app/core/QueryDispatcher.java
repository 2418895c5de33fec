package com.calnera.apps.app.core;

import com.calnera.apps.app.core.action.ActionType;
import com.calnera.apps.app.core.action.Operation;
import com.calnera.apps.app.core.action.OperationContext;
import com.calnera.apps.app.core.action.OperationPoint;
import com.calnera.apps.app.core.action.flow.OneAction;
import com.calnera.apps.app.core.action.flow.Skeleton;
import com.calnera.apps.app.core.map.ColumnMap;
import com.calnera.apps.app.core.map.FieldMap;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.text.CommonPatterns;
import com.calnera.apps.app.core.util.MapListContainer;
import com.calnera.apps.domain.util.MapList;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <code>QueryDispatcher</code> finds {@link Operation} from {@link OperationRegister}, and
 * passes the given arguments to {@link Flow} created by the {@link Operation} to execute and
 * returns the {@link OperationContext}.
 *
 */
@Deprecated
public abstract class QueryDispatcher extends AbstractDispatcher {

  /** Action 'GetData'. */
  protected static final String ACTION_GETDATA = "GetData";

  /**
   * Default constructor for QueryDispatcher which sets the OperationPoint to QUERY.
   */
  protected QueryDispatcher() {
    // Query operations are looked up at the QUERY point.
    super (OperationPoint.QUERY);
  }

  /**
   * {@inheritDoc}
   *
   * This method actually carries out the handling of the request.
   * Once the operation is got the corresponding execution skeleton is retrieved, it is
   * used for creating the flow. Finally the flow is executed and the operation context returned.
   */
  protected OperationContext internalHandleRequest(String args[], String eventName) throws Exception {
    // now wrap the map list to ProgramMap
    ProgramMap programMap = new ProgramMap(args);
    // now find ProgramMap identifier name
    String identifier = findOperationName(programMap);
    // Find the operation that is registered for the name found.
    final Operation operation = findOperation(eventName, identifier);
    // create the operation context from ProgramMap
    OperationContext oc = createOperationContext(programMap);
    // execute the create flow at the context
    operation.execute(getExecutionSkeleton(operation).createFlow(), oc);
    // Exceptions from lookup or execution propagate to the caller.
    return oc;
  }

  /**
   * Creates the operation context for the given set of arguments.
   *
   * @param programMap the program map.
   *
   * @return the operation context for the given arguments.
   */
  protected OperationContext createOperationContext(ProgramMap programMap) {
    Map<String, Object> values = new HashMap<String, Object>();

    // Unlike ProcessDispatcher, no empty surrogate is put here, so BusinessObject is absent when
    // the id is empty or does not match the pattern.
    String objectId = getObjectId(programMap);
    // check the object id is valid
    if (objectId != null && objectId.length() > 0) {
      // only a well-formed object id gets a business object
      if (objectId.matches(CommonPatterns.objectIdPattern())) {
        values.put("BusinessObject", objectId != null && objectId.length() > 0 ?
        SurrogateObjectFactory.getInstance().newInstance(objectId) :  new SurrogateObject());
      }
    }

    values.put("ProgramMap", programMap);
    values.put("RequestMap", programMap.getRequestMap());
    values.put("ParamMap", programMap.getParamMap());

    // set up the column map and settings if it is found
    ColumnMap columnMap = programMap.getColumnMap();
    // ColumnMap and ColumnSettings exist only when the program map has a column map. Actions must
    // allow for their absence.
    if (columnMap != null) {
        values.put("ColumnMap", columnMap);
        values.put("ColumnSettings", columnMap.getSettings());
    }

    //set up the field map and settings if it is found
    FieldMap fieldMap = programMap.getFieldMap();
    // FieldMap and FieldSettings exist only when the program map has a field map.
    if (fieldMap != null) {
        values.put("FieldMap", fieldMap);
        values.put("FieldSettings", fieldMap.getSettings());
    }

    return new OperationContext(values);
  }

  /**
   * Get the object id from the program map.
   *
   * @param programMap the program map.
   *
   * @return the object id or null.
   */
  protected abstract String getObjectId(ProgramMap programMap);

  /**
   * Find the operation name from program map, then find the operation by the name
   * from operation repository.
   *
   * @param programMap the program map
   *
   * @return the operation name.
   */
  protected abstract String findOperationName(ProgramMap programMap);

  /**
   * Build the execution skeleton from the given operation.
   *
   * @param operation represents the the present operation which is under study.
   *
   * @return Skeleton returns the skeleton which has been created from the operation.
   */
  protected Skeleton buildExecutionSkeleton(Operation operation) {
    // The flow runs the one action named GetData with type DATA.
    OneAction OneActionFlow = new OneAction();
    OneActionFlow.setAction(ACTION_GETDATA);
    OneActionFlow.setActionType(ActionType.DATA);
    OneActionFlow.build(operation.actions());
    return OneActionFlow;
  }

  /**
   * Process the search result to as a <code>MapList</code> object.
   *
   * @param context the operation context.
   *
   * @return  an <code>MapList</code> object.
   */
  protected Object processOperationResult(OperationContext context) {

    // The last action is expected to return a List.
    List searchResult = (List) context.getLastActionResult();

    MapList mapList = null;
    // A plain List is wrapped in a MapListContainer. A MapList is returned as is.
    if (!(searchResult instanceof MapList)) {
      mapList = new MapListContainer(searchResult);
    } else {
      mapList = (MapList) searchResult;
    }

    return mapList;
  }
}
