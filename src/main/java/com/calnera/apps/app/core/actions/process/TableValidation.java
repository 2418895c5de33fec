package com.calnera.apps.app.core.actions.process;

import com.calnera.apps.app.core.action.ValidationAction;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.map.RequestMap;

import java.util.List;
import java.util.Map;

/**
 * This class provide the way to do the validation in table mode.
 */
public abstract class TableValidation implements ValidationAction {
    /**
     * program map for this program.
     */
    protected ProgramMap programMap = null;
    /**
     * the edit object list for the tables.
     */
    private List<Map<String, ?>> editObjectList = null;
    /**
     * the count of the edit object list size.
     */
    private int editObjectListLength = -1;

    /**
     * get the Program map .
     * @return fill up the programmap class.
     */
    public ProgramMap getProgramMap() {
        return programMap;
    }

    /**
     * set the program map into this validation action.
     */
    public void setProgramMap(ProgramMap programMap) {
        this.programMap = programMap;
    }

    /**
     * get the request map.
     * @return request map class.
     */
    protected RequestMap getRequestMap() {
        // setProgramMap must have been called first.
        return this.getProgramMap().getRequestMap();
    }

    /**
     * get edit object list for this validation.
     * @return edit object list for this validation.
     */
    @SuppressWarnings("unchecked")
    protected List<Map<String, ?>> getEditObjectList() {
        // Reads the edit object list, not the object list used by TableBusinessProcess. It is
        // cached after the first read and not cleared by setProgramMap.
        if (editObjectList == null) {
            editObjectList = getProgramMap().getTableData().getEditObjectList();
        }
        return editObjectList;
    }

    /**
     * get the edit object list count.
     * @return int value for the edit object list.
     */
    protected int getEditObjectListCount() {
        // -1 marks "not counted yet". After the first call the size is cached.
        if (editObjectListLength == -1) {
            editObjectListLength = this.getEditObjectList().size();
        }
        return editObjectListLength;
    }

    /**
     * get row object id.
     * @param row the row object id.
     * @return the row object id.
     */
    protected String getRowObjectId(int row) {
        // Request parameter name is "objectId" followed by the row index, e.g. "objectId0".
        return (String) ((getRequestMap().get("objectId" + row)));
    }

    /**
     * get the business object id.
     * @return business object id.
     */
    protected String getObjectId() {
        return getProgramMap().getParamMap().getObjectId();
    }

    /**
     * get parent object id.
     * @return the parent object id.
     */
    protected String getParentObjectId() {
        return getProgramMap().getParamMap().getParentObjectId();
    }

    /**
     * get column value.
     * @param key the key of the collum.
     * @param row the row the content..
     * @return column value.
     */
    protected String getColumnValue(String key, int row) {
        // Request parameter name is the column key followed by the row index. For example, "Title"
        // at row 1 reads "Title1". A non-String value throws ClassCastException.
        return (String) ((getRequestMap().get(key + row)));
    }
}
