/*
 * Fills a report cell with a BOM line's description, using instead the description of the object
 * on the from side of the product EBOM relationship when the line is graphic material.
 */
package com.calnera.apps.apr.rpt;

import com.calnera.apps.apr.ApparelDomainConstants;
import com.technia.tvc.core.db.table.evaluator.DataHandler;
import com.technia.tvc.core.db.table.evaluator.EvaluatedData;
import com.technia.tvc.core.db.table.evaluator.EvaluationInput;
import com.technia.tvc.core.gui.table.Cell;
import com.technia.tvc.core.gui.table.Column;
import com.technia.tvc.core.gui.table.impl.StringCell;

public class BOMDescriptionHandler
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
		String type = (String)evaluatedData.getEntry().get("attribute[Material Type]"); // fetch Material Type
		String description = (String) evaluatedData.getEntry().get("description");
		
		//Get description for Material Type = Graphics
		if(ApparelDomainConstants.TYPE_GRAPHIC.equals(type))
		{
			// Reached only when Material Type equals the graphic type constant; since the constant
			// is the receiver of equals, a missing attribute value keeps the row's own
			// description.
			description = (String) evaluatedData.getEntry().get("to[" + ApparelDomainConstants.RELATIONSHIP_PRODUCT_EBOM + "].from.description");
		}
	    cell.addValue(description);
	}
}
