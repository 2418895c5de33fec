/*
 * Adds one map to the given list, mapping "expandMultiLevelsJPO" to "true"; the caller's list is
 * changed in place.
 */
package com.calnera.apps.app.assortment.data;

import com.calnera.apps.app.core.util.DataMassagist;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MassageExpandMultiLevelsJPO implements DataMassagist<List<Map<String, ?>>> {
	@Override
	public void massage(List<Map<String, ?>> list) {
	  HashMap<String, String> expand = new HashMap<String, String>();
	  expand.put("expandMultiLevelsJPO", Boolean.TRUE.toString());
    list.add(expand);
	}
}
