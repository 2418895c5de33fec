/*
 * Builds a Colorway XML fragment for one table row. It finds the EBOM connection from the
 * environment's object to the row object, then lists every Color, Print or Wash material choice of
 * the environment's object. For each choice it looks for a Selected Choice connection tied to that
 * row connection and follows it to the precisely chosen object. It then writes either that
 * object's RGB values or its image holder and primary image. prepareEvaluation requests the id
 * select that populateCell reads back.
 */
package com.calnera.apps.apr.rpt;

import com.calnera.apps.apr.ApparelDomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.framework.ui.UIUtil;
import com.technia.tvc.core.db.table.evaluator.DataHandler;
import com.technia.tvc.core.db.table.evaluator.EvaluatedData;
import com.technia.tvc.core.db.table.evaluator.EvaluationInput;
import com.technia.tvc.core.db.table.evaluator.SelectedData;
import com.technia.tvc.core.db.transaction.TxManager;
import com.technia.tvc.core.gui.table.Cell;
import com.technia.tvc.core.gui.table.Column;
import com.technia.tvc.core.gui.table.impl.StringCell;
import com.technia.tvc.core.html.io.XMLWriter;
import com.technia.tvc.core.html.io.XMLWriterFactory;

import java.io.StringWriter;
import java.util.Map;

import matrix.db.Context;
import matrix.util.StringList;

public class SubCompColorWaysHandler implements DataHandler, SchemaConstants{
	
    /**
     * Read from a Print object to reach the object on the from side of its incoming Image Holder
     * connection.
     */
    public static final String SELECT_IH_OID                    = "to[" + ApparelDomainConstants.RELATIONSHIP_IMAGE_HOLDER + "].from.id";
    public static final String SELECT_PRIMARYIMG_NAME           = "to[" + ApparelDomainConstants.RELATIONSHIP_IMAGE_HOLDER + "].from.attribute[" + ApparelDomainConstants.ATTRIBUTE_PRIMARY_IMAGE + "]";
    /**
     * Read on a Selected Choice connection to reach the object linked through Precise Choice; the
     * value comes back as a list.
     */
    public static final String SELECT_PRECISE_CHOICE_OID 		= "frommid["+ ApparelDomainConstants.RELATIONSHIP_PRECISE_CHOICE +"].to.id";
    
	public Cell createCell(Column column, EvaluatedData data){
        return new StringCell(column);
    }
     		
