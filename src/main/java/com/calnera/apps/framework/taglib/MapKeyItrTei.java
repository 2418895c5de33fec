package com.calnera.apps.framework.taglib;

import jakarta.servlet.jsp.tagext.TagData;
import jakarta.servlet.jsp.tagext.TagExtraInfo;
import jakarta.servlet.jsp.tagext.VariableInfo;

/**
 * <b>MapKeyItrTei</b>.
 */
public final class MapKeyItrTei extends TagExtraInfo {

  /**
   * Default constructor.
   */
  public MapKeyItrTei() {
  }


  /**
   * Returns the VariableInfo array describing the scripting variables
   * exposed by the associated tag.
   @param data the TagData for this particular action
   */
  public VariableInfo[] getVariableInfo(TagData data) {
    // Absent names fall back to "key" and "value", the same defaults the tag uses. This keeps the
    // declared scripting variables in line with the page attributes the tag sets.
    String keyName = data.getAttributeString("keyName");
    if ( keyName == null ) {
      keyName = "key";
    }

    String valueName = data.getAttributeString("valueName");
    if ( valueName == null ) {
      valueName = "value";
    }

	  // Declared as new Object variables visible only inside the tag body, so page code must cast
	  // the key and value.
	  VariableInfo     keyVarInfo     = new VariableInfo(keyName,
                                                        "java.lang.Object",
                                                        true,
                                                        VariableInfo.NESTED);

	  VariableInfo   valueVarInfo     = new VariableInfo(valueName,
                                                        "java.lang.Object",
                                                        true,
                                                        VariableInfo.NESTED);

    /* collect infos */
	  VariableInfo   varInfo[] = new VariableInfo[] { keyVarInfo,
                                                    valueVarInfo};

    return varInfo;
  }

  /**
   * Specifies if the returned variable is valid
   * @return always true
   */
  public boolean isValid(TagData data) {
    // No attribute checks are done at translation time.
    return true;
  }

}
