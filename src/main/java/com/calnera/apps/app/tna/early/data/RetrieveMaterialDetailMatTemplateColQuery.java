/*
 * Turns a TnA material detail id into its material object, checks that material for greige and
 * color-finish issues, and returns the inherited getMaterialTemplates list for it. When the detail
 * has no material object, an empty list is returned.
 */
package com.calnera.apps.app.tna.early.data;

import com.calnera.apps.app.tna.TnAMaterialDetail;
import com.calnera.apps.app.tna.early.CheckMaterialRelatedBMCIssue;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Data Service Used by Dialog page to render Material dropdown within Fixed Table Content column.
 */
public class RetrieveMaterialDetailMatTemplateColQuery extends RetrieveProductComponentsMatTemplateColQuery {
    /**
     * Holds the material detail id, not the material id; the material id is looked up from it in
     * execute.
     */
    private String objectId = "";

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    @Override
    public Serializable execute() {
        String materialDetailId = this.getObjectId();
        TnAMaterialDetail tnaMaterialDetail = new TnAMaterialDetail(materialDetailId);
        String objectId = tnaMaterialDetail.getMaterialObjectId();
        List<Map> result = new ArrayList<Map>();

        // A null material object id skips the issue check and returns the empty list.
        if (objectId != null) {
            CheckMaterialRelatedBMCIssue issueMaterial = new CheckMaterialRelatedBMCIssue(objectId);
            result = (List) getMaterialTemplates(issueMaterial.isGreigeIssue(), issueMaterial.isColorFinishIssue(), objectId);
        }

        return (Serializable) result;
    }
}
