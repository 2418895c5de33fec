/*
 * Carries a table column's per-row context (ids, parent id, parameters, row infos) together with
 * its result rows, and exposes only the result rows as a read-only List. get and size both
 * delegate to resultList, so list behaviour depends on nothing else. The other fields are plain
 * holders filled by RetrieveTableColumnDataResultQuery. Because the class is Serializable, every
 * field value must itself be serializable for an instance to serialize.
 */
package com.calnera.apps.app.core.data;

import com.calnera.apps.app.core.actions.ui.ObjectMapListInfo;
import com.calnera.apps.app.core.actions.ui.TableColumnRowInfo;
import com.calnera.apps.app.core.map.ParamList;

import java.io.Serializable;
import java.util.AbstractList;
import java.util.List;
import java.util.Map;

public class TableColumnDataResult extends AbstractList<Map<String, ?>> implements Serializable {

    /**
     * Changing this value makes instances serialized earlier unreadable.
     */
    private static final long serialVersionUID = 20091023L;
    
    private String[] objectIds;
    private String[] relIds;
    private ObjectMapListInfo objMapInfo;    
    private String parentOID;
    private ParamList paramList;
    private List<Map> objectMapList;
    /**
     * Set separately from the result rows; size() never reads it.
     */
    private int rowCount = 0;
    private TableColumnRowInfo[] tableColumnRowInfos;
    private List<Map<String, ?>> resultList;

    public String[] getObjectIds() {
        return objectIds;
    }

    public void setObjectIds(String[] objectIds) {
        this.objectIds = objectIds;
    }

    public String[] getRelIds() {
        return relIds;
    }

    public void setRelIds(String[] relIds) {
        this.relIds = relIds;
    }

    public ObjectMapListInfo getObjMapInfo() {
        return objMapInfo;
    }

    public void setObjMapInfo(ObjectMapListInfo objMapInfo) {
        this.objMapInfo = objMapInfo;
    }

    public String getParentOID() {
        return parentOID;
    }

    public void setParentOID(String parentOID) {
        this.parentOID = parentOID;
    }

    public ParamList getParamList() {
        return paramList;
    }

    public void setParamList(ParamList paramList) {
        this.paramList = paramList;
    }

    public List<Map> getObjectMapList() {
        return objectMapList;
    }

    public void setObjectMapList(List<Map> objectMapList) {
        this.objectMapList = objectMapList;
    }

    public int getRowCount() {
        return rowCount;
    }

    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    public TableColumnRowInfo[] getTableColumnRowInfos() {
        return tableColumnRowInfos;
    }

    public void setTableColumnRowInfos(TableColumnRowInfo[] tableColumnRowInfos) {
        this.tableColumnRowInfos = tableColumnRowInfos;
    }

    public List<Map<String, ?>> getResultList() {
        return resultList;
    }

    public void setResultList(List<Map<String, ?>> resultList) {
        this.resultList = resultList;
    }
    
    @Override
    public Map<String,?> get(int rowIndex) {
        // With no result list, every index throws, which matches size() returning 0, so iteration
        // never reaches this branch.
        if (resultList != null) {
            return resultList.get(rowIndex);
        }
        else {
            throw new ArrayIndexOutOfBoundsException();
        }
    }
    
    @Override
    public int size() {
        if (resultList != null) {
            return resultList.size();
        }
        else {
            return 0;
        }
    }
}
