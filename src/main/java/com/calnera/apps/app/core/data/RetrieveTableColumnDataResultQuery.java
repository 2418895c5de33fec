/*
 * Builds a TableColumnDataResult describing the rows of a table column from a ProgramMap's object
 * list, parameter list and column map. execute runs three steps in a fixed order. extractArguments
 * reads the object list, its object and relationship ids and the "objectId" parameter.
 * prepareMetaInfo fetches type, current state, policy and any extra selects, then builds one
 * TableColumnRowInfo per row. prepareResultList supplies the result rows; here it returns null, so
 * subclasses provide them. The ProgramMap must be set before execute, because every step reads
 * through it.
 */
package com.calnera.apps.app.core.data;

import com.calnera.apps.app.core.action.DataAction;
import com.calnera.apps.app.core.action.consumer.ProgramMapConsumer;
import com.calnera.apps.app.core.actions.ui.ObjectMapListInfo;
import com.calnera.apps.app.core.actions.ui.TableColumnRowInfo;
import com.calnera.apps.app.core.map.ParamList;
import com.calnera.apps.app.core.map.ProgramMap;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class RetrieveTableColumnDataResultQuery extends BaseQueryDataService implements DataAction, ProgramMapConsumer {

    protected ProgramMap programMap;
    protected String[] objectIds;
    protected String[] relIds;
    protected ObjectMapListInfo objMapInfo;    
    protected String parentOID;
    protected ParamList paramList;
    protected List<Map> objectMapList;
    /**
     * Becomes 0 when the object list is null, which makes prepareMetaInfo's row loop do nothing.
     */
    protected int rowCount = 0;

    protected String[] objectSelects;
    protected String[] relationSelects;

    /**
     * Recreated by prepareMetaInfo on every execute, so each call returns a fresh result.
     */
    protected TableColumnDataResult colData; 
    protected TableColumnRowInfo[] columnRowInfos;

    @Override
    public ProgramMap getProgramMap() {
        return this.programMap;
    }

    @Override
    public void setProgramMap(ProgramMap map) {
        this.programMap = map;
    }    
    
    /**
     * Reads through the ProgramMap on every call; it throws NullPointerException if no map has
     * been set.
     */
    public List<Map> getObjectMapList() {
        return getProgramMap().getObjectList();
    }

    public ParamList getParamList() {
        return getProgramMap().getParamList();
    }

    public void setObjectSelects(String ... items) {
        objectSelects = items;
    }

    public String[] getObjectSelects() {
        return objectSelects;
    }

    public void setRelationSelects(String ... items) {
        relationSelects = items;
    }

    public String[] getRelationSelects() {
        return relationSelects;
    }

    /**
     * Always selects type, current and policy first, then appends objectSelects in order. For
     * example, objectSelects {"name"} gives {type, current, policy, name}. prepareMetaInfo relies
     * on the type entry being present.
     */
    protected List<Map<String, String>> retrieveObjectInfo(String[] objIds)
    {
        String [] items = new String[] {Selectables.SELECT_TYPE, Selectables.SELECT_CURRENT,Selectables.SELECT_POLICY};
        if (objectSelects != null)
        {
            int length = items.length;
            items = Arrays.copyOf(items, length+objectSelects.length);
            for (int i=0;i<objectSelects.length;i++)
            {
                items[length+i] = objectSelects[i];
            }
        }
        return new ObjectInfoRetriever(objIds).getData(items);   
    }
    
    /**
     * Returns null when no relationship selects are set, and that null is passed into every
     * TableColumnRowInfo.
     */
    protected List<Map<String, String>> retrieveRelationshipInfo(String[] relIds)
    {
        if (relationSelects != null)
        {
            return new RelationshipInfoRetriever(relIds).getData(relationSelects);
        }
        return null;
    }
    
    @Override
    public Serializable execute() {        
    	// The order matters: extractArguments sets rowCount and the ids that prepareMetaInfo
    	// reads, and prepareMetaInfo creates the colData that setResultList then fills.
    	extractArguments();
        prepareMetaInfo();
        colData.setResultList(prepareResultList());
        return colData;
    }
    
    protected void extractArguments() {
        objectMapList = getObjectMapList();
    	rowCount = objectMapList != null ? objectMapList.size() : 0;
    	objMapInfo = new ObjectMapListInfo(objectMapList);
        paramList = getParamList();
        // The parent id is the "objectId" entry of the parameter list.
        parentOID = (String) paramList.get("objectId");
        objectIds = objMapInfo.getOIDs();
        relIds = objMapInfo.getRELIDs();        
    }
    
    protected void prepareMetaInfo()
    {
    	colData = new TableColumnDataResult();
        // The array is sized to rowCount and handed to colData before it is filled; the second set
        // call below stores the same reference.
        columnRowInfos = new TableColumnRowInfo[rowCount];
        colData.setRowCount(rowCount);
        colData.setParamList(paramList);
        colData.setTableColumnRowInfos(columnRowInfos);
        colData.setObjectIds(objectIds);
        colData.setObjectMapList(objectMapList);
        colData.setObjMapInfo(objMapInfo);
        colData.setParentOID(parentOID);
        colData.setRelIds(relIds);
        List<Map<String, String>> objectInfo = retrieveObjectInfo(objectIds);
        List<Map<String, String>> relationshipInfo = retrieveRelationshipInfo(relIds);
        String strObjectID, strRelID, strType;
        Map infoMap;
        String expression_businessobject = (String)getProgramMap().getColumnMap().get("expression_businessobject");
        TableColumnRowInfo rowInfo;
        // When object info is null or empty, every row gets "" as its type.
        boolean hasObjectInfo = objectInfo!=null && objectInfo.size() > 0;
        for (int i=0; i< rowCount; i++ ){
            infoMap = objectMapList.get(i);
            // Both id arrays are indexed by row, so each needs at least rowCount entries, and
            // objectInfo must follow the same order as objectIds.
            strObjectID = objectIds[i];
            strRelID = relIds[i];
            strType = hasObjectInfo? objectInfo.get(i).get(Selectables.SELECT_TYPE) : "";
            rowInfo = new TableColumnRowInfo(strType, parentOID, strObjectID, strRelID, i, expression_businessobject, objectInfo, relationshipInfo, infoMap);
            this.columnRowInfos[i] = rowInfo;
        }
        colData.setTableColumnRowInfos(this.columnRowInfos);        
    }
    
    /**
     * Returning null leaves colData with no result list, so it reports size 0.
     */
    protected List<Map<String, ?>> prepareResultList() {
    	return null;
    }
}
