/*
 * Wraps the object named by objectId as an Assortment through SurrogateObjectFactory and runs a
 * SuperProcess with the method name "cancelLine" on it, then returns a default Response. Unlike
 * the in-process promotion, no pack or set check picks the wrapper class.
 */
package com.calnera.apps.app.assortment.actions;

import com.calnera.apps.app.assortment.Assortment;
import com.calnera.apps.app.assortment.SuperProcess;
import com.calnera.apps.app.core.SurrogateObjectFactory;
import com.calnera.apps.app.core.action.Response;
import com.calnera.apps.app.core.actions.process.AbstractSuperUserUpdateBusinessProcessAction;

public class StatePendingCancelPromoteAction extends AbstractSuperUserUpdateBusinessProcessAction {

    private String objectId = "";

    public Response doAction() {
    	Assortment assortment = (Assortment) SurrogateObjectFactory.getInstance().newInstance(getObjectId());
        
        SuperProcess sp = new SuperProcess();
        sp.setAssortment(assortment);
        sp.setMethodName("cancelLine");
        sp.execute();
        return new Response();
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String input) {
        objectId = input;
    }
}
