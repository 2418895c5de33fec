/*
 * Security check that counts the set business object as valid when it exists and is a kind of
 * assortment order, assortment allocation or assortment sub product, then compares that with
 * requireValid.
 */
package com.calnera.apps.app.assortment.actions;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.assortment.ordering.AOConsts;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.action.SecurityCheckAction;

public class CheckValidChannelObjectId implements SecurityCheckAction {

    public Boolean execute() {
        boolean actualValue = false;
        
        if (businessObject.exists()) {
            if (businessObject.isKindOf(AOConsts.TYPE_ASSORTMENT_ORDER)
                || businessObject.isKindOf(AAConsts.TYPE_ASSORTMENT_ALLOCATION)
                || businessObject.isKindOf(AAConstants.TYPE_ASSORTMENT_SUB_PRODUCT)) {
                actualValue = true;
            }
        }
        
        // Returns true when the two agree: with requireValid true only valid objects pass, and
        // with the default false only invalid ones pass, so a missing object passes.
        return ! (requireValid ^ actualValue);

    }

    private SurrogateObject businessObject = null;

    public SurrogateObject getBusinessObject() {
        return businessObject;
    }

    public void setBusinessObject(SurrogateObject o) {
        businessObject = o;
    }

    private boolean requireValid = false;

    public boolean isRequireValid() {
        return requireValid;
    }

    public void setRequireValid(boolean requireValid) {
        this.requireValid = requireValid;
    }

}
