/*
 * Shows a sourcing plan's brand and division through BrandDivisionDisplay as a read-only form
 * field; editable rendering returns the same read-only element, so the field is never editable.
 */
package com.calnera.apps.app.plan.actions;

import com.calnera.apps.app.core.actions.ui.FormField;
import com.calnera.apps.app.plan.SourcingPlanMaster;

import org.apache.ecs.ConcreteElement;

public class GetBrandDivisionFieldValue extends FormField {

	protected ConcreteElement renderEditableElement(String objectId,
			String relId) {
		return renderReadOnlyElement(objectId, relId);
	}

	protected ConcreteElement renderReadOnlyElement(String objectId,
			String relId) {
		SourcingPlanMaster spm = new SourcingPlanMaster(objectId);
		BrandDivisionDisplay display = new BrandDivisionDisplay(spm);
		return display.getTextElement();
	}

}
