/*
 * Saves an edited budget value from a table cell onto the plan object named by objectId in
 * paramMap. The column definition comes from columnMap, or from fieldMap when columnMap is absent.
 * Its "name" entry selects the submitted value in requestMap.
 */
package com.calnera.apps.app.plan.sourcing.actions;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.action.BusinessProcessAction;
import com.calnera.apps.app.core.action.Response;
import com.calnera.apps.app.plan.PlanConsts;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Used for update Budget cost desired allocation column. Saved into DB
 * 
 * 
 */
public class UpdateBudgetCost implements BusinessProcessAction {

    private Map programMap = null;

    public Map getProgramMap() {
        return programMap;
    }

    public void setProgramMap(Map map) {
        programMap = map;
    }
    
    @Override
    public Response execute() {
        HashMap paramMap = (HashMap) programMap.get("paramMap");
        HashMap requestMap = (HashMap) programMap.get("requestMap");
        String objectId = (String) paramMap.get("objectId");
        SurrogateObject businessObject = new SurrogateObject(objectId);
        
        Map columnMap = null;
        if (programMap.containsKey("columnMap")){
            columnMap = (Map) programMap.get("columnMap");
        } else if (programMap.containsKey("fieldMap")){
            columnMap = (Map) programMap.get("fieldMap");
        }
        
        if (columnMap != null) {
            // The submitted value is either a single string or a string array, of which only the
            // first element is used. With no column definition nothing is written.
            Object newValue = requestMap.get((String) columnMap.get("name"));
            
            String newPrice = null;
            if (newValue instanceof String) {
                newPrice = (String) newValue;
            } else {
                List<String> list = Arrays.asList((String[]) newValue);
                newPrice = list.get(0);
            }

            businessObject.setAttributeValue(PlanConsts.ATTR_BUDGET, newPrice);
        }
        
        // The action always returns CONTINUE, whether or not a value was written.
        return new Response(Response.Status.CONTINUE);
    }
}
