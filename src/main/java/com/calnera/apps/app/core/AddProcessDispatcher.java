/*
 * Add-process variant of ProcessDispatcher: it names the operation after the request table map's
 * add-process identifier, seeds the context with the request maps and a business object, and
 * returns an empty string as its result.
 */
package com.calnera.apps.app.core;

import com.calnera.apps.app.core.action.OperationContext;
import com.calnera.apps.app.core.map.ProgramMap;

import java.util.HashMap;
import java.util.Map;

/**
 * This class is obsolete.
 * <p>已废弃。
 */
@Deprecated
public class AddProcessDispatcher extends ProcessDispatcher {

  private static final String OPERATION_KEY_TEMPLATE = "%1$s.addprocess";

  @Override
  protected String findOperationName(ProgramMap map) {
    String addProcessId = map.getReqTableMap().getAddProcessIdentifier();
    // An identifier "newPart" gives "newPart.addprocess"; a null identifier becomes
    // "null.addprocess" under String.format.
    return String.format(OPERATION_KEY_TEMPLATE, addProcessId);
  }

  @Override
  protected OperationContext createOperationContext(ProgramMap map) {
    Map context = new HashMap();
    String objectId = map.getReqMap().getObjectId();
    // An absent or empty object id gives a fresh SurrogateObject instead of one loaded through the
    // factory.
    context.put("BusinessObject", objectId == null || objectId.length() <= 0 ? new SurrogateObject() : SurrogateObjectFactory.getInstance().newInstance(objectId));
    context.put("ProgramMap", map);
    context.put("ReqMap", map.getReqMap());
    context.put("ReqTableMap", map.getReqTableMap());
    return new OperationContext(context);
  }

  @Override
  protected Object processOperationResult(OperationContext context) {
    // The parent still runs, so any exception it throws propagates, but its value is dropped.
    super.processOperationResult(context);
    return "";
  }
}
