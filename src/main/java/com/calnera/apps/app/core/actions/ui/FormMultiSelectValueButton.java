/*
 * Renders a multi-value selection field with the renderers of its base class. Outside create forms
 * it evaluates the field's business expression on the object whose id sits directly in the program
 * map, and uses the result both as the shown text and as the posted value. Create forms start
 * empty.
 */
package com.calnera.apps.app.core.actions.ui;

import com.calnera.apps.app.core.SurrogateObject;

import java.util.HashMap;
import java.util.Map;

import org.apache.ecs.ConcreteElement;

public class FormMultiSelectValueButton extends MultiSelectValueButtonBase
{

  private boolean iIsCreateForm = false;

  public boolean isCreateForm()
  {
    return iIsCreateForm;
  }

  public void setCreateForm(boolean bCreateForm)
  {
    this.iIsCreateForm = bCreateForm;
  }

  public ConcreteElement execute()
  {

    Map programMap = getProgramMap();
    HashMap fieldMap = (HashMap)programMap.get("fieldMap");
    String sDisplayValue = "";
    String sOIDValue = "";
    String objectId = (String)programMap.get("objectId");
    String relId = "";

    if(!isCreateForm()){

      SurrogateObject object = objectId == null ? null : new SurrogateObject(objectId);

      String sBusinessExpression = (String)fieldMap.get("expression_businessobject");
      BusinessExpression oidExpression = new BusinessExpression(sBusinessExpression);

      boolean isValidExpression = oidExpression.isValidExpression();
      sDisplayValue = isValidExpression && object != null ? object.getData(sBusinessExpression)  : "";
      if(sDisplayValue == null || sDisplayValue.equals("null") ) sDisplayValue = "";
      // The hidden value is the same text as the display value, not a separate object id.
      sOIDValue = sDisplayValue;
    }

    if (objectId == null)
    {
      // The renderer gets an empty string rather than null when the program map holds no objectId.
      objectId = "";
    }
    String name = getFieldName();

    // Create forms are always editable, whatever the mode in the request.
    if (isCreateForm()  || isInEditMode() )
    {
      return renderEditableElement(name,sDisplayValue,sOIDValue,objectId,relId);
    }else{
      return rendReadOnlyElement(name, sDisplayValue, sOIDValue);
    }
    

  }

}
