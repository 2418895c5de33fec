/*
 * Validates a product template change on an early TnA before it is applied. When the new template
 * id differs from the old or stored one and the new template is of the kind that supports material
 * activities, each material detail's selected template id and dependency-material flag are
 * gathered. These rows go into a checkee along with the new template id and the TnA id. The
 * checkee is then run through the validation rules named by module and validation. Otherwise, the
 * returned Result has nothing merged into it.
 */
package com.calnera.apps.app.tna.early.actions;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.action.ValidationAction;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.validation.Result;
import com.calnera.apps.app.core.validation.ValidationRulesExecutor;
import com.calnera.apps.app.tna.TnAConsts;
import com.calnera.apps.app.tna.early.EarlyTnA;
import com.calnera.apps.app.tna.validation.TnAUpdateProductTemplateCheckee;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @exclude
 */
public class UpdateTnAProductTemplateValidation implements ValidationAction {

	private String objectId = null;
	private String module = null;
	private String validation = null;
	private String newPTempalteId = null;
	private String oldPTempalteId = null;

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public String getModule() {
		return module;
	}

	public void setModule(String module) {
		this.module = module;
	}

	public String getValidation() {
		return validation;
	}

	public void setValidation(String validation) {
		this.validation = validation;
	}

	public String getNewPTempalteId() {
		return newPTempalteId;
	}

	public void setNewPTempalteId(String newPTempalteId) {
		this.newPTempalteId = newPTempalteId;
	}

	public String getOldPTempalteId() {
		return oldPTempalteId;
	}

	public void setOldPTempalteId(String oldPTempalteId) {
		this.oldPTempalteId = oldPTempalteId;
	}

	@Override
	public Result execute() {
		String objectId = getObjectId();
		Result overallUpdateResult = new Result();
		EarlyTnA earlyTnA = new EarlyTnA(objectId);
		// A blank old id falls back to the template stored on the early TnA, the same rule the
		// update action uses.
		if (oldPTempalteId == null || oldPTempalteId.length() == 0)
			oldPTempalteId = earlyTnA.getProductTemplateId();
		// check whether product template has changed.
		if (newPTempalteId != null
				&& !newPTempalteId.equalsIgnoreCase(oldPTempalteId)) {
			SurrogateObject productTemplate = new SurrogateObject(
					getNewPTempalteId());
			
			// If product template can support material activities
			if (productTemplate.isKindOf(TnAConsts.TYPE_PRODUCT_TNA_TEMPLATE_WITH_MATERIAL_ACTIVITIES)) {

				// Two extra selectables on each material detail: its dependency-material
				// attribute, and the id at the far end of its selected TnA template relationship.
				String SELECT_DEPENDENCY_MATERIAL = new ExpressionBuilder()
						.attribute(TnAConsts.ATTR_DEPENDENCY_MATERIAL);
				String SELECT_TNAMAT_TEMPLATE_ID = new ExpressionBuilder()
						.from(TnAConsts.REL_SELECTED_TNA_TEMPLATE).to().id()
						.toString();

				List<String> selectables = new ArrayList<String>();
				selectables.add("id");
				selectables.add(SELECT_TNAMAT_TEMPLATE_ID);
				selectables.add(SELECT_DEPENDENCY_MATERIAL);
				List<Map<String, ?>> results = (List) earlyTnA
						.getMaterialDetail(selectables);

				List<Map<String, Object>> templates = new ArrayList<Map<String, Object>>();
				// Each row is reshaped so that "id" holds the material's selected template id, not
				// the material detail's own id, with the dependency flag kept under its expression
				// key.
				for (Map<String, ?> result : results) {
					String templateId = (String) result
							.get(SELECT_TNAMAT_TEMPLATE_ID);
					String isDependency = (String) result
							.get(SELECT_DEPENDENCY_MATERIAL);
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("id", templateId);
					map.put(SELECT_DEPENDENCY_MATERIAL, isDependency);
					templates.add(map);
				}
				// Prepare checkee
				TnAUpdateProductTemplateCheckee checkee = new TnAUpdateProductTemplateCheckee();
				checkee.setMaterialTemplates((List) templates);
				checkee.setProductTemplate(getNewPTempalteId());
				checkee.setTnaId(objectId);

				// Without a validation name no rules run, and the result returned has no entries
				// merged from a rule run.
				if (validation != null) {
					ValidationRulesExecutor ruleExecutor = new ValidationRulesExecutor(
							module, validation);
					Result result = ruleExecutor.validate(checkee);
					// Rule results are merged into one result so that the caller receives every
					// finding together.
					overallUpdateResult.merge(result);
				}
			}
		}
		return overallUpdateResult;
	}

}
