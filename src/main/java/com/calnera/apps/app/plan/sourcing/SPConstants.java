/*
 * Holds string keys shared by the sourcing plan module: a dynamic column name, a period key, two
 * overview state filter names and the module code.
 */
package com.calnera.apps.app.plan.sourcing;

public class SPConstants {

	public static final String DYNAMIC_COLUMN_NAME = "DynamicColumnName";
	public static final String SOURCING_PERIOD_ID = "PeriodKey";
	public static final String SRC_PLAN_STATE_FILTER = "zymSRCPlanOverviewStateFilter";
	public static final String AGENT_SRC_PLAN_STATE_FILTER = "zymAgentSRCPlanOverviewStateFilter";
	public static final String MODULE_CODE = "SP";
}
