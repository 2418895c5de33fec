package com.calnera.apps.app.core.map;

import java.util.Map;

/**
 * Represents column settings as a java.util.Map-like object. </p> 
 * see SettingsMap for more information on general behavior.
 */
public class ColumnSettingsMap extends SettingsMap {

	public ColumnSettingsMap(ColumnMap columnMap) {
		// Views the column's own settings map, so edits through it change the column.
		super((Map)columnMap.get(DetailInfoMap.SETTINGSMAP));
	}

}
