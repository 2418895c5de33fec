/*
 * Reads a map value as text, giving an empty string when the key is absent or maps to null.
 */
package com.calnera.apps.app.util;

import java.util.Map;

public final class MapHelper {
	private MapHelper() {
	}

	public static String getStringValue(Map<String, ?> paramMap, String key) {
		Object obj = paramMap.get(key);
		return obj != null ? obj.toString() : "";
	}
}
