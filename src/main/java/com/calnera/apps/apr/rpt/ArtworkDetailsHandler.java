/*
 * Renders an artwork row as an XML fragment for a report table cell. populateCell reads seven
 * string values from the evaluated row entry and writes them as children of one Details element,
 * and createCell supplies a plain string cell. prepareEvaluation adds no selects, so the values
 * must already be in the entry when the row is evaluated.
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

public class ArtworkDetailsHandler
	implements DataHandler, SchemaConstants
{
	/**
	 * Select expression made by wrapping the color type constant in type.kindof[...], exposed as a
	 * public constant.
	 */
	public static final String SELECT_KINDOF_COLOR = "type.kindof[" + ApparelDomainConstants.TYPE_COLOR + "]";

	@Override
	public Cell createCell(Column column, EvaluatedData evaluatedData) {
		return new StringCell(column);
	}

	@Override
	public void populateCell(Cell cell, EvaluatedData evaluatedData) {
		StringWriter sw = new StringWriter();
		XMLWriter xmlw = XMLWriterFactory.newWriter(sw);

		String imgFileName = (String)evaluatedData.getEntry().get("ImgFileName");
		String ihoOid = (String)evaluatedData.getEntry().get("IHOid");
		String format = (String)evaluatedData.getEntry().get("Format");
		String description = (String)evaluatedData.getEntry().get("Description");
		String dynamicUrl = (String)evaluatedData.getEntry().get("DynamicUrl");
		String comments = (String)evaluatedData.getEntry().get("Comments");
		String sort = (String)evaluatedData.getEntry().get("Sort");
		// Children are written in a fixed order with Sort first, and each tag name repeats the
		// entry key its value was read from.
		xmlw.startElement("Details");

		RPTUtil.addText(xmlw, "Sort", sort);
		RPTUtil.addText(xmlw, "ImgFileName", imgFileName);
		RPTUtil.addText(xmlw, "IHOid", ihoOid);
		RPTUtil.addText(xmlw, "Format", format);
		RPTUtil.addText(xmlw, "Description", description);
		RPTUtil.addText(xmlw, "DynamicUrl", dynamicUrl);
		RPTUtil.addText(xmlw, "Comments", comments);

		xmlw.endElement();

		cell.addValue(sw.toString());
	}

	@Override
	public void prepareEvaluation(Column column,
			EvaluationInput evaluationInput) {
	}

}
