/*
 * Returns the line items connected to the RFQ whose id was set with setObjectId. It looks one
 * level through REL_LINE_ITEM, and each map carries id, name and the connection id.
 */
package com.calnera.apps.app.rfq.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.rfq.RFQConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GetRFQProductsList implements Task<List<Map>> {

	@Override
	public List<Map> execute() {
		SurrogateObject rfqObj = new SurrogateObject(objectId);
		List<String> objectSelectables = new ArrayList<String>();
		objectSelectables.add("id");
		objectSelectables.add("name");
		
	
		List<String> relSelectables = new ArrayList<String>();
		relSelectables.add("id[connection]");
		

		// A null where clause applies no filter, so every connected line item is returned.
		List<Map> lineItemList = rfqObj.getRelatedObjects(RFQConstants.REL_LINE_ITEM, 
				RFQConstants.TYPE_LINE_ITEM, 
				true, 
				true, 
				1, 
				objectSelectables, 
				relSelectables, 
				null, 
				"", 
				"", 
				"", 
				null);
		
		
		return lineItemList;
	}
	/**
	 * Must be set before execute, because it is passed straight to SurrogateObject.
	 */
	private String objectId = null;

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}
}
