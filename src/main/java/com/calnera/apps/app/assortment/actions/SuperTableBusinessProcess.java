/*
 * Lets table business processes just return a Response from process; doAction stores it in the
 * inherited response field.
 */
package com.calnera.apps.app.assortment.actions;

import com.calnera.apps.app.core.action.Response;
import com.calnera.apps.app.core.actions.process.AbstractSuperUserTableBusinessProcessAction;

public abstract class SuperTableBusinessProcess extends AbstractSuperUserTableBusinessProcessAction {

    public abstract Response process();
     
    public void doAction() {
        response = process();
    }


}
