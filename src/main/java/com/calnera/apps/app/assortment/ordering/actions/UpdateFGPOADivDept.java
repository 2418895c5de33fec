/*
 * Writes a new division/department value onto the ordering lines that share this order's product
 * POA, unless the order itself is cancelled or pending cancel, in which case it aborts without
 * writing. The lines to change are found with a filter that excludes cancelled, pending-cancel and
 * released lines. Their ids go to an UpdateExecutor in a single field update.
 */
package com.calnera.apps.app.assortment.ordering.actions;

import com.calnera.apps.app.assortment.ordering.AOStates;
import com.calnera.apps.app.assortment.ordering.CurrentAssortmentOrder;
import com.calnera.apps.app.assortment.ordering.data.UpdateFGPOADivDeptField;
import com.calnera.apps.app.core.action.BusinessProcessAction;
import com.calnera.apps.app.core.action.Response;
import com.calnera.apps.app.core.data.UpdateExecutor;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UpdateFGPOADivDept implements BusinessProcessAction {

	private String objectId = null;
	private String newValue = null;


	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public String getNewValue() {
		return newValue;
	}

	public void setNewValue(String newValue) {
		this.newValue = newValue;
	}

	public Response execute() {
		String divDeptValue = getNewValue();
		CurrentAssortmentOrder aboCurrentOrder = new CurrentAssortmentOrder(objectId);
		String orderState = aboCurrentOrder.getData("current");
		// A cancelled or pending-cancel order blocks the whole update, so no matching line is
		// changed.
		if (orderState.equals(AOStates.CANCELLED.getState()) || orderState.equals(AOStates.PENDING_CANCEL.getState())) {//other situation where cant edit?
			return new Response(Response.Status.ABORT);
		}
		else {
			FilterCondition fCCurrentCancelled = new FilterCondition("current", ConditionOperator.NOT_EQUAL, AOStates.CANCELLED.getState());
			FilterCondition fCCurrentPendingCancel = new FilterCondition("current",ConditionOperator.NOT_EQUAL, AOStates.PENDING_CANCEL.getState());
			FilterCondition fCCurrentReleased = new FilterCondition("current",ConditionOperator.NOT_EQUAL, AOStates.RELEASED.getState());
			// The two further NOT_EQUAL conditions are chained with AND onto the first one, which
			// then carries the whole filter; a line in any of the three states is left out.
			fCCurrentCancelled.addCondition(LogicalOperator.AND, fCCurrentPendingCancel);
			fCCurrentCancelled.addCondition(LogicalOperator.AND, fCCurrentReleased);
			fCCurrentCancelled.setComposite(true);
			List<Map> ordersList = (List)aboCurrentOrder.findOrderingLinesWithSameProductPOA(fCCurrentCancelled, false, "id");
			List<String> ordersIdList = new ArrayList<String>();
			// A null result leaves the id list empty, and that empty list is still passed to the
			// field update.
			if (ordersList != null) {
				for (Map sameProductPOA : ordersList) {
					String soId = (String) sameProductPOA.get("id");
					ordersIdList.add(soId);
				}
			}
			UpdateFGPOADivDeptField updateDivDeptOfCurrentOrder = new UpdateFGPOADivDeptField(ordersIdList , divDeptValue);
			new UpdateExecutor().execute(updateDivDeptOfCurrentOrder);
		}
		return new Response(Response.Status.CONTINUE);
	}
}
