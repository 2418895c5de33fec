/*
 * Builds the reference text for a quotation material cost from colour cost status, trim size with
 * finish or marketing name, cost type, trade term, point of shipment, ship mode and remarks,
 * joined by a spaced slash. The constructor takes the cost object id, a relationship id and a
 * relationship name. execute uses relName to decide where the colour status, remarks and new
 * alternative material flag are read from. If that flag is true the result is an empty string;
 * otherwise the selected choice object is read to fill the second segment.
 */
package com.calnera.apps.app.rfq.tasks;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateRelationship;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.rfq.RFQConstants;
import com.calnera.apps.domain.util.PropertyUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * This class retrieve the display values of the following fields and return a
 * string with / as seperator
 * Material Color cost status /trim size or marketing name /
 * cost type /
 * trade term /
 * point of shipment /
 * ship mode /
 * remarks
 * 
 *
 */
public class GetMaterialCostReferenceDisplay {
	
	/**
	 * Used both between segments and between trim size and finish, so a trim size choice adds one
	 * more segment.
	 */
	private static final String DILIMETER_DIAGONAL = " / ";
	
	private static final String ATTR_FINISH_EXP = new ExpressionBuilder().attribute(PropertyUtil.getSchemaProperty("attribute_TrimFinish"));

	private static final String ATTR_TRIM_SIZE_EXP = new ExpressionBuilder().attribute(PropertyUtil.getSchemaProperty("attribute_TrimSize"));
	
	/**
	 * Tests whether the selected choice object is a kind of trim size, which decides between size
	 * with finish and marketing name.
	 */
	private static final String KIND_OF_TRIM_SIZE_EXP = new ExpressionBuilder().kindof(PropertyUtil.getSchemaProperty("type_TrimSize"));
	
	private static final String TYPE_TRIM_SIZE_EXP = PropertyUtil.getSchemaProperty("type_TrimSize");

	private static final String ATTR_COST_TYPE_EXP = new ExpressionBuilder().attribute(SUCConstants.ATTR_COST_TYPE);

	private static final String ATTR_TRADE_TERMS_EXP = new ExpressionBuilder().attribute(SUCConstants.ATTR_SUC_SHIPPING_TERMS);

	private static final String ATTR_TRADE_POINETS_EXP = new ExpressionBuilder().attribute(SUCConstants.ATTR_POINT_OF_SHIPMENT);

	private static final String ATTR_SHIP_MODE_EXP = new ExpressionBuilder().attribute(SUCConstants.ATTR_SHIP_MODE);

	private static final String ATTR_MARKETING_NAME_EXP = new ExpressionBuilder().attribute(RFQConstants.ATTR_MARKETING_NAME);
	
	private static final String SEL_IS_NEW_ALT_MATERIAL_EXP = new ExpressionBuilder().attribute(RFQConstants.ATTR_IS_NEW_ALTERNATIVE_MATERIAL);
	
	private String quotationMaterialCostId = null;

	private String quotationMaterialCostRelId = null;

	/**
	 * Decides the select paths for colour status and remarks, and where the new alternative
	 * material flag is read.
	 */
	private String relName = null;

	public GetMaterialCostReferenceDisplay(String quotationMaterialCostId, String quotationMaterialCostRelId, String relName) {
		this.quotationMaterialCostId = quotationMaterialCostId;
		this.quotationMaterialCostRelId = quotationMaterialCostRelId;
		this.relName = relName;
	}

