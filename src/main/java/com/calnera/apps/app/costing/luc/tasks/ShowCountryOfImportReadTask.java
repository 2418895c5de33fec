/*
 * Decides whether the country of import is shown for an object. It returns true when the object's
 * trade term is anything other than "FOB", and false when the object id is null or empty.
 */
package com.calnera.apps.app.costing.luc.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.costing.suc.SUCConstants;

/**
 * Task to show the country of import when trade term is not FOB
 */
public class ShowCountryOfImportReadTask implements Task<Boolean> {
	private String objectId = null;

	public ShowCountryOfImportReadTask(final String objectId) {
		this.objectId = objectId;
	}

	public Boolean execute() {
		if (objectId != null && objectId.length() > 0) {
			boolean returnValue = false;
			SurrogateObject obj = new SurrogateObject(objectId);
			String tradeTermValue = obj
					.getAttributeValue(SUCConstants.ATTR_TRADE_TERM);
			// The comparison is case-sensitive, so a trade term of "fob" still returns true.
			if (!tradeTermValue.equals("FOB")) {
				returnValue = true;
			}
			return returnValue;
		} else {
			return false;
		}
	}
}
