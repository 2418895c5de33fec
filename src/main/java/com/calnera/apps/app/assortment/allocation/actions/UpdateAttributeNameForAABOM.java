/*
 * Sets one attribute on the object objectId to newValue through an UpdateExecutor, except that a
 * quantity value with "=" after its first character is left unwritten.
 */
package com.calnera.apps.app.assortment.allocation.actions;

import com.calnera.apps.app.assortment.actions.UpdateAttributeValue;
import com.calnera.apps.app.assortment.bom.BMCConsts;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.action.BusinessProcessAction;
import com.calnera.apps.app.core.action.Response;
import com.calnera.apps.app.core.data.UpdateExecutor;
import com.calnera.apps.domain.util.PropertyUtil;

public class UpdateAttributeNameForAABOM implements BusinessProcessAction {
	private String objectId = "";
	private String newValue = "";
	private String attributeName = "";

	public String getAttributeName() {
		return attributeName;
	}

	public void setAttributeName(String attrName) {
		// Names containing "attribute_" are resolved to a schema name through PropertyUtil with
		// the running context. Other names are stored as given.
		if (attrName.indexOf("attribute_") > -1) {
			this.attributeName = PropertyUtil.getSchemaProperty(RunningState.getContext(), attrName);
		} else {
			this.attributeName = attrName;
		}
	}

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String SObjId) {
		this.objectId = SObjId;
	}

	public String getNewValue() {
		return newValue;
	}

	public void setNewValue(String newValue) {
		this.newValue = newValue;
	}

	@Override
	public Response execute() {
		// indexOf > 0 requires "=" past position 0. So for the quantity attribute "=5" is still
		// written while "a=5" is skipped, and CONTINUE is returned either way.
		if ((BMCConsts.ATTR_QUANTITY.equals(attributeName)) && newValue.indexOf("=") > 0) {
			//do nothing
		} else {
			final UpdateAttributeValue updateAttributeValue = new UpdateAttributeValue(this.objectId, this.attributeName, this.newValue);
			new UpdateExecutor().execute(updateAttributeValue);
		}
		return new Response(Response.Status.CONTINUE);
	}

}
