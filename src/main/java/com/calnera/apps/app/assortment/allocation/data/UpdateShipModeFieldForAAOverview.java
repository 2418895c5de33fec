/*
 * Sets the ship mode attribute on an assortment allocation from an overview edit. Empty ids or
 * values are ignored. A value outside the attribute's allowed ranges, or an object of another
 * kind, is left unchanged without error.
 */
package com.calnera.apps.app.assortment.allocation.data;

import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.BaseUpdateDataService;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.domain.util.FrameworkUtil;

public class UpdateShipModeFieldForAAOverview extends BaseUpdateDataService
{
    private String objectId = "";
    private String newValue = "";

    public UpdateShipModeFieldForAAOverview(String objectId, String newValue)
    {
        this.objectId = objectId;
        this.newValue = newValue;
    }

    public void execute()
    {
        if (objectId == null || objectId.length() == 0 || newValue == null || newValue.length() == 0)
        {
            return;
        }

        try
        {
            // The allowed values come from the attribute's range list in the current context, so a
            // value that is not in it is dropped without an error.
            if (FrameworkUtil.getRanges(RunningState.getContext(), AAConsts.ATTR_SHIP_MODE).contains(newValue))
            {
                SurrogateObject bo = new SurrogateObject(objectId);
                if (bo.isKindOf(AAConsts.TYPE_ASSORTMENT_ALLOCATION))
                {
                    bo.setAttributeValue(AAConsts.ATTR_SHIP_MODE, newValue);
                }
            }
        }
        catch (Exception ex)
        {
            // Any failure is logged under this package's name and then rethrown wrapped in
            // FrameworkException, so the caller still sees the error.
            LogUtil.error(getClass().getPackage().getName(), ex.toString());
            throw new FrameworkException(ex);

        }
    }
}
