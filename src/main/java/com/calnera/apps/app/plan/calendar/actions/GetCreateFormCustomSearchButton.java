/*
 * Renders the search-button field on a create form as an editable element with empty text, object
 * id, value and URL.
 */
package com.calnera.apps.app.plan.calendar.actions;

import com.calnera.apps.app.core.actions.ui.FormCustomSearchButton;

import org.apache.ecs.ConcreteElement;

public class GetCreateFormCustomSearchButton extends FormCustomSearchButton {


	@Override
	public ConcreteElement execute() {
		return renderEditableElement(this.getFieldMap().getName(), "",
				"", "", "");
	}

}
