/*
 * Builds one report cell listing the colorways of the current object, one page-width group at a
 * time, as XML. populateCell reads the group number from the row entry and the page width from an
 * application property. It expands the object's Product Choices into an ordered list
 * (getClrwayData) and cuts out that group's slice (getClrwaysForGroup). It then writes one Clrway
 * element per colorway, filled from a per-colorway map that the row entry must already hold under
 * "key_CC_" plus the colorway id. When that map names a color or finish, the element gets a swatch
 * RGB value or an image holder and primary image from getClrwayIMGandRGB.
 */
package com.calnera.apps.apr.rpt;

import com.calnera.apps.apr.ApparelDomainConstants;
import com.calnera.apps.apr.util.UIHandler;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.technia.tvc.core.TVCException;
import com.technia.tvc.core.db.BusinessObjectUtils;
import com.technia.tvc.core.db.model.TypeInfo;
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
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import matrix.db.RelationshipWithSelect;
import matrix.util.StringList;

/**
 * Column handler that turns a row into the Clrway XML described above; its only selected value is
 * the relationship's from-side id.
 */
public class ClrwayDetailsHandler implements DataHandler, SchemaConstants {

	public static final String RELATED_CL = "from.id";

	public ClrwayDetailsHandler() {
	}

	public void prepareEvaluation(Column column, EvaluationInput input) {
		input.addSelectRel(RELATED_CL);
	}

	public Cell createCell(Column column, EvaluatedData data) {
		return new StringCell(column);
	}

