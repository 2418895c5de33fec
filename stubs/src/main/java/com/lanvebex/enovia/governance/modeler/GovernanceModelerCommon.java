// Stand-in for the platform's governance helpers (com.lanvebex): the states of a policy before (or
// from) one of its states, read from the kernel's policy.
package com.lanvebex.enovia.governance.modeler;

import com.calnera.apps.domain.util.PropertyUtil;
import matrix.db.Context;
import matrix.db.Policy;
import matrix.db.StateRequirementList;
import matrix.util.StringList;

public final class GovernanceModelerCommon {
    private GovernanceModelerCommon() { }

    /**
     * The states of policy (symbolic name) that come before state (symbolic name) when before is
     * true, or the state and those after it otherwise.
     */
    public static StringList getPolicyStates(Context context, String policySymbolic, String stateSymbolic, boolean before) throws Exception {
        String policy = PropertyUtil.getSchemaProperty(context, policySymbolic);
        String state = PropertyUtil.getSchemaProperty(context, "policy", policy, stateSymbolic);
        StateRequirementList states = new Policy(policy).getStateRequirements(context);
        StringList result = new StringList();
        boolean reached = false;
        for (int i = 0; i < states.size(); i++) {
            String name = states.get(i).getName();
            if (name.equals(state)) reached = true;
            if (reached != before) result.add(name);
        }
        return result;
    }
}
