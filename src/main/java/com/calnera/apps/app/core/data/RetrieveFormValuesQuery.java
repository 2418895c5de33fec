/*
 * Base query for form values: it holds the program map and the object id read from it, and returns
 * a map holding only that id under "id".
 */
package com.calnera.apps.app.core.data;

import com.calnera.apps.app.core.map.ParamList;
import com.calnera.apps.app.core.map.ProgramMap;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class RetrieveFormValuesQuery extends BaseQueryDataService {
	protected ProgramMap programMap = null;

	protected String objectId = null;

	public Serializable execute() {
		Map<String, String> result = new HashMap<String, String>();
		result.put("id", objectId);

		return (Serializable) result;
	}

	public ProgramMap getProgramMap() {
		return programMap;
	}

	public void setProgramMap(ProgramMap programMap) {
		this.programMap = programMap;
		// Setting the map also refreshes objectId; passing null keeps the previous id.
		initializeID();
	}

	private void initializeID() {
		if (programMap != null) {
			this.objectId = getProgramMap().getObjectId();
		}
	}

	public ParamList getParamList() {
		// Requires setProgramMap to have been called with a non-null map.
		return getProgramMap().getParamList();
	}
}
