package com.calnera.apps.app.bmm.xmodule.costing;

import com.calnera.apps.app.assortment.bom.BMCConstants;
import com.calnera.apps.app.bmm.BMMConstants;
import com.calnera.apps.app.core.action.Response;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.costing.suc.SUCConstants;

/**
 * Trigger on attribute modification of an SUC Material Cost Attribute Group object; flags the object when an
 * attribute relevant to BMM is modified.
 *
 */
public class TriggerSUCMaterialCostAttributeGroupModifyAttributeAction extends TriggerSUCUpdatedEventBase  {
    
    @Override
    protected boolean hasBMMAttributeUpdated(){
        // attributeName must be set before doAction. With the default empty string nothing matches
        // and the result is false. A null name would throw here.
        for(String updatedAttributes : getUpdatedAttriuteNames()){
            if(attributeName.equals(updatedAttributes)){
                return true;
            }
        }
        return false;
    }
    
    @Override
    protected String[] getSUCMtrlCostAttrGrp(){
        return new String[] {businessObject.getObjectId()};
    }
    
    @Override
    protected String getSUCName(){
        String nameSelect = new ExpressionBuilder().to(SUCConstants.REL_SUC_MATERIAL_COST).from().name().toString();
        return businessObject.getData(nameSelect);
    }
    /**
     * Gets the names of the attributes whose update is relevant to BMM 
     */
    protected String[] getUpdatedAttriuteNames() {
        // Adding an attribute here makes its modification raise the flag. Quantity and its unit
        // are handled separately in hasBMMQtyUpdated.
        return new String[]{
                SUCConstants.ATTR_PURCHASE_COST,
                SUCConstants.ATTR_PURCHASE_COST_UOM,
                SUCConstants.ATTR_CURRENCY,
                SUCConstants.ATTR_SUC_SHIPPING_TERMS,
                SUCConstants.ATTR_POINT_OF_SHIPMENT,
        };
    }
    
    /**
     * This method is fired when an attribute of the SUC Material Cost Attribute Group is modified.
     * If the attribute is relevant to BMM, the object is flagged as updated.
     * 
     */
    @Override
    public Response doAction() {

        // This trigger only raises the flag and never sets it back to FALSE. Alerts and the reset
        // happen when TriggerSUCMaterialCostAttributeGroupModifyAction later finds it TRUE.
        if(hasBMMAttributeUpdated() || hasBMMQtyUpdated()){
            // Set "hasBMMAttributeUpdated" true if the attribute list of SUC is updated
            businessObject.setAttributeValue(BMMConstants.ATTR_BMM_ATTRIBUTES_UPDATED, "TRUE");
        }
        
        return Response.SUCCESS;

    }

    /**  
     * Checks if the quantity or its unit is updated while no Quantity by Size is set on the related BOM component
     * 
     * @return true if the quantity is updated and no Quantity by Size is set, otherwise false.
     */
    private boolean hasBMMQtyUpdated() {
        // A quantity change only matters when the BOM component has no Quantity by Size. A null
        // value and an empty value are both taken as unset.
        if(attributeName.equals(SUCConstants.ATTR_QUANTITY) || attributeName.equals(SUCConstants.ATTR_QTY_UOM)){
            // Read the Quantity by Size of the related BOM component
            String bmcDataSelect = new ExpressionBuilder().to(SUCConstants.REL_SUC_MATERIAL_COST_PRODUCT_BOM_COMPONENT)
                    .from().attribute(BMCConstants.ATTRIBUTE_QUANTITY_BY_SIZE);
            String data = businessObject.getData(bmcDataSelect);
            // If no Quantity by Size is set, the quantity change is relevant
            if(null == data || data.length() == 0)
                return true; 
        }
        return false;
    } 

}
