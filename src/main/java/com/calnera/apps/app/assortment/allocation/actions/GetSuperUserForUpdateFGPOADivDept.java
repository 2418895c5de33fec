package com.calnera.apps.app.assortment.allocation.actions;

import com.calnera.apps.app.assortment.ordering.CurrentAssortmentOrder;
import com.calnera.apps.app.core.actions.process.AbstractSuperUserOperation;

/**
 * Super user operation that feeds the division/department of an order back to the assortment allocation.
 *
 */
public class GetSuperUserForUpdateFGPOADivDept extends AbstractSuperUserOperation {

	private boolean disconnet = false;
	private String objectId = "";

	/**
	 * Feeds the division/department of the order back to the assortment allocation.
	 * @return null
	 */

	public Object doAction() {
		if(this.objectId != null){
			CurrentAssortmentOrder currentAssortmentOrder = new CurrentAssortmentOrder(this.objectId);
			// The flag is passed as it stands, so set it before calling update.
			currentAssortmentOrder.feedbackDivDeptToAA(this.disconnet);
		}
		return null;
	}

	/**
	 * Runs the update for the given order object as super user.
	 * @param id object id
	 */
	public void update(String id) {
		// Must be set before super.execute, since doAction reads it; update(null) makes doAction
		// do nothing.
		this.objectId = id;
		super.execute();
	}

	public boolean isDisconnet() {
		return disconnet;
	}
	public void setDisconnet(boolean disconnet) {
		this.disconnet = disconnet;
	}
}
