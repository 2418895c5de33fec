/*
 * Dispatches web command access checks at the COMMAND operation point. The operation name comes
 * from the settings map's access identifier, the context carries the program map and a business
 * object, and the skeleton is a security-check action named CheckAccess.
 */
package com.calnera.apps.app.core;

import com.calnera.apps.app.core.action.ActionType;
import com.calnera.apps.app.core.action.Operation;
import com.calnera.apps.app.core.action.OperationContext;
import com.calnera.apps.app.core.action.OperationPoint;
import com.calnera.apps.app.core.action.flow.OneAction;
import com.calnera.apps.app.core.action.flow.Skeleton;
import com.calnera.apps.app.core.map.ProgramMap;

import java.util.HashMap;
import java.util.Map;

/**
 * 此类用于派遣WEB页面命令控制权限检查。
 */
@Deprecated
public class CommandAccessDispatcher extends WebDispatcher {

  private static final String OPERATION_KEY_TEMPLATE = "%1$s.access";
  private static final String ACTION_CHECKACCESS = "CheckAccess";

  public CommandAccessDispatcher() {
    super(OperationPoint.COMMAND);
  }

  @Override
  protected OperationContext createOperationContext(ProgramMap map) {
    Map context = new HashMap();
    String objectId = map.getObjectId();
    context.put("ProgramMap", map);
    // An absent or empty object id gives an empty SurrogateObject rather than a factory lookup.
    context.put("BusinessObject", objectId == null || objectId.length() <= 0 ? new SurrogateObject() : SurrogateObjectFactory.getInstance().newInstance(objectId));
    return new OperationContext(context);
  }

  @Override
  protected String findOperationName(ProgramMap map, String baseOperationName) {
    String accessId = map.getSettingMap().getAccessIndentifier();
    // An access identifier "editPart" gives "editPart.access".
    return String.format(OPERATION_KEY_TEMPLATE, accessId);
  }

  @Override
  protected Skeleton buildExecutionSkeleton(Operation operation) {
    // Replaces the default Sequential flow; getExecutionSkeleton caches this OneAction per
    // Operation like any other skeleton.
    OneAction action = new OneAction();
    action.setActionType(ActionType.SECURITYCHECK);
    action.setAction(ACTION_CHECKACCESS);
    action.build(operation.actions());
    return action;
  }
}
