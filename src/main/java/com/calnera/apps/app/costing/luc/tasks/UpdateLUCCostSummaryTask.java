/*
 * Saves an inline edit from a cost summary table. The edited cell's id holds the object id, level
 * and column index separated by "~". Only a level 1 row in column 16 is written, to remarks or to
 * misc cost depending on the column's name.
 */
package com.calnera.apps.app.costing.luc.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.map.ParamMap;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.costing.luc.LUCConstants;

public class UpdateLUCCostSummaryTask implements Task<Integer> {

	private ProgramMap programMap = null;

	/**
	 * Constructor
	 * 
	 * @param programMap
	 */
	public UpdateLUCCostSummaryTask(final ProgramMap programMap) {
		super();
		this.programMap = programMap;
	}

	public Integer execute() {
		// Prepare the data
		ParamMap paramMap = programMap.getParamMap();
		String selectedId = paramMap.getObjectId();
		// For example, "4711~1~x~16" gives object id "4711", level 1 and column index 16, taken
		// from the last part. An id with fewer than two parts, or with a non-numeric level or
		// column index, throws.
		String[] values = selectedId.split("~");
		String objectId = values[0];
		int objectLevel = Integer.valueOf(values[1]);
		int columnIndex = Integer.valueOf(values[values.length - 1]);
		String newValue = (String) paramMap.get("New Value");
		String selectedFieldName = (String) programMap.getColumnMap().get(
				"name");

		if (objectLevel == 1 && columnIndex == 16) {
			SurrogateObject obj = new SurrogateObject(objectId);
			// Any column name other than "Remarks" or "Cost" writes nothing.
			if (selectedFieldName.equals("Remarks")) {
				obj.setAttributeValue(LUCConstants.ATTR_REMARKS, newValue);
			} else if (selectedFieldName.equals("Cost")) {
				obj.setAttributeValue(LUCConstants.ATTR_MISC_COST, newValue);
			}
		}
		// Returns 0 on every path that does not throw.
		return 0;
	}
}
