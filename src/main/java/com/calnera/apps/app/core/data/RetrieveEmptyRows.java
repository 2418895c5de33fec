/*
 * Returns a given number of placeholder rows, each holding only the current user's company id
 * under "id".
 */
package com.calnera.apps.app.core.data;

import com.calnera.apps.app.core.RunningState;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RetrieveEmptyRows extends BaseQueryDataService {

	private int emptyRowCount = 0;

	public int getEmptyRowCount() {
		return emptyRowCount;
	}

	public void setEmptyRowCount(int emptyRowCount) {
		this.emptyRowCount = emptyRowCount;
	}

	public Serializable execute() {
		List<Map<String, String>> result = new ArrayList<Map<String, String>>();
		Map<String, String> m = new HashMap<String, String>();

		m.put("id", RunningState.getContextUser().getCompanyId());

		for (int counter = 0; counter < getEmptyRowCount(); counter++) {
			// The same map instance is added on every pass, so all rows share it; a count of zero
			// or less gives an empty list.
			result.add(m);
		}

		return (Serializable) result;
	}
}
