/*
 * Validation rule that loads the checked object as a current assortment allocation and delegates
 * to its quantity-by-size check, passing the configurable checkQty flag, which defaults to false.
 */
package com.calnera.apps.app.assortment.allocation.actions;

import com.calnera.apps.app.assortment.allocation.CurrentAssortmentAllocation;
import com.calnera.apps.app.core.validation.Checkee;
import com.calnera.apps.app.core.validation.Rule;

public class MatchQtyBySizeValidationRule implements Rule {

	private boolean checkQty = false;
	
	public boolean validate(Checkee caller) {
		CurrentAssortmentAllocation allocation = new CurrentAssortmentAllocation(caller.getId());
		return allocation.qtyBySizeValidation(checkQty);
	}

	public boolean isCheckQty() {
		return checkQty;
	}

	public void setCheckQty(boolean checkQty) {
		this.checkQty = checkQty;
	}
}
