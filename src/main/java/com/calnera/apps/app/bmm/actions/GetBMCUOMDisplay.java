package com.calnera.apps.app.bmm.actions;

import com.calnera.apps.app.bmm.BMMConsts;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;

/**
 * <b>GetBMCUOMDisplay<b> class is a program to get UOM attribute.
 * 
 *
 */
public class GetBMCUOMDisplay
{
    /**
     * Stays null when built from a null or empty id. getUOM then returns "".
     */
    private SurrogateObject obj = null;
    
    /**
     * The constructor.
     * 
     * @param obj surrogate business object
     */
    public GetBMCUOMDisplay(SurrogateObject obj){
        this.obj = obj;
    }
    
    /**
     * The constructor.
     * 
     * @param objectId Object ID
     */
    public GetBMCUOMDisplay(String objectId){
        if(objectId != null && objectId.length()>0)
        {
            this.obj = new SurrogateObject(objectId);
        }
    }

    /**
     *  If the value is not null,return the value.
     *  Else get UOM of color level as an input of RC dialog.
     *  Or get UOM of bulk commit as an input of RC dialog.
     *  Or get UOM of demand requirement as an input of RC dialog.
     *  
     * @param value UOM value.
     * @param type Object type.
     * @return UOM
     */
    public String getUOM(String value,String type)
    {
        String uom = value;
        // Any non-null value wins, including an empty string, and no lookup is done.
        if(uom != null)
        {
            return uom;
        }
        if(obj != null)
        {
            String expression = null;
            // type must be non-null once obj is set, because equals is called on it.
            if(type.equals(BMMConsts.TYPE_BMC_COLOR_LEVEL))
            {
                // Reads the UOM attribute of the object on the from side of the color level
                // relationship.
                expression = new ExpressionBuilder().to(BMMConsts.REL_BMC_COLOR_LEVEL).from().attribute(BMMConsts.ATTR_MATERIAL_QTY_UOM);
            }
            else if(type.equals(BMMConsts.TYPE_BULK_MATERIAL_COMMIT))
            {
                expression = new ExpressionBuilder().attribute(BMMConsts.ATTR_MATERIAL_QTY_UOM);
            }
            else if(obj.isKindOf(BMMConsts.TYPE_BMC_DEMAND_LINE))
            {
                expression = new ExpressionBuilder().to(BMMConsts.REL_BMC_DEMAND_LINE).from().to(BMMConsts.REL_BMC_COLOR_LEVEL).from().attribute(BMMConsts.ATTR_MATERIAL_QTY_UOM);
            }
            return obj.getData(expression);
        }
        else
        {
            return "";
        }
    }
}
