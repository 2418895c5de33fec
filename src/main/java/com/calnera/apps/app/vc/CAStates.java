/*
 * Models the compliance audit lifecycle as enum constants, each holding a policy name and a
 * symbolic state key. getState turns that pair into the real state name through
 * FrameworkUtil.lookupStateName with the current RunningState context, caches it on the constant,
 * and backs toString.
 */
package com.calnera.apps.app.vc;

import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.domain.util.FrameworkUtil;

public enum CAStates {

    PRELIMINARY(VCConsts.POLICY_COMPLIANCE_AUDIT, "state_Preliminary"),
    REQUESTED(VCConsts.POLICY_COMPLIANCE_AUDIT, "state_Requested"),
    SCHEDULED(VCConsts.POLICY_COMPLIANCE_AUDIT, "state_Scheduled"),
    REVIEW(VCConsts.POLICY_COMPLIANCE_AUDIT, "state_Review"),
    COMPLETED(VCConsts.POLICY_COMPLIANCE_AUDIT, "state_Completed"),
    CANCELLED(VCConsts.POLICY_CANCEL_COMPLIANCE_AUDIT, "state_Cancelled"),
    ;

    private String  policy;
    private String  symState;
    /**
     * Lazily filled cache; while the lookup returns null it stays null, and the lookup runs again
     * on the next call.
     */
    private String  stateName   = null;

    private CAStates(String policy, String symState) {
        this.policy = policy;
        this.symState = symState;
    }

    public String getState() {
        try {
            if (stateName == null) {
                stateName = FrameworkUtil.lookupStateName(RunningState.getContext(), policy, symState);
            }
            return stateName;
        } catch (Exception e) {
            throw new FrameworkException(e);
        }
    }

    public String getPolicy() {
        return policy;
    }

    public String getSymbolicState() {
        return symState;
    }

    public String toString() {
        return getState();
    }
}
