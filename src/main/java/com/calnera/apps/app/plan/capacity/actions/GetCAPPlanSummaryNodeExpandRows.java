/*
 * Row builder for expanding summary nodes. It follows two relationships, the sourcing plan node
 * relationship and the capacity plan period relationship, to sourcing plan nodes. Both summary
 * view names map to "Sourcing Period".
 */
package com.calnera.apps.app.plan.capacity.actions;

import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.actions.GetPlanNodeExpandRows;

public class GetCAPPlanSummaryNodeExpandRows extends GetPlanNodeExpandRows {

	/**
	 * The two relationship names are joined with a comma into one string.
	 */
	protected String getRelationshipName() {
		return PlanConsts.REL_SRC_PLAN_NODE + ","
				+ PlanConsts.REL_CAP_PLAN_PERIOD;
	}
	
	protected String getTypeName() {
		return PlanConsts.TYPE_SOURCING_PLAN_NODE;
	}
	protected String getSourcingPlanViewName(String viewName) { 
		// Same mapping as the base-node rows, so an expanded row and its base row read the same
		// view.
		if ("zymCAPPlanAllocationSummarySourcingPeriod".equals(viewName)) 
			return "Sourcing Period";
		else if ("zymCAPPlanAllocationSummaryACPeriod".equals(viewName)) 
			return "Sourcing Period"; 
		return super.getSourcingPlanViewName(viewName); 
	} 

}
