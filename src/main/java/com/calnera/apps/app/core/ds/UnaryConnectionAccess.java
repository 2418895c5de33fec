/*
 * Reads values from a single connection given by its id. Each method builds a fresh
 * UnaryConnectionQuery, adds selections, and lets MultipleValueExtractor parse key = value lines
 * into a map of value lists, where a repeated key gathers several values.
 */
package com.calnera.apps.app.core.ds;

import com.calnera.apps.app.core.ds.query.UnaryConnectionQuery;

import java.util.List;
import java.util.Map;

public final class UnaryConnectionAccess implements UnaryAccess {

	private String id = null;

	private MultipleValueExtractor retriever = null;

	/**
	 * Constructor
	 */
	public UnaryConnectionAccess(String id) {
		this.id = id;
		this.retriever = new MultipleValueExtractor();
	}

	/********************************************************************************************************/
	/* I M P L E M E N T A T I O N M E T H O D S( P U B L I C ) */
	/********************************************************************************************************/

	@Override
	public Map<String, List<String>> retrieve(String... selectables) {
		UnaryConnectionQuery query = prepareQuery();
		for (String selectable : selectables) {
			query.addSelection(selectable);
		}
		// Every selectable gets a key, with an empty list when the output has no line for it.
		Map<String, List<String>> map = retriever.retrieve(query);
		return map;
	}

	@Override
	public Map<String, List<String>> retrieve(Map<String, String> selectables) {
		UnaryConnectionQuery query = prepareQuery();
		for (String selectable : selectables.keySet()) {
			// Each map entry is passed to addSelection as a key and its value.
			query.addSelection(selectable, selectables.get(selectable));
		}
		Map<String, List<String>> map = retriever.retrieve(query);
		return map;
	}

	@Override
	public Map<String, List<String>> retrieveAttributes(String... attrs) {
		UnaryConnectionQuery query = prepareQuery();
		query.addAttributeSelection(attrs);
		Map<String, List<String>> map = retriever.retrieve(query);
		return map;
	}

	protected UnaryConnectionQuery prepareQuery() {

		UnaryConnectionQuery query = new UnaryConnectionQuery(this.id);
		return query;
	}

}
