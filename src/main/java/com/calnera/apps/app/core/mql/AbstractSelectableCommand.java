/*
 * Runs a command whose output is pipe-separated rows and turns each row into a map from selectable
 * name to value. The first letter of the cached command text decides how many leading fields per
 * row are skipped before the selected values begin.
 */
package com.calnera.apps.app.core.mql;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class AbstractSelectableCommand extends AbstractCommand {
	
	public static final int OFFSET_TEMP_QUERY = 3;
	public static final int OFFSET_QUERY_CONNECTION = 1;
	public static final int OFFSET_PRINT = 0;
	public static final int OFFSET_LIST = 0;
	
	
	/**
	 * Each find returns one field: an optional leading pipe, then text up to the next pipe or
	 * newline. At a newline the pattern also matches once with an empty field, which ends the row.
	 */
	protected final static String REGEX_STRING = "[|]?([^|\\n]*)";

	protected final static Pattern REGEX_PATTERN = Pattern.compile(REGEX_STRING);

	public abstract String[] getSelectableItems();

	@Override
	protected abstract CharSequence prepare();

	public List<Map<String, String>> executeWithSelectResults() {
		
		String[] selectables = getSelectableItems();
		int queryOffSet = getQueryOffSet(this.getQueryString());
		String errorMessage = execute();
		List<Map<String, String>> objectsList = new ArrayList<Map<String, String>>();
		// each row holds the leading offset values, the selected values and the line end
		int selectedValeCount = selectables.length + queryOffSet + 1;
		
		Matcher matcher = REGEX_PATTERN.matcher(errorMessage);		
		Map<String, String> valueMap = null;
		int valueCounter = 0;
		while (matcher.find()) {
			String value = matcher.group(1);
			valueCounter++;
			// For a temp query with two selectables the offset is 3, giving six fields per row.
			// Fields 1 to 3 are skipped, field 4 goes to selectables[0], field 5 goes to
			// selectables[1], and the empty sixth field (selJ 0) stores the map. A row is stored
			// only when its count completes, so trailing partial fields are never added.
			int selJ = valueCounter%(selectedValeCount);
			if (selJ == 1 && valueMap == null) {
				valueMap = new HashMap<String, String>();
			} 
						
			if (selJ > queryOffSet) {
				valueMap.put(selectables[selJ - queryOffSet - 1], value);
			}
			
			if (selJ == 0) {
				objectsList.add(valueMap);
				valueMap = null;
			}
		}

		return objectsList;

	}

	/**
	 * Looks only at the first character of the prepared text: "print" and "list" give 0, "query
	 * connection" gives 1 and "temp query" gives 3. An empty command text makes charAt throw.
	 */
	private int getQueryOffSet(CharSequence queryString) {
		switch (queryString.charAt(0)) {
		case 'p':
			return OFFSET_PRINT;
		case 'l':
			return OFFSET_LIST;
		case 'q':
			return OFFSET_QUERY_CONNECTION;
		case 't':
			return OFFSET_TEMP_QUERY;
		default:
			return 0;
		}
	}
}
