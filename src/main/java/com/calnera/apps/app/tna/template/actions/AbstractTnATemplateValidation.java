/*
 * Base for template validations that reads the request's ProgramMap. setProgramMap must be called
 * first, since getObjectId and getRequestMap both dereference it.
 */
package com.calnera.apps.app.tna.template.actions;

import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.map.RequestMap;
import com.calnera.apps.app.tna.util.Validation;

public abstract class AbstractTnATemplateValidation implements Validation {
  private ProgramMap programMap = null;

  public String getObjectId() {
    // Always the param map's object id; there is no explicit override here.
    return getProgramMap().getParamMap().getObjectId();
  }

  public ProgramMap getProgramMap() {
    return programMap;
  }

  public void setProgramMap(ProgramMap programMap) {
    this.programMap = programMap;
  }

  public RequestMap getRequestMap() {
    return getProgramMap().getRequestMap();
  }
}
