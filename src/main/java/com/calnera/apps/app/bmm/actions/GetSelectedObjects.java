/*
 * Returns rows for one or more objects so they can be shown together, each marked read-only. The
 * ids come from "selectedObjects" in the program map or its request values, or else from the
 * program map's object id. They are split on "|" and read in one batch with the configured
 * selects.
 */
package com.calnera.apps.app.bmm.actions;

import com.calnera.apps.app.core.action.DataAction;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.map.ProgramMap;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * This class is used to display multiple Bulk Material Commits at the same time.
 */
public class GetSelectedObjects implements DataAction {

	protected List<String> selects;
	private ProgramMap programMap = null;

	public ProgramMap getProgramMap() {
		return programMap;
	}

	public void setProgramMap(ProgramMap programMap) {
		this.programMap = programMap;
	}

	/**
	 * Always adds "id" and "type" if missing, which changes the list given to setSelects.
	 */
	public List<String> getSelects() {
		if (selects == null) {
			selects = new ArrayList<String>();
			selects.add("id");
			selects.add("type");
		} else {
			if (!selects.contains("id")) {
				selects.add("id");
			}
			if (!selects.contains("type")) {
				selects.add("type");
			}
		}
		return selects;
	}

	public void setSelects(List<String> selects) {
		this.selects = selects;
	}

	@Override
	public Serializable execute() {
		List<Map<String, String>> result = null;
		String ids = null;
		// The program map's own entry takes precedence over the request value.
		if (getProgramMap().containsKey("selectedObjects")) {
			ids = (String) getProgramMap().get("selectedObjects");
		} else {
			ids = (String) getProgramMap().getRequestValuesMap().get("selectedObjects");
		}
		// A null or empty selection falls back to the single current object id.
		if (ids == null || ids.length() == 0) {
			ids = programMap.getObjectId();
		}
		// For example, "a|b" gives ["a","b"].
		String[] params = ids.split("[|]");
		result = new ArrayList<Map<String, String>>();
		if (params != null && params.length > 0) {
			ObjectInfoRetriever objectInfoRetriever = new ObjectInfoRetriever(params);
			List<String> localSelects = getSelects();
			result = objectInfoRetriever.getData(localSelects.toArray(new String[localSelects.size()]));
			for (Map<String, String> objectInfo : result) {
				// Every returned row is marked "readonly" so none can be edited.
				objectInfo.put("RowEditable", "readonly");
			}
		}

		return (Serializable) result;

	}

}
