/*
 * Supplies the pack-specific sub-product header rows for the GetPackNSetBOMAllTask flow. The
 * parent's execute passes in the BOM holder object. This override turns that holder's product BOM
 * details into read-only rows that are not header level, with one row per distinct material id.
 */
package com.calnera.apps.app.costing.ps.tasks;

import com.calnera.apps.app.bom.PackNSetBOMHolder;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.domain.util.MapList;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 *
 * Class to return all pack headers.
 */
public class GetPackBOMAllTask extends GetPackNSetBOMAllTask
{

    /**
     * Instantiates a new gets the pack bom all task.
     *
     * @param map the map
     */
    public GetPackBOMAllTask(final ProgramMap map)
    {
        super(map);
    }

    /* @see
     * com.calnera.apps.app.costing.ps.tasks.GetPackNSetBOMAllTask#getSubProductsHeaders(com.calnera.apps.app.core.SurrogateObject
     * ) */
    @Override
    protected MapList getSubProductsHeaders(SurrogateObject objPack)
    {
        MapList subProductsHeaders = new MapList();

        // Material ids already emitted; the first detail for a material wins, and later details
        // for the same material are skipped.
        Set<String> processedObjectId = new HashSet<String>();
        List<Map> packDetails = (List<Map>) (List) new PackNSetBOMHolder(objPack.getObjectId()).getPackNSetProductBOMDetails();

        for (final Map child : packDetails)
        {
            String id = (String) child.get(SEL_MTRL_ID);
            if (!processedObjectId.contains(id))
            {
                Map pack = new HashMap();
                // The '~' marks this as a header row, so the quantity column leaves it blank.
                // GetPackNSetBOMDetailsTask later splits the id back into holder id and connection
                // id.
                pack.put(COMP_ID, objPack.getId() + "~" + (String) child.get("id[connection]"));
                pack.put("RowEditable", "readonly");
                pack.put("BOMHeaderDisplay", child.get(SEL_MARKETING_NAME));
                pack.put("IsPackNSetHeaderLevel", "false");
                subProductsHeaders.add(pack);
                processedObjectId.add(id);
            }
        }
        return subProductsHeaders;
    }

}
