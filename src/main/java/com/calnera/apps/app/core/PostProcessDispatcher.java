package com.calnera.apps.app.core;

import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.map.RequestMap;

/**
 * <code>PostProcessDispatcher</code> derives from <code>ProcessDispatcher</code> and
 * create the operation name from program map to find the operation from {@link OperationRegister}.
 *
 */
@Deprecated
public class PostProcessDispatcher extends ProcessDispatcher {

  /** Register the operation name: the post process identifier followed by ".postprocess".*/
  private static final String OPERATION_KEY_TEMPLATE = "%1$s.postprocess";

  /**
   * Create the operation name from program map based on operation key template.
   *
   * @param programMap the ProgramMap.
   *
   * @return the operation name (key) of register.
   */
  protected String findOperationName(ProgramMap programMap) {
    // When table data is present, its request map takes precedence over the program map's own.
    RequestMap requestMap = programMap.hasTableData() ?
        programMap.getTableData().getRequestMap() : programMap.getRequestMap();
    String identifier = requestMap.getPostProcessIdentifier();
    // Identifier "X" gives "X.postprocess", and a null identifier gives "null.postprocess".
    String operationKey = String.format(OPERATION_KEY_TEMPLATE, identifier);
    return operationKey;
  }
}
