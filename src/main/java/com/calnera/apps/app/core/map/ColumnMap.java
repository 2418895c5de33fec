package com.calnera.apps.app.core.map;

/**
 * Represents a column definition as a Map.</p>
 * see DetailInfoMap for more information on general behavior.
 */
public class ColumnMap extends DetailInfoMap {
	/**
	 * Created on first use and cached, so all callers share one settings view.
	 */
	private ColumnSettingsMap columnSettingsMap;

	public ColumnMap(ProgramMap programMap) {
		// Wraps the map stored under "columnMap" in the program map.
		super(programMap, "columnMap");
	}

	/**
	 * Creates an empty map within the given container and wraps it. 
	 * @param mapContainer contains the new map. Must not be {@code null}.
	 */
	ColumnMap(MapContainer mapContainer) {
		// "columnMap" is the key that DynamicColumnList answers with a new map.
		super(mapContainer, "columnMap");
	}
	
	@Override
	public ColumnSettingsMap getSettings() {
		if (this.columnSettingsMap == null) {
			this.columnSettingsMap = new ColumnSettingsMap(this);
		}
		return this.columnSettingsMap;
	}
}
