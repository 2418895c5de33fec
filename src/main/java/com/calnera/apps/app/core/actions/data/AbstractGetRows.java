/*
 * Runs an object search for the subclass's type and built where condition, with name, vault and
 * revision "*" unless overridden. It returns the found rows, holding id, name and revision, as a
 * list of maps. The condition is built once per instance and reused by later executions.
 */
package com.calnera.apps.app.core.actions.data;

import com.calnera.apps.app.core.action.DataAction;
import com.calnera.apps.app.core.data.FindObject;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public abstract class AbstractGetRows implements DataAction {
    
    private String strQuery = null;

    public String getName() {
        return "*";
    }

    public String getVault() {
        return "*";
    }

    public String getRevision(){
        return "*";
    }
    
    
    public String[] getSelectObjItems() {
        String[] returnStr = {"id",
                "name", "revision"};
        return returnStr;

    }

    
    public abstract String getType();
    
    @Override
    public Serializable execute() {
        FindObject findObj = new FindObject();
        findObj.setType(getType());        
        findObj.setName(getName());
        findObj.setRevision(getRevision());
        findObj.setVault(getVault());
        findObj.setWhereCondition(getQueryString());

        findObj.setSelectableItems(getSelectObjItems());

        List<Map<String,?>> foundObjects = findObj.getSelectableResults();
        
        return (Serializable)foundObjects;
    }
    
    /**
     * Caches buildCondition's result in strQuery; if buildCondition returns null the cache stays
     * empty, and it runs again on the next call.
     */
    private String getQueryString() {
        if(strQuery==null) {
            strQuery = buildCondition();
        }
        return strQuery;
    }

    

    /**
     * Build context query string This method is called only when strQuery is null.
     * @return query String
     */
    protected abstract String buildCondition();
    
   
}
