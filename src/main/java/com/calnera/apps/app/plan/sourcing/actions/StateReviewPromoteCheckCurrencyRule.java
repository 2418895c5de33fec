/*
 * Review promotion check that passes only when the sourcing plan's currency is present, non-empty
 * and not the literal Unassigned.
 */
package com.calnera.apps.app.plan.sourcing.actions;

import com.calnera.apps.app.core.validation.Checkee;
import com.calnera.apps.app.core.validation.Rule;
import com.calnera.apps.app.plan.PlanConstants;
import com.calnera.apps.app.plan.sourcing.SourcingPlan;

public class StateReviewPromoteCheckCurrencyRule implements Rule {
	public boolean validate(Checkee checkee) {
		// The checkee is cast to SourcingPlan, so any other Checkee type throws
		// ClassCastException.
		String currency = ((SourcingPlan)checkee).getAttributeValue(PlanConstants.ATTR_CURRENCY);
		return (currency!=null && currency.length()>0  && !currency.equals("Unassigned")) ? true : false ;
	}
}
