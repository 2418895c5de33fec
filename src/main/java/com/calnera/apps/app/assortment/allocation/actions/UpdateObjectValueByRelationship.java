/*
 * Writes newValue to one attribute of an object reached from objectId, rather than of objectId
 * itself. The related object is found by evaluating relationExpression, and the write goes through
 * UpdateAttributeValue run by an UpdateExecutor. attributName and relationExpression must both be
 * set before execute, because both default to empty strings.
 */
package com.calnera.apps.app.assortment.allocation.actions;

import com.calnera.apps.app.assortment.actions.UpdateAttributeValue;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.action.BusinessProcessAction;
import com.calnera.apps.app.core.action.Response;
import com.calnera.apps.app.core.data.UpdateExecutor;

public class UpdateObjectValueByRelationship implements BusinessProcessAction {
	private String objectId = "";
	private String newValue = "";
	private String attributName = "";
	private String relationExpression = "";

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String sObjId) {
		this.objectId = sObjId;
	}

	public String getNewValue() {
		return newValue;
	}

	public void setNewValue(String newValue) {
		this.newValue = newValue;
	}

	public String getAttributName() {
		return attributName;
	}

	public void setAttributName(String attributName) {
		this.attributName = attributName;
	}

	public String getRelationExpression() {
		return relationExpression;
	}

	public void setRelationExpression(String relationExpression) {
		this.relationExpression = relationExpression;
	}

	@Override
	public Response execute() {
		final SurrogateObject srgObject = new SurrogateObject(this.objectId);
		// The value that relationExpression yields on objectId is taken as the id of the object to
		// update.
		String sRelatedObjectId = srgObject.getData(relationExpression);
		final UpdateAttributeValue updateAttributeValue = new UpdateAttributeValue(sRelatedObjectId, this.attributName, this.newValue);
		// CONTINUE is returned once the executor returns; the attribute update's own outcome is
		// not inspected.
		new UpdateExecutor().execute(updateAttributeValue);
		return new Response(Response.Status.CONTINUE);
	}

}
