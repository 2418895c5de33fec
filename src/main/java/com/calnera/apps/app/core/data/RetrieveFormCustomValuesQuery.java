/*
 * Loads extra values for a form's object and stores them in the result map under a configurable
 * key, next to "id". When the relationship name or the related type is null or empty, it reads
 * objSelects from the object itself. Otherwise it reads objSelects and relSelects from objects
 * related one level away, in the direction set by getFromPoint.
 */
package com.calnera.apps.app.core.data;

import com.calnera.apps.app.core.SurrogateObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RetrieveFormCustomValuesQuery extends RetrieveFormValuesQuery {
	/**
	 * Key for the custom values in the result map; it defaults to "CustomValues".
	 */
	private String entryKey = "CustomValues";
	private Collection<String> objSelects;
	private Collection<String> relSelects;
	private String relationshipName = null;
	private String relatedTypeName = null;
	private boolean getFromPoint = true;

	public Collection<String> getObjSelects() {
		return objSelects;
	}

	public void setObjSelects(Collection<String> objSelects) {
		this.objSelects = objSelects;
	}

	public Collection<String> getRelSelects() {
		return relSelects;
	}

	public void setRelSelects(Collection<String> relSelects) {
		this.relSelects = relSelects;
	}

	public String getEntryKey() {
		return entryKey;
	}

	public void setEntryKey(String entryKey) {
		this.entryKey = entryKey;
	}

	public String getRelationshipName() {
		return relationshipName;
	}

	public void setRelationshipName(String relationshipName) {
		this.relationshipName = relationshipName;
	}

	public String getRelatedTypeName() {
		return relatedTypeName;
	}

	public void setRelatedTypeName(String relatedTypeName) {
		this.relatedTypeName = relatedTypeName;
	}

	public boolean isGetFromPoint() {
		return getFromPoint;
	}

	public void setGetFromPoint(boolean getFromPoint) {
		this.getFromPoint = getFromPoint;
	}

	public Serializable execute() {

		// The id comes from the program map's request map, not from the objectId field set by
		// setProgramMap, so a program map with a request map must be set before execute.
		String objectId = getProgramMap().getRequestMap().getObjectId();
		Map<String, Object> result = new HashMap<String, Object>();
		result.put("id", objectId);
		result.put(getEntryKey(), isGetObjectValues() ? getObjectValue(objectId)
				: getRelatedObjects(objectId));

		return (Serializable) result;
	}

	private List<Map> getRelatedObjects(String objectId) {
		List<Map> relatedObjects = new ArrayList<Map>();

		// A null or empty id gives an empty list and runs no query.
		if (objectId != null && objectId.length() > 0) {
			SurrogateObject obj = new SurrogateObject(objectId);

			relatedObjects = obj.getRelatedObjects(getRelationshipName(),
					getRelatedTypeName(), getFromPoint, !getFromPoint, 1,
					(List) getObjSelects(), (List) relSelects, "", "");
		}
		return relatedObjects;
	}

	private Map<String, String> getObjectValue(String objectId) {
		SurrogateObject obj = new SurrogateObject(objectId);
		return obj.getData((List) getObjSelects());
	}

	private boolean isGetObjectValues() {
		// True when either name is null or empty, so both must be set before related objects are
		// queried.
		return getRelatedTypeName() == null || getRelatedTypeName().length() == 0 || getRelationshipName() == null
				|| getRelationshipName().length() == 0;
	}
}
