/*
 * Builds a display vector with one entry per row of the program map's "objectList". Rows that
 * LUCPSHelper.isParent reports as parent show the object's country of import attribute, and all
 * other rows show an empty string.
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

public class RetrieveDutyCOIDisplayTask implements Task<Vector<String>>
{
    private ProgramMap programMap = null;

    public RetrieveDutyCOIDisplayTask(ProgramMap programMap)
    {
        this.programMap = programMap;
    }

    @Override
    public Vector<String> execute()
    {
        Vector<String> vecCOISucDuty = new Vector<String>();
        List<Map> objectList = (List) programMap.get("objectList");
        for (Map objectMap : objectList)
        {
            String objectId = (String) objectMap.get("id");
            // Each parent row costs its own attribute read, since values are fetched one object at
            // a time rather than in a batch.
            if (LUCPSHelper.isParent(objectId))
            {
                SurrogateObject surrogateObject = new SurrogateObject(objectId);
                String countryOfImportValue = surrogateObject.getAttributeValue(LUCConstants.ATTR_COUNTRY_OF_IMPORT);
                vecCOISucDuty.add(countryOfImportValue);
            }
            else
            {
                vecCOISucDuty.add("");
            }
        }
        return vecCOISucDuty;

    }
}
