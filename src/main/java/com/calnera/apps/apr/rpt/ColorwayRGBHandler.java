/*
 * Writes one XML fragment per row that describes where a colorway's look comes from. It reads the
 * row's customer-choice origin attribute. If that origin names an object whose type derives from
 * Color, the handler reads that object's red, green and blue values and its color standard
 * provider fields. Otherwise, including when the origin is blank, it writes the primary image and
 * id of the row's image holder. prepareEvaluation requests every row value that populateCell later
 * reads.
 */
package com.calnera.apps.apr.rpt;

import com.calnera.apps.apr.ApparelDomainConstants;
import com.technia.tvc.core.TVCException;
import com.technia.tvc.core.db.BusinessObjectUtils;
import com.technia.tvc.core.db.aef.macro.ParsedStatement;
import com.technia.tvc.core.db.model.TypeInfo;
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

import matrix.db.BusinessObjectWithSelect;

public class ColorwayRGBHandler implements DataHandler , SchemaConstants {
	/**
	 * get() yields the select expression used both to request and to read the origin value, so the
	 * two always match.
	 */
	private static final ParsedStatement CC_ORIGIN 	= new ParsedStatement( "$<attribute[attribute_CustomerChoiceOrigin]>" );
	
	@Override
	public void prepareEvaluation(Column column , EvaluationInput input) {
		input.addSelectBus(CC_ORIGIN.get());
		input.addSelectBus("to[" + ApparelDomainConstants.RELATIONSHIP_IMAGE_HOLDER + "].from.id");
		input.addSelectBus("to[" + ApparelDomainConstants.RELATIONSHIP_IMAGE_HOLDER + "].from.attribute[" + ApparelDomainConstants.ATTRIBUTE_PRIMARY_IMAGE + "]");
	}
	
	@Override
	public Cell createCell(Column column , EvaluatedData data) {
		return new StringCell(column);
	}
	
	@Override
	public void populateCell(Cell cell , EvaluatedData data) {
		StringWriter sWriter 	= new StringWriter();	
		XMLWriter xmlWriter 	= XMLWriterFactory.newWriter(sWriter); 
		SelectedData sdObject 	= data.getObjectData();
		String strOriginId = sdObject.getSelectValue(CC_ORIGIN.get());
		if(!StringUtils.isOnlyWhitespaceOrEmpty(strOriginId)){
			// Origin is given as type/name/revision
			String strOrigin[] = StringUtils.split(strOriginId, "/");
			// An origin with fewer than three parts matches neither branch, and the cell is left
			// without a value.
			if( strOrigin != null && strOrigin.length > 2 ) {
				try {
					String strOriginType = strOrigin[0];
					TypeInfo objTypeInfo = TypeInfo.getInstance(strOriginType);
					// A subtype of Color also passes this check, not only Color itself.
					if(objTypeInfo.isDerivedFrom(SchemaConstants.type_Color.get())) {
						// The order matters: indexes 0 to 2 are passed as red, green and blue to
						// getRGBValue, and indexes 3 and 4 supply the provider elements.
						String[] stsAttrNames = new String[] {
								RPTUtil.toAttr(attribute_RedColorValue),
								RPTUtil.toAttr(attribute_GreenColorValue),
								RPTUtil.toAttr(attribute_BlueColorValue),
								RPTUtil.toAttr(attribute_ColorStandardProvider),
								RPTUtil.toAttr(attribute_ColorStandardProviderReference)
						};
									
						// The origin object is found directly from the type, name and revision
						// parts, and only the five attributes are selected.
						BusinessObjectWithSelect bo 	= BusinessObjectUtils.select(
								BusinessObjectUtils.newBusinessObject(strOrigin[0], strOrigin[1], strOrigin[2],
										                              (String)null),
								StringUtils.toStringList(stsAttrNames));
						RPTUtil.addText(xmlWriter,"RGBValue", RPTUtil.getRGBValue(bo.getSelectData(stsAttrNames[0]), bo.getSelectData(stsAttrNames[1]), bo.getSelectData(stsAttrNames[2])) );
						RPTUtil.addText(xmlWriter, "ColorStndProvider",			bo.getSelectData(stsAttrNames[3]) );
						RPTUtil.addText(xmlWriter, "ColorStndProviderReference",bo.getSelectData(stsAttrNames[4]) );
						// The value is added only after all three elements are written; a
						// TVCException thrown earlier skips it, and the cell stays empty.
						cell.addValue(sWriter.toString());
					} else {
						// An origin that is not a color falls back to the same image-holder output
						// as a blank origin.
						RPTUtil.addText(xmlWriter,"PrimaryFile", sdObject.getSelectValue("to[" + ApparelDomainConstants.RELATIONSHIP_IMAGE_HOLDER + "].from.attribute[" + ApparelDomainConstants.ATTRIBUTE_PRIMARY_IMAGE + "]"));
						RPTUtil.addText(xmlWriter,"IHOid", sdObject.getSelectValue("to[" + ApparelDomainConstants.RELATIONSHIP_IMAGE_HOLDER + "].from.id"));
						cell.addValue(sWriter.toString());
					}
				} catch (TVCException e) {
					e.printStackTrace();
				}

			}
		}else {
			RPTUtil.addText(xmlWriter,"PrimaryFile", sdObject.getSelectValue("to[" + ApparelDomainConstants.RELATIONSHIP_IMAGE_HOLDER + "].from.attribute[" + ApparelDomainConstants.ATTRIBUTE_PRIMARY_IMAGE + "]"));
			RPTUtil.addText(xmlWriter,"IHOid", sdObject.getSelectValue("to[" + ApparelDomainConstants.RELATIONSHIP_IMAGE_HOLDER + "].from.id"));
			cell.addValue(sWriter.toString());
		}
		
		
	}

}
