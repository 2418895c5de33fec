/*
 * Writes one attribute value onto a given object through the super-user business process action
 * base; the constructor sets the inherited object and doAction writes the value and reports
 * success.
 */
package com.calnera.apps.app.bmm.actions;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.action.Response;
import com.calnera.apps.app.core.actions.process.AbstractSuperUserBusinessProcessAction;

public class SetAttributeWithSuperUser extends AbstractSuperUserBusinessProcessAction
{

    private String attributeName;

    private String attributeValue;

    public SetAttributeWithSuperUser(SurrogateObject object, String attributeName, String attributeValue)
    {
        this.object = object;
        this.attributeName = attributeName;
        this.attributeValue = attributeValue;
    }

    public Response doAction()
    {
        object.setAttributeValue(attributeName, attributeValue);
        // Success is returned unconditionally; a failure in setAttributeValue propagates to the
        // caller.
        return Response.SUCCESS;
    }

}
