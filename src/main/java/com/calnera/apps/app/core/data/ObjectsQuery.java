package com.calnera.apps.app.core.data;

/**
 * Base class for queries on a set of object IDs.
 *
 *
 */
public abstract class ObjectsQuery extends BaseQueryDataService {

	private String [] objectIds = null;

	public String[] getObjectIds() {
		return objectIds;
	}

	/**
	 * Stored as given, with no copy.
	 */
	public void setObjectIds(String[] objectIds) {
		this.objectIds = objectIds;
	}
}
