package com.calnera.apps.app.rfq.ps.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.SurrogateRelationship;
import com.calnera.apps.app.core.map.ParamMap;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.util.LogUtil;

import java.util.Map;

/**
 * This task is used to update the configured attribute on a material cost relationship
 */
public class UpdateQuotationMaterialCostAttributeTask 
                          implements Task<Integer>
{
    private ProgramMap programMap = null;

    /**
     * This constructor is used to pass a programMap
     * @param programMap - parameters that are required to run the task. 
     *                   Its the programMap
     */
    public UpdateQuotationMaterialCostAttributeTask( ProgramMap programMap )
    {
        this.programMap = programMap;
    }

    /**
     * This method should tell how to execute the task 
     * and can return something.
     */
    @Override
    public Integer execute() 
    {
        ParamMap paramMap = programMap.getParamMap();
        // Unlike the other update tasks, this one reads the raw "New Value" and "relId" keys from
        // the param map.
        String editValue = (String)paramMap.get("New Value");
        String relId = (String)paramMap.get("relId");

        Map<String , Object> cntrlSettings = programMap.getColumnMap().getSettings();
        String updateAttribute = (String) cntrlSettings.get("Update Attribute");
        
        try {
	        // A null or empty edit is ignored; there is no comparison with the stored value, so
	        // every non-empty edit is written.
	        if (editValue != null && editValue.length() > 0)
	        {
	        	SurrogateRelationship rel = new SurrogateRelationship(relId);
	            rel.setAttributeValue(updateAttribute, editValue);
	        }
		} catch (Exception e) {
		    LogUtil.error(getClass().getPackage().getName(), e.toString());
		    throw new FrameworkException(e);
		}
        // Always 0 on success; failures are logged and rethrown as FrameworkException.
        return 0;
    }

}
