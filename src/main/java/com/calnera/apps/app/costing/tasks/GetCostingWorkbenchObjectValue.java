/*
 * Reads one expression from the row's object at a given workbench level, with the level parsing
 * the object id out of the row id. Rows with no object at that level yield an empty string.
 */
package com.calnera.apps.app.costing.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.costing.suc.CostingWorkbenchLevel;

public class GetCostingWorkbenchObjectValue implements Task<String> {
    private String expression = "";
    private String objectId = "";

    public GetCostingWorkbenchObjectValue(String expression, String rowId, CostingWorkbenchLevel level) {
        this.expression = expression;
        // May be empty when the row has no object at this level; execute then returns a blank.
        this.objectId = level.getObjectId(rowId);
    }

    @Override
    public String execute() {
        if(objectId != null && objectId.length() > 0) {
            return new SurrogateObject(objectId).getData(this.expression);
        }
        return "";
    }
}
