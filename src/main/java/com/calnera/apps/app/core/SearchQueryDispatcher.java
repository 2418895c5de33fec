package com.calnera.apps.app.core;

import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.map.RequestMap;

/**
 * <code>SearchQueryDispatcher</code> derives from <code>QueryDispatcher</code> and
 * create the operation name from program map to find the operation from {@link OperationRegister}.
 *
 */
@Deprecated
public class SearchQueryDispatcher extends QueryDispatcher {

  /** Register the operation name: the program identifier followed by ".program".*/
  private static final String OPERATION_KEY_TEMPLATE = "%1$s.program";

  protected String findOperationName(ProgramMap programMap) {
    // Identifier "X" gives "X.program".
    final String identifier = programMap.getRequestValuesMap().getProgramIdentifier();
    String operationKey = String.format(OPERATION_KEY_TEMPLATE, identifier);
    return operationKey;
  }

  protected String getObjectId(ProgramMap programMap) {
    RequestMap requestMap = programMap.getRequestMap();
    // The request map's id is preferred. The program map's id is used when the request map is
    // absent or has none.
    String objectId = requestMap == null ? null : requestMap.getObjectId();
    return objectId == null ? programMap.getObjectId() : objectId;
  }
}
