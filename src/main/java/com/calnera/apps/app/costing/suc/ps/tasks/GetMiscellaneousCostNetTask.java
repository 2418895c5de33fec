package com.calnera.apps.app.costing.suc.ps.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.costing.suc.SUCConstants;

import java.util.Vector;

/**
 * This task is used to return the miscellaneous cost net attribute value for every object in the input MapList
 * @see com.calnera.apps.app.common.util.mediator.Task
 * @see com.calnera.apps.app.core.map.ProgramMap
 *
 */
public class GetMiscellaneousCostNetTask extends GetObjectCostNet implements Task<Vector<String>>
{
	/**
     * Constructor
     * @param pProgramMap The programMap that contains all input and output data for this task to run.
     */
    public GetMiscellaneousCostNetTask(ProgramMap pProgramMap)
    {
        super(pProgramMap);
    }

    /**
     * Executes and returns the miscellaneous cost net values
     */
    public Vector<String> execute()
    {
    	// All three settings are applied on every call before executeTask(). Each run therefore
    	// uses the miscellaneous cost net attribute, type and relationship.
    	setCostNetAttrName(SUCConstants.ATTR_MISC_COST_NET);
    	setBusinessObjectType(SUCConstants.TYPE_SUC_MISCELLANEOUS_COST_ATTRIBUTE_GROUP);
    	setRelationshipName(SUCConstants.REL_SUC_MISC_COST);
    	return executeTask();
    }
}
