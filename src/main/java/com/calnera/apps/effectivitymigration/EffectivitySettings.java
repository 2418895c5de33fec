package com.calnera.apps.effectivitymigration;

import com.calnera.apps.framework.ui.UIMenu;

import java.util.HashMap;
import java.util.Map;

import matrix.db.Context;

/**
 * Represents a collection of effectivity settings for a collection of
 * effectivities.
 */
class EffectivitySettings {

	//settings sent by the UI command.
	private Map _settingsMap = null;

	EffectivitySettings(Map settingsMap) {
		// Keeps the caller's map itself, so later changes to it are seen here.
		_settingsMap = settingsMap;
	}

	/**
	 * retrieve the string representation of the effectivity setting identified
	 * by the specified key and the value can be over-ridden at the command level
	 */
	String getEffectivitySetting(Context context, String settingKey, String cmdName) {
		assert(settingKey != null &&
			   !settingKey.trim().isEmpty() &&
			   _settingsMap != null);

		Map allSettings = (Map)_settingsMap.get("settings");
		if (allSettings == null) {
			return null;
		}

		String retVal = null;
		// A non-null value from the command's "settings" map overrides the global one.
		if (cmdName != null) {
			//retrieve the command definition
			Map cmdDefinition = UIMenu.getCommand(context, cmdName);

			Map cmdSettings = cmdDefinition == null ? null : (Map)cmdDefinition.get("settings");
			if (cmdSettings != null) {
				retVal = (String)cmdSettings.get(settingKey);
			}
		}
		if (retVal == null) {
			retVal = (String)allSettings.get(settingKey);
		}

		return retVal;
	}

	/**
	 * retrieve all effectivity settings, with the overrides of the specified command
	 */
	Map getAllEffectivitySettings(Context context, String cmdName) {
		Map allSettings = (Map)_settingsMap.get("settings");
		if (allSettings == null) {
			return null;
		}

		Map retMap = new HashMap();
		retMap.putAll(allSettings);

		//overrides at command level, if any
		if (cmdName != null) {
			//retrieve the command definition
			Map cmdDefinition = UIMenu.getCommand(context, cmdName);

			// As in getEffectivitySetting, overrides come from the command's "settings" map, and
			// a missing command or map leaves the global settings.
			Map cmdOverrides = cmdDefinition == null ? null : (Map)cmdDefinition.get("settings");
			if (cmdOverrides != null) {
				retMap.putAll(cmdOverrides);
			}
		}

		return retMap;
	}
}
