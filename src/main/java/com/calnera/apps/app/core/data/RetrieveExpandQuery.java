/*
 * Expands from one object by a single step per call, using per-level arrays that subclasses supply
 * for direction, relationship name, type and condition. setCurrentLevel chooses which entry of
 * each array applies. execute passes those entries, with the object and relationship selects, to
 * SurrogateObject.getRelatedObjects and returns its rows.
 */
package com.calnera.apps.app.core.data;

import com.calnera.apps.app.core.SurrogateObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class RetrieveExpandQuery extends BaseObjectQuery {
	private int currentLevel = 0;

	public RetrieveExpandQuery() {

	}

	public RetrieveExpandQuery(String objectId) {
		setObjectId(objectId);
	}

	public String[] getSelectObjItems() {
		return new String[] { "id", "name", "revision", "description" };
	}

	public String[] getSelectRelItems() {
		return new String[] { "id[connection]" };
	}

	public Serializable execute() {
		List<String> selectableObjItems = new ArrayList<String>();
		// get all obj selects
		for (String select : getSelectObjItems()) {
			selectableObjItems.add(select);
		}

		List<String> selectableRelItems = new ArrayList<String>();
		for (String select : getSelectRelItems()) {
			selectableRelItems.add(select);
		}

		String id = getObjectId();
		SurrogateObject obj = new SurrogateObject(id);

		// getFrom yields Boolean values, so a null entry at the chosen index fails on unboxing.
		boolean from = get(getFrom(), currentLevel);
		String relName = get(getRelationshipName(), currentLevel);
		String typeName = get(getType(), currentLevel);
		String condition = get(buildCondition(), currentLevel);
		String[] relConditions = buildRelCondition();
		// When there are no relationship conditions, an empty string is passed.
		String relCondition = relConditions == null ? "" : get(relConditions,
				currentLevel);

		// The direction flags are passed as !from and then from, with a level of 0.
		List<Map> data = obj.getRelatedObjects(relName, typeName, !from, from,
				0, selectableObjItems, selectableRelItems, condition,
				relCondition, "", "", null);

		return (Serializable) data;
	}

	public void setCurrentLevel(int currentLevel) {
		this.currentLevel = currentLevel;
	}

	/**
	 * Picks the entry for the level and falls back to the first entry once the level is past the
	 * array's end; for example, a two-entry array at level 3 returns entry 0. An empty array
	 * throws ArrayIndexOutOfBoundsException.
	 */
	private <T> T get(T[] values, int currLevel) {
		if (currLevel < values.length)
			return values[currLevel];

		return values[0];
	}

	public abstract Boolean[] getFrom();

	public abstract String[] getType();

	public abstract String[] getRelationshipName();

	protected abstract String[] buildCondition();

	protected String[] buildRelCondition() {
		return null;
	}
}
