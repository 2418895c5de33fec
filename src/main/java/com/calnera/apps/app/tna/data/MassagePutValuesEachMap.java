package com.calnera.apps.app.tna.data;

import com.calnera.apps.app.core.util.DataMassagist;

import java.util.List;
import java.util.Map;

/**
 * Massage input data to put values into each map.
 */
@SuppressWarnings("unchecked")
public class MassagePutValuesEachMap implements DataMassagist<List<Map<String, ?>>> {

	private Map<String, ?> valuesMap;

	/**
	 * Gets the values map.
	 * 
	 * @return the valuesMap
	 */
	public Map<String, ?> getValuesMap() {
		return valuesMap;
	}

	/**
	 * Sets the values map.
	 * 
	 * @param valuesMap
	 *            the valuesMap to set
	 */
	public void setValuesMap(Map<String, ?> valuesMap) {
		this.valuesMap = valuesMap;
	}

	/**
	 * Put values into each map.
	 * 
	 * @param data
	 *            the data
	 */
	@Override
	public void massage(List<Map<String, ?>> data) {
		// A null or empty values map leaves every row untouched. Otherwise putAll overwrites any
		// same-named key in each row, and all rows share the same value objects.
		if (valuesMap != null && valuesMap.size() > 0) {
			for (Map map : data) {
				map.putAll(valuesMap);
			}
		}
	}
}
