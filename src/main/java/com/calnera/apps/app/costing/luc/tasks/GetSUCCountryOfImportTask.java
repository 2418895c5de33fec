package com.calnera.apps.app.costing.luc.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.costing.suc.SUCConstants;

/**
 * Task to return the value of attribute "Country of Import" on the specified
 * supplier unit cost object.
 * 
 *
 */
public class GetSUCCountryOfImportTask implements Task<String> {

	private String objectId;

	/**
	 * Constructor for the task.
	 * 
	 * @param objectId
	 *            The id of the object.
	 */
	public GetSUCCountryOfImportTask(String objectId) {
		this.objectId = objectId;
	}

	/** {@inheritDoc} */
	@Override
	public String execute() {

		// Returns "Unassigned" rather than null or empty, both when no id is given and when the
		// attribute is empty.
		String strCountryOfImport = "Unassigned";

		if (objectId != null && objectId.length() > 0) {
			SurrogateObject obj = new SurrogateObject(objectId);
			strCountryOfImport = obj
					.getAttributeValue(SUCConstants.ATTR_COUNTRY_OF_IMPORT);

			if (strCountryOfImport == null || strCountryOfImport.length() == 0) {
				strCountryOfImport = "Unassigned";
			}
		}

		return strCountryOfImport;
	}

}
