/*
 * Each constant pairs the Early TnA policy with a symbolic state name. getState resolves that name
 * on first use and caches it in the constant.
 */
package com.calnera.apps.app.tna.early;

import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.tna.TnAConsts;
import com.calnera.apps.domain.util.FrameworkUtil;

/**
 * States of the Early TnA policy, resolved from their symbolic names.
 */
public enum ETnAStates {
    PRELIMINARY(TnAConsts.POLICY_EARLY_TNA, "state_Preliminary"),
    PLANNED(TnAConsts.POLICY_EARLY_TNA, "state_Planned");

    private String policy         = null;
    private String symState       = null;
    private String stateName = null;

    private ETnAStates(String policy, String symState) {
        this.policy   = policy;
        this.symState = symState;
    }

    public String getState() {
        try {
            // The cache lives in the enum constant, so a successful lookup is shared by all later
            // callers. A failed lookup leaves it null, so the next call tries again.
            if (stateName == null)
                stateName = FrameworkUtil.lookupStateName(RunningState.getContext(), policy, symState);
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

    @Override
    public String toString() {
        // Because toString returns the resolved name, string concatenation with a constant
        // triggers the lookup and can throw FrameworkException.
        return getState();
    }
}
