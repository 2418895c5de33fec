/*
 * Reads the selected fields for a set of relationship ids: execute hands both arrays to
 * RelationshipInfoRetriever and returns what it yields. Both arrays are plain fields, set
 * beforehand and not checked here.
 */
package com.calnera.apps.app.core.data;

import java.io.Serializable;

public class RetrieveRelationshipsQuery extends BaseQueryDataService {

    private String[] relationshipIds = null;
    private String[] selectableItems = null;

    public RetrieveRelationshipsQuery() {
        super();
    }

    public String[] getRelationshipIds() {
        return relationshipIds;
    }

    public void setRelationshipIds(String[] relationshipIds) {
        this.relationshipIds = relationshipIds;
    }

    /**
     * Calling it with no arguments stores an empty array, not null.
     */
    public void setSelectObjItems(String ... selectableItems) {
        this.selectableItems = selectableItems;
    }

    public String[] getSelectObjItems() {
        return selectableItems;
    }
    
    @Override
    public Serializable execute() {
        return (Serializable) new RelationshipInfoRetriever(relationshipIds).getData(selectableItems);
    }
}
