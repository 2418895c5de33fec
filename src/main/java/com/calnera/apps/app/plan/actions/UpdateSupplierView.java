/*
 * Turns the views a user picked into two boolean-string flags on a plan object. execute reads the
 * object id and the picked views from the program map, updates the plan's last-modified stamp,
 * then writes both flags through updateValues, which calls update once per attribute.
 */
package com.calnera.apps.app.plan.actions;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.action.BusinessProcessAction;
import com.calnera.apps.app.core.action.Response;
import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.SourcingPlanMaster;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UpdateSupplierView implements BusinessProcessAction {
    
    /**
     * Set by the caller before execute, which reads its "paramMap" and "requestMap" entries and
     * either its "columnMap" or "fieldMap" entry.
     */
    private Map programMap = null;
    
    /**
     * Returned unchanged by every call to execute, so processing always goes on with status
     * CONTINUE.
     */
    protected Response response = new Response(Response.Status.CONTINUE);
    
    public Map getProgramMap() {
        return programMap;
    }
    
    public void setProgramMap(Map programMap) {
        this.programMap = programMap;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Response execute() {
        HashMap paramMap = (HashMap) programMap.get("paramMap");
        HashMap requestMap = (HashMap) programMap.get("requestMap");
        
        String objectId = (String)paramMap.get("objectId");
        String show_production_period = Boolean.toString(false);
        String show_ac_period = Boolean.toString(false);
        Map columnMap = null;
        List<String> selectedViews = null;
        // "columnMap" wins when both keys are present; either map only supplies, under "name", the
        // request key that holds the picked views.
        if (programMap.containsKey("columnMap")) {
            columnMap = (Map) programMap.get("columnMap");
        } else if (programMap.containsKey("fieldMap")) {
            columnMap = (Map) programMap.get("fieldMap");
        }
        if (columnMap != null) {
            // The selected views come either as a comma separated string or as an array
            Object views = requestMap.get((String) columnMap.get("name"));
            if (views != null) {
                if (views instanceof String) {
                    // Splits on bare commas without trimming, so "Production Period,AC Period"
                    // makes both flags "true" while "Production Period, AC Period" leaves the AC
                    // flag "false".
                    selectedViews = Arrays.asList(((String)views).split(","));
                } else {
                    selectedViews = Arrays.asList((String[])views);
                }
            }
        }
        // With no views found both flags stay "false", so an empty selection writes "false" to
        // both attributes.
        if (selectedViews != null) {
            show_production_period = Boolean.toString(selectedViews.contains("Production Period"));
            show_ac_period = Boolean.toString(selectedViews.contains("AC Period"));
        }
        SourcingPlanMaster.updateLastModified(objectId);
        updateValues(objectId, show_production_period, show_ac_period);
        
        return response;
    }
    
    protected void updateValues(String objectId, String show_production_period, String show_ac_period) {
        update(objectId, PlanConsts.ATTR_SHOW_PRODUCTION_VIEW, show_production_period);
        update(objectId, PlanConsts.ATTR_SHOW_AC_VIEW, show_ac_period);
    }
    
    protected void update(String objectId, String attributeName, String attributeValue) {
        new SurrogateObject(objectId).setAttributeValue(attributeName, attributeValue);
    }
    
}
