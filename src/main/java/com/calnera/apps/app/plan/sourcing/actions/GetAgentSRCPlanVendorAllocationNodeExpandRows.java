/*
 * Adapts the generic plan node expand rows to sourcing plan nodes: it expands through
 * REL_SRC_PLAN_NODE, uses TYPE_SOURCING_PLAN_NODE, and takes the editable level from sp's leaf
 * node level.
 */
package com.calnera.apps.app.plan.sourcing.actions;

import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.actions.GetPlanNodeExpandRows;

public class GetAgentSRCPlanVendorAllocationNodeExpandRows extends GetPlanNodeExpandRows
{
    @Override
    protected String getRelationshipName()
    {
        return PlanConsts.REL_SRC_PLAN_NODE;
    }

    @Override
    protected String getTypeName()
    {
        return PlanConsts.TYPE_SOURCING_PLAN_NODE;
    }

    @Override
    protected int getEditableLevel()
    {
        return sp.getLeafNodeLevel();
    }
}
