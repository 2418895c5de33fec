/*
 * Writes, for multicolor color objects, one MultiColors element per color named in the object's
 * hyphen-separated marketing name, each with its RGB hex code. prepareEvaluation requests the id,
 * the color-kind test, the multicolor flag and the marketing name. populateCell splits the name
 * and calls getMultiClrRGB, which expands the Multi Color relationship and maps each related
 * object's name to its RGB code. The codes are then matched to the name parts by exact string
 * equality.
 */
package com.calnera.apps.apr.rpt;

import com.calnera.apps.apr.ApparelDomainConstants;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.technia.tvc.core.TVCException;
import com.technia.tvc.core.db.BusinessObjectUtils;
import com.technia.tvc.core.db.table.evaluator.DataHandler;
import com.technia.tvc.core.db.table.evaluator.EvaluatedData;
import com.technia.tvc.core.db.table.evaluator.EvaluationInput;
import com.technia.tvc.core.db.table.evaluator.SelectedData;
import com.technia.tvc.core.gui.table.Cell;
import com.technia.tvc.core.gui.table.Column;
import com.technia.tvc.core.gui.table.impl.StringCell;
import com.technia.tvc.core.html.io.XMLWriter;
import com.technia.tvc.core.html.io.XMLWriterFactory;
import com.technia.tvc.core.util.StringUtils;

import java.io.StringWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import matrix.db.BusinessObjectWithSelect;
import matrix.db.RelationshipWithSelect;
import matrix.util.StringList;

public class ColorPositionsHandler implements DataHandler, SchemaConstants {

	public static final String SELECT_KINDOF_COLOR = 
		"type.kindof[" + ApparelDomainConstants.TYPE_COLOR + "]";
	 

	public Cell createCell(Column column, EvaluatedData data) {
		return new StringCell(column);
	}

	@SuppressWarnings("unchecked")
	public void populateCell(Cell cell, EvaluatedData data) {
	    StringWriter sw = new StringWriter();
		XMLWriter xw = XMLWriterFactory.newWriter(sw);

		SelectedData selObjData = data.getObjectData();
		String cooColor = selObjData.getSelectValue(SELECT_KINDOF_COLOR);
		String objectId = selObjData.getSelectValue("id");
		Map mapMultiColors = null;
		String markName="";
		// Output is produced only for color-kind objects whose multicolor flag is exactly "YES";
		// every other row gets an empty string.
		if("TRUE".equals(cooColor)) {
			if("YES".equals(selObjData.getSelectValue(ApparelDomainConstants.SELECT_IS_MULTICOLOR))){
				markName= selObjData.getSelectValue(ApparelDomainConstants.SELECT_MARKETING_NAME);
				// "Red-Blue" splits into "Red" and "Blue", which yield headers "Color 0" and
				// "Color 1" with elements RGBValue1 and RGBValue2. The header counts from zero and
				// the RGB element name from one.
				StringList slMrktngName = FrameworkUtil.split(markName, "-");
				try{
					mapMultiColors = getMultiClrRGB(objectId, slMrktngName);
				} catch(TVCException e){
					e.printStackTrace();
				}						
				for (int i=0; i < slMrktngName.size(); i++){
					String sMrktngName = (String) slMrktngName.get(i);
					xw.startElement("MultiColors");
					RPTUtil.addText(xw, "header", "Color "+i);
					RPTUtil.addText(xw, "value", sMrktngName);
					// A name part with no related color object of exactly that name gets a null
					// RGB value.
					String sMultiClr = (String) mapMultiColors.get(sMrktngName);
					RPTUtil.addText(xw, "RGBValue"+(i+1), sMultiClr);	
					xw.endElement();
				}
			}
		}
		cell.addValue(sw.toString());	
	}

	public void prepareEvaluation(Column column, EvaluationInput input) {
		input.addSelectBus("id");		
		input.addSelectBus(SELECT_KINDOF_COLOR);
		input.addSelectBus(ApparelDomainConstants.SELECT_IS_MULTICOLOR);
		input.addSelectBus(ApparelDomainConstants.SELECT_MARKETING_NAME);
	}
	
	@SuppressWarnings({ "rawtypes" })
	private Map getMultiClrRGB(String objectId, StringList slMrktngName) throws TVCException {
		Map mapMultiColorRGB = new HashMap();
		StringList slRel = new StringList();
		slRel.addElement("type");
		slRel.addElement("id");
		slRel.addElement("name");
		slRel.addElement("revision");
		String clrObjectId = "";
		String clrObjectType = "";
		String clrObjectName = "";
		String clrObjectRev = "";
		BusinessObjectWithSelect clrBusObj = null;
		String clrrHexCode = "";
		RelationshipWithSelect relWithSlct = null;
		String[] colorAttrs = new String[]{RPTUtil.toAttr(attribute_RedColorValue), RPTUtil.toAttr(attribute_GreenColorValue), RPTUtil.toAttr(attribute_BlueColorValue)};
		if(slMrktngName.size() > 1) {
			for (Iterator iter = BusinessObjectUtils.expandSelect(objectId, ApparelDomainConstants.RELATIONSHIP_MULTI_COLOR, "*", slRel, null, true, true, 1, null, null, true).getRelationships().iterator(); iter.hasNext();) {
				relWithSlct = (RelationshipWithSelect) iter.next();
				clrObjectId = relWithSlct.getTargetSelectData("id");
				clrObjectType = relWithSlct.getTargetSelectData("type");
				clrObjectName = relWithSlct.getTargetSelectData("name");
				clrObjectRev = relWithSlct.getTargetSelectData("revision");
				// The object is rebuilt from type, name and revision so that its three RGB
				// attributes can be selected in one call.
				clrBusObj = BusinessObjectUtils.newBusinessObject(clrObjectType, clrObjectName, clrObjectRev, null);
				clrBusObj = BusinessObjectUtils.select(clrBusObj, StringUtils.toStringList(colorAttrs));
				clrrHexCode = RPTUtil.getRGBValue(clrBusObj.getSelectData(colorAttrs[0]), clrBusObj.getSelectData(colorAttrs[1]), clrBusObj.getSelectData(colorAttrs[2]));
				// Keyed by object name, so two related colors with the same name leave only the
				// later one's code.
				mapMultiColorRGB.put(clrObjectName, clrrHexCode);
			}
		}
		return mapMultiColorRGB;
	}
}
