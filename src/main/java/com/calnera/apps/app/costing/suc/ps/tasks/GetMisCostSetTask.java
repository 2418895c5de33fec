/*
 * Lists the sub-products of the object whose id the program map holds. It asks that object for
 * related objects over REL_SUC_SUB_PRODUCT of TYPE_SUC_SUB_PRODUCT, selecting only "id", and
 * returns them in a fresh MapList. Any failure is logged and yields an empty list.
 */
package com.calnera.apps.app.costing.suc.ps.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.util.LogUtil;
import com.calnera.apps.domain.util.MapList;

import java.util.ArrayList;

public class GetMisCostSetTask implements Task<MapList>
{
    private ProgramMap programMap = null;

    public GetMisCostSetTask(ProgramMap pProgramMap)
    {
        this.programMap = pProgramMap;
    }

    public MapList execute()
    {
        String misCstObjId = this.programMap.getObjectId();
        SurrogateObject misSet;
        MapList misCstSetMapList = new MapList();
        try
        {
            misSet = new SurrogateObject(misCstObjId);
            ArrayList<String> objectSelects = new ArrayList<String>();
            ArrayList<String> relationshipSelects = new ArrayList<String>();
            objectSelects.add("id");
            // Only the object "id" is selected, and no relationship selectables are requested. The
            // four string arguments are passed empty.
            MapList mapList = (MapList) (java.util.List) misSet.getRelatedObjects(SUCConstants.REL_SUC_SUB_PRODUCT, SUCConstants.TYPE_SUC_SUB_PRODUCT, false, true, 1,
                    objectSelects, relationshipSelects, "", "", "", "", null);
            // The rows are copied into a list created before the try, so a caller receives an
            // empty MapList rather than null when the lookup throws.
            misCstSetMapList.addAll(mapList);
        }
        catch (Exception e)
        {
            LogUtil.error(this.getClass().getPackage().getName(), e.toString(), e);
        }
        return misCstSetMapList;
    }

    public ProgramMap getProgramMap()
    {
        return this.programMap;
    }

    public void setProgramMap(ProgramMap programMap)
    {
        this.programMap = programMap;
    }
}
