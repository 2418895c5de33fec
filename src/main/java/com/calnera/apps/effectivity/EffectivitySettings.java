/*
 * Looks up effectivity settings from a map whose "settings" entry holds the defaults. A named
 * command's own "settings" map overrides those defaults, either one key at a time or merged into a
 * single map.
 */
package com.calnera.apps.effectivity;

import com.lanvebex.vplm.config.appservices.interfaces.ConfigTrace;
import com.calnera.apps.framework.ui.UIMenu;

import java.util.HashMap;
import java.util.Map;

import matrix.db.Context;

public class EffectivitySettings {
	private Map _settingsMap = null;

	public EffectivitySettings(Map settingsMap) {
		_settingsMap = settingsMap;
	}

	/**
	 * Returns null when there are no defaults. The assert runs only when assertions are enabled;
	 * otherwise a null backing map throws NullPointerException at the first get.
	 */
	String getEffectivitySetting(Context context, String settingName, String commandName) {

		ConfigTrace.TraceIn("ConfigExpressionModeler", "getEffectivitySetting");

		assert (settingName != null && !settingName.trim().isEmpty() && _settingsMap != null);

		Map settings = (Map) _settingsMap.get("settings");
		if (settings == null) {
			ConfigTrace.TraceOut("ConfigExpressionModeler");
			return null;
		}

		// The command's own value takes precedence over the default settings.
		String setting = null;
		if (commandName != null) {
			Map command = UIMenu.getCommand(context, commandName);
			if (command != null) {
				Map commandSettings = (Map) command.get("settings");
				setting = commandSettings != null ? (String) commandSettings.get(settingName) : null;
			}
		}
		if (setting == null) {
			setting = (String) settings.get(settingName);
		}

		ConfigTrace.TraceOut("ConfigExpressionModeler");
		return setting;

	}

	/**
	 * If the command is missing or has no settings, the whole result is null, with no fallback to
	 * the defaults. Command values overwrite same-named defaults because they are copied last.
	 */
	Map getAllEffectivitySettings(Context context, String commandName) {
		Map settings = (Map) _settingsMap.get("settings");
		if (settings == null) {
			return null;
		}
		Map allSettings = new HashMap();
		allSettings.putAll(settings);

		if (commandName != null) {
			Map command = UIMenu.getCommand(context, commandName);
			if (command == null) {
				return null;
			}
			Map commandSettings = (Map) command.get("settings");
			if (commandSettings == null) {
				return null;
			}

			allSettings.putAll(commandSettings);

		}
		return allSettings;
	}

}
