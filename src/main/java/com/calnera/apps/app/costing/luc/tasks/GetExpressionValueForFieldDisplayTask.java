/*
 * Evaluates the given select expression against the object with the given id through
 * SurrogateObject and returns the resulting string for display in a field.
 */
package com.calnera.apps.app.costing.luc.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.SurrogateObject;

public class GetExpressionValueForFieldDisplayTask implements Task<String> {

    protected String objectId = null;

    protected String expression = null;

    public GetExpressionValueForFieldDisplayTask(String objectId, String expression) {
        this.objectId = objectId;
        this.expression = expression;
    }

    @Override
    public String execute() {
        SurrogateObject sObject = new SurrogateObject(this.objectId);
        return sObject.getData(expression);
    }
}
