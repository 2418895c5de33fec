/*
 * Puts the object with the given id into the canceled sample-order-line policy and state, and adds
 * the INTERFACE_NONREIN_STATABLE interface, unless its current state already equals the canceled
 * state name looked up at run time.
 */
package com.calnera.apps.app.so.ps.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.so.SampleOrderConstants;
import com.calnera.apps.domain.util.FrameworkUtil;

public class TriggerProductCCMappingChangeActionTask implements
		Task<Integer> {

	/**
	 * Id of the object whose state may change. It is set once by the constructor.
	 */
	private String fromId = null;

	public TriggerProductCCMappingChangeActionTask(String fromId) {
		this.fromId = fromId;
	}

	@Override
	public Integer execute() {
		SurrogateObject surrogateObjSO = new SurrogateObject(this.fromId);
		String currentSO = surrogateObjSO.getData("current");
        String canceledstate = "";
        try {
			// The state name comes from the canceled line-item policy at run time. If the lookup
			// throws, the error is logged and canceledstate stays empty for the comparison below.
			canceledstate = FrameworkUtil
					.lookupStateName(
							RunningState.getContext(),
							SampleOrderConstants.POLICY_CANCELED_SAMPLE_ORDER_LINE_ITEM,
							"state_Cancelled");
		} catch (Exception e) {
			LogUtil.error(SampleOrderConstants.PACKAGE_NAME, e.toString(), e);
		}
        // An object already in the canceled state is left as it is, so policy, state and interface
        // are not applied again.
        if (!currentSO.equals(canceledstate)) {
            surrogateObjSO.setPolicy(SampleOrderConstants.POLICY_CANCELED_SAMPLE_ORDER_LINE_ITEM);

            surrogateObjSO.setState(canceledstate);

            surrogateObjSO.addInterface(SampleOrderConstants.INTERFACE_NONREIN_STATABLE);

        }

		// Returns 0 whether or not the object was changed.
		return 0;
	}
}
