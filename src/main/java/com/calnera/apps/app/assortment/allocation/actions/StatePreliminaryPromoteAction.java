/*
 * Marks the injected business object as promoted by writing "TRUE" to its has-promoted attribute
 * when the current value does not parse as true, then returns an empty Response.
 */
package com.calnera.apps.app.assortment.allocation.actions;

import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.action.Response;
import com.calnera.apps.app.core.actions.process.UpdateBusinessProcessAction;

public class StatePreliminaryPromoteAction extends UpdateBusinessProcessAction{
	
	private SurrogateObject businessObject = null; 
	
	
	public SurrogateObject getBusinessObject() {
		return businessObject;
	}
	public void setBusinessObject(SurrogateObject businessObject) {
		this.businessObject = businessObject;
	}
	public Response doAction(){
		// Boolean.parseBoolean ignores case, so "TRUE" or "true" skips the write, while any other
		// value, including null, leads to it.
		boolean hasPromoted = Boolean.parseBoolean(businessObject.getAttributeValue(AAConsts.ATTR_HAS_PROMOTED));
		if(!hasPromoted)
			businessObject.setAttributeValue(AAConsts.ATTR_HAS_PROMOTED, "TRUE");
		return new Response();
	}
}
