/*
 * Writes a UniqueValue XML fragment into a report cell that joins the row's style id with the
 * object's instruction category. prepareEvaluation registers the category select on the business
 * object, and populateCell reads it from the object data rather than the entry, so that
 * registration must come before the cell is populated.
 */
package com.calnera.apps.apr.rpt;

import com.calnera.apps.apr.ApparelDomainConstants;
import com.technia.tvc.core.db.table.evaluator.DataHandler;
import com.technia.tvc.core.db.table.evaluator.EvaluatedData;
import com.technia.tvc.core.db.table.evaluator.EvaluationInput;
import com.technia.tvc.core.gui.table.Cell;
import com.technia.tvc.core.gui.table.Column;
import com.technia.tvc.core.gui.table.impl.StringCell;
import com.technia.tvc.core.html.io.XMLWriter;
import com.technia.tvc.core.html.io.XMLWriterFactory;

import java.io.StringWriter;

public class CategoryHandler
	implements DataHandler, SchemaConstants
{
	@Override
	public Cell createCell(Column column, EvaluatedData evaluatedData) {
		return new StringCell(column);
	}

	@Override
	public void populateCell(Cell cell, EvaluatedData evaluatedData) {
		StringWriter sw = new StringWriter();
		XMLWriter xmlw = XMLWriterFactory.newWriter(sw);

		String styleOid = (String)evaluatedData.getEntry().get("StyleOid");
		// For StyleOid "S1" and category "Care" the value is "S1_Care"; a null part appears as the
		// text null through string concatenation.
		String category = evaluatedData.getObjectData().getSelectValue(ApparelDomainConstants.SELECT_INSTRUCTION_CATEGORY);

		//Unique name is styleOid + "_" + category
		RPTUtil.addText(xmlw, "UniqueValue", styleOid + "_" + category);

		cell.addValue(sw.toString());
	}

	@Override
	public void prepareEvaluation(Column column, EvaluationInput evaluationInput) {
		evaluationInput.addSelectBus(ApparelDomainConstants.SELECT_INSTRUCTION_CATEGORY);
	}
}
