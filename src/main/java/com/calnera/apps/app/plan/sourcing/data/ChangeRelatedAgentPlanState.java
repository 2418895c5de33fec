package com.calnera.apps.app.plan.sourcing.data;

import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.BaseUpdateDataService;
import com.calnera.apps.app.plan.sourcing.AgentSPStates;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This class will move related AgentSourcingPlans to a target state
 * 
 */
public class ChangeRelatedAgentPlanState extends BaseUpdateDataService {

    private String sourcingPlanOID = null;

    private AgentSPStates fromTargetState = null;

    private AgentSPStates toTargetState = null;

    /**
     * Constructor
     * 
     * @param sourcingPlanOID
     *            String
     * @param fromTargetState
     *            AgentSPStates
     * @param toTargetState
     *            AgentSPStates
     */
    public ChangeRelatedAgentPlanState(String sourcingPlanOID, AgentSPStates fromTargetState,
            AgentSPStates toTargetState) {
        this.sourcingPlanOID = sourcingPlanOID;
        this.fromTargetState = fromTargetState;
        this.toTargetState = toTargetState;
    }

    /**
     * Move related agent sourcing plans to the target state.
     */

    @SuppressWarnings({ "unchecked", "rawtypes" })
    public void execute() {
        // Only plans currently in fromTargetState are fetched. A null result skips the state
        // change entirely.
        List agentSPList = (List) new RetrieveAgentSourcingPlan(sourcingPlanOID, fromTargetState)
                .execute();
        if (agentSPList != null) {
            String[] agentSPOID = new String[agentSPList.size()];
            int i = 0;
            Map agentSP = null;
            // Each entry is expected to be a map carrying the plan's "id", so the array lines up
            // one-to-one with the list.
            for (Iterator iter = agentSPList.iterator(); iter.hasNext();) {
                agentSP = (Map) iter.next();
                agentSPOID[i++] = (String) agentSP.get("id");
            }
            //only needed for AgentSP as its allowed to change states with goToTargetState
            //sequentially irrespective of any workspace lifecycle state.
            Map map = RunningState.getContainer();
            // The flag lives in the shared running-state container for this run. Any transition
            // made while it is set can see it.
            map.put("allowAgentSPDemoteFromArchived", "True");
            try {
                SurrogateObject.goToTargetState(agentSPOID, toTargetState.getState());
            } finally {
                map.remove("allowAgentSPDemoteFromArchived");
            }
        }
    }
}
