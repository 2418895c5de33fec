/*
 * Builds a custom search button for a create form. It reads the field's business expression from
 * the field map and, when the program map holds an object id, resolves two values on that object:
 * the expression itself and its id form from toOIDExpression. Both values, with the field name, go
 * to the inherited renderEditableElement.
 */
package com.calnera.apps.app.core.actions.ui;

import com.calnera.apps.app.core.SurrogateObject;

import java.util.HashMap;
import java.util.Map;

import org.apache.ecs.ConcreteElement;

public class FormCreateCustomSearchButton extends FormCustomSearchButtonBase
{
    public FormCreateCustomSearchButton()
    {
    }

    public ConcreteElement execute()
    {
        Map programMap = getProgramMap();
        Map fieldMap = (HashMap) programMap.get("fieldMap");
        String businessExpr = (String) fieldMap.get("expression_businessobject");
        BusinessExpression bExpr = new BusinessExpression(businessExpr);
        String exprForDisplay = bExpr.toOIDExpression();
        String width = "";
        String height = "";
        String objId = (String) programMap.get("objectId");
        String txtDisplay = "";
        SurrogateObject obj = (objId == null ? null : new SurrogateObject(objId));
        String exprOID = (obj != null && bExpr.isValidExpression() ? obj.getData(businessExpr) : "");
        String objectId = "";
        // toOIDExpression gives null only for a null expression, and "" for an empty one. In those
        // cases the object's own id is used instead.
        if( exprForDisplay != null && exprForDisplay.length() != 0)
        {
            BusinessExpression bOIDExpr = new BusinessExpression(exprForDisplay);
            objectId = (obj != null && bOIDExpr.isValidExpression() ? obj.getData(exprForDisplay) : "");
        }else{
            objectId = (obj == null ? "" : obj.getObjectId());
        }

        // Null results, and the literal text "null" returned by a lookup, both become empty
        // strings before rendering.
        if(exprOID == null || exprOID.equals("null"))
        {
           exprOID = "";
        }
        if(objectId == null || objectId.equals("null"))
        {
            objectId = "";
        }

        return renderEditableElement(getFieldName(), exprOID, objId, objectId, txtDisplay);
    }
 
}
