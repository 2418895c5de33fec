/*
 * Promotes a returned capacity plan. It marks the plan as activated and as active-before, then
 * looks at the linked agent sourcing plan. When the number of capacity plans retrieved for that
 * sourcing plan equals the number retrieved in the active state, the sourcing plan sends its
 * activation-ready mail.
 */
package com.calnera.apps.app.plan.capacity.actions;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.action.Response;
import com.calnera.apps.app.core.actions.process.AbstractSuperUserUpdateBusinessProcessAction;
import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.capacity.CPStates;
import com.calnera.apps.app.plan.capacity.VendorCapacityPlan;
import com.calnera.apps.app.plan.capacity.data.RetrieveVendorCapacityPlan;
import com.calnera.apps.app.plan.sourcing.AgentSourcingPlan;

import java.util.List;

public class PromoteReturnedCAPPlanAction extends AbstractSuperUserUpdateBusinessProcessAction {

	public Response doAction() {
		SurrogateObject busObject = getBusinessObject();
		// Both attributes are written only if the object exists, as the lowercase text "true";
		// notification runs either way, and the action always reports success.
		if (busObject.exists()) {
			busObject.setAttributeValue(PlanConsts.ATTR_IS_ACTIVATED,
					Boolean.TRUE.toString().toLowerCase());
			busObject.setAttributeValue(PlanConsts.ATTR_IS_ACTIVE_BEFORE,
					Boolean.TRUE.toString().toLowerCase());
		}
		notifyOwners();
		return Response.SUCCESS;
	}

	protected  void notifyOwners() {
		VendorCapacityPlan capPlanObj = new VendorCapacityPlan(object.getObjectId());
		AgentSourcingPlan srcPlanObj = capPlanObj.getAgentSRCPlan();
		// Without a linked sourcing plan nothing is sent.
		if (srcPlanObj != null) {
			RetrieveVendorCapacityPlan categoryAssCAPPlan = new RetrieveVendorCapacityPlan(
					srcPlanObj.getObjectId());
			RetrieveVendorCapacityPlan activeCAPPlan = new RetrieveVendorCapacityPlan(
					srcPlanObj.getObjectId(), CPStates.ACTIVE);
			List categoryAssCAPPlanList = (List) categoryAssCAPPlan.execute();
			List activeCAPPlanList = (List) activeCAPPlan.execute();
			// Mail goes out only when both retrievals return the same count. For example, 3 plans
			// with 3 active sends it, while 3 plans with 2 active does not.
			if (categoryAssCAPPlanList.size() == activeCAPPlanList
							.size()) {
				srcPlanObj.sendActivationReadyMail();
			}

		}

	}

}
