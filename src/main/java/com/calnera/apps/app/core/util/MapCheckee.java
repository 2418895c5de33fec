/*
 * Adapts a string-keyed map to the Checkee interface, reading values by key and taking the id from
 * the id entry.
 */
package com.calnera.apps.app.core.util;

import com.calnera.apps.app.core.validation.Checkee;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MapCheckee implements Checkee {

	private Map<String, ?> object;
	
	public MapCheckee(final Map<String, ?> object) {
		super();
		this.object = object;
	}

	public Map<String, ?> getObject() {
		return object;
	}

	public void setObject(Map<String, ?> object) {
		this.object = object;
	}
	
	@Override
	public String getData(String key) {
		// Values are cast to String, so a non-string value throws ClassCastException; an absent
		// key gives null.
		return (String)object.get(key);
	}

	@Override
	public Map<String, String> getData(List<String> key) {
		// Builds a new map on each call; duplicate keys collapse into one entry and absent keys
		// map to null.
		Map<String, String> map = new HashMap<String, String>();
		for (String k : key) {
			map.put(k, (String)object.get(k));
		}
		return map;
	}

	@Override
	public String getId() {
		return (String)object.get("id");
	}
}