	public void populateCell(Cell cell, EvaluatedData data) {
		// The row entry must carry an Integer under "clrwaygroup"; a missing value fails here on
		// unboxing before any output is written.
		int clrwayGroup = (Integer) data.getEntry().get("clrwaygroup");

		String objId = "";
		String currtObj = "";
		MapList mlClrwayList = null;
		String sObjectTypeName = "";
		// Number of colorways per group; a missing or non-numeric property makes parseInt throw
		// and the cell is never filled.
		int maxClrwayColumn = Integer.parseInt(UIHandler.getApplicationProperty("emxApparelAccelerator", "emxApparel.EnoviaReports.SpecPkg.BOMSection.MaxClrwayColumns"));
		SelectedData relData = data.getRelationshipData();
		currtObj = data.getEnv().getObjectId();
		// Without a context object id, mlClrwayList stays null and getClrwaysForGroup returns an
		// empty list, so the cell gets an empty XML string.
		if (currtObj != null && !"".equals(currtObj)) {
			objId = currtObj;
			try {
				sObjectTypeName = MqlUtil.mqlCommand(TxManager.getLocalTxContext().getContext(), "print bus $1 select type;", objId);
				// The MQL reply has the form "type = <value>", so skipping the "=" and the
				// following space leaves just the type name; if the command fails the type stays
				// empty and the non-pack branch below is taken.
				sObjectTypeName = sObjectTypeName.substring(sObjectTypeName.indexOf("=") + 2,sObjectTypeName.length());				
			} catch (Exception e) {
				e.printStackTrace();
			}			
			mlClrwayList = getClrwayData(objId);
		}
		
		getCCAData(relData.getSelectValue(RELATED_CL));
		MapList clrwayList = getClrwaysForGroup(mlClrwayList, clrwayGroup, maxClrwayColumn);

		StringWriter sw = new StringWriter();
		XMLWriter xw = XMLWriterFactory.newWriter(sw);
		for(Iterator iter = clrwayList.iterator(); iter.hasNext();) {
			Map clrway = (Map) iter.next(); 
			String clrwayId = (String) clrway.get("id");		
			xw.startElement("Clrway");
			StringBuffer sbCCHeader = new StringBuffer(100);
			sbCCHeader.append((String)clrway.get(ApparelDomainConstants.SELECT_MARKETING_NAME));
			sbCCHeader.append(" ");
			sbCCHeader.append((String)clrway.get(ApparelDomainConstants.SELECT_CUSTOMER_CHOICE_NUMBER));
			xw.addAttribute("ccheader", sbCCHeader.toString());				
			Map mapCC = (Map) data.getEntry().get("key_CC_" + clrwayId);
			String sCCKind = "";
			String sPrimaryFile = "";
			// Maps of two entries or fewer carry no Precise Choice data, so the Clrway element
			// keeps only its ccheader attribute.
			if(mapCC != null && mapCC.size() > 2) {				
				// Product packs and sets always show image-holder details, or just the choice's
				// marketing name when no image holder is found; a failed lookup shows "-".
				if(ApparelDomainConstants.TYPE_PRODUCT_PACK.equals(sObjectTypeName) || ApparelDomainConstants.TYPE_PRODUCT_SET.equals(sObjectTypeName)) {					
					Map mapClrImageDetails = null;
					try {
						String cColorObjType = (String) mapCC.get("frommid[" + ApparelDomainConstants.RELATIONSHIP_PRECISE_CHOICE + "].to.type");
						String cColorObjectId = (String) mapCC.get("frommid[" + ApparelDomainConstants.RELATIONSHIP_PRECISE_CHOICE + "].to.id");
						mapClrImageDetails = getClrwayIMGandRGB(cColorObjectId, mapCC, cColorObjType);
					} catch (TVCException e) {							
						e.printStackTrace();
					}						
					if(mapClrImageDetails != null){
						// An empty objId means the expansion found no image holder relationship.
						if("".equals(mapClrImageDetails.get("objId"))){
							xw.addAttribute("value", (String) mapCC.get("frommid[" + ApparelDomainConstants.RELATIONSHIP_PRECISE_CHOICE + "].to.attribute[" + ApparelDomainConstants.ATTRIBUTE_MARKETING_NAME + "]"));
						}else{
							xw.addAttribute("PrimaryFile", (String) mapClrImageDetails.get("imgName"));
							xw.addAttribute("IHOid", (String) mapClrImageDetails.get("objId"));
							xw.addAttribute("value", (String) mapClrImageDetails.get("marktngName"));
						}
					} else{	
						xw.addAttribute("value", "-");
					}
				} else{										
					String cColorObjType = (String) mapCC.get("frommid[" + ApparelDomainConstants.RELATIONSHIP_PRECISE_CHOICE + "].to.type");						
					String cColorObjectId = (String) mapCC.get("frommid[" + ApparelDomainConstants.RELATIONSHIP_PRECISE_CHOICE + "].to.id");
					//get marketing name for color and trim finish object
					String marktngName = "";
					// Trim finishes take their label from the Trim Finish attribute, every other
					// choice type from Marketing Name.
					if(ApparelDomainConstants.TYPE_TRIM_FINISH.equals(cColorObjType)){
						marktngName = (String) mapCC.get("frommid[" + ApparelDomainConstants.RELATIONSHIP_PRECISE_CHOICE + "].to.attribute[" + ApparelDomainConstants.ATTRIBUTE_TRIM_FINISH + "]");						
					}else{
						marktngName = (String) mapCC.get("frommid[" + ApparelDomainConstants.RELATIONSHIP_PRECISE_CHOICE + "].to.attribute[" + ApparelDomainConstants.ATTRIBUTE_MARKETING_NAME + "]");
					}
					try {						
						// Color-kind choices show a swatch when their RGB gives a non-white hex
						// code; white or empty codes fall back to the image holder, since a white
						// swatch would not show against the page.
						if (TypeInfo.getInstance(cColorObjType).isDerivedFrom(type_Color.get())) {
							String redClrVal = (String) mapCC.get("frommid[" + ApparelDomainConstants.RELATIONSHIP_PRECISE_CHOICE + "].to.attribute[Red Color Value]");
							String greenClrVal = (String) mapCC.get("frommid[Precise Choice].to.attribute[Green Color Value]");
							String blueClrVal = (String) mapCC.get("frommid[Precise Choice].to.attribute[Blue Color Value]");						
							String HexCode = RPTUtil.getRGBValue(redClrVal, greenClrVal, blueClrVal);
							if(!"".equals(HexCode) && !"ffffff".equals(HexCode)){
								xw.addAttribute("RGBValue", HexCode);
								xw.addAttribute("value", marktngName);
							} else if("ffffff".equals(HexCode)) {
								Map mapClrImageDetails = getClrwayIMGandRGB(cColorObjectId, mapCC, cColorObjType);
								xw.addAttribute("PrimaryFile", (String) mapClrImageDetails.get("imgName"));					
								xw.addAttribute("IHOid", (String) mapClrImageDetails.get("objId"));
								xw.addAttribute("value", (String) mapClrImageDetails.get("marktngName"));
							} else {
								Map mapClrImageDetails = getClrwayIMGandRGB(cColorObjectId, mapCC, cColorObjType);
								xw.addAttribute("PrimaryFile", (String) mapClrImageDetails.get("imgName"));					
								xw.addAttribute("IHOid", (String) mapClrImageDetails.get("objId"));
								xw.addAttribute("value", (String) mapClrImageDetails.get("marktngName"));
							}						
						} else if(ApparelDomainConstants.TYPE_COLOR_ASSIGNMENT.equals(cColorObjType)) {
							xw.addAttribute("value", marktngName);
						} else {
							Map mapClrImageDetails = getClrwayIMGandRGB(cColorObjectId, mapCC, cColorObjType);
							xw.addAttribute("PrimaryFile", (String) mapClrImageDetails.get("imgName"));					
							xw.addAttribute("IHOid", (String) mapClrImageDetails.get("objId"));
							xw.addAttribute("value", (String) mapClrImageDetails.get("marktngName"));
						}					
					} catch (TVCException e) {
						e.printStackTrace();
					}									
				}
			} 
			xw.endElement();
		}
		xw.finish();

		cell.addValue(sw.toString());
	}
	/**
	 * Expands the choice object along Image Holder one level and returns objId, imgName and
	 * marktngName, all empty when nothing is found. With several related holders each pass
	 * overwrites the last, so the final relationship returned wins. The label is taken from the
	 * map's Trim Finish or Marketing Name select, chosen by the choice's type.
	 */
	private Map getClrwayIMGandRGB(String cColorObjectId, Map map2, String cColorObjType) throws TVCException {
		Map jBInfo = new HashMap();
		StringList slRel = new StringList();
		slRel.addElement("id");
		slRel.addElement(ApparelDomainConstants.SELECT_PRIMARY_IMAGE);		
		slRel.addElement("attribute[" + ApparelDomainConstants.ATTRIBUTE_TRIM_FINISH + "]");
		String imgObjId = "";
		String imgName = "";
		String markName="";
		RelationshipWithSelect relWithSlct = null;
		if(map2.size() > 2){
			for (Iterator iter = BusinessObjectUtils.expandSelect(cColorObjectId, ApparelDomainConstants.RELATIONSHIP_IMAGE_HOLDER, "*", slRel, null, true, false, 1, null, null, true).getRelationships().iterator(); iter.hasNext();) {
				relWithSlct = (RelationshipWithSelect) iter.next();
				imgObjId= relWithSlct.getTargetSelectData("id");
				imgName= relWithSlct.getTargetSelectData(ApparelDomainConstants.SELECT_PRIMARY_IMAGE);
				if(ApparelDomainConstants.TYPE_TRIM_FINISH.equals(cColorObjType)) {
					markName = (String) map2.get("frommid[Precise Choice].to.attribute[Trim Finish]");		
				}else{
					markName = (String) map2.get("frommid[Precise Choice].to.attribute[Marketing Name]");											
				}
			}
		}
		jBInfo.put("objId", imgObjId);
		jBInfo.put("imgName", imgName);
		jBInfo.put("marktngName", markName);
		return jBInfo;
	}

