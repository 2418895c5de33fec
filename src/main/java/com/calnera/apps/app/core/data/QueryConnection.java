/*
 * Builds connection queries for QueryConnectionCommand and returns each matching connection as a
 * map from selectable name to value. Every query method fills a key map ("to", "from", optionally
 * "torel" and "fromrel", and "relationship"), attaches the instance's selectables and an optional
 * where clause, and runs executeWithSelectResults. The single-row methods take the first row from
 * the list methods, and checkRelationExists builds on them. Selectables are instance state, so
 * setSelectableItems affects every later query on the same object.
 */
package com.calnera.apps.app.core.data;

import com.calnera.apps.app.core.mql.QueryConnectionCommand;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QueryConnection {
	/**
	 * Null means getSelectablesItems supplies the default selects.
	 */
	private String[] selectables = null;

	public QueryConnection() {
	}

	public QueryConnection(String... selectables) {
		this.selectables = selectables;
	}

	public Map<String, String> getRelationDetail(String objectId1, String objectId2, String type) {
		return getRelationDetail(objectId1, objectId2, type, null);
	}

	/**
	 * Returns the first row of getRelationDetails, or null when the list is empty; it calls size()
	 * directly, so it expects the command to return a list, possibly empty.
	 */
	public Map<String, String> getRelationDetail(String objectId1, String objectId2, String type, String where) {
		List<Map<String, String>> result = getRelationDetails(objectId1,
				objectId2, type, where);

		if (result.size() > 0)
			return result.get(0);

		return null;
	}

	public List<Map<String, String>> getRelationDetails(String objectId1,
			String objectId2, String type) {
		return getRelationDetails(objectId1, objectId2, type, null);
	}

	public List<Map<String, String>> getRelationDetails(String objectId1,
			String objectId2, String type,
			String whereCondition) {

		QueryConnectionCommand query = new QueryConnectionCommand();
		Map<String, String> queryItems = new HashMap<String, String>();
		// The first id is keyed "to" and the second "from", so callers must pass the ids in that
		// order.
		queryItems.put("to", objectId1);
		queryItems.put("from", objectId2);
		queryItems.put("relationship", type);
		query.setQueryItems(queryItems);
		query.setSelectableItems(getSelectablesItems());
		// A null where leaves the command's where condition unset.
		if (whereCondition != null)
			query.setWhereCondition(whereCondition);

		return query.executeWithSelectResults();
	}

	public Map<String, String> getRelationDetail(String objectId1, String objectId2, String relId1, String relId2, String type,
			String where) {
		List<Map<String, String>> result = getRelationDetails(objectId1,
				objectId2, relId1, relId2, type, where);

		if (result.size() > 0)
			return result.get(0);

		return null;
	}

	public Map<String, String> getRelationDetail(String objectId1, String objectId2, String relId1, String relId2, String type) {
		return getRelationDetail(objectId1, objectId2, relId1, relId2, type, null);
	}

	public List<Map<String, String>> getRelationDetails(String objectId1,
			String objectId2, String relId1, String relId2, String type) {
		return getRelationDetails(objectId1, objectId2, relId1, relId2, type, null);
	}

	/**
	 * Uses the same key map as the shorter form, plus "torel" from relId1 and "fromrel" from
	 * relId2; null arguments are still put as null values.
	 */
	public List<Map<String, String>> getRelationDetails(String objectId1,
			String objectId2, String relId1, String relId2, String type,
			String where) {
		QueryConnectionCommand query = new QueryConnectionCommand();
		Map<String, String> queryItems = new HashMap<String, String>();
		queryItems.put("to", objectId1);
		queryItems.put("from", objectId2);
		queryItems.put("torel", relId1);
		queryItems.put("fromrel", relId2);
		queryItems.put("relationship", type);
		query.setQueryItems(queryItems);
		query.setSelectableItems(getSelectablesItems());
		if (where != null)
			query.setWhereCondition(where);
		return query.executeWithSelectResults();
	}

	/**
	 * Filters on relationship type only, with no where clause.
	 */
	public List<Map<String, String>> getRelationDetails(String type) {

		QueryConnectionCommand query = new QueryConnectionCommand();
		Map<String, String> queryItems = new HashMap<String, String>();
		queryItems.put("relationship", type);
		query.setQueryItems(queryItems);
		query.setSelectableItems(getSelectablesItems());

		return query.executeWithSelectResults();

	}

	private String[] getSelectablesItems() {
		// Only null selects the default {"id", "name"}; setSelectableItems() with no arguments
		// stores an empty array, which is passed through as is.
		return selectables == null ? new String[] { "id", "name" } : selectables;
	}

	public void setSelectableItems(String... selects) {
		this.selectables = selects;
	}

	public boolean checkRelationExists(String objectId1, String objectId2, String type) {
		Map<String, String> map = getRelationDetail(objectId1, objectId2, type);
		// True only when a first row exists and has at least one entry.
		return map != null && map.size() > 0;
	}

}
