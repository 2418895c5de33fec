/*
 * Builds the field reload result: values go under RANGE_VALUES and labels under
 * RANGE_DISPLAY_VALUES. The selected value and label are added under their keys only when
 * non-null, so a missing selection leaves those keys out of the map entirely.
 */
package com.calnera.apps.app.core.actions.data;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RunFieldRangeReloadQuery extends RunRangeReloadQuery {
	
	/**
	 * Property keys to retrieve and set values.
	 */
	public static final String RANGE_VALUES = "RangeValues";
	public static final String RANGE_DISPLAY_VALUES = "RangeDisplayValues";
	public static final String SELECTED_VALUES = "SelectedValues";
	public static final String SELECTED_DISPLAY_VALUES = "SelectedDisplayValues";
	
	@Override
	protected Map<String, ?> buildMap(List<String> values, List<String> labels, String selectedValue, String selectedLabel) {
		Map<String, Object> result = new HashMap<String, Object>();
		
		result.put(RANGE_VALUES, values);
		result.put(RANGE_DISPLAY_VALUES, labels);
		
		if (selectedValue != null) {
			result.put(SELECTED_VALUES, selectedValue);
		}
		
		if (selectedLabel != null) {
			result.put(SELECTED_DISPLAY_VALUES, selectedLabel);
		}
		
		return result;		
	}

}
