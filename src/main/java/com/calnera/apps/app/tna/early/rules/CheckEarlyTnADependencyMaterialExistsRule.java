/*
 * Confirms that an early TnA's product template has an event dependency with the templates chosen
 * for its material details. Material detail rows are read with their id, dependency-material
 * attribute and selected-template id, and the template ids are gathered. One EventsDependency
 * built from the product template then judges the whole array in a single exists call, and its
 * answer is the rule's result.
 */
package com.calnera.apps.app.tna.early.rules;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.validation.Checkee;
import com.calnera.apps.app.core.validation.Rule;
import com.calnera.apps.app.tna.TnAConsts;
import com.calnera.apps.app.tna.early.EarlyTnA;
import com.calnera.apps.app.tna.template.util.EventsDependency;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** Checks if Dependency exists between Product Event and All the Material Events in the Material Details
 * Rule Checkee is an @link SurrogateObject
 * 
 */
public class CheckEarlyTnADependencyMaterialExistsRule implements Rule {

	private static final String SELECT_ATTR_DEPENDENCY_MTRL_EXPR = new ExpressionBuilder().attribute(TnAConsts.ATTR_DEPENDENCY_MATERIAL);

	/**
	 * Built once per class; the same string is passed as a select and then used as the key read
	 * back from each row map, so the two uses must stay identical.
	 */
	private static final String SELECT_MATERIAL_TEMPALTE_ID_EXPR = new ExpressionBuilder().from(TnAConsts.REL_SELECTED_TNA_TEMPLATE).to()
	.id().toString();

	public boolean validate(Checkee checkee) {

		boolean isValid = true;
		SurrogateObject surrogateObject = (SurrogateObject) checkee;
		EarlyTnA earlyTnA = new EarlyTnA(surrogateObject);
		String productTemplate = earlyTnA.getProductTemplateId();

		List materialExpressions = new ArrayList();
		materialExpressions.add("id");
		materialExpressions.add(SELECT_ATTR_DEPENDENCY_MTRL_EXPR);
		materialExpressions.add(SELECT_MATERIAL_TEMPALTE_ID_EXPR);

		List resultList = earlyTnA.getMaterialDetail(materialExpressions);

		List materialTemplateIDList = new ArrayList();
		Iterator iter = resultList.iterator();
		while (iter.hasNext()) {
			Map detailMap = (Map) iter.next();
			if (detailMap.containsKey(SELECT_MATERIAL_TEMPALTE_ID_EXPR)) {
				materialTemplateIDList.add((String) detailMap.get(SELECT_MATERIAL_TEMPALTE_ID_EXPR));
			}
		}

		// When the product template is null or no row carries a selected-template key, exists is
		// never called and the initial true stands; for example, a TnA whose three material
		// details all lack that key passes.
		if (productTemplate != null && materialTemplateIDList.size() > 0) {
			String[] materialTemplateArray = (String[]) materialTemplateIDList.toArray(new String[0]);
			EventsDependency eventsDependency = new EventsDependency(productTemplate);
			isValid = eventsDependency.exists(materialTemplateArray);
		}

		return isValid;
	}

}
