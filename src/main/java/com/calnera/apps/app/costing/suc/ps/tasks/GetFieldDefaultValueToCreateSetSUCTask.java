/*
 * Works out a default form field value for creating a set from SUC objects. It reads the
 * comma-separated "sucIds" request parameter, keeps only the first id, and evaluates the field's
 * "expression_businessobject" selectable against that object. It returns the value with '\007'
 * characters turned into commas, or "" when nothing is found or any step throws.
 */
package com.calnera.apps.app.costing.suc.ps.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.util.LogUtil;

import java.util.List;
import java.util.Map;

public class GetFieldDefaultValueToCreateSetSUCTask implements Task<String>
{
    private static final String SUC_IDS = "sucIds";
    private ProgramMap programMap = null;

    public GetFieldDefaultValueToCreateSetSUCTask(ProgramMap pProgramMap)
    {
        this.programMap = pProgramMap;
    }

    public String execute()
    {
        String result = "";
        try
        {

            Map<String, Object> map = this.programMap.getRequestMap();

            // Only the first entry is kept, so "id1,id2,id3" gives "id1".
            String sucIds = (String) map.get(SUC_IDS);
            // only the first id is used
            String sucId = sucIds.split(",")[0];

            Map<String, Object> fieldMap = this.programMap.getFieldMap();
            // The field definition's expression string serves both as the selectable requested and
            // as the key read back from the returned map.
            String expName = (String) fieldMap.get("expression_businessobject");

            List<Map<String, String>> objectList = null;
            ObjectInfoRetriever retriever = new ObjectInfoRetriever(new String[] { sucId });
            String[] infoType = new String[] { expName };
            objectList = (List<Map<String, String>>) (List) retriever.getData(infoType);
            if (objectList != null && objectList.size() > 0)
            {
                Map<String, String> sucMap = objectList.get(0);
                String expresionBO = sucMap.get(expName);
                if (expresionBO != null)
                {
                    // Each '\007' character in the retrieved value is replaced with a comma. A
                    // null value leaves result as "".
                    result = expresionBO.replace('\007', ',');
                }
            }
            if (result == null)
            {
                result = "";
            }

        }
        catch (Exception e)
        {
            // Any exception is logged here and the method returns "", since result is only
            // assigned at the last step of the normal path.
            LogUtil.error(this.getClass().getPackage().getName(), e.toString(), e);
        }

        return result;
    }

    public ProgramMap getProgramMap()
    {
        return this.programMap;
    }

    public void setProgramMap(ProgramMap programMap)
    {
        this.programMap = programMap;
    }
}
