/*
 * Converts between the Properties XML list and a map from property key to value, which holds a
 * comparator's settings. A null input, or a null element list, gives null.
 */
package com.calnera.apps.app.core.compare.config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class PropertyMapAdapter extends XmlAdapter<Properties, Map<String, Object>> {

	@Override
	public Properties marshal(final Map<String, Object> v) {
		if (v != null) {
			final List<Property> list = new ArrayList<Property>();
			for (final Map.Entry<String, Object> entry : v.entrySet()) {
				final Property property = new Property(entry.getKey(), entry.getValue());
				list.add(property);
			}
			return new Properties(list);
		}
		return null;
	}

	@Override
	public Map<String, Object> unmarshal(final Properties v) {
		if (v != null) {
			final List<Property> list = v.getElements();
			if (list != null) {
				final Map<String, Object> map = new HashMap<String, Object>();
				for (final Property property : list) {
					// When keys repeat, the last value read wins, so later property elements
					// override earlier ones.
					map.put(property.getKey(), property.getValue());
				}
				return map;
			}
		}
		return null;
	}

}
