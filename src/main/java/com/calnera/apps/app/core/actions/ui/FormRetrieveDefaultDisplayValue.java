/*
 * Returns the text that one expression yields for an object, used as a default display value. The
 * object id comes from the setter if it is non-empty, otherwise from the program map, and
 * otherwise from that map's request map.
 */
package com.calnera.apps.app.core.actions.ui;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.action.TextAction;
import com.calnera.apps.app.core.data.Expression;
import com.calnera.apps.app.core.map.ProgramMap;

public class FormRetrieveDefaultDisplayValue implements TextAction
{

  private String objectId;
  private ProgramMap programMap;
  private String expression;

  public FormRetrieveDefaultDisplayValue(){

  }

  public String getObjectId()
  {
    return objectId;
  }

  public void setObjectId(String objectId)
  {
    this.objectId = objectId;
  }

  public String getExpression()
  {
    return expression;
    }

  public void setExpression(String expression)
  {
    this.expression = expression;
    }

  public ProgramMap getProgramMap()
  {
    return programMap;
    }

  public void setProgramMap(ProgramMap programMap)
  {
    this.programMap = programMap;
    }

    public String execute(){
    String displayValue = "";
    String objectId = getObjectId();
    // Each fallback applies only when the earlier source gave null or an empty string. The second
    // and third fallbacks need a program map to be set.
    if(objectId == null || objectId.length() == 0  ){
      objectId = programMap.getObjectId();
    }
    if(objectId == null || objectId.length() == 0  ){
      objectId = programMap.getRequestMap().getObjectId();
    }

    SurrogateObject obj = new SurrogateObject(objectId);
    if (obj != null)
    {
      Expression expr = new Expression(expression);
      // The translated text replaces the stored expression, so getExpression returns the
      // translated form after execute.
      expression = expr.toActualExpression();//attribute[XXX] --> attribute[yyyy]
      displayValue = obj.getData(expression);
      // A null or empty read comes back as an empty string, so callers never receive null.
      if(displayValue == null || displayValue.length() == 0) displayValue = "";
    }
    return displayValue;
    }
}
