/*
 * Replaces the template selected for the assortment TnA product info connected to a business
 * object. execute reads three values in one getData call: the product info id, the id of its
 * currently selected template and the id of that selection relationship. When the new value
 * differs from the current template id, it disconnects the old relationship and, if the new value
 * is non-empty, connects the template with that id, so an empty new value only clears the
 * selection.
 */
package com.calnera.apps.app.tna.prod.data;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateRelationship;
import com.calnera.apps.app.core.data.BaseUpdateDataService;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.tna.AssortmentTnAProductInfo;
import com.calnera.apps.app.tna.TnAConsts;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * This data service is used to update the template connect with
 * AssortmentTnAProductInfo object.
 */
public class UpdateAssortmentTnAProductInfoTemplateDataService extends BaseUpdateDataService {

	private SurrogateObject businessObject = null;
	private String newValue = "";

	public SurrogateObject getBusinessObject() {
		return businessObject;
	}

	public void setBusinessObject(SurrogateObject businessObject) {
		this.businessObject = businessObject;
	}

	public String getNewValue() {
		return newValue;
	}

	public void setNewValue(String newValue) {
		this.newValue = newValue;
	}

	@Override
	public void execute() {
		if (this.businessObject != null) {
			// All three expressions start from the business object through the product info
			// relationship; the second continues to the template's id, and the third stops at the
			// selection relationship's own id, which disconnect needs.
			String relSelectExpr = new ExpressionBuilder().to(TnAConsts.REL_ASSORTMENT_TNA_PRODUCT_INFO).from().id()
					.toString();
			String tnaTemplateIdSelectExpr = new ExpressionBuilder().to(TnAConsts.REL_ASSORTMENT_TNA_PRODUCT_INFO)
					.from().from(TnAConsts.REL_SELECTED_TNA_TEMPLATE).to().id().toString();
			String selectedTnATemplateRelSelectExpr = new ExpressionBuilder()
					.to(TnAConsts.REL_ASSORTMENT_TNA_PRODUCT_INFO).from().from(TnAConsts.REL_SELECTED_TNA_TEMPLATE).id()
					.toString();

			List<String> selectExprList = new ArrayList<String>();
			selectExprList.add(relSelectExpr);
			selectExprList.add(tnaTemplateIdSelectExpr);
			selectExprList.add(selectedTnATemplateRelSelectExpr);

			Map<String, String> valueMap = this.businessObject.getData(selectExprList);
			String assortmentTnAProductInfoId = valueMap.get(relSelectExpr);
			if (assortmentTnAProductInfoId != null && assortmentTnAProductInfoId.length() > 0) {
				String originalTnATemplateId = valueMap.get(tnaTemplateIdSelectExpr);
				String originalSelectedTnATemplateRelId = valueMap.get(selectedTnATemplateRelSelectExpr);
				// Example: current template T1 and new value T1 changes nothing; new value T2
				// disconnects the T1 relationship and connects T2; an empty new value disconnects
				// only. A null new value also skips the whole update.
				if (this.getNewValue() != null && !this.getNewValue().equals(originalTnATemplateId)) {
					// disconnect original relationship
					if (originalSelectedTnATemplateRelId != null && originalSelectedTnATemplateRelId.length() > 0) {
						// The old relationship is removed by its own id before any new connect, so
						// the old template stops being selected even when no replacement follows.
						SurrogateRelationship.disconnect(new String[] { originalSelectedTnATemplateRelId });
					}
					if (this.getNewValue().length() > 0) {
						AssortmentTnAProductInfo assortmentTnAProductInfoObj = new AssortmentTnAProductInfo(
								assortmentTnAProductInfoId);
						assortmentTnAProductInfoObj.connectSelectedTnATemplate(new SurrogateObject(this.getNewValue()));
					}
				}
			}
		}
	}
}
