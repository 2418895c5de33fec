/*
 * Serializable holder for one row of a table column. It carries the row's type, parent id, object
 * id, relation id and row index, plus an optional business expression, data lists for objects and
 * relations, and the row's object map. The constructors chain, so each wider one delegates to a
 * narrower one and then sets its extra fields. Only objectMap can change after construction.
 */
package com.calnera.apps.app.core.actions.ui;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Holds information about a row in a table column.
 *
 */
public class TableColumnRowInfo implements Serializable {

    /**
     * Changing this value makes earlier serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 20091023L;
    
    private String typeName = null;
    
    private String parentOID = null;
    
    private String objectId = null;
    
    private String relId = null;

    /**
     * Stays -1 only with the no-argument constructor. Renderers use the index as a position into
     * objectsData and as a radio button value.
     */
    private int rowIndex = -1;
    
    private String busExpr = null;
    
    /**
     * Holds maps for many rows, not just this one; TableBooleanValueDisplay reads this row's entry
     * at rowIndex.
     */
    private List<Map<String, String>> objectsData = null;
    
    private List<Map<String, String>> relationsData = null;
    
    /**
     * TableBooleanValueDisplay looks the expression up here first and falls back to objectsData
     * when the key is absent, so this map must be non-null for that path.
     */
    private Map objectMap = null;
    
    public TableColumnRowInfo() {
        
    }
    
    public TableColumnRowInfo(String typeName, String parentId, String objectId, String relId, int rowIndex) {
        this.typeName = typeName;
        this.parentOID = parentId;
        this.objectId = objectId;
        this.relId = relId;
        this.rowIndex = rowIndex;
    }
    
    public TableColumnRowInfo(String typeName, String parentId, String objectId, String relId, int rowIndex, String busExpr) {
        this(typeName, parentId, objectId, relId, rowIndex);
        this.busExpr = busExpr;
    }
    
    public TableColumnRowInfo(String typeName, String parentId, String objectId, String relId, int rowIndex,List<Map<String, String>> objectsData,List<Map<String, String>> relationsData) {
    	// Delegates with a null busExpr to the eight-argument constructor.
    	this(typeName, parentId, objectId, relId, rowIndex,null,objectsData,relationsData);
    }
    
    public TableColumnRowInfo(String typeName, String parentId, String objectId, String relId, int rowIndex,String busExpr,List<Map<String, String>> objectsData,List<Map<String, String>> relationsData) {
    	this(typeName, parentId, objectId, relId, rowIndex,busExpr);
    	this.objectsData = objectsData;
    	this.relationsData = relationsData;
    }
    
    public TableColumnRowInfo(String typeName, String parentId, String objectId, String relId, int rowIndex,String busExpr,List<Map<String, String>> objectsData,List<Map<String, String>> relationsData,Map objectMap) {
    	// Same as the eight-argument form, with the object map added.
    	this(typeName, parentId, objectId, relId, rowIndex,busExpr,objectsData,relationsData);
    	this.objectMap = objectMap;
    }
    
    public TableColumnRowInfo(String typeName, String parentId, String objectId, String relId, int rowIndex,List<Map<String, String>> objectsData,List<Map<String, String>> relationsData,Map objectMap) {
    	// Same as the seven-argument form, with the object map added; busExpr stays null.
    	this(typeName, parentId, objectId, relId, rowIndex,objectsData,relationsData);
    	this.objectMap = objectMap;
    }
    
	/**
     * @return the typeName
     */
    public String getTypeName() {
        return typeName;
    }

    /**
     * @return the parentOID
     */
    public String getParentOID() {
        return parentOID;
    }

    /**
     * @return the objectId
     */
    public String getObjectId() {
        return objectId;
    }

    /**
     * @return the relId
     */
    public String getRelId() {
        return relId;
    }

    /**
     * @return the rowIndex
     */
    public int getRowIndex() {
        return rowIndex;
    }
    
    /**
     * @return the objectsData
     */
    public List<Map<String, String>> getObjectsData() {
        return objectsData;
    }
    
    public List<Map<String, String>> getRelationsData() {
        return relationsData;
    }
    
    /**
     * @return the busExpr
     */
    public String getBusinessExpression() {
        return busExpr;
    }
    
    /**
     * @return the objectMap
     */
    public Map getObjectMap() {
        return objectMap;
    }

    /**
     * @param objectmap the objectMap
     */
    public void setObjectMap(Map objectmap) {
        this.objectMap = objectmap;
    }
    
}
