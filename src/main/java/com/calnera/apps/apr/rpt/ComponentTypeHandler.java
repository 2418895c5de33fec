/*
 * Fills a cell with the page's object id and the row's group-type attribute, joined by an
 * underscore.
 */
package com.calnera.apps.apr.rpt;

import com.calnera.apps.apr.ApparelDomainConstants;
import com.technia.tvc.core.db.table.evaluator.DataHandler;
import com.technia.tvc.core.db.table.evaluator.EvaluatedData;
import com.technia.tvc.core.db.table.evaluator.EvaluationInput;
import com.technia.tvc.core.gui.table.Cell;
import com.technia.tvc.core.gui.table.Column;
import com.technia.tvc.core.gui.table.impl.StringCell;

public class ComponentTypeHandler implements DataHandler {

	@Override
	public Cell createCell(Column column , EvaluatedData data) {
		return new StringCell(column);
	}

	@Override
	public void populateCell(Cell cell , EvaluatedData data) {
		String strObjectId = data.getEnv().getObjectId();
		String strGroupType = (String)data.getEntry().get("attribute["+ApparelDomainConstants.ATTRIBUTE_GROUP_TYPE+"]");
		// Object "O1" with group type "Fabric" gives "O1_Fabric".
		cell.addValue(strObjectId+"_"+strGroupType);
	}

	/**
	 * Requests no selects; the values come from the environment and the row entry.
	 */
	@Override
	public void prepareEvaluation(Column column , EvaluationInput input) {
	}

}
