/*
 * Supplies the reference data for the "is new alternative material" edit-access check on quotation
 * material cost rows. It reads that one selectable from the connection of each table row.
 */
package com.calnera.apps.app.rfq.tasks;

import com.calnera.apps.app.core.data.RelationshipInfoRetriever;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.costing.tasks.AbstractGetIsNewAlternativeMaterialEditAccessTask;

import java.util.List;
import java.util.Map;

public class GetQuotationMaterialCostIsNewAlternativeMaterialEditAccessTask extends AbstractGetIsNewAlternativeMaterialEditAccessTask
{
    public GetQuotationMaterialCostIsNewAlternativeMaterialEditAccessTask(ProgramMap programMap){
        super(programMap);
    }
    
    @Override
    protected List<Map<String, String>> buildReferenceInfo() {
        List objectList = getProgramMap().getObjectList();
        String[] connectionIds = new String[objectList.size()];
        int index = 0;
        for (Object item : objectList) {
            // Each object-list entry must carry "id[connection]". The array keeps row order, so
            // the retriever's result lines up with the table rows.
            connectionIds[index++] = (String) ((Map) item).get("id[connection]");
        }
        RelationshipInfoRetriever retriever = new RelationshipInfoRetriever(connectionIds);
        return retriever.getData(new String[] { SEL_IS_NEW_ALT_MATERIAL });
    }

}
