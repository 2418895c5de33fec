/*
 * Query dispatcher that names the expand operation from the menu and the program part of
 * selectedProgram, and reads the object id from the top-level program map.
 */
package com.calnera.apps.app.core;

import com.calnera.apps.app.core.map.ProgramMap;

/**
 * This class is obsolete.
 * <p>此类已废弃。</p>
 */
@Deprecated
public class ExpandMenuQueryDispatcher extends QueryDispatcher {

  private static final String OPERATION_KEY_TEMPLATE = "%1$s.%2$s.expand";

  @Override
  protected String findOperationName(ProgramMap map) {
    String menu = (String) map.get("expandProgramMenu");
    // selectedProgram "lib:listItems" with menu "M" yields "M.listItems.expand"; a value without a
    // colon makes index 1 out of bounds.
    String[] program = ((String) map.get("selectedProgram")).split(":");
    return String.format(OPERATION_KEY_TEMPLATE, menu, program[1]);
  }

  @Override
  protected String getObjectId(ProgramMap map) {
    return map.getObjectId();
  }
}
