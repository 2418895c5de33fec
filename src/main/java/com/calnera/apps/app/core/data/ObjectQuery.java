package com.calnera.apps.app.core.data;

import com.calnera.apps.app.core.SurrogateObject;

import java.io.Serializable;
import java.util.Collection;

/**
 * A wrapper to {@link SurrogateObject}.
 *
 *
 */
public class ObjectQuery extends BaseObjectQuery {

	/**
	 * Null until set through a constructor or setSelectObjItems.
	 */
	private String[] selectObjItems;

	private String objectId = null;

    /**
	 * Default constructor. Note that the objectID and sought fields must be set separately.
	 * For quicker setup, please use {@link ObjectQuery#ObjectQuery(String, String...)}
	 *
	 */
	public ObjectQuery(){}


	/**
	 * Constructor.
	 *
	 * @param objectId object ID to retrieve object information
	 * @param selectObjects object selectables to be retrieved from the object identified by the object ID. Please make sure that
	 * this conform to the selectable syntax as is done in the command select.
	 */
	public ObjectQuery(String objectId, String... selectObjects) {

		this.objectId = objectId;
		// The array is stored as given, so changes the caller makes to it show up in later execute
		// calls.
		this.selectObjItems = selectObjects;
	}

	/**
	 * Constructor.
	 *
	 * @param objectId object Id to retrieve object information
	 * @param selectObjects a collection of selectables to be retrieved from the object identified by the object ID. Please make sure that
	 * this conform to the selectable syntax as is done in the command select.
	 */
	public ObjectQuery(String objectId, Collection<String> selectObjects) {
		this.objectId = objectId;
		// Copied into a new array here, so later changes to the collection have no effect; a null
		// collection throws NullPointerException.
		this.selectObjItems = selectObjects.toArray(new String[selectObjects.size()]);
	}


	/**
	 * Get object ID of the object to be retrieved.
	 *
	 */
	@Override
	public String getObjectId() {
		return this.objectId;
	}

	@Override
	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	/**
	 * Get selectables to be retrieved from the object ID. Note that this is compatible
	 * with the selectables used in the MQL command select.
	 */
	public String[] getSelectObjItems() {
		return selectObjItems;
	}

	/**
	 * Set selectable (items) to be retrieved from the object ID. Note that this is compatible
	 * with the selectables used in the MQL command select.
	 */
	public void setSelectObjItems(String ...selectObjItems) {
		this.selectObjItems = selectObjItems;
	}


	@Override
	public Serializable execute() {
		// Reads the field directly, so an override of getSelectObjItems does not change what is
		// selected. The returned data is cast to Serializable.
		return (Serializable )new SurrogateObject(getObjectId()).getData(selectObjItems);

	}

}
