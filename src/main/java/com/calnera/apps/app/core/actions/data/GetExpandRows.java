/*
 * Configurable expansion action whose setters store the program map and the per-level arrays that
 * the superclass reads by depth. Element i of each array applies at depth i, and element 0 also
 * covers any deeper level. The where-condition array is passed through unchanged as the built
 * condition.
 */
package com.calnera.apps.app.core.actions.data;

import java.util.Map;

public class GetExpandRows extends AbstractGetExpandRows {

    /**
     * Must be set before execute, since it supplies the level, objectId and program entries.
     */
    private Map<String, ?> programMap = null;

    /**
     * One direction flag per depth; elements are unboxed, so each used element must be non-null.
     */
    private Boolean[] from = null;

    private String[] type = null;

    private String[] name = null;

    private String[] revision = null;
    
    private String[] relationshipName = null;
    
    private String[] whereCondition = null;
    

    

    @Override
    public Map getProgramMap() {
        return programMap;
    }

    public void setProgramMap(Map<String, ?> programMap) {
        this.programMap = programMap;
    }

    @Override
    public Boolean[] getFrom() {
        return from;
    }

    public void setFrom(Boolean[] from) {
        this.from = from;
    }

    @Override
    public String[] getType() {
        return type;
    }

    public void setType(String[] type) {
        this.type = type;
    }

    @Override
    public String[] getName() {
        return name;
    }

    public void setName(String[] name) {
        this.name = name;
    }

    @Override
    public String[] getRevision() {
        return revision;
    }

    public void setRevision(String[] revision) {
        this.revision = revision;
    }

    @Override
    public String[] getRelationshipName() {
        return relationshipName;
    }

    public void setRelationshipName(String[] relationshipName) {
        this.relationshipName = relationshipName;
    }

    @Override
    public String[] getWhereCondition() {
        return whereCondition;
    }

    public void setWhereCondition(String[] whereCondition) {
        this.whereCondition = whereCondition;
    }

    
    /**
     * Returns the configured array itself, so the built condition and getWhereCondition share the
     * same per-level values.
     */
    @Override
    protected String[] buildCondition() {
        return getWhereCondition();
    }

    
}
