/*
 * Builds one Boolean per row of the program map's objectList telling whether that row's cells are
 * editable. All row ids are resolved to types in one batch lookup, then rows are walked in order:
 * a row with no id, or whose type is a suffix of the sub product type name, gets FALSE and every
 * other row TRUE. The result therefore lines up index by index with objectList.
 */
package com.calnera.apps.app.costing.suc.ps.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.domain.util.MapList;

import java.util.List;
import java.util.Map;

import matrix.util.StringList;

public class CheckCellAcessTask implements Task<StringList>
{
    private ProgramMap programMap = null;

    public CheckCellAcessTask(ProgramMap programMap)
    {
        super();
        this.programMap = programMap;
    }

    @Override
    public StringList execute()
    {
        StringList accessList = new StringList();
        MapList objectList = (MapList)this.getProgramMap().get("objectList");
        SurrogateObject object = null;
        Map m = null;
        String relId = null;
        String objectId = null;
        List result = null;
        // Ids are copied in row order so the batch result can be matched to rows by index; a row
        // without an id leaves null in its slot.
        String ids[] = new String[objectList.size()];
        int size = objectList.size();
        for (int i = 0; i < size; i++)
        {
            m = (Map)objectList.get(i);
            objectId = (String)m.get("id");
            ids[i] = objectId;
        }

        List arrays = null;
        String field = "type";
        // ids is never null here; an empty objectList skips the lookup, and the loop below then
        // does not run.
        if (ids != null && ids.length > 0)
        {
            ObjectInfoRetriever retriever = new ObjectInfoRetriever(ids);

            arrays = retriever.getData(new String[]{ field });
        }

        for (int i = 0; i < objectList.size(); i++)
        {
            // Assumes the retriever returns one map per id in input order; the map is read before
            // the id check.
            Map temp = (Map)arrays.get(i);
            m = (Map)objectList.get(i);
            objectId = (String)m.get("id");
            if (objectId == null || objectId.length() == 0)
            {
                accessList.add(Boolean.FALSE);
                continue;
            }
            object = new SurrogateObject(objectId);

            String type = (String)temp.get(field);
            // endsWith tests whether the row's type is a suffix of the sub product type name, so
            // the exact sub product type gets FALSE; a null type would throw NullPointerException.
            if (SUCConstants.TYPE_SUC_SUB_PRODUCT.endsWith(type))
            {
                accessList.add(Boolean.FALSE);
            }
            else
            {
                accessList.add(Boolean.TRUE);
            }
        }

        return accessList;
    }

    /**
     * @return the programMap
     */
    public ProgramMap getProgramMap()
    {
        return this.programMap;
    }

    public void setProgramMap(ProgramMap aProgramMap)
    {
        this.programMap = aProgramMap;
    }
}