	public String execute() {
		List<String> selectRelId = new ArrayList<String>();
		selectRelId.add("id[connection]");
		List<String> selectId = new ArrayList<String>();
		selectId.add("id");
		
		// By default the colour status is read through the relationship named relName rather than
		// on the cost object itself.
		String ATTR_MATERIAL_COLOR_EXP = new ExpressionBuilder().from(relName).torel().attribute(SUCConstants.ATTR_MATERIAL_COLOR_COST_STATUS);
		
		boolean isQuotedFromQuotation = SUCConstants.REL_SUC_MATERIAL_COST_SELECTED_MATERIAL_COST.equals(relName);
		
		boolean isQuotedFromRFQ = RFQConstants.REL_RFQ_SELECTED_MATERIAL_COST.equals(relName);
		
		// For the quotation and RFQ selected material cost relationships, the colour status is
		// read directly on the cost object instead.
		if (isQuotedFromQuotation || isQuotedFromRFQ) {
			ATTR_MATERIAL_COLOR_EXP = new ExpressionBuilder().attribute(SUCConstants.ATTR_MATERIAL_COLOR_COST_STATUS);
		}
		
		String ATTR_REMARKS_EXP = new ExpressionBuilder().from(relName).torel().attribute(SUCConstants.ATTR_REMARKS);

		// Yields true when the cost object has a relationship named relName on its from side; a
		// false result blanks the colour status for materials quoted from a quotation.
		String SEL_IS_SELECTED_MATERIAL_EXP = new ExpressionBuilder().from(relName).toString();
		
		List<String> selectStmts = new ArrayList<String>();
		selectStmts.add("id");
		selectStmts.add(ATTR_MATERIAL_COLOR_EXP);
		selectStmts.add(ATTR_COST_TYPE_EXP);
		selectStmts.add(ATTR_TRADE_TERMS_EXP);
		selectStmts.add(ATTR_TRADE_POINETS_EXP);
		selectStmts.add(ATTR_SHIP_MODE_EXP);
		selectStmts.add(ATTR_REMARKS_EXP);
		selectStmts.add(SEL_IS_NEW_ALT_MATERIAL_EXP);
		selectStmts.add(SEL_IS_SELECTED_MATERIAL_EXP);
		
		String marketingNamesOrTrimSize = "";
		
		SurrogateObject surObj = new SurrogateObject(quotationMaterialCostId);
		Map<String, String> map = surObj.getData(selectStmts);
		
		String isNewAlternativeMaterialString = "";
		
		// The flag is read on the cost object when quoted from a quotation, and otherwise on the
		// relationship given by quotationMaterialCostRelId.
		if (isQuotedFromQuotation) {
			isNewAlternativeMaterialString = map.get(SEL_IS_NEW_ALT_MATERIAL_EXP);
		}
		else {
			SurrogateRelationship surRel = new SurrogateRelationship(quotationMaterialCostRelId);
			isNewAlternativeMaterialString = surRel.getData(SEL_IS_NEW_ALT_MATERIAL_EXP);
		}

		boolean isSelectedMaterial = Boolean.parseBoolean(map.get(SEL_IS_SELECTED_MATERIAL_EXP));
		String colorCostStatus = map.get(ATTR_MATERIAL_COLOR_EXP);
		
		//If it is quoted from quotation and non selected material, set colorCostStatus to empty
		if (isQuotedFromQuotation && !isSelectedMaterial) {
			colorCostStatus = "";
		}
		
		String costType = map.get(ATTR_COST_TYPE_EXP);
		String tradeTerms = map.get(ATTR_TRADE_TERMS_EXP);
		String pointOfShipment = map.get(ATTR_TRADE_POINETS_EXP);
		String shipMode = map.get(ATTR_SHIP_MODE_EXP);
		String remarks = map.get(ATTR_REMARKS_EXP);

		boolean isNewAlternativeMaterial = Boolean.valueOf(Boolean.parseBoolean(isNewAlternativeMaterialString));

		// A new alternative material shows no reference at all, so the remaining lookups are
		// skipped.
		if (isNewAlternativeMaterial) {
			return "";
		}

		// The selected choice is found over the CMT RFQ material cost reference relationship, or
		// over the SUC selected choice relationship when quoted from a quotation.
		String RELATIONSHIP_SELECTED_CHOICE = RFQConstants.REL_CMT_RFQ_MATERIAL_COST_REFERENCE;

		if (isQuotedFromQuotation) {
			RELATIONSHIP_SELECTED_CHOICE = SUCConstants.REL_SUC_MATERIAL_COST_SELECTED_CHOICE;
		}

		Map<String, String> relatedObjMap = surObj.getRelatedObject(RELATIONSHIP_SELECTED_CHOICE, true, selectId, selectRelId);

		// Without a related choice the second segment stays empty.
		if (relatedObjMap != null) {

			String id = relatedObjMap.get("id");

			SurrogateObject selctedSurObj = new SurrogateObject(id);

			List<String> toSelectStmts = new ArrayList<String>();
			toSelectStmts.add(ATTR_TRIM_SIZE_EXP);
			toSelectStmts.add(ATTR_FINISH_EXP);
			toSelectStmts.add(ATTR_MARKETING_NAME_EXP);
			toSelectStmts.add(KIND_OF_TRIM_SIZE_EXP);
			Map<String, String> map2 = selctedSurObj.getData(toSelectStmts);
			
			boolean isSelectedTrimSize = Boolean.parseBoolean(map2.get(KIND_OF_TRIM_SIZE_EXP));
			
			// A trim size choice gives size and finish, so 20mm and Matte produce 20mm / Matte.
			if (isSelectedTrimSize) {
				String trim_size = map2.get(ATTR_TRIM_SIZE_EXP);
				String trim_finish = map2.get(ATTR_FINISH_EXP);
				marketingNamesOrTrimSize = String.format("%s%s%s", trim_size, DILIMETER_DIAGONAL, trim_finish);
			}
			else {
				 marketingNamesOrTrimSize = map2.get(ATTR_MARKETING_NAME_EXP);
			}

		}

		// Only the colour status and remarks default to empty when absent; the other values are
		// appended as read. Every separator is always written, so a missing choice leaves an empty
		// segment between two separators.
		StringBuilder sb = new StringBuilder();
		sb.append(colorCostStatus != null ? colorCostStatus : "");
		sb.append(DILIMETER_DIAGONAL);
		sb.append(marketingNamesOrTrimSize);
		sb.append(DILIMETER_DIAGONAL);
		sb.append(costType);
		sb.append(DILIMETER_DIAGONAL);
		sb.append(tradeTerms);
		sb.append(DILIMETER_DIAGONAL);
		sb.append(pointOfShipment);
		sb.append(DILIMETER_DIAGONAL);
		sb.append(shipMode);
		sb.append(DILIMETER_DIAGONAL);
		sb.append(remarks != null ? remarks : "");

		return sb.toString();
	}

}
