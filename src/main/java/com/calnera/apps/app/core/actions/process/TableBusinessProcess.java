package com.calnera.apps.app.core.actions.process;

import com.calnera.apps.app.core.action.BusinessProcessAction;
import com.calnera.apps.app.core.map.ParamMap;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.map.RequestMap;

import java.util.List;
import java.util.Map;

/**
 * a table business class that will help in creating table programs with the UD
 * to create business operations. This will help to combine the data service and
 * business process for the table operation, and provide the base methods for
 * operation to utilize the execution.
 * 
 */
public abstract class TableBusinessProcess implements BusinessProcessAction {
    /**
     * the program map for the framework.
     */
    protected ProgramMap programMap = null;
    /**
     * the object list of the table.
     */
    private List<Map<String, ?>> objectList = null;
    /**
     * the count integer of the table object list.
     */
    private int objectListCnt = -1;

    /**
     * get the program map.
     * @return fill up the programmap class.
     */
    public ProgramMap getProgramMap() {
        return programMap;
    }

    /**
     * set the program map.
     */
    public void setProgramMap(ProgramMap programMap) {
        this.programMap = programMap;
    }

    /**
     * get param map.
     * @return the param map of the program map.
     */
    protected ParamMap getParamMap() {
        // setProgramMap must have been called first. All id and request helpers below go through
        // this.
        return this.getProgramMap().getParamMap();
    }

    /**
     * get relationship id.
     * @return the relationship id of the program map.
     */
    protected String getRelationshipId() {
        return getParamMap().getRelationshipId();
    }

    /**
     * get object id.
     * @return the object id of the program map.
     */
    protected String getObjectId() {
        return getParamMap().getObjectId();
    }

    /**
     * get parent object id.
     * @return the parent object id of the program map.
     */
    protected String getParentObjectId() {
        return getParamMap().getParentObjectId();
    }

    /**
     * get request map.
     * @return the request map.
     */
    protected RequestMap getRequestMap() {
        return this.getProgramMap().getRequestMap();
    }

    /**
     * get object list.
     * @return the object list.
     */
    @SuppressWarnings("unchecked")
    protected List<Map<String, ?>> getObjectList() {
        // Read from the table data once and then cached. A later setProgramMap does not clear the
        // cache, so the first program map's rows stay in use.
        if (objectList == null) {
            objectList = getProgramMap().getTableData().getObjectList();
        }
        return objectList;
    }

    /**
     * get object list count.
     * @return the count of the object list.
     */
    protected int getObjectListCount() {
        // -1 marks "not counted yet". After the first call the size is cached, so later changes to
        // the list's length are not reflected.
        if (objectListCnt == -1) {
            objectListCnt = getObjectList().size();
        }
        return objectListCnt;
    }

    /**
     * get column value.
     * @param key the key for the collum.
     * @param row the row the contents.
     * @return column value.
     */
    protected String getColumnValue(String key, int row) {
        // Table cell values arrive as request parameters named column key plus row index. For
        // example, key "Title" at row 2 reads "Title2". A non-String value throws
        // ClassCastException.
        return (String) ((getRequestMap().get(key + row)));
    }

    /**
     * get row object id.
     * @param row the row no of the object.
     * @return the row object id.
     */
    protected String getRowObjectId(int row) {
        // Same naming scheme; row 4 reads "objectId4".
        return (String) ((getRequestMap().get("objectId" + row)));
    }
}
