/*
 * Supplies a copy form field's default text from a basic attribute of the object named in the
 * request. The program map must hold a "requestMap" with an "objectId"; execute wraps that id in a
 * surrogate object and reads the configured basic attribute from it.
 */
package com.calnera.apps.app.plan.actions;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.action.TextAction;

import java.util.Map;

public class GetCopyFormFieldBaiscAttributeDefaultValue implements TextAction{
    
    private String basicAttributeName = null;
    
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
    
    public String getBasicAttributeName() {
        return basicAttributeName;
    }
    
    public void setBasicAttributeName(String basicAttributeName) {
        this.basicAttributeName = basicAttributeName;
    }
    
    /**
     * Description:
     *   return the configured basic attribute of the requested object
     */
    public String execute(){
        // Unlike the schema attribute variant, the basic attribute name goes to getData exactly as
        // configured, with no schema lookup.
        SurrogateObject object = new SurrogateObject(getObjectId());
        String value = object.getData(basicAttributeName);
        return value;
    }
    
    public String getObjectId(){
        return (String)getRequestMap().get("objectId");
    }
    
    public String getRelId(){
        return (String)getRequestMap().get("relationshipId");
    }
}
