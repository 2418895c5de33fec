package com.calnera.apps.app.core.map;

import com.calnera.apps.domain.util.MapList;

import java.util.HashMap;
import java.util.Map;

/**
 * Implementation of MapContainer for use with dynamic (calculated)
 * columns.</p>
 * @see MapContainer
 */
public class DynamicColumnList implements MapContainer {
	
	/**
	 * The wrapped list structure.
	 */
	private MapList columnMaps = new MapList();
	
	@Override
	public Object getContained() {
		return this.columnMaps;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Map<String, ?> createMap(String key) {
		// Only "columnMap" is supported; any other key returns null.
		if ("columnMap".equals(key)) {
			Map map = new HashMap();
			// Settings are created up front so the column's settings view never wraps a missing
			// map.
			map.put(ColumnMap.SETTINGSMAP, new HashMap());
			// Columns are appended in creation order, which is their order in the contained list.
			this.columnMaps.add(map);
			return map;
		}
		else {
			return null;
		}
	}
	
	/**
	 * Creates a column map that abstracts over a new raw map.
	 * @return the new column map, added to this list.
	 */
	public ColumnMap createColumnMap() {
		// Each call adds another column to this list.
		return new ColumnMap(this);
	}
}
