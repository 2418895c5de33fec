/*
 * Builds a display vector of SUC quoted duty values, one entry per record returned for the program
 * map's objects. Each object's id is collected into an array, and the attribute is read through
 * the LUC duty relationship in a single retriever call. Values containing "-1" are shown as blank.
 */
package com.calnera.apps.app.costing.luc.ps.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.costing.luc.LUCConstants;

import java.util.List;
import java.util.Map;
import java.util.Vector;

public class GetPackSetLucSucQuotedDutyVectorTask implements Task<Vector<String>>
{
    private ProgramMap programMap = null;

    public GetPackSetLucSucQuotedDutyVectorTask(ProgramMap programMap)
    {
        this.programMap = programMap;
    }

    @Override
    public Vector<String> execute()
    {
        Vector<String> vector = new Vector<>();
        List objectList = this.programMap.getObjectList();
        // The array is sized to the object list, so each row gets exactly one slot; a row without
        // an "id" entry leaves null in its slot.
        String[] ids = new String[objectList.size()];
        int i = 0;
        for (Map map : (List<Map>) objectList)
        {
            ids[(i++)] = ((String) map.get("id"));
        }
        String selExpFromDuty = new ExpressionBuilder().relationship(LUCConstants.REL_LUC_DUTY).from()
                .attribute(LUCConstants.ATTR_SUC_QUOTED_DUTY);
        ObjectInfoRetriever retriever = new ObjectInfoRetriever(ids);
        List<Map> nodes = (List) retriever.getData(new String[] { selExpFromDuty });
        for (Map map : nodes)
        {
            String quotedDuty = (String) map.get(selExpFromDuty);
            // Any value containing "-1", such as "-1" or "-1.00", is shown as an empty string; a
            // value like "7.5" is kept, and a null value is added to the vector as null.
            if ((quotedDuty != null) && (quotedDuty.contains("-1")))
            {
                vector.add("");
            }
            else
            {
                vector.add(quotedDuty);
            }
        }
        return vector;
    }
}
