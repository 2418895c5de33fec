/*
 * Passes when the number of agent sourcing plans retrieved for the checkee id equals the number
 * retrieved in the Active or Archived states.
 */
package com.calnera.apps.app.plan.sourcing.actions;

import com.calnera.apps.app.core.validation.Checkee;
import com.calnera.apps.app.core.validation.Rule;
import com.calnera.apps.app.plan.sourcing.AgentSPStates;
import com.calnera.apps.app.plan.sourcing.data.RetrieveAgentSourcingPlan;

import java.util.List;

public class ActivatedAgentPlanValidationRule implements Rule {

    public boolean validate(Checkee checkee){
        String id = checkee.getId();
        
        RetrieveAgentSourcingPlan retrieveSrcPlans = new RetrieveAgentSourcingPlan(id);
        RetrieveAgentSourcingPlan retrieveSrcPlansForState = new RetrieveAgentSourcingPlan(id, AgentSPStates.Active, AgentSPStates.Archived);
        
        // Both queries run here; e.g. 3 plans overall and 3 Active or Archived pass, 3 and 2 fail,
        // and 0 and 0 pass.
        return ((List)retrieveSrcPlans.execute()).size() == ((List)retrieveSrcPlansForState.execute()).size();
    }
}
