/*
 * Writes a new value onto a business object when it differs from the old one. "description" and
 * "owner" go to their dedicated setters, and any other name is treated as an attribute name. It
 * always returns CONTINUE, including when nothing was written.
 */
package com.calnera.apps.app.core.actions.update;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.action.BusinessProcessAction;
import com.calnera.apps.app.core.action.Response;

public class UpdateObjectValue implements BusinessProcessAction {

	private SurrogateObject businessObject = null;

	private String attributeName = null;
	private String oldValue = null;
	private String newValue = null;

	public SurrogateObject getBusinessObject() {
		return businessObject;
	}

	public void setBusinessObject(SurrogateObject businessObject) {
		this.businessObject = businessObject;
	}

	public String getAttributeName() {
		return attributeName;
	}

	public String getOldValue() {
		return oldValue;
	}

	public void setOldValue(String oldValue) {
		this.oldValue = oldValue;
	}

	public String getNewValue() {
		return newValue;
	}

	public void setNewValue(String newValue) {
		this.newValue = newValue;
	}

	public void setAttributeName(String attributeName) {
		this.attributeName = attributeName;
	}

	public Response execute() {

		// Nothing happens without an object; the comparison is case-sensitive and needs a non-null
		// new value.
		if (this.businessObject != null && !this.newValue.equals(this.oldValue)) {
			if (attributeName.equals("description")) {
				this.businessObject.setDescription(this.newValue);
			} else if (attributeName.equals("owner")) {
				this.businessObject.setOwner(this.newValue);
			} else {
				this.businessObject.setAttributeValue(this.attributeName, this.newValue);
			}
		}

		return new Response(Response.Status.CONTINUE);
	}

}
