/*
 * Renders a form field that shows a value taken from a related object and lets the user pick
 * another one through a search page. It gets the display text and the hidden object id either from
 * values set beforehand or by evaluating the field's business expression, and its OID form,
 * against the current object. A null value or the literal text "null" becomes empty. The output
 * depends on the mode: a search widget in edit mode, escaped text plus a hidden input in view
 * mode, or plain text when the request names a report format.
 */
package com.calnera.apps.app.core.actions.ui;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.html.HTMLUtils;
import com.calnera.apps.app.core.html.TextElement;
import com.calnera.apps.app.core.map.RequestMap;

import org.apache.ecs.ConcreteElement;

public class FormCustomSearchButton extends FormCustomSearchButtonBase
{
  public ConcreteElement execute()
  {
	  RequestMap requestMap=getRequestMap();
      String sFormatType=null;
      
      // With no request map, or no reportFormat entry, sFormatType stays null, and view mode then
      // renders HTML.
      if (requestMap != null)
      {
       sFormatType = (String)requestMap.get("reportFormat");
      }	  
	  
	  String sBusinessExpression = getBusinessExpression();
    String objectId = getObjectId();
    String relId = "";
    BusinessExpression oidExpression = new BusinessExpression(sBusinessExpression);
    // A non-empty OID form of the expression supplies the hidden id that is posted back, in place
    // of the object's own id.
    String sBusinessOIDExpression = oidExpression.toOIDExpression();

    String displayValue = getDisplayValue();
    String oidValue = getOidValue();

    SurrogateObject object = objectId == null ? null : new SurrogateObject(objectId);
    boolean isValidExpression = oidExpression.isValidExpression();

    // setDisplayValue sets this flag but setOidValue does not, so an oidValue set on its own is
    // still replaced by the derived one.
    if (!isHasSetDisplayValue() )
    {
      displayValue = isValidExpression && object != null ? object.getData(sBusinessExpression)  : "";
      if( sBusinessOIDExpression!=null && sBusinessOIDExpression.length() != 0)
      {
        BusinessExpression tempExpr = new BusinessExpression(sBusinessOIDExpression);
        oidValue = tempExpr.isValidExpression() && object != null ? object.getData(sBusinessOIDExpression) : "";
      }
      else 
      {
          // Without an OID expression the hidden value falls back to the current object's id, or
          // to empty when no object id is present.
          oidValue  = object == null ? "" : object.getObjectId();
      }
      
    }
    // The data read can come back as the text "null". Both that and a real null are blanked so the
    // page never prints the word.
    if(displayValue == null || displayValue.equals("null") )
    {
    	displayValue = "";
    }
    if(oidValue == null || oidValue.equals("null") )
    {
    	oidValue= "";
    }
    String name = getFieldName();

    // In view mode any non-null reportFormat, whatever its value, returns only the text and drops
    // the hidden OID input.
    if (! isInEditMode() ) {
      // report output gets plain text instead of the HTML element
    	if (sFormatType == null)
    			return rendReadOnlyElement(name,displayValue,oidValue);
    	else return new TextElement(HTMLUtils.toText(displayValue));
    }
    // relId is always empty here, so the widget never receives a relationship id.
    return renderEditableElement(name,displayValue,objectId,oidValue,relId);
  
  }

}
