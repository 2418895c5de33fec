/*
 * Queries one named admin object with a PrintQuery, either parsed into lists of values per
 * selectable or as raw text.
 */
package com.calnera.apps.app.core.ds;

import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.ds.query.PrintQuery;

import java.util.List;
import java.util.Map;

public class PrintAccess extends AdminAccess {

	public PrintAccess(String type, String name) {
		super(type, name);
	}

	public Map<String, List<String>> retrieve(String... attributes) {
		PrintQuery query = new PrintQuery(adminType, adminName);
		query.addSelection(attributes);
		return retriever.retrieve(query);
	}

	/**
	 * Runs a query with no selections added and returns its output text unparsed.
	 */
	public String execute() {
		PrintQuery query = new PrintQuery(adminType, adminName);
		return query.execute(RunningState.getContext()).toString();
	}

}
