/*
 * Produces one map per table row, holding only the object id and the relationship id taken from a
 * ProgramMap's object list. Setting the ProgramMap is what fills objectIds and relIds through
 * initializeIDs, so setProgramMap must be called with a non-null map before execute. The ids are
 * computed once at that point and are not refreshed later.
 */
package com.calnera.apps.app.core.data;

import com.calnera.apps.app.core.actions.ui.ObjectMapListInfo;
import com.calnera.apps.app.core.map.ParamList;
import com.calnera.apps.app.core.map.ProgramMap;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RetrieveTableValuesQuery extends BaseQueryDataService {

    protected ProgramMap programMap = null;
    protected String[] objectIds = null;
    protected String[] relIds = null;
    protected ObjectMapListInfo objMapInfo = null;

    @Override
    public Serializable execute() {
    	// Relies on setProgramMap having filled objectIds; relIds is read at the same index, so it
    	// must be at least as long.
    	int itemCount = objectIds.length;
        List<Map<String, ?>> list = new ArrayList<Map<String, ?>>(itemCount);
        for (int i=0; i< itemCount; i++ ){
            Map<String, String> map = new HashMap<String, String>();
            // Example row: {"id": objectId, "id[connection]": relationshipId}.
            map.put(Selectables.SELECT_ID, objectIds[i]);
            map.put(Selectables.SELECT_RELATIONSHIP_ID, relIds[i]);
            list.add(map);
        }
    	return (Serializable) list;
    }

    public ProgramMap getProgramMap() {
        return this.programMap;
    }

    /**
     * Passing null keeps any ids computed from an earlier map.
     */
    public void setProgramMap(ProgramMap map) {
        programMap = map;
        initializeIDs();
    }
    
    private void initializeIDs() {
        if (programMap != null) {
            objMapInfo = new ObjectMapListInfo(getObjectMapList());
            this.objectIds = objMapInfo.getOIDs();
            this.relIds = objMapInfo.getRELIDs();            
        }
    }

    @SuppressWarnings("unchecked")
	public List<Map> getObjectMapList() {
        return getProgramMap().getObjectList();
    }

    public ParamList getParamList() {
        return getProgramMap().getParamList();
    }

    public String[] getObjectIds() {
    	return objectIds;
    }
    public String[] getRelIds() {
    	return relIds;
    }

}
