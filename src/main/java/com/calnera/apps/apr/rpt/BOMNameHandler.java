/*
 * Puts a BOM line's name in a report cell, shortening it for graphic lines.
 */
package com.calnera.apps.apr.rpt;

import com.technia.tvc.core.db.table.evaluator.DataHandler;
import com.technia.tvc.core.db.table.evaluator.EvaluatedData;
import com.technia.tvc.core.db.table.evaluator.EvaluationInput;
import com.technia.tvc.core.gui.table.Cell;
import com.technia.tvc.core.gui.table.Column;
import com.technia.tvc.core.gui.table.impl.StringCell;

public class BOMNameHandler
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
		String name = (String) evaluatedData.getEntry().get("name");
		String type = (String) evaluatedData.getEntry().get("type");

		// For type Graphic the text from the last space onward is dropped, so "Logo Print 001"
		// becomes "Logo Print"; the null check on type lets rows without a type keep the full
		// name.
		if (type != null && type.equals("Graphic"))
		{
			name = name.substring(0, name.lastIndexOf(" "));
		}

		cell.addValue(name);
	}
}
