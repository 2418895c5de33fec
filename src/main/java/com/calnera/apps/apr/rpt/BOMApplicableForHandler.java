/*
 * Turns a packed applicable-for string from the row entry into a flat run of XML elements for a
 * report cell, with no enclosing element around them.
 */
package com.calnera.apps.apr.rpt;

import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.framework.ui.UIUtil;
import com.technia.tvc.core.db.table.evaluator.DataHandler;
import com.technia.tvc.core.db.table.evaluator.EvaluatedData;
import com.technia.tvc.core.db.table.evaluator.EvaluationInput;
import com.technia.tvc.core.gui.table.Cell;
import com.technia.tvc.core.gui.table.Column;
import com.technia.tvc.core.gui.table.impl.StringCell;
import com.technia.tvc.core.html.io.XMLWriter;
import com.technia.tvc.core.html.io.XMLWriterFactory;

import java.io.StringWriter;

import matrix.util.StringList;

public class BOMApplicableForHandler
	implements DataHandler, SchemaConstants {

	@Override
	public void prepareEvaluation(Column column,
			EvaluationInput evaluationInput) {
	}
	
	@Override
	public Cell createCell(Column column, EvaluatedData evaluatedData) {
		return new StringCell(column);
	}

	@Override
	public void populateCell(Cell cell, EvaluatedData evaluatedData) {
		StringWriter sw = new StringWriter();
		XMLWriter xmlw = XMLWriterFactory.newWriter(sw);
		String applicableFor = (String) evaluatedData.getEntry().get("applicablefor");
		// A value with no pipe is put in a one-slot array so the loop below handles single and
		// multiple entries alike; otherwise the split is on a space followed by a pipe.
		String[] applicableForList = new String[1];
		if (applicableFor.contains("|")) {
			applicableForList = applicableFor.split(" \\|");
		} else {
			applicableForList[0] = applicableFor;
		}
		StringList productActionList = new StringList();
		for (int i = 0; i < applicableForList.length; i++){
			productActionList = FrameworkUtil.split(applicableForList[i],":");
			// Parts 0 and 1 become Action and Product. Later parts are taken in pairs, because j
			// advances once in the body and once in the loop header: the first names the element
			// and the second gives its text, and a pair with an empty name is skipped. For example
			// "Make:Shirt:Color:Red |Buy:Pants" yields Action Make, Product Shirt, Color Red,
			// Action Buy, Product Pants.
			for(int j = 0; j < productActionList.size(); j++){
				if (j==0){
					xmlw.startElement("Action");
					xmlw.addText((String)productActionList.get(0));
					xmlw.endElement();
				} else if (j==1){
					xmlw.startElement("Product");
					xmlw.addText((String)productActionList.get(1));
					xmlw.endElement();
				} else {
					String id = (String) productActionList.get(j++);
					if (!UIUtil.isNullOrEmpty(id)) {
						String name = (String) productActionList.get(j);
						xmlw.startElement(id);
						xmlw.addText(name);
						xmlw.endElement();
					}
				}
			}
		}
		cell.addValue(sw.toString());
	}
}
