/*
 * Stores an edited miscellaneous cost on the request's object, choosing percentage or amount from
 * the object's current misc cost "by" attribute, and always returns 0.
 */
package com.calnera.apps.app.costing.suc.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.map.ParamMap;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.costing.suc.SUCConstants;

/**
 * <p>
 * <b>Updates the Miscellaneous Cost</b>
 * </p>
 *
 */
public class UpdateSUCMiscellaneousCostTask implements Task<Integer>
{
    protected ProgramMap programMap = null;

    public UpdateSUCMiscellaneousCostTask(ProgramMap programMap)
    {
        this.programMap = programMap;
    }

    public Integer execute()
    {
        ParamMap paramMap = programMap.getParamMap();
        String strObjectId = paramMap.getObjectId();
        SurrogateObject object = new SurrogateObject(strObjectId);

        String by = object.getAttributeValue(SUCConstants.ATTR_MISC_COST_BY);
        String value = paramMap.getNewValue();
        // Only "%" writes the value as the percentage and zeroes the amount. Any other by value,
        // empty or null included, writes the amount and zeroes the percentage, so one field of the
        // pair always ends up "0".
        if ("%".equals(by))
        {
            object.setAttributeValue(SUCConstants.ATTR_MISC_COST_PERCENTAGE,
                    value);
            object.setAttributeValue(SUCConstants.ATTR_MISC_COST_AMOUNT,
                    "0");
        }
        else
        {
            object.setAttributeValue(SUCConstants.ATTR_MISC_COST_AMOUNT, value);
            object.setAttributeValue(SUCConstants.ATTR_MISC_COST_PERCENTAGE,
                    "0");
        }
        return 0;
    }
}
