/*
 * Supplies a copy form field's default text by reading one attribute from the plan master named in
 * the request. The host fills the program map, whose "requestMap" entry carries the "objectId",
 * and sets the symbolic attribute name. execute then builds the plan master through the surrogate
 * factory and returns that attribute's value.
 */
package com.calnera.apps.app.plan.actions;

import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObjectFactory;
import com.calnera.apps.app.core.action.TextAction;
import com.calnera.apps.app.plan.SourcingPlanMaster;
import com.calnera.apps.domain.util.PropertyUtil;

import java.util.Map;

public class GetCopyFormFieldAttributeDefaultValue implements TextAction{
    
    private String symbolicAttributeName = null;
    private String attributeName = null;
    
    protected Map<String, ?> programMap = null;
    
    public Map<String, ?> getProgramMap(){
        return programMap;
    }
    
    public void setProgramMap(Map<String, ?> programMap) {
        this.programMap = programMap;
    }

    public Map<String, ?> getParamMap(){
        return (Map<String, ?>)programMap.get("paramMap");
    }
    

    public Map<String, ?> getRequestMap(){
        return (Map<String, ?>)programMap.get("requestMap");
    }
    
    public String getSymbolicAttributeName() {
        return symbolicAttributeName;
    }
    
    /**
     * Resolves the real attribute name at once through the schema property lookup with the running
     * context, so a context must be available when this setter runs; execute only ever uses the
     * resolved name.
     */
    public void setSymbolicAttributeName(String symbolicAttributeName) {
        this.symbolicAttributeName = symbolicAttributeName;
        attributeName = PropertyUtil.getSchemaProperty(RunningState.getContext(), symbolicAttributeName);
    }
    
    /**
     * Description:
     *   return the value of the configured attribute on the requested plan master
     */
    public String execute(){
        SourcingPlanMaster planMaster = (SourcingPlanMaster) SurrogateObjectFactory.getInstance().newInstance(getObjectId());
        return planMaster.getAttributeValue(attributeName);
    }
    
    public String getObjectId(){
        return (String)getRequestMap().get("objectId");
    }
    
    public String getRelId(){
        return (String)getRequestMap().get("relationshipId");
    }
}
