package com.calnera.apps.app.costing.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.costing.suc.CostingWorkbenchLevel;

/**
 * Reads an expression from the row's LUC object, or from its SUC when the row has no LUC. Returns
 * an empty string when the row has neither.
 */
public class GetCostingWorkbenchLUCOrSUCValue implements Task<String> {
    private String expression = "";
    private String objectId = "";

    public GetCostingWorkbenchLUCOrSUCValue(String expression, String rowId) {
        this.expression = expression;
        // The same expression is used whichever level supplies the object.
        String tmpObjectId = CostingWorkbenchLevel.LUC.getObjectId(rowId);
        if(tmpObjectId == null || tmpObjectId.length() == 0) {
            tmpObjectId = CostingWorkbenchLevel.SUC.getObjectId(rowId);
        }
        objectId = tmpObjectId;
    }

    /**
     * Uses the LUC expression when the row has an LUC, otherwise the SUC expression.
     * @param expressionLuc expression read from the LUC
     * @param expressionSuc expression read from the SUC
     * @param rowId the workbench row id
     */
    public GetCostingWorkbenchLUCOrSUCValue(String expressionLuc, String expressionSuc, String rowId) {
        String tmpObjectId = CostingWorkbenchLevel.LUC.getObjectId(rowId);
        if(tmpObjectId == null || tmpObjectId.length() == 0) {
            tmpObjectId = CostingWorkbenchLevel.SUC.getObjectId(rowId);
            this.expression = expressionSuc;
        } else {
            this.expression = expressionLuc;
        }
        objectId = tmpObjectId;
    }

    @Override
    public String execute() {
        if(objectId != null && objectId.length() > 0) {
            return new SurrogateObject(objectId).getData(this.expression);
        }
        return "";
    }
}
