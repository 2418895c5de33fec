/*
 * Builds a country-of-origin display vector for the rows of the program map's "objectList".
 * Non-empty ids are fetched in one retriever call that reads two origins through the LUC duty
 * relationship: one from the LUC level and one from the linked SUC sub-product. The first
 * non-empty origin is shown. Rows with empty ids are then inserted back as blanks at their
 * original positions.
 */
package com.calnera.apps.app.costing.luc.ps.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.costing.luc.LUCConstants;
import com.calnera.apps.app.costing.suc.SUCConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class RetrieveDutyCOODisplayTask implements Task<Vector<String>>
{
    private ProgramMap programMap = null;

    public RetrieveDutyCOODisplayTask(ProgramMap programMap)
    {
        this.programMap = programMap;
    }

    @Override
    public Vector<String> execute()
    {
        Vector vector = new Vector();
        List objectList = (List) this.programMap.get("objectList");
        int size = objectList.size();
        List<String> objectIdList = new ArrayList<>();
        // Holds the original indexes of skipped rows in ascending order, which the reinsertion
        // loop at the end relies on.
        List<Integer> emptyIdRows = new ArrayList<>();
        String displayValue = "";
        for (int i = 0; i < size; i++)
        {
            Map objectMap = (Map) objectList.get(i);
            String objectId = (String) objectMap.get("id");

            // Rows with a null or empty id are left out of the lookup and get an empty value.
            if ((objectId == null) || (objectId.length() <= 0))
            {
                emptyIdRows.add(i);
                continue;
            }
            objectIdList.add(objectId);

        }

        ExpressionBuilder orignBuilder = new ExpressionBuilder();
        orignBuilder.to(LUCConstants.REL_LUC_DUTY).from().attribute(LUCConstants.ATTR_COUNTRY_OF_ORIGIN);

        ExpressionBuilder submaterialOrignBuilder = new ExpressionBuilder();
        // The fallback expression continues from the duty's from end across the LUC-to-SUC
        // sub-product relationship and reads the SUC country of origin attribute.
        submaterialOrignBuilder.to(LUCConstants.REL_LUC_DUTY).from()
                .from(LUCConstants.REL_LUC_SUB_PRODUCT_SUC_SUB_PRODUCT).to()
                .attribute(SUCConstants.ATTR_COUNTRY_OF_ORIGIN);

        ObjectInfoRetriever retriever = new ObjectInfoRetriever(objectIdList.toArray(new String[0]));
        List<Map> records = (List) retriever.getData(
                new String[] { orignBuilder.toString(), submaterialOrignBuilder.toString() });

        for (Map record : records)
        {
            // The expression strings are the keys of each record, so the same toString results are
            // used for lookup.
            String origCountry = (String) record.get(orignBuilder.toString());
            String subMaterialCountry = (String) record.get(submaterialOrignBuilder.toString());

            // The LUC-level origin takes precedence over the sub-product origin. When both are
            // empty an empty value is added, so the vector keeps one entry per row.
            if ((origCountry != null) && (origCountry.length() > 0))
            {
                vector.add(origCountry);
            }
            else if ((subMaterialCountry != null) && (subMaterialCountry.length() > 0))
            {
                vector.add(subMaterialCountry);
            }
            else
            {
                vector.add(displayValue);
            }

        }

        for (int row : emptyIdRows)
        {
            // Inserting in ascending order places each blank at its final index. For example ids
            // [a, "", b] give records for a and b, vector [Xa, Xb], then add(1, "") gives [Xa, "",
            // Xb]. This assumes the records come back one per id in the order the ids were passed.
            vector.add(row, displayValue);
        }

        return vector;
    }
}
