package com.calnera.apps.app.plan.calendar.data;

import com.calnera.apps.app.core.data.BaseQueryDataService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * RetrieveEmptyRows to return a list of empty row object ids which can be used  to display edit field cells in the table.
 * 
 */
public class RetrieveEmptyRows extends BaseQueryDataService {
	/**
	 * Defaults to zero, and a zero or negative count returns an empty list.
	 */
	private int emptyRowCount = 0;
	private String objectId = null;

	/**
	 * @return the object id
	 */
	public String getObjectId() {
		return objectId;
	}
	/**
	 * @param objectId the object id
	 */
	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}
	/**
	 * @return the empty row count
	 */
	public int getEmptyRowCount() {
		return emptyRowCount;
	}	
	/**
	 * @param emptyRowCount
	 */
	public void setEmptyRowCount(int emptyRowCount) {
		this.emptyRowCount = emptyRowCount;
	}

	/* (non-Javadoc)
	 * @see com.calnera.apps.app.core.data.BaseQueryDataService#execute()
	 */
	public Serializable execute() {
		List<Map<String, String>> result = new ArrayList<Map<String, String>>();
		// Every row carries the same objectId, possibly null, because the rows only serve as
		// placeholders for edit cells.
		for (int i=0 ; i<emptyRowCount; i++) {
			Map<String, String> m = new HashMap<String, String>();
			m.put("id", getObjectId());
			result.add(m);
		}
		
		return (Serializable)result;
	}
}
