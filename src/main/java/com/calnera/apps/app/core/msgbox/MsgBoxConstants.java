/*
 * Holds this package's name and the sequence attribute, kept both as its symbolic key and as the
 * name PropertyUtil resolves from it.
 */
package com.calnera.apps.app.core.msgbox;

import com.calnera.apps.domain.util.PropertyUtil;

public final class MsgBoxConstants
{
  private MsgBoxConstants()
  {
    // Nothing to do here.
  }

  public static final String PACKAGE_NAME = MsgBoxConstants.class.getPackage().getName();
  public static final String ATTR_SEQUENCE = PropertyUtil.getSchemaProperty("attribute_Sequence");
  public static final String SYMBOLIC_ATTR_SEQUENCE = "attribute_Sequence";
}
