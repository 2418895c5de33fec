package com.calnera.apps.app.plan.sourcing.actions;

import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.actions.GetPlanBaseNodeRows;

/**
 * This class provides the custom rows for the Base Node table.
 */
public class GetPlanAssortmentBaseNodeRows extends GetPlanBaseNodeRows {

	/**
	 * Returns the type name of the internal sourcing plan node.
	 */
	protected String getTypeName() {
		// Rows for this table come from internal sourcing plan nodes.
		return (PlanConsts.TYPE_SOURCING_PLAN_INTERNAL_NODE);
	}
}
