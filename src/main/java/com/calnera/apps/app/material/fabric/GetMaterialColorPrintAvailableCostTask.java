/*
 * Runs one query for the material-color-cost connections between a material and a color or print,
 * narrowed by relWhere, as a Task that FrameworkMediator can execute.
 */
package com.calnera.apps.app.material.fabric;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.data.QueryConnection;

import java.util.List;
import java.util.Map;

public class GetMaterialColorPrintAvailableCostTask implements Task<List<Map<String,String>>>
{
    private String materialOID = null;
    private String colorPrintOID = null;
    private String relWhere = null;

    public GetMaterialColorPrintAvailableCostTask(String materialOID, String colorPrintOID, String relWhere)
    {
        this.materialOID = materialOID;
        this.colorPrintOID = colorPrintOID;
        this.relWhere = relWhere;
    }

    @Override
    public List<Map<String, String>> execute()
    {
        QueryConnection conn = new QueryConnection();
        // The color or print id is passed first and the material id second.
        return conn.getRelationDetails(colorPrintOID, materialOID, FabricConstants.REL_MATERIAL_COLOR_COST, relWhere);
    }
}
