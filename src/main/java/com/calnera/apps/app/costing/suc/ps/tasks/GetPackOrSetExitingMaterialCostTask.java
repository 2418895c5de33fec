/*
 * Builds the existing material cost rows of a pack or set by passing one MapList through three
 * tasks in order. First GetPackNSetBOMDetailsTask reads the BOM details from the program map. Then
 * GetNonFabricTrimBOMMaterialTask runs with its CMT-cost-from-BOM flag set to false, and
 * RetrievePackExistingFabricTrimBOMItemsTask runs for the "parentOID" object. Each stage takes the
 * previous stage's list, so their order decides the result.
 */
package com.calnera.apps.app.costing.suc.ps.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.costing.ps.tasks.GetPackNSetBOMDetailsTask;
import com.calnera.apps.domain.util.MapList;

/**
 * <code>GetPackOrSetExitingMaterialCostTask</code> provides method to get the existing material cost data of a pack or set.
 * 
 */
public class GetPackOrSetExitingMaterialCostTask implements Task<MapList>
{
    /**
     * The 'program map'.
     */
    private ProgramMap programMap                   = null;

    /**
     * Constructor
     *
     * @param programMap program map
     */
    public GetPackOrSetExitingMaterialCostTask(ProgramMap programMap)
    {
        this.programMap = programMap;
    }

    @Override
    public MapList execute()
    {
        MapList bomDetails = new MapList();
        GetPackNSetBOMDetailsTask objGetPackNBOMDetails = new GetPackNSetBOMDetailsTask(programMap);
        bomDetails = objGetPackNBOMDetails.execute();

        GetNonFabricTrimBOMMaterialTask getNanFabricTrim = new GetNonFabricTrimBOMMaterialTask();
        getNanFabricTrim.setGetBomForAddCMTCostFromBOM(false);
        getNanFabricTrim.setMapList(bomDetails);
        bomDetails = getNanFabricTrim.execute();

        // parentOID must be present in the program map; it names the object whose existing items
        // are retrieved.
        String objId = (String) programMap.get("parentOID");
        RetrievePackExistingFabricTrimBOMItemsTask task = new RetrievePackExistingFabricTrimBOMItemsTask(objId);
        task.setMapList(bomDetails);
        bomDetails = task.execute();
        return bomDetails;
    }
}
