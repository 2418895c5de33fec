/*
 * Returns, as text, the name of the object related to a sourcing plan through the plan-agent
 * relationship. The plan id is read from the "objectId" entry of the program map's "requestMap".
 * programMap stays null until setProgramMap is called, and execute reads it, so the setter must
 * run first.
 */
package com.calnera.apps.app.plan.actions;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.action.TextAction;
import com.calnera.apps.app.plan.PlanConsts;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GetPOAFieldValue implements TextAction {
    
    private Map<String, ?> programMap = null;  
    
    @Override
    @SuppressWarnings("unchecked")
    public String execute() {
        Map<String, String> reqMap = (Map<String, String>)this.programMap.get("requestMap");
        String spOid = reqMap.get("objectId");
        
        List<String> selects = new ArrayList<String>();
        selects.add("name");
        
        SurrogateObject spWf = new SurrogateObject(spOid);
        Map<String, ?> agent = spWf.getRelatedObject(PlanConsts.REL_SRC_PLAN_AGENT, true, selects, null);
        // With no related agent the field shows an empty string rather than null.
        if (agent == null) {
            return "";
        }
        String name = (String) agent.get("name");
        return name;
    }

    
    public Map getProgramMap() { 
        return programMap;
    }

    
    public void setProgramMap(Map programMap) { 
        this.programMap = programMap;
    }
}
