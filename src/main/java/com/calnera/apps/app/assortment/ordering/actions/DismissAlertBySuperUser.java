/*
 * Dismisses alerts on assortment order lines as a super-user operation. dismissAler stores the
 * line ids that doAction reads and then calls the inherited execute, and doAction passes a
 * non-empty list to CurrentAssortmentOrder.
 */
package com.calnera.apps.app.assortment.ordering.actions;

import com.calnera.apps.app.assortment.ordering.CurrentAssortmentOrder;
import com.calnera.apps.app.core.actions.process.AbstractSuperUserOperation;

import java.util.List;

public class DismissAlertBySuperUser extends AbstractSuperUserOperation {
	private List<String> objectIds;
	
	public void dismissAler(List<String> objects) {
		this.objectIds = objects;
		execute();
	}
	
	@Override
	public Object doAction() {
		if (objectIds != null && objectIds.size() > 0) { 
			CurrentAssortmentOrder ao = new CurrentAssortmentOrder();
			ao.dismissAlertAssortmentOrderLines(objectIds);
		}
		return null;
	}
}
