/*
 * Builds a grouping key for a row that connects an object to a care instruction. prepareEvaluation
 * asks for the bus id, the relationship's "to.id" and the standard organization select.
 * populateCell joins "to.id" and the organization value with "_" into a UniqGroupKey element, and
 * adds that fragment to the cell only when both are present. Any exception is printed and the cell
 * gets no value.
 */
package com.calnera.apps.apr.rpt;

import com.calnera.apps.apr.ApparelDomainConstants;
import com.technia.tvc.core.db.table.evaluator.DataHandler;
import com.technia.tvc.core.db.table.evaluator.EvaluatedData;
import com.technia.tvc.core.db.table.evaluator.EvaluationInput;
import com.technia.tvc.core.db.table.evaluator.SelectedData;
import com.technia.tvc.core.gui.table.Cell;
import com.technia.tvc.core.gui.table.Column;
import com.technia.tvc.core.gui.table.impl.StringCell;
import com.technia.tvc.core.html.io.XMLWriter;
import com.technia.tvc.core.html.io.XMLWriterFactory;

import java.io.StringWriter;

/**
 * The Class ProductCareInstructionHandler.
 */
public class ProductCareInstructionHandler implements DataHandler, SchemaConstants{

	@Override
	public void prepareEvaluation(Column column, EvaluationInput input) {
		input.addSelectBus("id");
		input.addSelectRel("to.id");
		input.addSelectBus(ApparelDomainConstants.SELECT_STANDARD_ORGANIZATION);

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
		try {

			SelectedData objectData = data.getObjectData();
			SelectedData relData = data.getRelationshipData();
			// The instruction id is read from the relationship side of the row and the
			// organization from the object side, matching how each was selected in
			// prepareEvaluation.
			String strCCInstructionId = relData.getSelectValue("to.id");

			String strStandardOrganizationuId = objectData.getSelectValue(ApparelDomainConstants.SELECT_STANDARD_ORGANIZATION);

			/** Check whether CC Instruction is existing on the BOM line item or not via relationship */

			/** If CC Instuction exists then only display on the UI */
			if (null != strCCInstructionId
			    && !"null".equals(strCCInstructionId)
			    && null != strStandardOrganizationuId
			    && !"null".equals(strStandardOrganizationuId)) {

				// Reached only when neither value is null or the literal text "null"; otherwise
				// the cell is left without a value.
				StringWriter sw = new StringWriter();
				XMLWriter writer = XMLWriterFactory.newWriter(sw);

				/** Prepare the Grouping ID */
				String strCCSelectId = strCCInstructionId + "_"
				    + strStandardOrganizationuId;

				// For example, a "to.id" of A1 with organization B2 gives the key A1_B2, so rows
				// sharing both values share one group.
				RPTUtil.addText(writer, "UniqGroupKey", strCCSelectId);

				/** Add this into the datapool */
				cell.addValue(sw.toString());

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
