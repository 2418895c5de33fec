/*
 * Sets the trade point attribute of an assortment order to the given value and then recomputes the
 * order's AC date.
 */
package com.calnera.apps.app.assortment.ordering.actions;

import com.calnera.apps.app.assortment.ordering.AOConsts;
import com.calnera.apps.app.assortment.ordering.CurrentAssortmentOrder;
import com.calnera.apps.app.core.action.BusinessProcessAction;
import com.calnera.apps.app.core.action.Response;

public class UpdatePointofShipment implements BusinessProcessAction {

	private String objectId = null;
	private String updateType = null;
	private String newValue = null;

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public String getUpdateType() {
		return updateType;
	}

	public void setUpdateType(String updateType) {
		this.updateType = updateType;
	}

	public String getNewValue() {
		return newValue;
	}

	public void setNewValue(String newValue) {
		this.newValue = newValue;
	}

	public Response execute() {

		// Both objectId and newValue must be non-empty; otherwise nothing is written and execute
		// returns null rather than a Response, so the caller gets no status back.
		if (objectId != null && objectId.length() != 0) {
			if (newValue != null && newValue.length() != 0) {
				CurrentAssortmentOrder order = new CurrentAssortmentOrder(objectId);
				order.setAttributeValue(AOConsts.ATTR_TRADE_POINT, newValue);
				order.feedbackACDate();
				return new Response();
			}
		}
		return null;
	}
}
