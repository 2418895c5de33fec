/*
 * Turns each row of the program map's object list into a string of its thisTotalData value, in row
 * order; this is the key that GetSUCViewCMTCostbyCMTtypeDataTask stores for each cost type.
 */
package com.calnera.apps.app.costing.suc.ps.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.map.ProgramMap;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class GetSUCViewCMTCostbyCMTtypeTotalDataTask implements
		Task<java.util.Vector> {

	private ProgramMap programMap = null;
	public static final String TOTA_DATA_PARAM_NAME = "thisTotalData";

	public GetSUCViewCMTCostbyCMTtypeTotalDataTask(ProgramMap programMap) {
		this.programMap = programMap;
	}

	@Override
	public Vector execute() {
		Vector result = new Vector();
		List ml = this.getProgramMap().getObjectList();

		for (Iterator localIterator = ml.iterator(); localIterator.hasNext();) {
			Map m = (Map) localIterator.next();

			// A row without this key throws a NullPointerException, which is not caught here.
			result.add(m.get(TOTA_DATA_PARAM_NAME).toString());
		}
		return result;
	}

	public ProgramMap getProgramMap() {
		return this.programMap;
	}

	public void setProgramMap(ProgramMap programMap) {
		this.programMap = programMap;
	}
}
