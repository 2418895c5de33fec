/*
 * Reads a column expression from the Channel Styles connection between a row's channel and its
 * product (style), both parsed from the row id in the constructor. Returns an empty string when
 * the row has no channel or no such connection exists.
 */
package com.calnera.apps.app.costing.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateRelationship;
import com.calnera.apps.app.costing.suc.CostingWorkbenchLevel;
import com.calnera.apps.app.product.ProductEnhanceConstants;

public class GetCostingWorkbenchChannelStyleValue implements Task<String> {
    private String expression = "";
    private String channelId = "";
    private String styleId = "";

    public GetCostingWorkbenchChannelStyleValue(String expression, String rowId) {
        this.expression = expression;
        channelId = CostingWorkbenchLevel.CHANNEL.getObjectId(rowId);
        styleId =  CostingWorkbenchLevel.PRODUCT.getObjectId(rowId);
    }

    @Override
    public String execute() {
        if(channelId != null && channelId.length() > 0) {
            // Looks up the Channel Styles connection from the channel to the style; the connection
            // id, not either object, holds the value.
            String relId = new SurrogateObject(channelId).getRelationshipId(new SurrogateObject(styleId), ProductEnhanceConstants.REL_CHANNEL_STYLES,true);
            if(relId != null && relId.length() > 0) {
                return new SurrogateRelationship(relId).getData(expression);
            }
        }
        return "";
    }
}