	/**
	 * Returns the slice of clrwayList for one zero-based group: indices group*max up to
	 * (group+1)*max-1, cut off at the list end. Example: group 1, max 5, size 7 gives start 6, end
	 * 10, and indices 5 and 6. A start past the end yields an empty list.
	 */
	private MapList getClrwaysForGroup(MapList clrwayList, int clrwayGroup, int maxClrwayColumn) {
		MapList clrways = new MapList();
		int startWith = 0;
		int endWith = 0;
		try {
			if (clrwayList != null && clrwayList.size() > 0) {
				startWith = clrwayGroup * maxClrwayColumn;
				endWith = (clrwayGroup + 1) * maxClrwayColumn;
				startWith = startWith + 1;
				// The index computed as startWith-1 is the first item of the group, added on its
				// own before the loop covers the remaining indices.
				if(startWith - 1 < clrwayList.size()) {
					clrways.add((Map) clrwayList.get(startWith-1));
					for (int k = startWith; k < endWith; k++) {
						int num = (k);
						if (num < clrwayList.size()) {
							clrways.add((Map) clrwayList.get(num));
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return clrways;
	}

	// select on Product Choices
	private MapList getClrwayData(String objId) {
		MapList clrwayList = new MapList(); 
		StringList slRel = new StringList();
		slRel.addElement("id");
		slRel.addElement(ApparelDomainConstants.SELECT_MARKETING_NAME);
		slRel.addElement(ApparelDomainConstants.SELECT_CUSTOMER_CHOICE_NUMBER);
		String clrwayId = "";
		String marketingName = "";
		String custoChoiceNumber = "";
		Map clrway = null;
		RelationshipWithSelect relWithSlct = null;
		try{
			// One level of Product Choices; each target becomes a map of id, marketing name and
			// customer choice number, in the order the expansion returns them, and that order
			// decides which group a colorway falls into.
			for (Iterator iter = BusinessObjectUtils.expandSelect(objId, ApparelDomainConstants.RELATIONSHIP_PRODUCT_CHOICES, "*", slRel, null, false, true, 1, null, null, true).getRelationships().iterator(); iter.hasNext();) {
				relWithSlct = (RelationshipWithSelect) iter.next();
				clrwayId= relWithSlct.getTargetSelectData("id");
				marketingName= relWithSlct.getTargetSelectData(ApparelDomainConstants.SELECT_MARKETING_NAME);
				custoChoiceNumber= relWithSlct.getTargetSelectData(ApparelDomainConstants.SELECT_CUSTOMER_CHOICE_NUMBER);
				clrway = new HashMap();
				clrway.put("id", clrwayId);
				clrway.put(ApparelDomainConstants.SELECT_MARKETING_NAME, marketingName);
				clrway.put(ApparelDomainConstants.SELECT_CUSTOMER_CHOICE_NUMBER, custoChoiceNumber);
				clrwayList.add(clrway);
			}
		}catch (TVCException e) {
			e.printStackTrace();
		}
		return clrwayList;
	}

	private MapList getCCAData(String objId) {
		MapList clrwayCCAList = new MapList();
		return clrwayCCAList;
	}
}
