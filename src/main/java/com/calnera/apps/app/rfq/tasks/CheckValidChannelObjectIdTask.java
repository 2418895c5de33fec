/*
 * Holds an object id and a type name, set through a constructor or the setters; execute() reports
 * whether the id is non-empty, the type is set, and a SurrogateObject for that id exists and is a
 * kind of that type. The status helper hands the same id to a CheckRFQStatusSecurityTask and
 * returns its result. Either check should run only after the id is set.
 */
package com.calnera.apps.app.rfq.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.SurrogateObject;

/**
 * Checks that an object id names an existing object of the channel type given by getType().
 * Subclasses add their own product checks; isNotPromotedAndNotCancelled adds the RFQ status check.
 */
public class CheckValidChannelObjectIdTask implements Task<Boolean> {

	private String objectId = null;
	private String type = null;

	public CheckValidChannelObjectIdTask() {
	}

	public CheckValidChannelObjectIdTask(String objectId) {
		this.objectId = objectId;
	}

	public CheckValidChannelObjectIdTask(String type, String objectId) {
		this.type = type;
		this.objectId = objectId;
	}

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * @return true when the id is set and names an existing object of the type getType() (or a sub type)
	 */
	protected boolean isValidObjectId() {
		// A missing input (a null or empty id, or a null type) gives false before any
		// SurrogateObject is built.
		if (objectId == null || objectId.length() == 0 || getType() == null) {
			return false;
		}
		SurrogateObject object = new SurrogateObject(objectId);
		// The && short-circuits, so isKindOf is asked only of an object that exists.
		return object.exists() && object.isKindOf(getType());
	}

	/**
	 * @return true when the RFQ of the object (the line item's RFQ) is neither promoted nor cancelled
	 */
	protected boolean isNotPromotedAndNotCancelled() {
		CheckRFQStatusSecurityTask statusTask = new CheckRFQStatusSecurityTask();
		statusTask.setObjectId(objectId);
		return statusTask.execute();
	}

	@Override
	public Boolean execute() {
		return isValidObjectId();
	}
}
