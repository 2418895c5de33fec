/*
 * Shows the Is Primary Material attribute of a BOM row in a string cell, read straight from the
 * evaluated entry with no extra selects requested.
 */
package com.calnera.apps.apr.rpt;

import com.technia.tvc.core.db.table.evaluator.DataHandler;
import com.technia.tvc.core.db.table.evaluator.EvaluatedData;
import com.technia.tvc.core.db.table.evaluator.EvaluationInput;
import com.technia.tvc.core.gui.table.Cell;
import com.technia.tvc.core.gui.table.Column;
import com.technia.tvc.core.gui.table.impl.StringCell;

public class BOMIsPrimaryHandler
	implements DataHandler, SchemaConstants
{
	@Override
	public void prepareEvaluation(Column column, EvaluationInput evaluationInput)
	{
	}
	
	@Override
	public Cell createCell(Column column, EvaluatedData evaluatedData)
	{
		return new StringCell(column);
	}
	
	@Override
	public void populateCell(Cell cell, EvaluatedData evaluatedData)
	{
		// The value is cast to String and added untouched; no mapping or default is applied.
		String isPrimary = (String) evaluatedData.getEntry().get("attribute[Is Primary Material]");
		cell.addValue(isPrimary);
	}
}
