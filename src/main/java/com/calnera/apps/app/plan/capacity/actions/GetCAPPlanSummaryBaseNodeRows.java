/*
 * Base-node row builder for the capacity plan summary views. It supplies the internal node type
 * and maps both summary view names to "Sourcing Period", leaving all other names to the base
 * class.
 */
package com.calnera.apps.app.plan.capacity.actions;

import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.actions.GetPlanBaseNodeRows;

public class GetCAPPlanSummaryBaseNodeRows extends GetPlanBaseNodeRows {

	protected String getTypeName() {
		return PlanConsts.TYPE_SOURCING_PLAN_INTERNAL_NODE;
	}
	
	protected String getSourcingPlanViewName(String viewName) {  
		// The sourcing-period view and the AC-period summary view both give "Sourcing Period", so
		// the two views read the same period data. Any other name goes to the base mapping.
		if ("zymCAPPlanAllocationSummarySourcingPeriod".equals(viewName)) 
			return "Sourcing Period"; 
		else if ("zymCAPPlanAllocationSummaryACPeriod".equals(viewName)) 
			return "Sourcing Period";
		return super.getSourcingPlanViewName(viewName); 
	} 

}
