package com.calnera.apps.app.core.ds;

import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.ds.query.SelectableQuery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class MultipleValueExtractor implements DataExtractor {

	/********************************************************************************************************/
	/* R E G E X P R E S S I O N S */
	/********************************************************************************************************/

	/**
	 * Matches a Admin query result
	 */
	private static final Pattern ADMIN_PATTERN = Pattern.compile("([^\\n]*?)( = )([^\\n]*)[\\n]?");

	/********************************************************************************************************/
	/* C O N S T R U C T O R S */
	/********************************************************************************************************/

	public MultipleValueExtractor() {
		// intentionally empty
	}

	/********************************************************************************************************/
	/* G E T T E R S( P U B L I C ) */
	/********************************************************************************************************/

	/**
	 * Returns the values of each selectable given a query
	 * 
	 * @param listQuery List query used to obtain data
	 * @return map of multiple data attributes with each key having list of values assigned.
	 */
	@Override
	public Map<String, List<String>> retrieve(SelectableQuery listQuery) {

		CharSequence text = listQuery.execute(RunningState.getContext());
		String[] selectables = listQuery.getAttributeList();

		Map<String, List<String>> map = new HashMap<String, List<String>>();
		Matcher matcher = ADMIN_PATTERN.matcher(text);

		// Every requested selectable gets a list up front, so ones with no output map to an empty
		// list.
		for (String selectable : selectables) {
			map.put(selectable, new ArrayList<String>());
		}

		// Keys that are not among the query's selectables are skipped. Only the key is trimmed; repeated keys
		// collect values in output order.
		while (matcher.find()) {
			String key = matcher.group(1).trim();
			String value = matcher.group(3);
			List<String> values = map.get(key);
			if (values != null) {
				values.add(value);
			}
		}

		return map;
	}

}
