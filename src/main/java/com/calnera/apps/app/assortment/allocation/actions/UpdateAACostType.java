/*
 * Applies a new cost type to the injected business object by wrapping both in an
 * UpdateAACostTypeField and running it through an UpdateExecutor. It then returns a CONTINUE
 * response so processing goes on. businessObject and newValue must be set before execute, and
 * newValue defaults to an empty string.
 */
package com.calnera.apps.app.assortment.allocation.actions;

import com.calnera.apps.app.assortment.allocation.data.UpdateAACostTypeField;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.action.BusinessProcessAction;
import com.calnera.apps.app.core.action.Response;
import com.calnera.apps.app.core.data.UpdateExecutor;

public class UpdateAACostType implements BusinessProcessAction {
	
	private SurrogateObject businessObject = null;
	private String newValue = "";
	
	@Override
	public Response execute() {
		
		UpdateAACostTypeField updateAACostTypeField = new UpdateAACostTypeField(businessObject, newValue);
		UpdateExecutor updateExecutor = new UpdateExecutor();
		
		updateExecutor.execute(updateAACostTypeField);
		
		return new Response(Response.Status.CONTINUE);
	}
	
	public String getNewValue() {
		return newValue;
	}
	public void setNewValue(String newValue) {
		this.newValue = newValue;
	}

	public SurrogateObject getBusinessObject() {
		return businessObject;
	}
	public void setBusinessObject(SurrogateObject businessObject) {
		this.businessObject = businessObject;
	}
}
