/*
 * Reuses the generic plan base node rows and only switches the queried type to the sourcing plan
 * internal node type.
 */
package com.calnera.apps.app.plan.sourcing.actions;

import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.actions.GetPlanBaseNodeRows;

public class GetAgentSRCPlanSupplierViewBaseNodeRows extends GetPlanBaseNodeRows
{
    @Override
    protected String getTypeName()
    {
        return PlanConsts.TYPE_SOURCING_PLAN_INTERNAL_NODE;
    }
}
