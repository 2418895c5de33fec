/*
 * Adds computed column values to a table's rows. internalExecute takes the rows from the program
 * map and lets the subclass compute one result map per row. It stamps each non-null result with
 * its position under "RowIndex" and then copies the original row's entries into it. The program
 * map must be set before execution.
 */
package com.calnera.apps.app.core.actions.data;

import com.calnera.apps.app.core.action.DataAction;
import com.calnera.apps.app.core.data.DataServiceExecutor;
import com.calnera.apps.app.core.map.ProgramMap;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public abstract class AbstractRunTableColumnQuery extends RunDataService<Serializable> implements DataAction {
    
    private ProgramMap programMap = null;

    /**
     * Key of the object id within each row, "id" by default, for subclasses to read through
     * getObjectIdKey.
     */
    private String objectIdKey = "id";
    
    public ProgramMap getProgramMap() {
        return programMap;
    }

    public void setProgramMap(ProgramMap ProgramMap) {
        this.programMap = ProgramMap;
    }
    
    
    protected List<Map<String, ?>> getObjectList() {
        return (List<Map<String, ?>>) (List) programMap.getObjectList();
    }

    public void setObjectIdKey(String objIdKey) {
        this.objectIdKey = objIdKey;
    }

    public String getObjectIdKey() {
        return objectIdKey;
    }

    @Override
    protected Serializable internalExecute(DataServiceExecutor dataService) {
        
        List objectList = getObjectList();
        List result = internalExecute(dataService, objectList);
        
        // Loops over the input size and matches results by position, so the subclass's list needs
        // at least that many entries; null entries stay null.
        int numberOfObjects = objectList.size();
        for(int i=0; i<numberOfObjects; i++) {
            Map updateObject = (Map)result.get(i);
            if(updateObject!=null) {
                Map originalObject = (Map)objectList.get(i);
                // RowIndex is set first, so copying the original row afterwards overwrites any key
                // of the same name the subclass computed, RowIndex included.
                updateObject.put("RowIndex", i);

                //put back the original row values
                updateObject.putAll(originalObject);
            } 
        }
        
        return (Serializable)result;
    }


    protected abstract List<Map<String, ?>> internalExecute(DataServiceExecutor executor, List<Map<String, ?>> obj);
    

    
}
