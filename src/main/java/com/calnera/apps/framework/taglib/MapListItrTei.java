package com.calnera.apps.framework.taglib;

import jakarta.servlet.jsp.tagext.TagData;
import jakarta.servlet.jsp.tagext.TagExtraInfo;
import jakarta.servlet.jsp.tagext.VariableInfo;

/**
 * <b>MapListItrTei</b>.
 */
public final class MapListItrTei extends TagExtraInfo {

  /**
   * Default constructor.
   */
  public MapListItrTei() {
  }


  /**
   * Returns the VariableInfo array describing the scripting variables
   * exposed by the associated tag.
   @param data the TagData for this particular action
   */
  public VariableInfo[] getVariableInfo(TagData data) {

    // An absent name falls back to "map", the same default MapListItrTag uses.
    String mapName  = data.getAttributeString("mapName");
    if ( mapName == null ) {
      mapName = "map";
    }

	  // Declared as a new java.util.Map variable visible only inside the tag body.
	  VariableInfo     mapVarInfo     = new VariableInfo(mapName,
                                                         "java.util.Map",
                                                         true,
                                                         VariableInfo.NESTED);

    /* collect infos */
	  VariableInfo   varInfo[] = new VariableInfo[] { mapVarInfo };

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
