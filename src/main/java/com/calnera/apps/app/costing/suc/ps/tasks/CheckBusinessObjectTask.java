/*
 * Checks whether the object named by the program map's parentOID entry has a given type, the CMT
 * SUC type unless the setter changes it. execute compares the type name exactly and returns false,
 * after logging, if the lookup fails for any reason.
 */
package com.calnera.apps.app.costing.suc.ps.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.costing.suc.SUCConstants;

public class CheckBusinessObjectTask implements Task<Boolean>
{

    private ProgramMap programMap = null;

    /**
     * Type to compare against; set it before execute to test a different type.
     */
    private String checkBussinessObjType = SUCConstants.TYPE_CMT_SUC;

    public CheckBusinessObjectTask(ProgramMap programMap)
    {
        super();
        this.programMap = programMap;
    }

    @Override
    public Boolean execute()
    {
        boolean result = false;
        try
        {
            String parentId = (String)this.programMap.get("parentOID");
            SurrogateObject object = new SurrogateObject(parentId);

            String type = object.getTypeName();

            // Exact, case-sensitive comparison; a null type from the lookup yields false rather
            // than an exception.
            result = (this.getCheckBussinessObjType().equals(type));
        }
        catch (Exception ex)
        {
            LogUtil.error(this.getClass().getPackage().getName(), ex.toString(), ex);
        }
        return result;
    }

    /**
     * @param checkBussinessObjType the checkBussinessObjType to set
     */
    public void setCheckBussinessObjType(String checkBussinessObjType)
    {
        this.checkBussinessObjType = checkBussinessObjType;
    }

    /**
     * @return the checkBussinessObjType
     */
    public String getCheckBussinessObjType()
    {
        return this.checkBussinessObjType;
    }

}
