package com.calnera.apps.app.core.actions.data;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RunColumnRangeQuery extends RunRangeQuery {
	
	/**
	 * Property key to store choices in column map.
	 */
	public final static String COLUMN_CHOICES = "field_choices";
	
	/**
	 * Property key to store display choices in column map.
	 */
	public final static String COLUMN_DISPLAY_CHOICES = "field_display_choices";
	
	/**
	 * Same keys as RunFieldRangeQuery, so column and field results share one shape. The lists are
	 * stored as passed, not copied.
	 */
	@Override
	protected Map<String, ?> buildMap(List<String> names, List<String> displayNames) {
		Map<String, Object> resultMap = new HashMap<String, Object>();
		
		resultMap.put(COLUMN_CHOICES, names);
		resultMap.put(COLUMN_DISPLAY_CHOICES, displayNames);		
		
		return resultMap;
	}

}
