/*
 * Marks rows read-only: each row's String under readonlyKey is compared, ignoring case, with every
 * configured readonly value, and a match puts "RowEditable" = "readonly" into that row while other
 * rows stay untouched.
 */
package com.calnera.apps.app.tna.data;

import com.calnera.apps.app.core.util.DataMassagist;

import java.util.List;
import java.util.Map;

/**
 * Marks a row as readonly when its value under the readonly key matches one of the readonly values.
 */
@SuppressWarnings("unchecked")
public class MassageReadOnlyRows implements DataMassagist<List<Map<String, ?>>> {

	/**
	 * Must be set before massage; a null array throws NullPointerException in the inner loop.
	 */
	private String[] readonlyValues;

	private String readonlyKey = "";

	public String[] getReadonlyValues() {
		return readonlyValues;
	}

	public void setReadonlyValues(String[] readonlyValues) {
		this.readonlyValues = readonlyValues;
	}

	public String getReadonlyKey() {
		return readonlyKey;
	}

	public void setReadonlyKey(String readonlyKey) {
		this.readonlyKey = readonlyKey;
	}

	@Override
	public void massage(List<Map<String, ?>> data) {
		for (Map map : data) {
			String value = (String) map.get(getReadonlyKey());
			for (String readonlyValue : readonlyValues) {
				// Calling equalsIgnoreCase on the configured value means a row with no value
				// simply doesn't match.
				if (readonlyValue.equalsIgnoreCase(value)) {
					map.put("RowEditable", "readonly");
					break;
				}
			}
		}
	}

}
