package com.calnera.apps.app.core.map;

import java.util.AbstractMap;
import java.util.Map;
import java.util.Set;

/**
 * The com.calnera.apps.app.core.map.RequestValuesMap class represents a map
 * used to pass select-able command request data from the MOS <i>Application</i>
 * module.
 */
public final class RequestValuesMap extends AbstractMap<String, Object> {

	/**
	 * Name of program identifier within the program URL.
	 */
	public static final String PROGRAM_IDENTIFIER = "zymProgram";

	/**
	 * Name of expand program identifier within the program URL.
	 */
	public static final String EXPAND_PROGRAM_IDENTIFIER = "zymExpandProgram";

	/**
	 * Null when the program map has no RequestValuesMap entry; the getters below then throw
	 * NullPointerException.
	 */
	private Map iRequestValuesMap;

	/**
	 * Constructs the request values map from the program map.
	 */
    public RequestValuesMap (ProgramMap programMap) {
		this.iRequestValuesMap = (Map) programMap.get(ProgramMap.REQUESTVALUESMAP);
	}

	/**
	 * Gets the expand program identifier from the URL.
	 * 
	 * @return The expand program identifier within the URL.
	 */
	public String getExpandProgramIdentifier() {
		// Values are String arrays taken from the program URL, and the first element is returned.
		// An absent key throws NullPointerException; an empty array throws
		// ArrayIndexOutOfBoundsException.
		return ((String[]) iRequestValuesMap.get(EXPAND_PROGRAM_IDENTIFIER))[0];
	}

	/**
	 * Gets the program identifier from the URL.
	 * 
	 * @return The program identifier within the URL.
	 */
	public String getProgramIdentifier() {
		// Same rules as getExpandProgramIdentifier: a String array, first element, no null guard.
		return ((String[]) iRequestValuesMap.get(PROGRAM_IDENTIFIER))[0];
	}

	public <T> T get(String key) {
		return (T) this.iRequestValuesMap.get(key);
	}

	public Set<Map.Entry<String, Object>> entrySet() {
		return this.iRequestValuesMap.entrySet();
	}
}
