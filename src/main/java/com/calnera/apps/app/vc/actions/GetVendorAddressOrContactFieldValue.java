/*
 * Renders the address-or-contact text of a single form object as a read-only text element. The
 * object id comes from the program map's parameter map, and the text comes from the inherited
 * lookup.
 */
package com.calnera.apps.app.vc.actions;

import com.calnera.apps.app.core.action.HTMLAction;
import com.calnera.apps.app.core.html.TextElement;
import com.calnera.apps.app.core.map.ParamMap;

import org.apache.ecs.ConcreteElement;

public class GetVendorAddressOrContactFieldValue extends GetVendorAddressOrContactValue implements HTMLAction {

	protected ConcreteElement renderReadOnlyElement(String objectId, String relId) {

		return new TextElement(this.getAddressOrContact(objectId));
	}

	public ConcreteElement execute() {

		ParamMap paramMap = this.getProgramMap().getParamMap();

		// Only the object id reaches the lookup. The relationship id is passed along to
		// renderReadOnlyElement, which does not read it.
		return renderReadOnlyElement(paramMap.getObjectId(), paramMap.getRelationshipId());
	}
}
