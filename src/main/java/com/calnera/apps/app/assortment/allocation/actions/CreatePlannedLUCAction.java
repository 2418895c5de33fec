/*
 * Assigns a LUC to an assortment. When the LUC's shipping terms are exactly "FOB", it copies the
 * ship mode found through the LUC's freight relationship onto the assortment. It then delegates to
 * UpdateAssortmentSUCLUCAction with the LUC sub-product relationship and updateSUC set to false.
 * objectId and lucId must be set before doAction runs.
 */
package com.calnera.apps.app.assortment.allocation.actions;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.assortment.ps.actions.UpdateAssortmentSUCLUCAction;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.action.Response;
import com.calnera.apps.app.core.actions.process.UpdateBusinessProcessAction;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.costing.luc.LUCConstants;

public class CreatePlannedLUCAction extends UpdateBusinessProcessAction {

    protected static final String TRADE_TERM_FOB = "FOB";
    protected static final String SHIP_MODE_UNASSIGNED = "Unassigned";
    private String objectId = null;
    private String lucId = null;

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getLucId() {
        return lucId;
    }

    public void setLucId(String lucId) {
        this.lucId = lucId;
    }

    /**
     * Requires objectId and lucId to be set; each is wrapped as a SurrogateObject.
     */
    public Response doAction() {
        SurrogateObject assortment = new SurrogateObject(objectId);

        SurrogateObject lucObject = new SurrogateObject(lucId);

        String tradeTerm = lucObject.getAttributeValue(LUCConstants.ATTR_SHIPPINGTERMS);
        String selectable = new ExpressionBuilder().from(LUCConstants.REL_LUC_FREIGHT).to().attribute(LUCConstants.ATTR_SHIP_MODE)
                .toString();

        // The constant is on the left, so a null trade term just skips the ship-mode copy.
        if (TRADE_TERM_FOB.equals(tradeTerm)) {

            // The selectable walks from the LUC to its freight object and reads that object's ship
            // mode.
            String shipMode = lucObject.getData(selectable);
            assortment.setAttributeValue(AAConsts.ATTR_SHIP_MODE, shipMode);
        }

        UpdateAssortmentSUCLUCAction updateSUCLUCAction = new UpdateAssortmentSUCLUCAction();
        updateSUCLUCAction.setAssortmentId(objectId);
        updateSUCLUCAction.setSucLUCId(lucId);
        updateSUCLUCAction.setSucLUCRelName(AAConstants.REL_ASSORTMENT_LUC_SUB_PRODUCT);
        // false marks this as the LUC variant of the shared update, in contrast with the SUC
        // action, which passes true.
        updateSUCLUCAction.setUpdateSUC(false);

        updateSUCLUCAction.execute();

        return new Response();
    }
}
