/*
 * Converts between the XML list form and the nested map that ComparatorConfigurator uses. In the
 * list form, ComparisonColumns holds each ComparisonColumn with its ComparisonLevel entries; in
 * the map, the outer key is the column name and the inner key is the level name. Both directions
 * return null for null input.
 */
package com.calnera.apps.app.core.compare.config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class ComparatorMapAdapter extends
XmlAdapter<ComparisonColumns, Map<String, Map<String, ComparatorFactory>>> {

	@Override
	public ComparisonColumns marshal(final Map<String, Map<String, ComparatorFactory>> value) {
		if (value != null) {
			final List<ComparisonColumn> comparisonColumnList = new ArrayList<ComparisonColumn>();
			for (final String columnName : value.keySet()) {
				final Map<String, ComparatorFactory> levelMap = value.get(columnName);
				// Columns whose level map is null are left out when writing.
				if (levelMap != null) {
					final List<ComparisonLevel> comparisonLevelList = new ArrayList<ComparisonLevel>();
					for (final Map.Entry<String, ComparatorFactory> entry : levelMap.entrySet()) {
						comparisonLevelList.add(new ComparisonLevel(entry.getKey(), entry.getValue()));
					}
					comparisonColumnList.add(new ComparisonColumn(columnName,
							comparisonLevelList));
				}
			}
			return new ComparisonColumns(comparisonColumnList);
		}
		return null;
	}

	@Override
	public Map<String, Map<String, ComparatorFactory>> unmarshal(
			final ComparisonColumns value) {
		if (value != null) {
			final List<ComparisonColumn> list = value.getElements();
			if (list != null) {
				final Map<String, Map<String, ComparatorFactory>> result = new HashMap<String, Map<String, ComparatorFactory>>();
				for (final ComparisonColumn column : list) {
					Map<String, ComparatorFactory> levelMap = null;
					final List<ComparisonLevel> comparisonLevelList = column.getValue();
					// A single column with no level list makes the whole unmarshal result null,
					// not just that column.
					if (comparisonLevelList == null) {
						return null;
					}
					levelMap = new HashMap<String, ComparatorFactory>();
					for (final ComparisonLevel level : comparisonLevelList) {
						// Duplicate level names within one column keep the last entry read.
						levelMap.put(level.getName(), level.getValue());
					}
					// Duplicate column names keep the levels of the last column read.
					result.put(column.getName(), levelMap);
				}
				return result;
			}
		}
		return null;
	}

}
