/*
 * Builds one HTML cell per row of the program map's "objectList". Each cell holds the name of the
 * supplier reached through the FG supplier relationship, followed by a hidden input carrying that
 * supplier's id. The hidden inputs are named "FGSupplier" plus the row's position, so each posted
 * id can be matched back to its row.
 */
package com.calnera.apps.app.costing.suc.ps.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.domain.util.MapList;

import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.ecs.xhtml.input;

/**
 * The <code>GetSubProductSupplierHTMLValuesTask</code> class represents the
 * task for getting the sub product supplier HTML values
 */
public class GetSubProductSupplierHTMLValuesTask
    implements Task<Vector<String>>
{
    private ProgramMap programMap = null;

    private static final String COLUMN_NAME_FGSUPPLIER = "FGSupplier";

    public GetSubProductSupplierHTMLValuesTask(ProgramMap programMap)
    {
        this.programMap = programMap;
    }

    @Override
    public Vector<String> execute()
    {
        MapList objectList = (MapList) programMap.get("objectList");

        Vector<String> columnValues = new Vector<String>();
        // An absent or empty object list gives an empty vector.
        if (objectList != null && objectList.size() > 0)
        {
            int objectListSize = objectList.size();
            String[] objects = new String[objectListSize];

            for (int i = 0; i < objectListSize; i++)
            {
                Map<String, String> tempMap = (Map<String, String>) objectList
                    .get(i);
                objects[i] = tempMap.get("id");
            }
            String refPartSupplierName = new ExpressionBuilder()
                .from(SUCConstants.REL_FG_SUPPLIER).to().name().toString();
            String refPartSupplierId = new ExpressionBuilder()
                .from(SUCConstants.REL_FG_SUPPLIER).to().id().toString();

            String[] selectStrArray = new String[] {
            		refPartSupplierName, refPartSupplierId };
            // Both the supplier name and the supplier id are fetched for all rows in one batch.
            ObjectInfoRetriever dataRetriever = new ObjectInfoRetriever(objects);
            List<Map> results = (List<Map>) (List) dataRetriever.getData(selectStrArray);
            // count follows the order of the results, so names and hidden inputs line up with rows
            // only while results come back in row order. For example, the third result is named
            // "FGSupplier2".
            int count = 0;
            for (Map resultsMap : results)
            {
                String refPartSupplierIdValue = (String) resultsMap
                    .get(refPartSupplierId);

                String refPartSupplierNameValue = (String) resultsMap
                    .get(refPartSupplierName);

                input supplier = new input();
                supplier.setType("hidden");
                supplier.setName(COLUMN_NAME_FGSUPPLIER + count);
                // A missing supplier gives an empty hidden value and no name text, so every row
                // still gets a cell and a hidden input.
                supplier.setValue(refPartSupplierIdValue == null ? ""
                    : refPartSupplierIdValue);
                String refPartFacility = ((refPartSupplierNameValue == null) ? ""
                    : refPartSupplierNameValue)
                    + supplier.toString();

                columnValues.add(refPartFacility);
                count++;
            }
        }
        return columnValues;

    }

    public ProgramMap getProgramMap()
    {
        return programMap;
    }

    public void setProgramMap(ProgramMap programMap)
    {
        this.programMap = programMap;
    }
}
