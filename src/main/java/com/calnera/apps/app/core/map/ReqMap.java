package com.calnera.apps.app.core.map;

import java.util.Map;

/**
 * The com.calnera.apps.app.core.map.ReqMap class represents a request
 * mapping used to support the MOS <i>reload</i> technique.
 */
public class ReqMap {

	/**
	 * Name used to retrieve the object id from the reload map.
	 */
	public static final String OBJECT_ID = "objectId";

	/**
	 * Name used to retrieve the relationship id from the reload map.
	 */
	public static final String REL_ID = "relId";

	/**
	 * Name used to retrieve the table row id from the reload map.
	 */
	public static final String TABLE_ROW_ID = "emxTableRowId";

	/**
	 * Name used to retrieve the parent OID from the reload map.
	 */
	public static final String PARENT_OID = "parentOID";
	/**
	 * Null when the program map has no reqMap entry; every getter then throws
	 * NullPointerException.
	 */
	private Map iReqMap;

	/**
	 * Constructs a new com.calnera.apps.app.core.map.ReqMap object.
	 */
	public ReqMap(ProgramMap programMap) {
		this.iReqMap = (Map) programMap.get(ProgramMap.REQMAP);
	}

	/**
	 * Gets the object id.
	 * 
	 */
	public String getObjectId() {
		return getId(OBJECT_ID);
	}

	/**
	 * Gets the relationship id.
	 * 
	 */
	public String getRelId() {
		return getId(REL_ID);
	}

	/**
	 * Values are String arrays and only the first element is returned. An absent key gives null;
	 * an empty array throws ArrayIndexOutOfBoundsException.
	 */
	private String getId(String which) {
		return get(which) != null ? ((String[]) get(which))[0] : null;
	}

	/**
	 * Gets the table row id.
	 */
	public String[] getTableRowId() {
		return (String[]) get(TABLE_ROW_ID);
	}

	/**
	 * Gets the parent OID.
	 * 
	 */
	public String getParentOID() {
		// Unlike getObjectId, there is no null guard here, so an absent parentOID throws
		// NullPointerException.
		return ((String[]) get(PARENT_OID))[0];
	}
	
	public <T> T get(String key) {
		return (T) this.iReqMap.get(key);
	}
}
