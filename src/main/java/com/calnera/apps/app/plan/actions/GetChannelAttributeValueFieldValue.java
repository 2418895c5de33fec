/*
 * Shows a sourcing plan's channel attribute value as read-only text after converting it with
 * SourcingPlanMaster.getChannelAttributeDisplayValue; editable rendering returns the same element.
 */
package com.calnera.apps.app.plan.actions;

import com.calnera.apps.app.core.actions.ui.FormField;
import com.calnera.apps.app.core.html.TextElement;
import com.calnera.apps.app.plan.PlanConstants;
import com.calnera.apps.app.plan.SourcingPlanMaster;

import org.apache.ecs.ConcreteElement;

public class GetChannelAttributeValueFieldValue extends FormField {

	private static final String COMMA_DELIMITER = ", ";

	protected ConcreteElement renderEditableElement(String objectId,
			String relId) {
		return renderReadOnlyElement(objectId, relId);
	}

	protected ConcreteElement renderReadOnlyElement(String objectId,
			String relId) {
		SourcingPlanMaster spm = new SourcingPlanMaster(objectId);
		String value = spm
				.getAttributeValue(PlanConstants.ATTR_CHANNEL_ATTRIBUTE_VALUE);
		// The stored value is converted to its display form before rendering, so the raw stored
		// value is never shown.
		value = SourcingPlanMaster.getChannelAttributeDisplayValue(value);
		TextElement ele = new TextElement(value);
		return ele;
	}

}
