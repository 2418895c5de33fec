/*
 * Writes, for each row object, an XML fragment that shows either a color swatch or an image.
 * prepareEvaluation registers the type-kind test, the image holder id, its primary image attribute
 * and the three RGB attributes. populateCell then reads them back from the object data: non-color
 * objects get ImageHolderOid and PrimaryImage, and all others get an RGBValue built by
 * RPTUtil.getRGBValue.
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

public class ColorImageDetailsHandler implements DataHandler, SchemaConstants {

	public static final String SELECT_KINDOF_COLOR = 
		"type.kindof[" + ApparelDomainConstants.TYPE_COLOR + "]";
	
	public static final String SELECT_IH_OID = 
		"to[" + ApparelDomainConstants.RELATIONSHIP_IMAGE_HOLDER + "].from.id";
	
	public static final String SELECT_PRIMARYIMG_NAME =
		"to[" + ApparelDomainConstants.RELATIONSHIP_IMAGE_HOLDER + "].from.attribute[" + ApparelDomainConstants.ATTRIBUTE_PRIMARY_IMAGE + "]";


	
	public Cell createCell(Column column, EvaluatedData data) {
		return new StringCell(column);
	}

	public void populateCell(Cell cell, EvaluatedData data) {
		StringWriter sw = new StringWriter();
		XMLWriter xw = XMLWriterFactory.newWriter(sw);
		SelectedData selObjData = data.getObjectData();
		String kindOfColor = selObjData.getSelectValue(SELECT_KINDOF_COLOR);
		RPTUtil.addText(xw, "IsKindOfColor", kindOfColor);
		// Only an explicit "FALSE" takes the image path; a null or "TRUE" kind value leads to the
		// RGB branch.
		if("FALSE".equals(kindOfColor)) {
			String imageHolderOid = selObjData.getSelectValue(SELECT_IH_OID);	
			String primaryImg = selObjData.getSelectValue(SELECT_PRIMARYIMG_NAME);
			String primaryImgName = primaryImg;
			// A 3D model cannot be shown as a picture, so its extension is swapped for ".jpg":
			// "shoe.3dxml" becomes "shoe.jpg". Other names pass through unchanged.
			if (primaryImgName != null && primaryImgName.endsWith(".3dxml")) {
				primaryImgName = primaryImgName.substring(0, primaryImgName.lastIndexOf("."));
				primaryImg = primaryImgName + ".jpg";
			}
			RPTUtil.addText(xw, "ImageHolderOid", imageHolderOid);
			RPTUtil.addText(xw, "PrimaryImage", primaryImg);			
		} else {
			RPTUtil.addText(xw, "RGBValue", RPTUtil.getRGBValue(selObjData.getSelectValue(ApparelDomainConstants.SELECT_RED_COLOR_VALUE), selObjData.getSelectValue(ApparelDomainConstants.SELECT_GREEN_COLOR_VALUE), selObjData.getSelectValue(ApparelDomainConstants.SELECT_BLUE_COLOR_VALUE)));			
		}
		cell.addValue(sw.toString());	
	}

	/**
	 * Each select added here must match a key read in populateCell, or that value comes back
	 * absent.
	 */
	public void prepareEvaluation(Column column, EvaluationInput input) {
		input.addSelectBus(SELECT_KINDOF_COLOR);
		input.addSelectBus(SELECT_IH_OID);
		input.addSelectBus(SELECT_PRIMARYIMG_NAME);
		input.addSelectBus(ApparelDomainConstants.SELECT_RED_COLOR_VALUE);
		input.addSelectBus(ApparelDomainConstants.SELECT_GREEN_COLOR_VALUE);
		input.addSelectBus(ApparelDomainConstants.SELECT_BLUE_COLOR_VALUE);
	}	
	
}
