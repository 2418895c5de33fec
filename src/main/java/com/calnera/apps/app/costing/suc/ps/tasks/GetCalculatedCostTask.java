/*
 * Reuses GetObjectCostNet for CMT cost: each execute call sets the total CMT cost attribute, the
 * CMT cost attribute group type and the SUC CMT cost relationship, then delegates to the inherited
 * executeTask, so these settings must be in place before it runs.
 */
package com.calnera.apps.app.costing.suc.ps.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.costing.suc.SUCConstants;

import java.util.Vector;

public class GetCalculatedCostTask extends GetObjectCostNet implements Task<Vector<String>>
{
    public GetCalculatedCostTask(ProgramMap programMap)
    {
        super(programMap);
    }

    /**
     * The method is to access the context object and return a Vector
     * 
     * @return Vector
     */
    public Vector<String> execute()
    {
        this.setCostNetAttrName(SUCConstants.ATTR_TOTAL_CMT_COST);
        this.setBusinessObjectType(SUCConstants.TYPE_SUC_CMT_COST_ATTRIBUTE_GROUP);
        this.setRelationshipName(SUCConstants.REL_SUC_CMT_COST);
        return executeTask();
    }
}
