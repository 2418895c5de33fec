package com.calnera.apps.app.core.map;

import java.util.Map;

/**
 * Represents field settings as a java.util.Map-like object. </p> 
 * see SettingsMap for more information on general behavior.
 */
public class FieldSettingsMap extends SettingsMap {

	public FieldSettingsMap(FieldMap fieldMap) {
		// Views the field's own settings map, so edits through it change the field.
		super((Map)fieldMap.get(DetailInfoMap.SETTINGSMAP));
	}

}
