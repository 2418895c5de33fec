/*
 * Shows the Net Usage attribute of a BOM row in a string cell, read from the evaluated entry
 * without extra selects.
 */
package com.calnera.apps.apr.rpt;

import com.technia.tvc.core.db.table.evaluator.DataHandler;
import com.technia.tvc.core.db.table.evaluator.EvaluatedData;
import com.technia.tvc.core.db.table.evaluator.EvaluationInput;
import com.technia.tvc.core.gui.table.Cell;
import com.technia.tvc.core.gui.table.Column;
import com.technia.tvc.core.gui.table.impl.StringCell;

public class BOMUsageHandler
	implements DataHandler, SchemaConstants
{
	@Override
	public void prepareEvaluation(Column column, EvaluationInput evaluationInput) {
	}

	@Override
	public Cell createCell(Column column, EvaluatedData evaluatedData) {
		return new StringCell(column);
	}

	@Override
	public void populateCell(Cell cell, EvaluatedData evaluatedData) {
		// The stored attribute text goes into the cell untouched; no unit handling or number
		// formatting is applied here.
		String usage = (String) evaluatedData.getEntry().get("attribute[Net Usage]");
		cell.addValue(usage);
	}
}
