/*
 * Returns the SUC quoted duty attribute for a table cell. It reads the attribute from the row
 * object when that is a Landed Unit Cost and otherwise from the page's parent object. A missing
 * value, or one containing "-1", is shown as an empty string.
 */
package com.calnera.apps.app.costing.luc.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.costing.luc.LUCConstants;

public class GetLUCColumnSUCQuotedDutyValueTask implements Task<String> {
    
    private String objectId = null;
    
    private ProgramMap programMap;
    
    /**
     * @return the programMap
     */
    public ProgramMap getProgramMap() {
        return programMap;
    }

    /**
     * @param programMap the programMap to set
     */
    public void setProgramMap(ProgramMap programMap) {
        this.programMap = programMap;
    }

    public GetLUCColumnSUCQuotedDutyValueTask(String objectId){
        this.objectId = objectId;
    }
    @Override
    public String execute() {
        SurrogateObject sCostModel = new SurrogateObject(objectId);
        // For rows that are not Landed Unit Cost objects, programMap must have been set through
        // setProgramMap before execute, since the parent id comes from its request map.
        if (!LUCConstants.TYPE_LANDED_UNIT_COST.equals(sCostModel.getData("type"))) {
            String objId = programMap.getRequestMap().getParentObjectId();
            sCostModel = new SurrogateObject(objId);
        }
        String quotaDutyValue = sCostModel.getAttributeValue(LUCConstants.ATTR_SUC_QUOTED_DUTY);
        if(quotaDutyValue == null || quotaDutyValue.contains("-1")){
            quotaDutyValue = "";
        }
        return quotaDutyValue;
    }

}
