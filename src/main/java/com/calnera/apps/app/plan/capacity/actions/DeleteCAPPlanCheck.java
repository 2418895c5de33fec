/*
 * Rule that allows deleting a vendor capacity plan only while its lifecycle state is preliminary,
 * and builds the matching error message when it refuses. validate records the failing scenario in
 * an instance field that createMessage reads later, so validate must run first on the same
 * instance.
 */
package com.calnera.apps.app.plan.capacity.actions;

import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.app.core.validation.Checkee;
import com.calnera.apps.app.core.validation.MessageProvider;
import com.calnera.apps.app.core.validation.Result;
import com.calnera.apps.app.core.validation.Rule;
import com.calnera.apps.app.plan.capacity.CPStates;
import com.calnera.apps.app.plan.capacity.VendorCapacityPlan;

import java.util.ArrayList;
import java.util.Map;

public class DeleteCAPPlanCheck implements Rule, MessageProvider {
    private static final String CHECK_DELETE_CAP_PLAN  = "checkDeleteCapPlan";

	/**
	 * validate only assigns this on failure and never clears it on success.
	 */
	private ErrorScenario errScenario;

    private enum ErrorScenario{
        HAS_SOURCHING_PLAN_LEVEL2,
        HAS_PROMOTED_FROM_PRELIMINARY
    }

	/**
	 * With no scenario set, neither branch runs, so null is returned and nothing is merged into
	 * result. In the preliminary case, E0097 gets one parameter, the plan type label, and the
	 * failure is merged under the checkDeleteCapPlan key.
	 */
	public Message createMessage(Result result, Checkee checkee) {
        Message message = null;
        if(errScenario == ErrorScenario.HAS_SOURCHING_PLAN_LEVEL2){
			message = new Message("emxSourcingAccelerator.ErrorMessage.E0016");
			ArrayList<Message> parameters = new ArrayList<Message>();
			parameters.add(new Message("emxSourcingAccelerator.Common.Record"));
			parameters.add(new Message("emxSourcingAccelerator.Common.Deleted"));
			parameters.add(new Message("emxSourcingAccelerator.Common.VendorCapacityPlan"));
			parameters.add(new Message("emxSourcingAccelerator.Common.SourcingPlan"));
			message.setParameters((ArrayList) parameters);
			result.merge(CHECK_DELETE_CAP_PLAN, false, message);
        }
        else if(errScenario == ErrorScenario.HAS_PROMOTED_FROM_PRELIMINARY){
            message = new Message("emxSourcingAccelerator.ErrorMessage.E0097");
            ArrayList<Message> parameters = new ArrayList<Message>();
			parameters.add(new Message("emxSourcingAccelerator.Common.VendorCapacityPlan"));
			message.setParameters((ArrayList) parameters);
			result.merge(CHECK_DELETE_CAP_PLAN, false, message);
        }
		return message;
	}

	public boolean validate(Checkee checkee) {
		VendorCapacityPlan vendorCAPlan = new VendorCapacityPlan(checkee.getId());
		ArrayList<String> selectList = new ArrayList<String>();
		selectList.add("current");
		Map map = vendorCAPlan.getData(selectList);
		boolean bSPPlan = false;
		// Compares "current" with the preliminary state name. For example, a plan still in
		// preliminary gives false here, so validate returns true. A missing "current" entry throws
		// when equals is called on it.
		boolean bUnPrelimary = !((String)map.get("current")).equals(CPStates.PRELIMINARY.getState());
		if(bSPPlan)
            errScenario = ErrorScenario.HAS_SOURCHING_PLAN_LEVEL2;
		else if(bUnPrelimary)
         	errScenario = ErrorScenario.HAS_PROMOTED_FROM_PRELIMINARY;
		
		return (!bSPPlan && !(bUnPrelimary));
	}

}
