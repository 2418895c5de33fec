/*
 * Fetches selected values of one named admin object through a ListQuery, parsed by the inherited
 * MultipleValueExtractor into lists of values per selectable.
 */
package com.calnera.apps.app.core.ds;

import com.calnera.apps.app.core.ds.query.ListQuery;

import java.util.List;
import java.util.Map;

public final class ListAccess extends AdminAccess {

	public ListAccess(String type, String name) {
		super(type, name);
	}

	public Map<String, List<String>> retrieve(String... attributes) {
		ListQuery query = new ListQuery(adminType, adminName);
		query.addSelection(attributes);
		return retriever.retrieve(query);
	}

}
