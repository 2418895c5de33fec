/*
 * Moves capacity plans of a sourcing plan from one state to another. A retrieve command returns
 * the plans for the sourcing plan and the from-state. Their ids are gathered, and all of them are
 * moved to the to-state in one bulk call.
 */
package com.calnera.apps.app.plan.capacity.data;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.BaseUpdateDataService;
import com.calnera.apps.app.plan.capacity.CPStates;

import java.util.List;
import java.util.Map;

public class ChangeRelatedCAPPlanState extends BaseUpdateDataService {
    
    
    private String sourcingPlanOID = null;
    private CPStates fromTargetState = null;
    private CPStates toTargetState = null;


    public ChangeRelatedCAPPlanState(String sourcingPlanOID, CPStates fromTargetState, CPStates toTargetState) {
        super();
        this.sourcingPlanOID = sourcingPlanOID;
        this.fromTargetState = fromTargetState;
        this.toTargetState = toTargetState;
    }

    public void execute() {
        
        RetrieveVendorCapacityPlan retrieveCmd = new RetrieveVendorCapacityPlan(this.sourcingPlanOID, fromTargetState);
        List<Map<String, String>> capPlanInfoList = (List<Map<String, String>>) retrieveCmd.execute();
        // A null result skips the state change. An empty list still reaches the bulk call, with a
        // zero-length id array.
        if (capPlanInfoList != null) {
            String[] capPlanIDs = new String[capPlanInfoList.size()];
            int i = 0;
            for (Map<String, String> capMap : capPlanInfoList) {
                // Each row adds its "id" entry in list order, so the array matches the retrieved
                // rows one to one.
                capPlanIDs[i++] = capMap.get("id");
            }
            SurrogateObject.goToTargetState(capPlanIDs, toTargetState.getState());
        }
    }
    
}
