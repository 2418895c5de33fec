/*
 * Packs the range lists and the optional selection handed over by RunRangeReloadQuery into a map
 * with literal keys for column reloads.
 */
package com.calnera.apps.app.core.actions.data;

import com.calnera.apps.app.core.action.DataAction;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class should reload data
 * 
 */
public class RunColumnRangeReloadQuery extends RunRangeReloadQuery implements DataAction{
	
	@Override
	protected Map<String, ?> buildMap(List<String> values, List<String> labels, String selectedValue, String selectedLabel) {		
		Map<String, Object> result = new HashMap<String, Object>();
		
		result.put("RangeValues", labels);
		result.put("RangeDisplayValue", values);
		
		// Selection keys are written only when non-null, so an absent selection leaves them out of
		// the map.
		if (selectedValue != null) {
			result.put("SelectedValues", selectedValue);
		}
		
		if (selectedLabel != null) {
			result.put("SelectedDisplayValues", selectedLabel);
		}
		
		return result;
	}

}
