/*
 * Returns a column expression read from the Channel Styles connection between a row's product
 * (style) and channel, both parsed from the row id in the constructor. The connection is looked up
 * in execute, and the result is blank if either id is empty or no connection exists.
 */
package com.calnera.apps.app.costing.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateRelationship;
import com.calnera.apps.app.costing.suc.CostingWorkbenchLevel;
import com.calnera.apps.app.product.ProductEnhanceConstants;

public class GetCostingWorkbenchLUCPriceValue implements Task<String> {
    private String expression = "";
    private String styleId = "";
    private String channelId = "";

    public GetCostingWorkbenchLUCPriceValue(String expression, String rowId) {
        this.expression = expression;
        styleId = CostingWorkbenchLevel.PRODUCT.getObjectId(rowId);
        channelId = CostingWorkbenchLevel.CHANNEL.getObjectId(rowId);
    }

    @Override
    public String execute() {
        String relid = "";
        // Both ids must be non-empty for the lookup; otherwise relid stays "" and the result is
        // blank.
        if(this.styleId != null && this.styleId.length() > 0 && this.channelId != null && this.channelId.length() > 0) {
            relid = new SurrogateObject(this.channelId).getRelationshipId(new SurrogateObject(this.styleId), ProductEnhanceConstants.REL_CHANNEL_STYLES, true);
        }
        if(relid != null && relid.length() > 0) {
            return new SurrogateRelationship(relid).getData(this.expression);
        }
        return "";
    }
}
