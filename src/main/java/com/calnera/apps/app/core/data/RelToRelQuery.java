/*
 * Finds objects or relationships linked through relationship-to-relationship connections, using
 * QueryConnection. Each finder builds filter text from a type condition, an optional "revision
 * equal to last" condition and a caller where clause. It then picks the selectables and passes the
 * given id as "torel" when inverse is false or as "fromrel" when it is true, with relId as the
 * relationship type. Rows are reshaped so that "id[connection]" holds the connection id and "id"
 * (or the rel field) holds the id at the other end. The single-result methods return the first
 * row, or null.
 */
package com.calnera.apps.app.core.data;

import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterColumn;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RelToRelQuery {
	public List<Map<String, String>> getRelatedObjects(String objectId, String relId, String type, boolean inverse) {
		return getRelatedObjects(objectId, relId, type, inverse, false, (String) null);
	}

	public List<Map<String, String>> getRelatedObjects(String objectId, String relId, String type, boolean inverse, String whereCondition) {
		return getRelatedObjects(objectId, relId, type, inverse, false, whereCondition);
	}

	public List<Map<String, String>> getRelatedObjects(String objectId, String relId, String type, boolean inverse, String whereCondition, String... selectables) {
		return getRelatedObjects(objectId, relId, type, inverse, false, whereCondition, selectables);
	}

	/**
	 * Returns the first row of the matching list, or null when the list is null or empty.
	 */
	public Map<String, String> getRelatedObject(String objectId, String relId, String type, boolean inverse) {
		List<Map<String, String>> result = getRelatedObjects(objectId, relId, type, inverse, false, (String) null);

		if (result != null && result.size() > 0)
			return result.get(0);

		return null;
	}

	public Map<String, String> getRelatedObject(String objectId, String relId, String type, boolean inverse, String whereCondition) {
		List<Map<String, String>> result = getRelatedObjects(objectId, relId, type, inverse, false, whereCondition);

		if (result != null && result.size() > 0)
			return result.get(0);

		return null;
	}

	public Map<String, String> getRelatedObject(String objectId, String relId, String type, boolean inverse, boolean lastRevision) {
		List<Map<String, String>> result = getRelatedObjects(objectId, relId, type, inverse, lastRevision, (String) null);

		if (result != null && result.size() > 0)
			return result.get(0);

		return null;
	}

	public Map<String, String> getRelatedObject(String objectId, String relId, String type, boolean inverse, boolean lastRevision, String whereCondition) {
		List<Map<String, String>> result = getRelatedObjects(objectId, relId, type, inverse, lastRevision, whereCondition);

		if (result != null && result.size() > 0)
			return result.get(0);

		return null;
	}

	/**
	 * Builds new maps with only two entries, dropping name and any other selected value. Example:
	 * the row {id: R1, name: N, from.id: O1}, with fromName "from.id" and toName "id", gives
	 * {id[connection]: R1, id: O1}.
	 */
	private List<Map<String, String>> transformAsReturnResult(List<Map<String, String>> queryConnection, String fromName, String toName) {
		List<Map<String, String>> result = new ArrayList<Map<String, String>>();
		for (Map<String, String> relAndType : queryConnection) {

			String relId = relAndType.get("id");
			String id = relAndType.get(fromName);

			Map<String, String> data = new HashMap<String, String>();

			data.put("id[connection]", relId);
			data.put(toName, id);

			result.add(data);

		}
		return result;
	}

	/**
	 * The where text is appended after the text of LogicalOperator.AND and wrapped in parentheses
	 * so that its own operators bind inside it; a null or empty where leaves only the type
	 * condition.
	 */
	private StringBuilder getFinalCondition(FilterCondition condition, String whereCondition) {
		StringBuilder strCond = new StringBuilder(condition.toString());
		if (whereCondition != null && whereCondition.length() > 0) {
			strCond.append(LogicalOperator.AND);
			strCond.append('(');
			strCond.append(whereCondition);
			strCond.append(')');

		}
		return strCond;
	}

	public List<Map<String, String>> getRelatedObjects(String objectId, String relId, String type, boolean inverse, boolean lastRevision, String whereCondition) {
		QueryConnection relToRel = new QueryConnection();

		// The type filter applies to the object at the "to" end when inverse is true and at the
		// "from" end otherwise.
		FilterColumn fc = new FilterColumn(String.format("%1$s.type", inverse ? "to" : "from"));
		FilterCondition typeCondition = new FilterCondition(fc, ConditionOperator.EQUAL, type);
		if (lastRevision) {
			// With lastRevision the type condition becomes composite and gains an AND on revision
			// equal to "last".
			FilterCondition revCondition = new FilterCondition(new FilterColumn("revision"), ConditionOperator.EQUAL, "last");
			typeCondition.setComposite(true);
			typeCondition.addCondition(LogicalOperator.AND, revCondition);
		}
		StringBuilder strCond = getFinalCondition(typeCondition, whereCondition);

		List<Map<String, String>> result = new ArrayList<Map<String, String>>();
		String objectField = inverse ? "to.id" : "from.id";

		// objectField is selected so that transformAsReturnResult can read back the id at the
		// other end.
		relToRel.setSelectableItems("id", "name", objectField);

		List<Map<String, String>> queryConnection;
		// QueryConnection maps these arguments to to, from, torel, fromrel and relationship, so
		// objectId becomes "fromrel" when inverse is true and "torel" otherwise, and relId becomes
		// the relationship type.
		if (inverse)
			queryConnection = relToRel.getRelationDetails(null, null, null, objectId, relId, strCond.toString());
		else
			queryConnection = relToRel.getRelationDetails(null, null, objectId, null, relId, strCond.toString());

		result = transformAsReturnResult(queryConnection, objectField, "id");

		return result;
	}

	public List<Map<String, String>> getRelatedRelationships(String objectId, String relId, String type, boolean inverse, String whereCondition) {
		QueryConnection relToRel = new QueryConnection();

		// Filters on the type of the relationship at the torel or fromrel end instead of on an
		// object type.
		FilterColumn fc = new FilterColumn(String.format("%1$s.type", inverse ? "torel" : "fromrel"));
		FilterCondition typeCondition = new FilterCondition(fc, ConditionOperator.EQUAL, type);
		StringBuilder strCond = getFinalCondition(typeCondition, whereCondition);

		List<Map<String, String>> result = new ArrayList<Map<String, String>>();
		String relFieldName = inverse ? "torel.id" : "fromrel.id";

		relToRel.setSelectableItems("id", "name", relFieldName);
		List<Map<String, String>> queryConnection;

		if (inverse) {
		    queryConnection = relToRel.getRelationDetails(null, null, null, objectId, relId, strCond.toString());
		} else {
			queryConnection = relToRel.getRelationDetails(null, null, objectId, null, relId, strCond.toString());
		}
		// The same field name is used as both source and target key, so each row comes out as
		// {id[connection]: connection id, torel.id or fromrel.id: related relationship id}.
		result = transformAsReturnResult(queryConnection, relFieldName, relFieldName);

		return result;
	}

	public List<Map<String, String>> getRelatedObjects(String objectId, String relId, String type, boolean inverse, boolean lastRevision, String whereCondition,
			String... selectables) {
		QueryConnection relToRel = new QueryConnection();

		FilterColumn fc = new FilterColumn(String.format("%1$s.type", inverse ? "to" : "from"));
		// With a null or empty type no type column is filtered, and the no-argument
		// FilterCondition is used instead.
		FilterCondition typeCondition = new FilterCondition();
		if (type != null && type.length() > 0) {
			typeCondition = new FilterCondition(fc, ConditionOperator.EQUAL, type);
		}

		if (lastRevision) {
			FilterCondition revCondition = new FilterCondition(new FilterColumn("revision"), ConditionOperator.EQUAL, "last");
			typeCondition.setComposite(true);
			typeCondition.addCondition(LogicalOperator.AND, revCondition);
		}

		// Builds the same text as getFinalCondition, but inline.
		StringBuilder strCond = new StringBuilder(typeCondition.toString());

		if (whereCondition != null && whereCondition.length() > 0) {
			strCond.append(LogicalOperator.AND);
			strCond.append('(');
			strCond.append(whereCondition);
			strCond.append(')');

		}

		List<Map<String, String>> result = new ArrayList<Map<String, String>>();
		List<Map<String, String>> queryConnection = new ArrayList<Map<String, String>>();
		String objectField = inverse ? "to.id" : "from.id";

		// With no caller selectables the defaults are id, name and objectField; otherwise
		// objectField is appended when it is missing. For example, {"name", "type"} with inverse
		// false becomes {"name", "type", "from.id"}.
		if (selectables == null || selectables.length == 0) {
			relToRel.setSelectableItems("id", "name", objectField);
		} else {
			List<String> items = new ArrayList<String>();
			items.addAll(Arrays.asList(selectables));
			if (!items.contains(objectField)) {
				items.add(objectField);
			}
			relToRel.setSelectableItems(items.toArray(new String[] {}));
		}

		if (inverse) {
			queryConnection = relToRel.getRelationDetails(null, null, null, objectId, relId, strCond.toString());
		} else {
			queryConnection = relToRel.getRelationDetails(null, null, objectId, null, relId, strCond.toString());
		}

		// Unlike transformAsReturnResult, this loop changes the query's own row maps in place and
		// keeps every selected value; the old "id" must be copied to "id[connection]" before "id"
		// is overwritten with the other end's id, so the order of the two puts matters.
		for (Map<String, String> data : queryConnection) {

			String dataId = data.get("id");
			String objectId1 = data.get(objectField);

			Map<String, String> map = data;
			map.put("id[connection]", dataId);
			map.put("id", objectId1);

			result.add(map);

		}

		return result;
	}

}
