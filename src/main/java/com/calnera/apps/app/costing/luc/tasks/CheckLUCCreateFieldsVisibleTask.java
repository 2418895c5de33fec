/*
 * Shows the LUC create fields only when the object's shipping terms attribute is exactly "FOB" or
 * "CIF". The match is case-sensitive, so a null value or any other value hides them.
 */
package com.calnera.apps.app.costing.luc.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.costing.suc.SUCConstants;

/**
 * 
 * Core Java class for determining whether the LUC create fields are visible
 * 
 */
public class CheckLUCCreateFieldsVisibleTask implements Task<Boolean> {
	private String objectId;
	
	public CheckLUCCreateFieldsVisibleTask(String objectId) {
		this.objectId = objectId;
	}
	
	
	@Override
	public Boolean execute() {
		boolean createFieldsVisible = false;
		String shippingTerm = new SurrogateObject(objectId).getAttributeValue(SUCConstants.ATTR_SHIPPINGTERMS);
		if (("FOB".equals(shippingTerm)) || ("CIF".equals(shippingTerm))) {
			createFieldsVisible = true;
		}
		return createFieldsVisible;
	}
	
}
