/*
 * Returns the name of the object whose id comes in the request map under the
 * "additionalSearchParam" key, or an empty string when no id is given.
 */
package com.calnera.apps.app.plan.capacity.actions;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.action.TextAction;

import java.util.Map;

public class GetCapPlanPOAFieldValue implements TextAction {

    /**
     * Must be set through setProgramMap before execute runs, because execute reads its
     * "requestMap" entry without a null check.
     */
    private Map<String, ?> programMap = null;
    private String additionalSearchParam = "additionalSearchParam";
    
   
    public String execute() {

        Map requestMap = (Map)programMap.get("requestMap");
        String strObjID = (String) requestMap.get(additionalSearchParam);

        String strName = "";
        // A null, empty or whitespace-only id skips the object lookup, so the field text stays
        // empty.
        if(null != strObjID && strObjID.trim().length() > 0)
        {    
        SurrogateObject objPOA = new SurrogateObject(strObjID);
        strName = objPOA.getName();
        }
        
        return strName;
    }

    public Map getProgramMap() {
        return programMap;
    }

    public void setProgramMap(Map programMap) {
        this.programMap = programMap;
    }
}
