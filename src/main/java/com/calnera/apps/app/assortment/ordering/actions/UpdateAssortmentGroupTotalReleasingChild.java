/*
 * Finds the order group this assortment order was split from and recomputes that group's total of
 * releasing children.
 */
package com.calnera.apps.app.assortment.ordering.actions;

import com.calnera.apps.app.assortment.ordering.AOConsts;
import com.calnera.apps.app.assortment.ordering.AssortmentOrderGroup;
import com.calnera.apps.app.assortment.ordering.CurrentAssortmentOrder;
import com.calnera.apps.app.core.action.Response;
import com.calnera.apps.app.core.actions.process.UpdateBusinessProcessAction;
import com.calnera.apps.app.core.data.ExpressionBuilder;

/*
 *  Updates the total releasing child of the parent assortment order group.
 */
public class UpdateAssortmentGroupTotalReleasingChild extends UpdateBusinessProcessAction {
	private String objectId = "";

	/**
	 * The parent is the object at the from end of the split-lines relationship that reaches this
	 * order. An order with no such parent is left alone, and a default Response is returned either
	 * way.
	 */
	public Response doAction() {
		String parentOrderId = new CurrentAssortmentOrder(objectId).getData(new ExpressionBuilder()
				.to(AOConsts.REL_ASSORTMENT_ORDER_SPLIT_LINES).from().id().toString());
		if (parentOrderId != null && parentOrderId.length() > 0) {
			new AssortmentOrderGroup(parentOrderId).updateTotalReleasingChild(false);
		}
		return new Response();
	}

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}
}
