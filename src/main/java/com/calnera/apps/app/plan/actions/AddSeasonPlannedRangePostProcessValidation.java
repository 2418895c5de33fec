/*
 * Makes the shared season-row validation work on sourcing plan masters by building the header from
 * the edited object id.
 */
package com.calnera.apps.app.plan.actions;

import com.calnera.apps.app.plan.SourcingPlanMaster;
import com.calnera.apps.app.plan.SourcingPlanPeriodHeader;

public class AddSeasonPlannedRangePostProcessValidation extends AddPlanSeasonPostProcessValidationBase
{
	protected SourcingPlanPeriodHeader getSourcingPlanPeriodHeader(String id) {
		return new SourcingPlanMaster(id);
	}
}
