/*
 * Stores an edited finance charge on the object named by the request, as a percentage or as an
 * amount depending on the object's current finance charge "by" attribute, and always returns 0.
 */
package com.calnera.apps.app.costing.suc.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.map.ParamMap;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.costing.suc.SUCConstants;

public class UpdateSUCFinanceChargeCostTask implements Task<Integer>
{

    protected ProgramMap programMap = null;

    public UpdateSUCFinanceChargeCostTask(ProgramMap programMap)
    {
        this.programMap = programMap;
    }

    public Integer execute()
    {
        ParamMap paramMap = programMap.getParamMap();
        String strObjectId = paramMap.getObjectId();
        SurrogateObject object = new SurrogateObject(strObjectId);

        String by = object.getAttributeValue(SUCConstants.ATTR_FINANCE_CHARGE_BY);
        String value = paramMap.getNewValue();
        // Only "%" selects percentage mode, and the other field of the pair is set to "0" either
        // way. For example by "%" with "5" stores percentage 5 and amount 0, while any other by
        // value, null included, stores amount 5 and percentage 0.
        if ("%".equals(by))
        {
            object.setAttributeValue(SUCConstants.ATTR_FINANCE_CHARGE_PERCENTAGE,
                    value);
            object.setAttributeValue(SUCConstants.ATTR_FINANCE_CHARGE_AMOUNT,
                    "0");
        }
        else
        {
            object.setAttributeValue(SUCConstants.ATTR_FINANCE_CHARGE_AMOUNT,
                    value);
            object.setAttributeValue(SUCConstants.ATTR_FINANCE_CHARGE_PERCENTAGE,
                    "0");
        }
        return 0;
    }
}
