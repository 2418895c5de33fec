/*
 * Produces a list of placeholder rows for an editable table. Each row holds only the context
 * object ID. The row count defaults to 10 and can be overridden by "rowCount" in the program map.
 * The object ID is read from "objectId", or from the nested "requestMap" when the top-level value
 * is missing or empty.
 */
package com.calnera.apps.app.so.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.MapList;

import java.util.HashMap;
import java.util.Map;

public class RetrieveEmptyRowsTask
    implements Task<MapList>
{
    private static final String ROW_COUNT_KEY = "rowCount";
    /**
     * The count is kept in a field, so an override from one call stays in effect for later calls
     * on the same instance.
     */
    private int emptyRowCount = 10;
    private ProgramMap programMap = null;

/**
 * Constructs a new RetrieveEmptyRowsTask object.
 * @param paramProgramMap
 */
    public RetrieveEmptyRowsTask(ProgramMap paramProgramMap)
    {
        programMap = paramProgramMap;
    }

    @Override
    public MapList execute()
    {   
        MapList objList = new MapList();
        Map objMap = null;
        Map requestMap = null;
        String objectId = (String)programMap.get("objectId");
        String rowCountStr = (String)programMap.get(ROW_COUNT_KEY);
        if(rowCountStr != null && rowCountStr.length() > 0){
            // A non-numeric value makes `Integer.valueOf` throw NumberFormatException, which this
            // method does not catch.
            emptyRowCount = Integer.valueOf(rowCountStr).intValue();
        }
        if(objectId == null || objectId.length() == 0){
            requestMap = (Map)programMap.get("requestMap");
            if(requestMap != null)
                objectId = (String)requestMap.get("objectId");
        }
        // Each row is a separate map holding the same ID, so a count of 3 yields three maps; a
        // zero or negative count yields an empty list.
        for(int i = 0; i < emptyRowCount; i++){
            objMap = new HashMap();
            objMap.put(DomainObject.SELECT_ID, objectId);
            objList.add(objMap);
        }
        return objList;
    }
}
