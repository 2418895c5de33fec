/*
 * Adds one mutable object id to the query data service base; subclasses read it as their starting
 * object, and it stays null until set.
 */
package com.calnera.apps.app.core.data;

/**
 * The <code>BaseObjectQuery</code> class is the base of the query data services
 * that read from one object, named by its object ID.
 */
public abstract class BaseObjectQuery extends BaseQueryDataService
{
	private String objectId = null;

	/**
	 * Gets the ID of the object the query starts from.
	 */
	public String getObjectId()
	{
		return this.objectId;
	}

	/**
	 * Sets the ID of the object the query starts from.
	 */
	public void setObjectId(String objectId)
	{
		this.objectId = objectId;
	}
}
