/*
 * Builds an import item display vector with one entry per row of the program map's "objectList".
 * Rows that LUCPSHelper.isParent reports as parent show "Yes" or "No" from the object's import
 * item attribute, and all other rows show an empty string.
 */
package com.calnera.apps.app.costing.luc.ps.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.costing.luc.LUCConstants;
import com.calnera.apps.app.costing.luc.LUCPSHelper;

import java.util.List;
import java.util.Map;
import java.util.Vector;

public class RetrieveDutyImportItemDisplayTask implements Task<Vector<String>>
{
    private ProgramMap programMap = null;

    public RetrieveDutyImportItemDisplayTask(ProgramMap programMap)
    {
        this.programMap = programMap;
    }

    @Override
    public Vector<String> execute()
    {
        Vector<String> dutyImportItemVector = new Vector<String>();
        List<Map> objectList = (List) programMap.get("objectList");
        for (Map objectMap : objectList)
        {
            String objectId = (String) objectMap.get("id");
            if (LUCPSHelper.isParent(objectId))
            {
                SurrogateObject surrogateObject = new SurrogateObject(objectId);
                String importItemvalue = surrogateObject.getAttributeValue(LUCConstants.ATTR_IMPORT_ITEM);
                // parseBoolean yields true only for "true" in any letter case, so "TRUE" shows
                // "Yes", while null, an empty value or "yes" shows "No".
                boolean importItemBoolean = Boolean.parseBoolean(importItemvalue);
                dutyImportItemVector.add(importItemBoolean ? "Yes" : "No");
            }
            else
            {
                dutyImportItemVector.add("");
            }
        }
        return dutyImportItemVector;

    }
}
