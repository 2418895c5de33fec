/*
 * Completes a delivery color level and, when possible, its bulk material commit. The color level
 * and every delivery demand line under it get IsCompleted set to "TRUE". The parent commit id is
 * then found by walking the color level and delivery summary relationships, and the commit is
 * completed only if canPromoteToCompleted allows it.
 */
package com.calnera.apps.app.bmm.actions;

import com.calnera.apps.app.bmm.BMCDeliveryColorLevel;
import com.calnera.apps.app.bmm.BMCDemandLine;
import com.calnera.apps.app.bmm.BMMConsts;
import com.calnera.apps.app.bmm.BulkMaterialCommit;
import com.calnera.apps.app.core.action.Response;
import com.calnera.apps.app.core.actions.process.AbstractSuperUserUpdateBusinessProcessAction;
import com.calnera.apps.app.core.data.ExpressionBuilder;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TriggerDeliveryColorLevelPromoteToCompleteAction extends AbstractSuperUserUpdateBusinessProcessAction
{
    private BMCDeliveryColorLevel bmcDeliveryColorLevel;
    
    public Response doAction()
    {
        bmcDeliveryColorLevel = new BMCDeliveryColorLevel(object.getObjectId());
        // The color level is flagged before its lines and before the commit check, so the check
        // can see it.
        bmcDeliveryColorLevel.setAttributeValue(BMMConsts.ATTR_IS_COMPLETED, "TRUE");
        
        // Each returned map gives a demand line id under the "id" key; each line is flagged the
        // same way.
        List<Map> bmcDemandLineList = bmcDeliveryColorLevel.getBMCDeliveryDemandLine(null, null);
        for (Iterator iterator = bmcDemandLineList.iterator(); iterator.hasNext();)
        {
            Map map = (Map) iterator.next();
            String demandLineId = (String) map.get("id");
            BMCDemandLine bmcDeliveryDemandLine = new BMCDemandLine(demandLineId);
            bmcDeliveryDemandLine.setAttributeValue(BMMConsts.ATTR_IS_COMPLETED, "TRUE");
        }
        
        
        // Walks from the color level back through the delivery summary to the commit id.
        String selectLineExpr = new ExpressionBuilder().to(BMMConsts.REL_BMC_DELIVERY_COLOR_LEVEL).from().to(BMMConsts.REL_BMC_DELIVERY_SUMMARY).from().id().toString();
        String bmcDeliveryId = bmcDeliveryColorLevel.getData(selectLineExpr);
        BulkMaterialCommit bulkMaterialCommit  = new BulkMaterialCommit(bmcDeliveryId);
        // If the commit cannot be completed yet it is left as is, and success is still reported.
        if ( bulkMaterialCommit.canPromoteToCompleted() )
        {
            bulkMaterialCommit.complete();
        }
        
        return Response.SUCCESS;
    }

}
