/*
 * Resolves range values for a table column at the COMMAND operation point. The operation name
 * comes from the column settings' range identifier, and the context carries the program map and a
 * business object. A data action named GetRangeValues is built from the operation, and its result
 * map is returned with each value copied into a StringList.
 */
package com.calnera.apps.app.core;

import com.calnera.apps.app.core.action.ActionType;
import com.calnera.apps.app.core.action.Operation;
import com.calnera.apps.app.core.action.OperationContext;
import com.calnera.apps.app.core.action.OperationPoint;
import com.calnera.apps.app.core.action.flow.OneAction;
import com.calnera.apps.app.core.action.flow.Skeleton;
import com.calnera.apps.app.core.map.ProgramMap;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import matrix.util.StringList;

/**
 * This class is obsolete.
 * <p>此类已废弃。</p>
 */
@Deprecated
public class CommandRangeDispatcher extends WebDispatcher {

  private static final String OPERATION_KEY_TEMPLATE = "%1$s.range";
  private static final String ACTION_GETRANGEVALUES = "GetRangeValues";

  public CommandRangeDispatcher() {
    super(OperationPoint.COMMAND);
  }

  @Override
  protected OperationContext createOperationContext(ProgramMap map) {
    Map context = new HashMap();
    String objectId = map.getObjectId();
    context.put("ProgramMap", map);
    // An absent or empty object id gives an empty SurrogateObject.
    context.put("BusinessObject", objectId == null || objectId.length() <= 0 ? new SurrogateObject() : SurrogateObjectFactory.getInstance().newInstance(objectId));
    return new OperationContext(context);
  }

  @Override
  protected String findOperationName(ProgramMap map, String baseOperationName) {
    String rangeId = map.getColumnMap().getSettings().getRangeIdentifier();
    // A range identifier "status" gives "status.range".
    return String.format(OPERATION_KEY_TEMPLATE, rangeId);
  }

  @Override
  protected Skeleton buildExecutionSkeleton(Operation operation) {
    OneAction action = new OneAction();
    action.setActionType(ActionType.DATA);
    action.setAction(ACTION_GETRANGEVALUES);
    action.build(operation.actions());
    return action;
  }

  @Override
  protected Object processOperationResult(OperationContext context) {
    // The last action must return a Map whose values are Collections; otherwise these casts throw
    // ClassCastException.
    Map values = (Map) context.getLastActionResult();
    Map map = new HashMap();
    for(Iterator itr = values.entrySet().iterator(); itr.hasNext();) {
      Map.Entry entry = (Map.Entry) itr.next();
      StringList list = new StringList();
      // Keys stay unchanged and only the values are converted, e.g. {"Status" -> [Open, Closed]}
      // becomes {"Status" -> StringList[Open, Closed]}.
      list.addAll((Collection) entry.getValue());
      map.put(entry.getKey(), list);
    }
    return map;
  }
}
