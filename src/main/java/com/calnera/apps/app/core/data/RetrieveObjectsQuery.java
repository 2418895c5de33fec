/*
 * Reads the chosen selectables for a list of object ids through ObjectInfoRetriever and returns
 * its rows.
 */
package com.calnera.apps.app.core.data;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class RetrieveObjectsQuery extends ObjectsQuery {
	public RetrieveObjectsQuery() {

	}

	public RetrieveObjectsQuery(String... ids) {
		setObjectIds(ids);
	}

	/**
	 * Stays null until a setter is called, and is passed as is to getData.
	 */
	private String[] selectableItems = null;

	public void setSelectObjItems(String... items) {
		selectableItems = items;
	}

	public void setSelectObjItems(List<String> items) {
		// Copies the list into an array, so later changes to the list are not seen.
		selectableItems = items.toArray(new String[] {});
	}

	public String[] getSelectObjItems() {
		return selectableItems;
	}

	public Serializable execute() {
		List<Map<String, String>> data = new ObjectInfoRetriever(
				getObjectIds()).getData(getSelectObjItems());

		return (Serializable) data;
	}
}
