package com.calnera.apps.app.core.action;

import java.util.HashMap;
import java.util.Map;

/**
 * This property represents a map in the code.
 * This property is deprecated as the code is externalized.
 * Never introduce new use of this class.
 *
 */
@Deprecated
public class MapValue implements PropertyValue {
	
	private Map<String,PropertyValue> entries = null;
	
	public MapValue(Map<String,PropertyValue> entries) {
		// Copies the map, so later changes to the caller's map are not seen.
		this.entries = new HashMap<String, PropertyValue>(entries);
	}

        @Override
	public Object evaluate(OperationContext context) {
		Map<String,Object> otherEntries = new HashMap<String, Object>();
		for(Map.Entry<String,PropertyValue> e : entries.entrySet()) {
			// Entries are re-evaluated on every call into a fresh map, and get no target type.
			otherEntries.put(e.getKey(), e.getValue().evaluate(context));
		}
		return otherEntries;
	}

        @Override
	public void setTargetType(Class<?> targetType) {
		// no op as this is a completely specified map.
	}

}
