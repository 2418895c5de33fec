/*
 * Cancels the sample order with the given id unless it is already in the canceled or the completed
 * state. Both state names are looked up from their policies. The INTERFACE_NONREIN_STATABLE
 * interface is added inside a pushed security context, and then the policy and state are switched
 * to the canceled ones. Any exception along the way is logged together with the current user and
 * is not rethrown, so 0 is returned in every case.
 */
package com.calnera.apps.app.so.ps.tasks;

import com.calnera.apps.app.common.util.SecurityHelper;
import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.so.SampleOrderConstants;
import com.calnera.apps.domain.util.FrameworkUtil;

public class TriggerRefreshReferenceDeleteActionTask implements Task<Integer> {

	private String fromId = null;

	public TriggerRefreshReferenceDeleteActionTask(String fromId) {
		this.fromId = fromId;
	}

	@Override
	public Integer execute() {
        String currentSO = "";
        String canceledstate = "";
        String completedstate = "";
        SurrogateObject surrogateObjSO = new SurrogateObject(fromId);
        currentSO = surrogateObjSO.getData("current");

        // Both lookups, the interface change and the state change share this try block, so a
        // failed lookup skips all of the changes.
        try {
            canceledstate = FrameworkUtil
                    .lookupStateName(RunningState.getContext(), SampleOrderConstants.POLICY_CANCELED_SAMPLE_ORDER,
                            "state_Cancelled");
            completedstate = FrameworkUtil
                    .lookupStateName(RunningState.getContext(), SampleOrderConstants.DEFAULT_POLICY_SAMPLE_ORDER,
                            "state_Completed");

            // The push is paired with the pop in the finally block, so the context is restored
            // even if addInterface throws.
            SecurityHelper.pushContext(RunningState.getContext());
            try {
                surrogateObjSO.addInterface(SampleOrderConstants.INTERFACE_NONREIN_STATABLE);
            } finally {
                SecurityHelper.popContext(RunningState.getContext());
            }

            // The interface is added before this check, so orders that are completed or already
            // canceled still receive it.
            if (!(canceledstate.equals(currentSO)) && !(completedstate.equals(currentSO))) {
                surrogateObjSO.setPolicy(SampleOrderConstants.POLICY_CANCELED_SAMPLE_ORDER);

                surrogateObjSO.setState(canceledstate);
            }

        } catch (Exception e) {
            // The current user is logged with the error to show which context the failure happened
            // under.
            String debug_info = "current user == ";
            debug_info += RunningState.getContext().getUser() + "\n";
            LogUtil.error(SampleOrderConstants.PACKAGE_NAME, debug_info + e.toString(), e);
        }
		return 0;
	}
}
