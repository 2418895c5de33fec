/*
 * Extends the table-column query so each row also carries the objects related to that row's
 * object, stored under a configurable entry key ("CustomValues" by default). prepareResultList
 * runs after the base class has extracted objectIds and relIds. For each row it queries a
 * SurrogateObject one level deep, using the relationship name, the related type name and the
 * direction flag. Object selects default lazily to id and name; relationship selects are optional.
 */
package com.calnera.apps.app.core.data;

import com.calnera.apps.app.core.SurrogateObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RetrieveTableCustomValuesQuery extends RetrieveTableColumnDataResultQuery {
    
    private String entryKey = "CustomValues";
    private Collection<String> objSelects;
    private Collection<String> relSelects;
    private String relationshipName = null;
    private String relatedTypeName = null;
    /**
     * Passed together with its negation, so the two direction arguments of the related-object call
     * are always opposite.
     */
    private boolean getFromPoint = true;

    /**
     * When none are set, it creates and keeps a list of id and name, so later reads share that
     * same list.
     */
    public Collection<String> getObjSelects() {
        if (this.objSelects == null) {
            this.objSelects = new ArrayList<String>();
            objSelects.add(Selectables.SELECT_ID);
            objSelects.add(Selectables.SELECT_NAME);
        }
        return this.objSelects;
    }
    
    public void setObjSelects(Collection<String> objSelect) {
        this.objSelects = objSelect;
    }
    
    public Collection<String> getRelSelects() {
        return this.relSelects;
    }
    
    public void setRelSelects(Collection<String> relSelect) {
        this.relSelects = relSelect;
    }
    
    public String getEntryKey() {
        return this.entryKey;
    }
    
    public void setEntryKey(String key) {
        this.entryKey = key;
    }
    
    public String getRelationshipName() {
        return this.relationshipName;
    }
    
    public void setRelationshipName(String relationshipName) {
        this.relationshipName = relationshipName;
    }

    public boolean isGetFromPoint() {
        return getFromPoint;
    }

    public void setGetFromPoint(boolean getFromPoint) {
        this.getFromPoint = getFromPoint;
    }
    
    public String getRelatedTypeName() {
        return relatedTypeName;
    }

    public void setRelatedTypeName(String relatedTypeName) {
        this.relatedTypeName = relatedTypeName;
    }

    @Override
    protected List<Map<String, ?>> prepareResultList() {
        // Builds one map per object id and reads relIds at the same index, so relIds must be at
        // least as long. Each row triggers its own related-object query.
        int itemCount = objectIds.length;
        List<Map<String, ?>> list = new ArrayList<Map<String, ?>>(itemCount);
        for (int i=0; i< itemCount; i++ ){
            Map<String, Object> map = new HashMap<String, Object>();
            String oid = objectIds[i];
            map.put(Selectables.SELECT_ID, oid);
            map.put(Selectables.SELECT_RELATIONSHIP_ID, relIds[i]);
            List<Map> customValues = getRelatedObjects(oid);
            map.put(this.entryKey, customValues);
            list.add(map);
        }
        return list;
    }
    
    @SuppressWarnings("unchecked")
    private List<Map> getRelatedObjects(String objectId){
        List<Map> list = new ArrayList<Map>();
        if (objectId != null && objectId.length()>0) {
            SurrogateObject surrObj = new SurrogateObject(objectId);
            list = surrObj.getRelatedObjects(getRelationshipName(), getRelatedTypeName(), getFromPoint, !getFromPoint, 1, new ArrayList<String>(getObjSelects()),
                    relSelects == null ? null : new ArrayList<String>(relSelects), "", "");
        }
        return list;
    }

}
