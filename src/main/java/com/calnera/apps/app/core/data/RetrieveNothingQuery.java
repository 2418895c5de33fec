/*
 * Returns one row per object id, holding only that id under "id", without reading anything else;
 * ids keep their order and duplicates are kept.
 */
package com.calnera.apps.app.core.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RetrieveNothingQuery extends ObjectsQuery {
	public Serializable execute() {
		String[] objectIds = getObjectIds();
		List<Map<String, String>> data = new ArrayList<Map<String, String>>();

		for (String id : objectIds) {
			Map<String, String> inData = new HashMap<String, String>();
			inData.put("id", id);
			data.add(inData);
		}

		return (Serializable) data;
	}
}
