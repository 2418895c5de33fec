/*
 * Returns the material templates for the material behind one assortment T&A material detail. It
 * reads the detail's material id, checks that material for greige and color-finish issues, and
 * passes both flags with the id to the inherited getMaterialTemplates.
 */
package com.calnera.apps.app.tna.prod.data;

import com.calnera.apps.app.tna.AssortmentTnAMaterialDetail;
import com.calnera.apps.app.tna.early.CheckMaterialRelatedBMCIssue;
import com.calnera.apps.app.tna.early.data.RetrieveProductComponentsMatTemplateColQuery;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RetrieveAssortmentTnAMaterialDetailMatTemplateColQuery extends RetrieveProductComponentsMatTemplateColQuery {

	private String objectId = "";
	
	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	@Override
	public Serializable execute() {
		String assortmentTnAMaterialId = getObjectId();
		AssortmentTnAMaterialDetail bmcMaterialObj = new AssortmentTnAMaterialDetail(assortmentTnAMaterialId);
		String materialId = bmcMaterialObj.getMaterialObjectId();
		List result = new ArrayList();
		// A detail with no material yields an empty list without running the issue check.
		if (materialId != null) {
			CheckMaterialRelatedBMCIssue check = new CheckMaterialRelatedBMCIssue(materialId);
			result = getMaterialTemplates(check.isGreigeIssue(), check.isColorFinishIssue(), materialId);
		}
		return (Serializable) result;
	}
}
