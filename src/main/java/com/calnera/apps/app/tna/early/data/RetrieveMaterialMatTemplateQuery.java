/*
 * Passes objectId straight to the greige and color-finish issue check and then to the inherited
 * getMaterialTemplates, and returns the resulting list. A null id gives an empty list.
 */
package com.calnera.apps.app.tna.early.data;

import com.calnera.apps.app.tna.early.CheckMaterialRelatedBMCIssue;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Data Service Used by Dialog page to render Material dropdown with Summary line.
 */
public class RetrieveMaterialMatTemplateQuery extends RetrieveProductComponentsMatTemplateColQuery {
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
		List<Map> result = new ArrayList<Map>();

		// Only null is filtered out; the default empty id is passed on to the issue check.
		if (materialDetailId != null) {
			CheckMaterialRelatedBMCIssue issueMaterial = new CheckMaterialRelatedBMCIssue(materialDetailId);
			result = (List) getMaterialTemplates(issueMaterial.isGreigeIssue(), issueMaterial.isColorFinishIssue(), materialDetailId);
		}

		return (Serializable) result;
	}
}
