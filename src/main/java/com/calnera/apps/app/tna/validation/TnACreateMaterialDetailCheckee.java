package com.calnera.apps.app.tna.validation;

import com.calnera.apps.app.core.validation.Checkee;

import java.util.List;
import java.util.Map;

/**
 * Checkee over a list of row maps. Single-key lookups read only the first row, while both counters
 * scan every row.
 */
public class TnACreateMaterialDetailCheckee implements Checkee {

	private List<Map> rowValuesMapList = null;
	
	public TnACreateMaterialDetailCheckee() {
	}
	
	/**
	 * @param rowValuesMapList the rowValuesMapList to set
	 */
	public TnACreateMaterialDetailCheckee(List<Map> rowValuesMapList) {
		this.rowValuesMapList = rowValuesMapList;
	}

	/**
	 * @param key the key to look up in the first row
	 * @return the value of the key in the first row, or an empty string when there are no rows
	 */
	public String getData(String key) {

		String result = "";

		if (this.getRowValuesMapList() != null && this.getRowValuesMapList().size() > 0) {
			// When the first row lacks the key, the result is null, not the empty string.
			result = (String) this.getRowValuesMapList().get(0).get(key);
		}

		return result;
	}

	public Map<String, String> getData(List<String> keyList) {
		return null;
	}

	@Override
	public String getId() {
		return null;
	}
	
	/**
	 * Counts rows that have the includeInTnA key, whatever its value, and a non-null
	 * DependencyMaterial.
	 */
	public int getNumberOfDependencyMaterial() {
		int result = 0;
		for (Map rowValues : rowValuesMapList) {
			if (rowValues.containsKey("includeInTnA") && rowValues.get("DependencyMaterial") != null) {
				result ++;
			}
		}
		return result;
	}
	
	/**
	 * Only the presence of the includeInTnA key counts; its value is never checked.
	 */
	public int getNumberOfIncludedInTnA() {
		int result = 0;
		for (Map rowValues : rowValuesMapList) {
			if (rowValues.containsKey("includeInTnA")) {
				result ++;
			}
		}
		return result;
	}

	/**
	 * @return the rowValuesMapList
	 */
	public List<Map> getRowValuesMapList() {
		return rowValuesMapList;
	}

}
