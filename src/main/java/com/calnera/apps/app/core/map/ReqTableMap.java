package com.calnera.apps.app.core.map;

import java.util.Map;

/**
 * The com.calnera.apps.app.core.map.ReqTableMap class represents a re-load
 * table mapping used to support the MOS <i>re-load</i> technique.
 */
public class ReqTableMap {

	private Map iReqTableMap;

	/**
	 * Key for retrieving add program process identifier.
	 */
	public static final String ADD_PROCESS_IDENTIFIER = "zymAddProcess";

	/**
	 * Constructs a new com.calnera.apps.app.core.map.ReqTableMap object.
	 */
	public ReqTableMap(ProgramMap programMap) {
		// Null when the program map has no reqTableMap entry; get then throws
		// NullPointerException.
		this.iReqTableMap = (Map) programMap.get(ProgramMap.REQTABLEMAP);
	}

	public <T> T get(String key) {
		return (T) this.iReqTableMap.get(key);
	}

	/**
	 * Gets the add program process identifier.
	 * 
	 */
	public String getAddProcessIdentifier() {
		// The value is a String array and only its first element is used. An absent key throws
		// NullPointerException.
		return ((String[]) get(ADD_PROCESS_IDENTIFIER))[0];
	}

}
