/*
 * Security check that allows creation only when the requested type is one of the configured
 * visible template types.
 */
package com.calnera.apps.app.tna.template.actions;

import com.calnera.apps.app.core.action.SecurityCheckAction;
import com.calnera.apps.app.core.map.ProgramMap;

public class CheckCreateTnATemplateTypeAccess implements SecurityCheckAction {
  private ProgramMap programMap = null;
  private String[] visibleTemplateType = null;

  public ProgramMap getProgramMap() {
    return programMap;
  }

  public void setProgramMap(ProgramMap programMap) {
    this.programMap = programMap;
  }

  public String[] getVisibleTemplateType() {
    return visibleTemplateType;
  }

  public void setVisibleTemplateType(String[] visibleTemplateType) {
    this.visibleTemplateType = visibleTemplateType;
  }

  public Boolean execute() {
    String type = (String)getProgramMap().get("type");

    // A missing or empty type denies access.
    if (type == null || type.length() == 0) {
      return false;
    }

    // keep only the part between the first ':' and the first ',' (or the end when there is no ',')
    int pos = type.indexOf(":");
    // For example "a:TypeX,b" becomes "TypeX"; a value with no ':' is compared whole.
    if (pos > -1) {
      int end = type.indexOf(",");
      type = type.substring(pos + 1, end > -1 ? end : type.length());
    }

    // visibleTemplateType must be set before execute; an empty array denies every type.
    for (String t: visibleTemplateType) {
      if (type.equals(t)) {
        return true;
      }
    }

    return false;
  }
}
