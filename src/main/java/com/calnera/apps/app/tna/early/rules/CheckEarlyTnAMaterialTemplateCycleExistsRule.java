/*
 * Verifies that merging the product template's event dependencies with each material detail's
 * selected template leaves no cycle. Each row's template id is combined with the product template
 * through EventsDependency.union, and the resulting table is handed to CycleDetection.
 */
package com.calnera.apps.app.tna.early.rules;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.validation.Checkee;
import com.calnera.apps.app.core.validation.Rule;
import com.calnera.apps.app.tna.TnAConsts;
import com.calnera.apps.app.tna.early.EarlyTnA;
import com.calnera.apps.app.tna.template.util.EventsDependency;
import com.calnera.apps.app.tna.util.CycleDetection;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** Returns true only if no cycle exists between the Materials selected for the Materials Details and the Product
 * Rule Checkee is an @link SurrogateObject
 */
public class CheckEarlyTnAMaterialTemplateCycleExistsRule implements Rule {

	public boolean validate(Checkee checkee) {
		boolean isValid = true;
		SurrogateObject surrogateObject = (SurrogateObject)checkee;
		EarlyTnA earlyTnA = new EarlyTnA(surrogateObject);
		String productTemplate = earlyTnA.getProductTemplateId();

		String tnaSelectedTemplate = new ExpressionBuilder().from(TnAConsts.REL_SELECTED_TNA_TEMPLATE).to().id().toString();

		List materialExpressions = new ArrayList();
		materialExpressions.add("id");
		materialExpressions.add(tnaSelectedTemplate);
		
		List resultList = earlyTnA.getMaterialDetail(materialExpressions);
		
		Iterator iter = resultList.iterator();
		while (iter.hasNext()) {
			Map detailMap = (Map) iter.next();
			// Rows without a selected-template key are skipped, so a TnA with no such rows passes.
			if (detailMap.containsKey(tnaSelectedTemplate)) {
				String materialTemplate = (String) detailMap.get(tnaSelectedTemplate);

				// check for cycles
				Map table = new EventsDependency(productTemplate,
						materialTemplate).union();

				CycleDetection cycleDetection = new CycleDetection(table);
				// Each material template is tested against the product on its own, not all at
				// once; the first cycle found ends the loop with false.
				if (cycleDetection.hasCycles()) {
					isValid = false;
					break;
				}
			}
		}
		return isValid;
	}
}