	/**
	 * Output written before an exception is still added, because addValue runs after the catch.
	 */
	public void populateCell(Cell cell, EvaluatedData data) {
			    	
		StringWriter sw = new StringWriter(); 
		XMLWriter xw = XMLWriterFactory.newWriter(sw);
	
		try { 
			Context context = TxManager.getLocalTxContext().getContext();
			DomainObject doSCObj = DomainObject.newInstance(context, data.getEnv().getObjectId());			
			SelectedData dataObject = data.getObjectData();
			String strId = (String)dataObject.getSelectValue("id");
			String relPattern = PropertyUtil.getSchemaProperty("relationship_EBOM");
			String strType = (String)dataObject.getSelectValue("type");
			StringList objectSelects = new StringList(1); objectSelects.add("id");
			StringList relSelects = new StringList(1); relSelects.add("id[connection]");
			// The where clause id==<row id> narrows the EBOM children of the environment's object
			// to the row object. The first hit's id[connection] is therefore the link for this
			// row.
			MapList mlColorChildren = doSCObj.getRelatedObjects(context, relPattern, strType, objectSelects, relSelects, false, true, (short)1, "id==" + strId, null, 1);
			String relId = null;
			if (mlColorChildren != null && mlColorChildren.size() > 0) {
				Map hm = (Map)mlColorChildren.get(0);
				relId = (String)hm.get("id[connection]");
			}
			
			// Without that connection no Colorway is written and the cell value is empty.
			if ( UIUtil.isNotNullAndNotEmpty(relId) ) {
				
				String relSelectedChoice = ApparelDomainConstants.RELATIONSHIP_MATERIAL_CHOICES;
				
				String typeSelectedChoice = ApparelDomainConstants.TYPE_COLOR + "," + ApparelDomainConstants.TYPE_PRINT + "," + ApparelDomainConstants.TYPE_WASH;
				StringList objSelects = new StringList(3);
				objSelects.add(DomainObject.SELECT_ID);		
				objSelects.add(ApparelDomainConstants.SELECT_MARKETING_NAME);
				
				MapList mlSelectedColor = doSCObj.getRelatedObjects(context, relSelectedChoice, typeSelectedChoice,
	                            objSelects, null, false, true, (short)1, null, null, 0);
				
				Map mpSelectedColor = null;
				String colorwayName = null;
				StringList selectables = new StringList();
				selectables.add(SELECT_PRECISE_CHOICE_OID);
				
				// Writes one Colorway element for each material choice, each with a single
				// ImageDetails child.
				for( int i = 0; i < mlSelectedColor.size(); i++){
					mpSelectedColor = (Map)mlSelectedColor.get(i);
					String colorOID = (String)mpSelectedColor.get(DomainObject.SELECT_ID);
					colorwayName = (String)mpSelectedColor.get(ApparelDomainConstants.SELECT_MARKETING_NAME);
					xw.startElement("Colorway");
					RPTUtil.addText(xw, "Name", colorwayName);
					xw.startElement("ImageDetails");
					String selectedChoiceRelPat = ApparelDomainConstants.RELATIONSHIP_SELECTED_CHOICE;
					// Selects only the Selected Choice connection into this choice whose
					// from-relationship is the row connection, so selections made for other rows
					// are ignored.
					String markString = "to["+selectedChoiceRelPat+ "|fromrel.id==" +relId+"].id";
					String selected = MqlUtil.mqlCommand(context,"print bus "+colorOID+" select "+ markString + " dump");
					if(selected != null && selected.trim().length() > 0){
						DomainRelationship domRel = DomainRelationship.newInstance(context, selected);	
						Map relSelectMap = domRel.getRelationshipData(context,selectables);
						StringList connectedIds = (StringList)relSelectMap.get(SELECT_PRECISE_CHOICE_OID);
						String usageID = null;
						// Only the first precise choice target is used.
						if(connectedIds.size() > 0){
							usageID = (String)connectedIds.get(0);
						}
						if(usageID != null && usageID.trim().length() > 0){
							DomainObject dObj = DomainObject.newInstance(context,usageID);
							String isKindOfCOlor = new Boolean(dObj.isKindOf(context,ApparelDomainConstants.TYPE_COLOR)).toString();
							String isKindOfPrint = new Boolean(dObj.isKindOf(context,ApparelDomainConstants.TYPE_PRINT)).toString();
							String selectableStr = ApparelDomainConstants.SELECT_MARKETING_NAME;
							String marketingNaming = dObj.getInfo(context,selectableStr);
							// Boolean.toString gives lower-case text, which equalsIgnoreCase still
							// matches. A Print gets image details, and an object that is neither a
							// Color nor a Print is written as a color without RGB values.
							if("FALSE".equalsIgnoreCase(isKindOfCOlor)){
								if("TRUE".equalsIgnoreCase(isKindOfPrint))
								{
									StringList objSelectsImg = new StringList(2);
									objSelectsImg.add(SELECT_IH_OID);
									objSelectsImg.add(SELECT_PRIMARYIMG_NAME);
									
									Map valueMap = null;
									String primaryImageName = "";
									String primaryImg = "";
									String imgHolderOID = "";
									valueMap = dObj.getInfo(context, objSelectsImg);
									imgHolderOID =  (String)valueMap.get(SELECT_IH_OID);
									primaryImageName = (String)valueMap.get(SELECT_PRIMARYIMG_NAME);
									// A 3D image name is replaced by a JPEG name with the same
									// base; for example, shirt.3dxml becomes shirt.jpg.
									if(primaryImageName != null && primaryImageName.endsWith(".3dxml")){
										primaryImg = primaryImageName.substring(0, primaryImageName.lastIndexOf("."));
										primaryImg += ".jpg";
									}else
										primaryImg = primaryImageName;
									RPTUtil.addText(xw, "ColorName", marketingNaming);
									RPTUtil.addText(xw, "IsAKindOfColor", "FALSE");
									RPTUtil.addText(xw, "ImageHolderOid", imgHolderOID);
									RPTUtil.addText(xw, "PrimaryImage", primaryImg);
								}
								else
								{
									RPTUtil.addText(xw, "ColorName", marketingNaming);
									RPTUtil.addText(xw, "IsAKindOfColor", "TRUE");
									RPTUtil.addText(xw, "RGBValues", "");
								}
							}
							else{
								StringList objSelectsCOlor = new StringList(3);
								objSelectsCOlor.add(ApparelDomainConstants.SELECT_RED_COLOR_VALUE);
								objSelectsCOlor.add(ApparelDomainConstants.SELECT_GREEN_COLOR_VALUE);
								objSelectsCOlor.add(ApparelDomainConstants.SELECT_BLUE_COLOR_VALUE);
								Map valueMap = null;
								String redValue = "";
								String greenValue = "";
								String blueValue = "";
								valueMap = dObj.getInfo(context, objSelectsCOlor);
								redValue =  (String)valueMap.get(ApparelDomainConstants.SELECT_RED_COLOR_VALUE);
								greenValue = (String)valueMap.get(ApparelDomainConstants.SELECT_GREEN_COLOR_VALUE);
								blueValue = (String)valueMap.get(ApparelDomainConstants.SELECT_BLUE_COLOR_VALUE);
								RPTUtil.addText(xw, "ColorName", marketingNaming);
								RPTUtil.addText(xw, "IsAKindOfColor", "TRUE");
								String strRGBValues = RPTUtil.getRGBValue(redValue,greenValue,blueValue);
								RPTUtil.addText(xw, "RGBValues", strRGBValues);
							}
						}
						else{
							// With no precise choice target, this gives the same empty color
							// output as when nothing is selected.
							RPTUtil.addText(xw, "ColorName", "");
							RPTUtil.addText(xw, "IsAKindOfColor", "TRUE");
							RPTUtil.addText(xw, "RGBValues", "");
						}
					   
					}
					else{
						RPTUtil.addText(xw, "ColorName", "");
						RPTUtil.addText(xw, "IsAKindOfColor", "TRUE");
						RPTUtil.addText(xw, "RGBValues", "");
					}
					xw.endElement();//ImageDetails
					xw.endElement();//Colorway
				}
			}
       }catch(Exception ex){
            ex.printStackTrace();
       }
       cell.addValue(sw.toString());
    }
	
	/**
	 * Requests the id select that populateCell reads through getObjectData.
	 */
	public void prepareEvaluation(Column col, EvaluationInput input){
            input.addSelectBus("id");
    }
	
}
