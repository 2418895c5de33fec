package com.calnera.apps.app.core.map;

import com.calnera.apps.domain.util.PropertyUtil;

import java.util.AbstractMap;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * DetailInfoMap represents maps like those in the formBean's
 * fieldMap and tableBean's columnMap.
 */
public abstract class DetailInfoMap extends AbstractMap<String,Object> {
	/**
	 * key for name
	 */
	public static final String NAME = "name";
	/**
	 * The map's reads and writes go through to the wrapped raw map; nothing is copied.
	 */
	public static final String LABEL = "label";

	/**
	 * key for href
	 */
	public static final String HREF = "href";

	/**
	 * value of "expression" when the program to calculate the fields value is a "Range Program".
	 */
	public static final String RANGEPROGRAM = "Range Program";

	/**
	 * expression key to get the value for the field of type businessobject
	 */
	public static final String EXPRESSION_BUSINESSOBJECT = "expression_businessobject";

	/**
	 * expression key to get the value for the field of type relationship
	 */
	public static final String EXPRESSION_RELATIONSHIP = "expression_relationship";

	/**
	 * key to get the settings map
	 */
	public static final String SETTINGSMAP = "settings";

	/**
	 * Symbolic name of the Program attribute.
	 */
	public static final String SYMBOLIC_ATTR_PROGRAM = "attribute_Program";

	/**
	 * Schema name of the Program attribute.
	 */
	public static final String PROGRAM = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_PROGRAM);

	/**
	 * VALUE WHEN THE PROGRAM  TO CALCULATE hyperlink IS UPDATE PROGRAM i.e value for access executable key
	 * in the field settings map will be "Update Program"
	 */
	public static final String FIELDMAP_UPDATEPROGRAM = "Update Program";

	/**
	 * The enclosed, raw map value.
	 */
	private Map map;
	
	/**
	 * Constructs an instance of this class from an existing map.
	 * @param programMap program map that contains the given subordinate key.
	 * @param mapKey key used within the program map to access its own wrapped map. 
	 */
	protected DetailInfoMap(ProgramMap programMap, String mapKey) {
		this.map = programMap.get(mapKey);
	}
	
	/**
	 * Creates an empty map within the given container and wraps it. 
	 * @param mapContainer contains the new map. Must not be {@code null}.
	 * @param mapKey used to retrieve a new map from the container. Must not be
	 * {@code null}.
	 */
	protected DetailInfoMap(MapContainer mapContainer, String mapKey) {
		this.map = mapContainer.createMap(mapKey);
		// createMap must return a map for this key, or this put fails. Settings are added so
		// getSettings always finds a map.
		this.map.put("settings", new HashMap());
	}
	
	/**
	 * Gets the name of the column
	 *
	 * @return column name
	 */
	public String getName() {
		// The generic get infers String here; any other stored value fails with
		// ClassCastException.
		return get(NAME);
	}
	
	/**
	 * Sets the name of this column.
	 * @param name new name of the column.
	 */
	public void setName(String name) {
		this.put(NAME,name);
	}
	

	/**
	 * Gets the value associated with key href
	 *
	 * @return value for href
	 */
	public String getHref() {
		return get(HREF);
	}

	/**
	 * Gets the label for this column.
	 * @return column label.
	 */
	public String getLabel() {
		return get(LABEL);
	}
	
	/**
	 * Sets the label associated with this column map.
	 * @param label new label for the column.
	 */
	public void setLabel(String label) {
		this.put(LABEL,label);
	}
	
	@SuppressWarnings("unchecked")
	public <T> T get(String key) {
		// The unchecked cast takes effect at the caller's assignment, not here.
		return (T)this.map.get(key);
	}
	
	/**
	 * Gets a settings map with a rich API
	 * @return rich, settings map
	 */
	public abstract SettingsMap getSettings();

	// METHODS FROM java.util.AbstractMap
	
	@Override
	public Set<java.util.Map.Entry<String, Object>> entrySet() {
		// AbstractMap builds size, containsKey and iteration on this set, so they reflect the
		// wrapped map.
		return this.map.entrySet();
	}

	@SuppressWarnings("unchecked")
	@Override
	public Object put(String key, Object value) {
		// Writes straight into the wrapped map, which is shared with the program data.
		return this.map.put(key, value);
	}
	
	@Override
	public Object remove(Object key) {
		return this.map.remove(key);
	}
}
