package com.calnera.apps.app.core.map;

import java.util.List;
import java.util.Map;

/**
 * The com.calnera.apps.app.core.map.TableData class represents a map of HTTP request
 * data which supports table data.
 *
 */
public final class TableData {

	/**
	 * Name used to retrieve the request map from the table data.
	 */
	public static final String REQUESTMAP = "RequestMap";

	/**
	 * Name used to retrieve edit object list from the table data.
	 */
	public static final String EDIT_OBJECT_LIST = "EditObjectList";

	/**
	 * Name used to retrieve object list from the table data.
	 */
	public static final String OBJECT_LIST = "ObjectList";

	/**
	 * Null when the program map has no tableData entry. ProgramMap checks for the key before
	 * building this, but direct construction does not, and get would then throw
	 * NullPointerException.
	 */
	private Map iTableData;

	private RequestMap requestMap;

	/**
	 * Constructs the table data from a JPO argument.
	 * 
	 * @param programMap
	 *            - JPO argument Map.
	 * @throws ClassCastException
	 *             The map is not of the expected html form.
	 */
	public TableData(ProgramMap programMap) {
		this.iTableData = (Map) programMap.get(ProgramMap.TABLE_DATA);
	}

	public RequestMap getRequestMap() {
		// Built on first call and cached. It reads the "RequestMap" entry of the table data, not
		// the program map's requestMap.
		if (this.requestMap == null) {
			this.requestMap = new RequestMap(this);
		}
		return this.requestMap;
	}

	/**
	 * Gets the request mapping used to maintain <i>edit</i> data.
	 */
	public List<Map<String, ?>> getEditObjectList() {
		// Unchecked cast. The element types are not verified, so a mismatch shows up only when an
		// element is used.
		return (List<Map<String, ?>>) get(EDIT_OBJECT_LIST);
	}

	/**
	 * Gets the object list.
	 * 
	 * @return - mapping of values.
	 */
	public List<Map<String, ?>> getObjectList() {
		return (List<Map<String, ?>>) get(OBJECT_LIST);
	}

	public <T> T get(String key) {
		return (T) this.iTableData.get(key);
	}
}
