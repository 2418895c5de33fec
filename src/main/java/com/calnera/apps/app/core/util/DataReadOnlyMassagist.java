/*
 * Marks every row map read-only by putting RowEditable=readonly, overwriting any existing value;
 * each map must accept put.
 */
package com.calnera.apps.app.core.util;

import java.util.List;
import java.util.Map;

public class DataReadOnlyMassagist implements DataMassagist<List<Map<String, ?>>> {
	
	@Override
	public void massage(final List<Map<String, ?>> data) {
		
		for (Map objMap : data) {
			objMap.put("RowEditable", "readonly");
		}
	}
}
