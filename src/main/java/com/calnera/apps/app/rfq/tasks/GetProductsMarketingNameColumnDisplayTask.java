/*
 * Supplies one display string per table row, taken from the group label that
 * GetProductsComponentMaterialTask stores on each row it returns.
 */
package com.calnera.apps.app.rfq.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.map.ProgramMap;

import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Returns the GroupByLabel of each row in object list order. A row without that key yields null.
 */
public class GetProductsMarketingNameColumnDisplayTask implements
		Task<Vector<String>> {

	private ProgramMap programMap = null;

	public GetProductsMarketingNameColumnDisplayTask(ProgramMap programMap) {
		this.programMap = programMap;
	}

	@SuppressWarnings("unchecked")
	public Vector<String> execute() {
		Vector<String> result = new Vector<String>();
		// The object list must be set on programMap; an empty list gives an empty vector.
		List<Map<String, String>> objects = (List) programMap.getObjectList();
		int length = objects.size();
		for (int i = 0; i < length; i++) {
			Map<String, String> objectDataMap = objects.get(i);
			String key = GetProductsComponentMaterialTask.GROUP_BY_LABEL;
			String value = objectDataMap.get(key);
			// Values are added in index order, so entry i always belongs to row i.
			result.add(value);
		}
		return result;
	}

}
