/*
 * Turns each object id into a record holding only "name", taken from after the last "~" that is
 * followed by at least one character. Ids that don't match still add an empty record, so records
 * line up one-to-one with ids.
 */
package com.calnera.apps.app.tna.data;

import com.calnera.apps.app.core.data.ObjectsQuery;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Extract date type from the format <strong>TnA Name</strong>~~~<strong>Date Type</strong>.
 */
public class RetrieveTnADateNameColumnQuery extends ObjectsQuery {

	@Override
	protected Serializable execute() {
		List<Map<String, String>> result = new ArrayList<Map<String, String>>();
		String[] objectIds = getObjectIds();
		// The first group is greedy: for "A~~~B", group 1 is "A~~" and group 2 is "B".
		Pattern regEx = Pattern.compile("(.+)~(.+)");

		if (objectIds != null) {
			for (String objectId : objectIds) {
				Map<String, String> record = new HashMap<String, String>();
				Matcher matcher = regEx.matcher(objectId);
				if (matcher.matches()) {
					record.put("name", matcher.group(2));
				}
				result.add(record);
			}
		}

		return (Serializable) result;
	}
}
