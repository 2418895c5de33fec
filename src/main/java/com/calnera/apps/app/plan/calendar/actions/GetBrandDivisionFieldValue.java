package com.calnera.apps.app.plan.calendar.actions;

import com.calnera.apps.app.core.actions.ui.FormField;
import com.calnera.apps.app.core.html.TextElement;

import java.util.HashMap;

import org.apache.ecs.ConcreteElement;

/**
 * Form field rendering the brands of a calendar template with their divisions.
 */
public class GetBrandDivisionFieldValue extends FormField {

	/**
	 * Renders the field read-only, also in edit mode.
	 * 
	 * @param objectId
	 *            obect id of the current object.
	 * @param fieldValue
	 *            value of the field to display.
	 * @return RenderView element for editable element.
	 */
	protected ConcreteElement renderEditableElement(String objectId,
			String fieldValue) {

		return renderReadOnlyElement(objectId, fieldValue);
	}

	/**
	 * This implements the abstract <code>renderReadOnlyElement</code> method.
	 * 
	 * @param objectId
	 *            obect id of the current object.
	 * @param fieldValue
	 *            value of the field to display.
	 * @return RenderView element for read only element.
	 */
	protected ConcreteElement renderReadOnlyElement(String objectId,
			String fieldValue) {
		// A null delimiter makes BrandDivisionDisplay insert br elements. Any report format,
		// whatever its value, switches to ", ".
		HashMap requestMap = (HashMap) this.programMap.get("requestMap");
		String reportFormat = (String) requestMap.get("reportFormat");
		// without a report format brands are separated by line breaks
		String delimiter = null;
		if (reportFormat != null) {
			delimiter = ", ";
		}
		// The same text is produced in read only and edit mode.
		BrandDivisionDisplay brandDivisionEle = new BrandDivisionDisplay(
				objectId, delimiter);
		TextElement textElement = brandDivisionEle.getTextElement();
		return textElement;
	}
}
