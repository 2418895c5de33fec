package com.calnera.apps.app.plan.data;

import com.calnera.apps.app.core.data.FindObjectQuery;

/**
 * Finds master objects of a sourcing plan (the plans, or their capacity plans) by type and
 * condition.
 */
public class RetrieveSourcingPlanMaster extends FindObjectQuery
{
}
