/*
 * Query dispatcher whose operation is named after the expand program identifier, e.g. "tree" gives
 * "tree.expand". Its object id comes from the request map rather than the program map.
 */
package com.calnera.apps.app.core;

import com.calnera.apps.app.core.map.ProgramMap;

/**
 * This class is obsolete.
 * <p>此类已废弃。</p>
 */
@Deprecated
public class ExpandQueryDispatcher extends QueryDispatcher {

  private static final String OPERATION_KEY_TEMPLATE = "%1$s.expand";

  @Override
  protected String findOperationName(ProgramMap map) {
    String expandProgram = map.getRequestValuesMap().getExpandProgramIdentifier();
    return String.format(OPERATION_KEY_TEMPLATE, expandProgram);
  }

  @Override
  protected String getObjectId(ProgramMap map) {
    return map.getRequestMap().getObjectId();
  }
}
