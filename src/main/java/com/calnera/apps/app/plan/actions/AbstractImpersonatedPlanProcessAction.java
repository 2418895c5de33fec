/*
 * Holds the business object for a super-user process action: a caller stores a SurrogateObject
 * with setBusinessObject, getBusinessObject hands back that same reference, and each subclass
 * supplies doAction.
 */
package com.calnera.apps.app.plan.actions;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.action.Response;
import com.calnera.apps.app.core.actions.process.AbstractSuperUserBusinessProcessAction;

/**
 * This class implements basic functionality that is common to all
 * impersonatable actions.
 */
public abstract class AbstractImpersonatedPlanProcessAction extends
	AbstractSuperUserBusinessProcessAction {

    protected SurrogateObject object;

    public void setBusinessObject(SurrogateObject object) {
	this.object = object;
    }

    @Override
    public SurrogateObject getBusinessObject() {
	// Null until setBusinessObject has been called.
	return object;
    }

    public abstract Response doAction();

}
