package com.calnera.apps.app.costing.luc.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.SurrogateObject;

/**
 * Task to return the value of description object on the specified object.
 * 
 *
 */
public class GetSUCDescriptionTask implements Task<String> {

	private String objectId;

	/**
	 * Constructor for the task.
	 * 
	 * @param objectId
	 *            The id of the object.
	 */
	public GetSUCDescriptionTask(String objectId) {
		this.objectId = objectId;
	}

	/** {@inheritDoc} */
	@Override
	public String execute() {

		// Returns an empty string rather than null, both when no id is given and when the object
		// has no description.
		String description = "";

		if (objectId != null && objectId.length() > 0) {
			SurrogateObject obj = new SurrogateObject(objectId);
			description = obj.getDescription();

			if (description == null) {
				description = "";
			}
		}

		return description;
	}

}
