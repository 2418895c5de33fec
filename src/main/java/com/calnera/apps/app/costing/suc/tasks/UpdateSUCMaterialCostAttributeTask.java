/*
 * Writes an edited table cell to the attribute named by the column's "Update Attribute" setting,
 * on the object whose id the request carries.
 */
package com.calnera.apps.app.costing.suc.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.SurrogateObjectFactory;
import com.calnera.apps.app.core.map.ParamMap;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.util.LogUtil;

public class UpdateSUCMaterialCostAttributeTask implements Task<Integer>
{
    private ProgramMap programMap = null;

    public UpdateSUCMaterialCostAttributeTask(ProgramMap programMap)
    {
        this.programMap = programMap;
    }

    public Integer execute()
    {
        ParamMap paramMap = programMap.getParamMap();
        String newValue = (String)paramMap.get("New Value");
        String strId = (String)paramMap.get("objectId");
        String updateAttrStr = (String)programMap.getColumnMap().getSettings().get("Update Attribute");
        try
        {
            // A null or empty new value leaves the attribute unchanged and still returns 0, so a
            // cell cannot be cleared through this task.
            if (newValue != null && newValue.length() > 0)
            {
                SurrogateObjectFactory.getInstance().newInstance(strId).setAttributeValue(
                        updateAttrStr, newValue);
            }
        }
        catch (Exception ex)
        {
            // A failure is logged under the package name and rethrown as the core
            // FrameworkException instead of being returned as a code.
            LogUtil.error(this.getClass().getPackage().getName(), ex.toString());
            throw new FrameworkException(ex);
        }
        return 0;
    }
}
