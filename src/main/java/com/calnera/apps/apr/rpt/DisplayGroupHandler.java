/*
 * Turns two values from the row's entry map into a small XML fragment that becomes the cell's
 * text. prepareEvaluation requests no selects, so populateCell depends only on the entry keys
 * "toBeShownOnBOMPage" and "toBeShownOnQBSPage". It writes them as a CCPage element followed by a
 * SizePage element. createCell supplies the StringCell that populateCell fills.
 */
package com.calnera.apps.apr.rpt;

import com.technia.tvc.core.db.table.evaluator.DataHandler;
import com.technia.tvc.core.db.table.evaluator.EvaluatedData;
import com.technia.tvc.core.db.table.evaluator.EvaluationInput;
import com.technia.tvc.core.gui.table.Cell;
import com.technia.tvc.core.gui.table.Column;
import com.technia.tvc.core.gui.table.impl.StringCell;
import com.technia.tvc.core.html.io.XMLWriter;
import com.technia.tvc.core.html.io.XMLWriterFactory;

import java.io.StringWriter;

public class DisplayGroupHandler implements DataHandler, SchemaConstants{

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.technia.tvc.core.db.table.evaluator.DataHandler#prepareEvaluation(com.technia.tvc.core.gui.table.Column,
	 * com.technia.tvc.core.db.table.evaluator.EvaluationInput)
	 */
	@Override
	public void prepareEvaluation(Column column, EvaluationInput input) {


	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.technia.tvc.core.db.table.evaluator.DataHandler#createCell(com.technia.tvc.core.gui.table.Column, com.technia.tvc.core
	 * .db.table.evaluator.EvaluatedData)
	 */
	@Override
	public Cell createCell(Column column, EvaluatedData data) {
		return new StringCell(column);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.technia.tvc.core.db.table.evaluator.DataHandler#populateCell(com.technia.tvc.core.gui.table.Cell, com.technia.tvc.core
	 * .db.table.evaluator.EvaluatedData)
	 */
	@Override
	public void populateCell(Cell cell, EvaluatedData data) {

			StringWriter sWriter = new StringWriter();
			XMLWriter writer = XMLWriterFactory.newWriter(sWriter);

			// Both values come from the entry map, not from selected object data, so whatever
			// fills the entry must set these keys; a missing key gives null here.
			String strToBeShownOnBOMPage = (String) data.getEntry()
			    .get("toBeShownOnBOMPage");
			String strToBeShownOnQBSPage = (String)data.getEntry()
			    .get("toBeShownOnQBSPage");
			/** Add the CC Page related information*/
			writer.startElement("CCPage");
			// The value is written without the null check that RPTUtil.addText applies, so the
			// element text is passed through as it is.
			writer.addText(strToBeShownOnBOMPage);
			writer.endElement();
			
			/** Add the Size Page related information*/
			writer.startElement("SizePage");
			writer.addText(strToBeShownOnQBSPage);
			writer.endElement();

			writer.finish();

			cell.addValue(sWriter.toString());

	}
}
