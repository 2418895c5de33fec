/*
 * Gives each row a group key made of the context object id and the row's colorway group number, so
 * rows of the same object and group share one value; "1.2.3" in group 2 yields "1.2.3_2".
 */
package com.calnera.apps.apr.rpt;

import com.technia.tvc.core.db.table.evaluator.DataHandler;
import com.technia.tvc.core.db.table.evaluator.EvaluatedData;
import com.technia.tvc.core.db.table.evaluator.EvaluationInput;
import com.technia.tvc.core.gui.table.Cell;
import com.technia.tvc.core.gui.table.Column;
import com.technia.tvc.core.gui.table.impl.StringCell;

public class ClrwayGroupHandler implements DataHandler, SchemaConstants {
	public void prepareEvaluation(Column column, EvaluationInput input) {
		
	}

	public Cell createCell(Column column, EvaluatedData data) {
		return new StringCell(column);
	}

	public void populateCell(Cell cell, EvaluatedData data) {
		String objectId = data.getEnv().getObjectId();
		// Unboxing fails if the row entry has no "clrwaygroup" value.
		int clrwayGroup = (Integer) data.getEntry().get("clrwaygroup");
		cell.addValue(objectId + "_" + clrwayGroup);		
	}
}
