package com.calnera.apps.app.mt.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.mt.MaterialTestingConstants;
import com.calnera.apps.domain.util.MapList;

import java.util.ArrayList;
import java.util.HashMap;

public class RetrieveMaterialTestRoundDetailsTask implements Task<MapList> {

	private ProgramMap programMap = null;

	public RetrieveMaterialTestRoundDetailsTask(ProgramMap programMap) {
		this.programMap = programMap;
	}

	@Override
	public MapList execute() {
		MapList list = new MapList();
		// The id is read directly from programMap, not from a nested paramList.
		String id = (String) programMap.get("objectId");
		SurrogateObject testColorResult = new SurrogateObject(id);
		// Only material testing results have round details
		if (!testColorResult.isKindOf(MaterialTestingConstants.TYPE_MATERIAL_TESTING_RESULT)) {
			// Other types get an empty list, without the control map.
			return list;
		}

		// Set up the selects and add each connected round detail to the MapList
		ArrayList objectSelectsList = new ArrayList();
		objectSelectsList.add("id");

		ArrayList relationshipSelectsList = new ArrayList();
		relationshipSelectsList.add("id[connection]");

		// Expands one level in the from direction only, selecting each detail's object id and
		// connection id.
		list.addAll(testColorResult.getRelatedObjects(MaterialTestingConstants.REL_MATERIAL_TESTING_COLOR_DETAIL, // relPattern
				MaterialTestingConstants.TYPE_MATERIAL_TEST_ROUND_DETAIL, // objectPattern
				false, // to direction
				true, // from direction
				(short) 1, // recursion level
				objectSelectsList, // object selects
				relationshipSelectsList, // relationship selects
				"", // object where clause
				"", // relationship where clause
				"", "", null));

		// Add the multi-level expansion flag to the result
		HashMap controlMap = new HashMap();
		// The control map is added after all related objects, so it is always the last entry.
		controlMap.put("expandMultiLevelsJPO", Boolean.TRUE.toString());

		list.add(controlMap);
		return list;
	}

}
