/*
 * Pairs each vendor capacity plan lifecycle state with its policy and a symbolic state name,
 * resolving the actual state name through FrameworkUtil with the current RunningState context on
 * first request and caching it in the constant.
 */
package com.calnera.apps.app.plan.capacity;

import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;

public enum CPStates {
    PRELIMINARY(PlanConsts.POLICY_VENDOR_CAPACITY_PLAN, "state_Preliminary"),
    REVIEW(PlanConsts.POLICY_VENDOR_CAPACITY_PLAN, "state_Review"),
    RETURNED(PlanConsts.POLICY_VENDOR_CAPACITY_PLAN, "state_Returned"),
    ACTIVE(PlanConsts.POLICY_VENDOR_CAPACITY_PLAN, "state_Active"),
    ARCHIVED(PlanConsts.POLICY_VENDOR_CAPACITY_PLAN, "state_Archived"),
    /**
     * Only CANCELLED belongs to the separate cancelled-plan policy.
     */
    CANCELLED(PlanConsts.POLICY_CANCELLED_VENDOR_CAPACITY_PLAN, "state_Cancelled");

    private CPStates(String policy, String symState){
        this.policy = policy;
        this.symState = symState;
    }

    private String policy;
    private String stateName = null;
    private String symState;

    public String getState() {
        try {
            // Enum constants are shared, so the first successful lookup is reused by every later
            // caller.
            if (stateName == null) {
                this.stateName = FrameworkUtil.lookupStateName(RunningState.getContext(), policy, symState);
            }
            return this.stateName;
        }
        catch (FrameworkException e) {
            throw new com.calnera.apps.app.core.FrameworkException(e);
        }
    }

    public String getPolicy() {
        return this.policy;
    }

    public String getSymbolicState() {
        return this.symState;
    }

    @Override
    public String toString() {
        // Printing or concatenating a constant triggers the lookup and can throw.
        return getState();
    }
}
