/*
 * Security check that counts the set business object as editable when it exists and is in
 * Preliminary or In Process state, compared case-insensitively. It must also be an assortment
 * pack, or else neither a pack, a set nor of the sub product type. The outcome is then compared
 * with requireValid.
 */
package com.calnera.apps.app.assortment.actions;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.allocation.AAStates;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.action.SecurityCheckAction;
import com.calnera.apps.app.core.data.ExpressionBuilder;

public class CheckValidEditProductAttributes implements SecurityCheckAction {

    public Boolean execute() {
        boolean actualValue = false;
        // All four values are read before exists() is consulted, so the reads happen even for an
        // object that is missing.
        final boolean isPack = Boolean.parseBoolean(businessObject
                .getData(new ExpressionBuilder()
                        .interfacekindof(AAConstants.INTERFACE_ASSORTMENT_PACK)));
        final boolean isSet = Boolean.parseBoolean(businessObject
                .getData(new ExpressionBuilder()
                        .interfacekindof(AAConstants.INTERFACE_ASSORTMENT_SET)));
        final String type = businessObject.getData("type");
        final String currentState = businessObject
                .getData("current");

        // Example: an object with the set interface fails in any state, while a plain type other
        // than sub product that is in Preliminary passes.
        if (businessObject.exists()
                && (isPack || (!isPack && !isSet && !type
                        .equalsIgnoreCase(AAConstants.TYPE_ASSORTMENT_SUB_PRODUCT)))
                && (currentState.equalsIgnoreCase(AAStates.PRELIMINARY.getState()) 
                || currentState.equalsIgnoreCase(AAStates.IN_PROCESS.getState()))) {

            actualValue = true;
        }
       
        // true when the outcome matches requireValid; with the default false, the check passes
        // only for objects that are not editable.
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
