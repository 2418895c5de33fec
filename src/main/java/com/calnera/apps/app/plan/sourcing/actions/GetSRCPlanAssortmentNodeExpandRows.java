/*
 * Supplies the sourcing plan node relationship name, the sourcing plan node type name and an
 * editable level taken from sp to the inherited tree-table row expansion.
 */
package com.calnera.apps.app.plan.sourcing.actions;

import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.actions.GetPlanNodeExpandRows;

/**
 * The <code>GetSRCPlanAssortmentNodeExpandRows</code> class shows the treetable expand row on demand.
 */
public class GetSRCPlanAssortmentNodeExpandRows extends GetPlanNodeExpandRows {
	@Override
	protected String getRelationshipName() {
		return PlanConsts.REL_SRC_PLAN_NODE;
	}

	@Override
	protected String getTypeName() {
		return PlanConsts.TYPE_SOURCING_PLAN_NODE;
	}

	@Override
	protected int getEditableLevel() {
		// Unlike the two constant getters above, this value is read from sp on each call.
		return sp.getEditableLevel();
	}
}
