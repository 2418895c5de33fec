/*
 * Assigns an SUC to an assortment. When the SUC trade term is not "FOB" and its ship mode is not
 * "Unassigned", the SUC ship mode is written onto the assortment. It then delegates to
 * UpdateAssortmentSUCLUCAction with the SUC sub-product relationship and updateSUC set to true.
 * objectId and sucId must be set before doAction.
 */
package com.calnera.apps.app.assortment.allocation.actions;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.assortment.ps.actions.UpdateAssortmentSUCLUCAction;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.action.Response;
import com.calnera.apps.app.core.actions.process.UpdateBusinessProcessAction;
import com.calnera.apps.app.costing.suc.SUCConstants;

public class CreatePlannedSUCAction extends UpdateBusinessProcessAction {
    protected static final String TRADE_TERM_FOB = "FOB";
    protected static final String SHIP_MODE_UNASSIGNED = "Unassigned";

    private String objectId = null;
    private String sucId = null;

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getSucId() {
        return sucId;
    }

    public void setSucId(String sucId) {
        this.sucId = sucId;
    }

    public Response doAction() {
        SurrogateObject assortment = new SurrogateObject(objectId);

        SurrogateObject sucObject = new SurrogateObject(sucId);

        String tradeTerm = sucObject.getAttributeValue(SUCConstants.ATTR_TRADE_TERM);

        // For non-FOB trade terms the assigned SUC ship mode flows down to the assortment
        if (!TRADE_TERM_FOB.equals(tradeTerm)) {
            String shipMode = sucObject.getAttributeValue(SUCConstants.ATTR_SHIP_MODE);
            // An "Unassigned" SUC ship mode leaves the assortment's current value in place. A null
            // ship mode passes this test.
            if (!SHIP_MODE_UNASSIGNED.equals(shipMode)) {

                assortment.setAttributeValue(AAConsts.ATTR_SHIP_MODE, shipMode);
            }
        }

        UpdateAssortmentSUCLUCAction updateSUCLUCAction = new UpdateAssortmentSUCLUCAction();
        updateSUCLUCAction.setAssortmentId(objectId);
        updateSUCLUCAction.setSucLUCId(sucId);
        updateSUCLUCAction.setSucLUCRelName(AAConstants.REL_ASSORTMENT_SUC_SUB_PRODUCT);
        // true marks the SUC variant of the shared update, in contrast with false in the LUC
        // action.
        updateSUCLUCAction.setUpdateSUC(true);

        updateSUCLUCAction.execute();
        return new Response();
    }
}
