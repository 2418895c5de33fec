/*
 * Converts between the map of table name to ColumnSettings lists used in code and the list of
 * named table elements that JAXB reads and writes.
 */
package com.calnera.apps.app.core.ui.config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class TableSettingsMapAdapter extends XmlAdapter<TableSettingsMapElements, Map<String, List<ColumnSettings>>> {

	@Override
	public TableSettingsMapElements marshal(Map<String, List<ColumnSettings>> map) {
		if (map == null) {
			return null;
		}
		
		List<TableSettingsMapElement> me = new ArrayList<TableSettingsMapElement>();
		
		for (Map.Entry<String, List<ColumnSettings>> entry : map.entrySet()) {
			me.add(new TableSettingsMapElement(entry.getKey(), entry.getValue()));
		}
		
		return new TableSettingsMapElements(me);
	}

	@Override
	public Map<String, List<ColumnSettings>> unmarshal(final TableSettingsMapElements elements) {
		
		// Null input or a null element list gives a null map, not an empty one.
		Map<String, List<ColumnSettings>> map = null;
		if (elements != null) {
			List<TableSettingsMapElement> mapElements = elements.getMapElements();
			if (mapElements != null) {
				map = new HashMap<String, List<ColumnSettings>>();
				for (final TableSettingsMapElement tsme : mapElements) {
					// When table names repeat, the last one read wins: two table elements named
					// grid leave only the second one's columns, and the HashMap does not keep
					// document order.
					map.put(tsme.getKey(), tsme.getValue());
				}
			}
		}
		return map;
	}
	
	
	
}
