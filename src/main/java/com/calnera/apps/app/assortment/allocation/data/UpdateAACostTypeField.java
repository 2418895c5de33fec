/*
 * Wraps the given object's id in a CurrentAssortmentAllocation and passes the new cost type value
 * to updateRelatedAALineCostType, which applies the change.
 */
package com.calnera.apps.app.assortment.allocation.data;

import com.calnera.apps.app.assortment.allocation.CurrentAssortmentAllocation;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.BaseUpdateDataService;

public class UpdateAACostTypeField extends BaseUpdateDataService
{
    private SurrogateObject businessObject;
    private String newValue = "";

    public UpdateAACostTypeField(SurrogateObject businessObject, String newValue)
    {
        this.businessObject = businessObject;
        this.newValue = newValue;
    }

    public void execute()
    {
        CurrentAssortmentAllocation assortmentAllocation = new CurrentAssortmentAllocation(this.businessObject.getObjectId());
        assortmentAllocation.updateRelatedAALineCostType(this.newValue);
    }
}
