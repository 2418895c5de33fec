package com.calnera.apps.app.so.tasks;

import com.calnera.apps.app.common.util.ConnectionHelper;
import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.so.SampleOrderConstants;

import java.util.Map;

/**
 * This task updates the ship to location for an existing sample order
 * object based on user selection.
 */
public class UpdateShipToLocationTask implements Task<Integer> {

	/**
	 * The pipe is escaped because split takes a regular expression. "a|b|c" splits into three
	 * parts, and a value with no '|' is kept whole.
	 */
	private static final String DELIM = "\\|";

	private ProgramMap programMap = null;

	public UpdateShipToLocationTask(ProgramMap pgmMap) {
		programMap = pgmMap;
	}

	public Integer execute() {
		// Both values come from the "paramMap" entry of the program map.
		Map requestMap = (Map) programMap.get("paramMap");

		String objectId = (String) requestMap.get("objectId");

		String newValue = (String) requestMap.get("New Value");
		String[] values = newValue.split(DELIM);

		// keep only the part before the first '|'
		newValue = values[0];

		try {
			// A failed update is logged and reported as -1; success returns 0.
			ConnectionHelper.updateConnection(RunningState.getContext(),
					objectId, "relationship_ShipsToLocation",
					newValue, true);
		} catch (Exception ex) {
			LogUtil.error(SampleOrderConstants.PACKAGE_NAME, ex.toString(), ex);
			return -1;
		}

		return 0;
	}
}
