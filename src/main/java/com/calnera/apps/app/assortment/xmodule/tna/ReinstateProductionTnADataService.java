/*
 * Returns the production TnA linked to the business object to the policy's Preliminary state. It
 * reads the linked TnA id, resolves the state name from the symbolic name "state_Preliminary" for
 * the production TnA policy, and then sets the policy and the state. Those two changes run as one
 * task handed to SuspendTriggerExecutor.
 */
package com.calnera.apps.app.assortment.xmodule.tna;

import com.calnera.apps.app.assortment.ordering.AOConstants;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.BaseUpdateDataService;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.SuspendTriggerExecutor;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;

public class ReinstateProductionTnADataService extends BaseUpdateDataService {
	private static final String SELECT_PRODUCTION_TNA_ID_EXPR = new ExpressionBuilder()
			.from(AOConstants.REL_PRODUCTION_TNA_ASSORTMENT_ORDER).to().id()
			.toString();
	private SurrogateObject businessObject = null;

	public ReinstateProductionTnADataService(SurrogateObject businessObject) {
		super();
		this.businessObject = businessObject;
	}

	public SurrogateObject getBusinessObject() {
		return businessObject;
	}

	public void setBusinessObject(SurrogateObject businessObject) {
		this.businessObject = businessObject;
	}

	public void execute() {
		String productionTnAId = getBusinessObject().getData(
				SELECT_PRODUCTION_TNA_ID_EXPR);
		// If no production TnA is linked, the method does nothing.
		if (productionTnAId != null && productionTnAId.length() > 0) {
			SurrogateObject productTnAObj = new SurrogateObject(
					productionTnAId);
			try {
				// A failed lookup is logged and skips the policy and state change entirely.
				final String stateName = FrameworkUtil.lookupStateName(
						RunningState.getContext(),
						AOConstants.POLICY_PRODUCTION_TNA,
						"state_Preliminary");

				// The local class captures productTnAObj and stateName, so both must stay
				// effectively final.
				class SuspendTriggerTask implements java.lang.Runnable {
					public void run() {
						// The policy is set first, then the state resolved for that policy.
						productTnAObj
								.setPolicy(AOConstants.POLICY_PRODUCTION_TNA);
						productTnAObj.setState(stateName);
					}
				}

				(new SuspendTriggerExecutor())
						.execute(new SuspendTriggerTask());
			} catch (FrameworkException e) {
				LogUtil.error(AOConstants.PACKAGE_NAME, e.getMessage(), e);
			}
		}
	}
}
