package com.calnera.apps.app.bmm.xmodule.costing;

import com.calnera.apps.app.bmm.BMMConstants;
import com.calnera.apps.app.core.action.Response;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.costing.suc.SUCConstants;

/**
 * Trigger on Attribute Group Objects and update "Last Attributes Update". 
 *
 */
public class TriggerSUCMaterialCostAttributeGroupModifyAction extends TriggerSUCUpdatedEventBase  {

    @Override
    protected boolean hasBMMAttributeUpdated(){
        // A null business object counts as no update, so doAction never reaches the methods below
        // that dereference it.
        if(null == businessObject){
            return false;
        }
        return Boolean.parseBoolean(businessObject.getAttributeValue(BMMConstants.ATTR_BMM_ATTRIBUTES_UPDATED));
    }
    
    @Override
    protected String[] getSUCMtrlCostAttrGrp(){
        // Only the triggering object is processed, so the array always holds exactly one id.
        return new String[] {businessObject.getObjectId()};
    }
    
    @Override
    protected String getSUCName(){
        // Reads the name of the object on the from side of the SUC Material Cost relationship that
        // points to this object.
        String nameSelect = new ExpressionBuilder().to(SUCConstants.REL_SUC_MATERIAL_COST).from().name().toString();
        return businessObject.getData(nameSelect);
    }
    
    /**
     * This method is fired when an SUC is modified.
     * According to use case, the user should be alerted if some attributes belonging to the SUC propagate to the BMM
     * projects. This method implements the check and the alert logic.
     * 
     */
    @Override
    public Response doAction() {

        // Unlike the base class, this version clears the attributes-updated flag as its last step,
        // after the alerts and the timestamp have been issued.
        if(this.hasBMMAttributeUpdated()){
            // Collect the SUCMaterialCostAttributeGroup objects that propagate the attributes change
            String[] sucMtrlCostAttrGrp = getSUCMtrlCostAttrGrp();
            
            // Collect all the Demand Lines impacted by the SUC change.
            String[] demandLinesOids = getBMCFromSUCMaterialCostAttributeGroup(sucMtrlCostAttrGrp); 
    
            // For each demand line, send a notification to the owner of the facility
            sendAlertToBMMUser(demandLinesOids);
            
            // reset "Last Attribute Update" attribute
            updateSUCMaterialCostAttrGroupTimestamp(BMMConstants.ATTR_BMM_REFRESH_TIMESTAMP, sucMtrlCostAttrGrp);
            
            // Reset hasBMMAttributeUpdated: FALSE
            businessObject.setAttributeValue(BMMConstants.ATTR_BMM_ATTRIBUTES_UPDATED, "FALSE");
            
        }

        return Response.SUCCESS;

    }
    
}
