/*
 * Validation that merges a passing rule into a Result unless the set business object is in Pending
 * Cancel, Cancelled or Released state. In those states it merges a failure whose message names the
 * current context user.
 */
package com.calnera.apps.app.assortment.actions;

import com.calnera.apps.app.assortment.allocation.AAStates;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.action.ValidationAction;
import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.app.core.validation.Result;

public class CheckAccessRightToModify implements ValidationAction {

	private static final String RULE_NAME = "check Access Right";

	private SurrogateObject businessObject = null;

	public SurrogateObject getBusinessObject() {
		return businessObject;
	}

	public void setBusinessObject(SurrogateObject o) {
		businessObject = o;
	}

	public Result execute() {
		Result result = new Result();

		// With no business object set, the Result comes back without any entry for this rule.
		if (getBusinessObject() != null) {
			String currentState = getBusinessObject().getData(
					"current");

			if (currentState.equals(AAStates.PENDING_CANCEL.getState())
					|| currentState.equals(AAStates.CANCELLED.getState())
					|| currentState.equals(AAStates.RELEASED.getState())) {

				Message msg = new Message(
						"emxSourcingAccelerator.ErrorMessage.NoModfiyAccess");
				// Parameter 0 is the user name wrapped in single quotes.
				msg
						.setParameter(
								0,
								"'"
										+ RunningState.getContext()
												.getUser().toString() + "'");
				// The failure and the passing merge share RULE_NAME, so callers find either
				// outcome under the same rule.
				result.merge(RULE_NAME, false, msg);

			} else {
				result.merge(RULE_NAME, true);
			}
		}

		return result;
	}
}
