package com.calnera.apps.app.core.actions.data;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RunFieldRangeQuery extends RunRangeQuery {
	
	/**
	 * Property key to store choices in the result map.
	 */
	public final static String FIELD_CHOICES = "field_choices";
	
	/**
	 * Property key to store display choices in the result map.
	 */
	public final static String FIELD_DISPLAY_CHOICES = "field_display_choices";
	
	@Override
	protected Map<String, ?> buildMap(List<String> names, List<String> displayNames) {
		Map<String, Object> resultMap = new HashMap<String, Object>();
		
		resultMap.put(FIELD_CHOICES, names);
		resultMap.put(FIELD_DISPLAY_CHOICES, displayNames);		
		
		return resultMap;
	}
}
