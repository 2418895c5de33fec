/*
 * Stores an edited shipping import cost on the request's object as a percentage or an amount,
 * chosen by the object's current shipping import cost "by" attribute, and always returns 0.
 */
package com.calnera.apps.app.costing.suc.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.map.ParamMap;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.costing.suc.SUCConstants;

/**
 * <p>
 * <b>Updates the Shipping Import Cost</b>
 * </p>
 *
 */
public class UpdateSUCShippingImportCostTask implements Task<Integer>
{

    protected ProgramMap programMap = null;

    public UpdateSUCShippingImportCostTask(ProgramMap programMap)
    {
        this.programMap = programMap;
    }

    public Integer execute()
    {
        ParamMap paramMap = programMap.getParamMap();
        String strObjectId = paramMap.getObjectId();
        SurrogateObject object = new SurrogateObject(strObjectId);

        String by = object.getAttributeValue(SUCConstants.ATTR_SHIPPING_IMPORT_COST_BY);
        String value = paramMap.getNewValue();
        // For example by "%" with new value "3" stores percentage 3 and amount 0. "$" or any other
        // by value, null included, stores amount 3 and percentage 0, so the field not chosen is
        // always reset.
        if ("%".equals(by))
        {
            object.setAttributeValue(SUCConstants.ATTR_SHIPPING_IMPORT_COST_PERCENTAGE,
                    value);
            object.setAttributeValue(SUCConstants.ATTR_SHIPPING_IMPORT_COST_AMOUNT,
                    "0");
        }
        else
        {
            object.setAttributeValue(SUCConstants.ATTR_SHIPPING_IMPORT_COST_AMOUNT,
                    value);
            object.setAttributeValue(SUCConstants.ATTR_SHIPPING_IMPORT_COST_PERCENTAGE,
                    "0");
        }
        return 0;
    }
}
