/*
 * Presents a list of maps as one map from each key to the list of that key's values across the
 * maps, built by Collections.valuesFromMaps and cached per key on the first get.
 */
package com.calnera.apps.app.core.util;

import java.io.Serializable;
import java.util.AbstractMap;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ValuesMap extends AbstractMap<String, List> implements Serializable {

	private static final long serialVersionUID = 20090804L;

	private List<Map<String, ?>> mapList = null;
	private Map<String, List> cache = null;

	public ValuesMap(List<Map<String, ?>> mapList) {
		this.mapList = mapList;
		this.cache = new HashMap<String, List>();
	}

	public Set<Entry<String, List>> entrySet() {
		// The union of keys is rebuilt from every map on each call, while values already cached
		// for a key are reused.
		final Set<String> keySet = new HashSet<String>();
		for (Map<String, ?> map : mapList) {
			keySet.addAll(map.keySet());
		}

		final Set<Entry<String, List>> entrySet = new HashSet<Entry<String, List>>();
		List values = null;
		for (String key : keySet) {
			values = get(key);
			entrySet.add(new SimpleEntry<String, List>(key, values));
		}

		return entrySet;
	}

	public List get(Object key) {
		if (cache.containsKey(key)) {
			return cache.get(key);
		}

		final List values = internalGet(key);
		cache.put((String)key, values);
		return values;
	}

	private List internalGet(Object key) {
		final int size = mapList.size();
		// The array has one slot per map, e.g. three maps give a three-element list.
		return Arrays.asList(Collections.valuesFromMaps(mapList, key.toString(), new Object[size]));
	}
}
