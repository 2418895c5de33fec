/*
 * Query dispatcher that names its operation from the form name and the "table" entry, e.g. form
 * "F" and table "T" give "F.T.program". Its object id comes from the program map.
 */
package com.calnera.apps.app.core;

import com.calnera.apps.app.core.map.ProgramMap;

/**
 * This class is obsolete.
 * <p>此类已废弃。</p>
 */
@Deprecated
public class FormTableQueryDispatcher extends QueryDispatcher {

  private static final String OPERATION_KEY_TEMPLATE = "%1$s.%2$s.program";

  @Override
  protected String findOperationName(ProgramMap map) {
    String formName = map.getFormName();
    String table = (String) map.get("table");
    return String.format(OPERATION_KEY_TEMPLATE, formName, table);
  }

  @Override
  protected String getObjectId(ProgramMap map) {
    return map.getObjectId();
  }
}
