/*
 * Builds the rows of the LUC cost summary table for one Landed Unit Cost object. It reads all
 * needed cost attributes in one call and the ids of the objects at the end of the LUC duty and
 * freight relationships in a second call. It then adds one read-only row map per cost line, each
 * with a name, cost value, dutiable cost value and currency. Each row's id encodes the LUC id, a
 * row type and a column code, which the indicator and remarks tasks decode to choose what to show.
 * A negotiated total SUC row appears only for Full Package cost models.
 */
package com.calnera.apps.app.costing.luc.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.app.costing.luc.LUCConstants;
import com.calnera.apps.app.costing.luc.LUCPSHelper;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.util.MathHelper;
import com.calnera.apps.domain.util.MapList;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetLUCCostSummaryListTask implements Task<List<Map>> {
	
	/**
	 * Id of the Landed Unit Cost object whose summary is built; it also forms the first segment of
	 * every row id.
	 */
	protected String lucId = null;
	
    /**
     * Select expressions for the id of the object on the far end of the LUC duty and freight
     * relationships. They are built once and used as keys into the map that getData returns.
     */
    private static final String SELECT_LUC_DUTY_OID = new ExpressionBuilder().from(LUCConstants.REL_LUC_DUTY).to().id().toString();

    private static final String SELECT_LUC_FREIGHT_OID = new ExpressionBuilder().from(LUCConstants.REL_LUC_FREIGHT).to().id().toString();
	
	public GetLUCCostSummaryListTask(String lucId) {
		this.lucId = lucId;
	}
	
	/**
	 * Encodes a row id as objectId~rowType~columnCode; for example, lucId "A", row type 0 and code
	 * 13 give "A~0~13", which the remarks task reads as the total duty row.
	 */
	private String genObjectId(String objectId, int rowType, int filedColType){
		StringBuilder sb = new StringBuilder(objectId);
		sb.append('~').append(rowType);
		sb.append('~').append(filedColType);
		return sb.toString();
	}
	
	@Override
	@SuppressWarnings("deprecation")
	public MapList execute() {
		MapList costSummaryList = new MapList();
        String recordName = null;
        String selCostType = LUCConstants.ATTR_COSTING_COST_TYPE;
        String selCurrency = LUCConstants.ATTR_CURRENCY;
        String selTotalFabricCost = SUCConstants.ATTR_TOTAL_FABRIC_COST;
        String selTotalCMTCost = SUCConstants.ATTR_TOTAL_CMT_COST;
        String selQuotaCharge = SUCConstants.ATTR_QUOTA_CHARGE;
        String selTotalShippingImportCost = SUCConstants.ATTR_TOTAL_SHIPPING_IMPORT_COST;
        String selTotalMiscellaneousCost = LUCConstants.ATTR_TOTAL_SUC_MISC_COST;
        String selSUCCost = LUCConstants.ATTR_SUC_COST;
        String selNegotiatedTotalSUC = LUCConstants.ATTR_SUC_NEGOTIATED_COST;
        String selTotalDutyCost = LUCConstants.ATTR_TOTAL_DUTY_COST;
        String selTotalFreightCost = LUCConstants.ATTR_TOTAL_FREIGHT_COST;
        String selTotalOrgCost = LUCConstants.ATTR_TOTAL_ORG_COST;
        String selTotalMiscCost = LUCConstants.ATTR_TOTAL_MISC_COST;
        String selTotalLUCCost = LUCConstants.ATTR_TOTAL_COST;
        String selSUCDutiableCost = LUCConstants.ATTR_SUC_DUTIABLE_COST;
        String selNegotiatedSUCDutiableCost = LUCConstants.ATTR_SUC_NEGOTIATED_DUTIABLE_COST;
        String selTotalMatInspectionDutiableCost = LUCConstants.ATTR_TOTAL_MATERIAL_INSPECTION_DUTIABLE_COST;
        String selTotalFreightDutiableCost = LUCConstants.ATTR_TOTAL_FREIGHT_DUTIABLE_COST;
        String selTotalOrgDutiableCost = LUCConstants.ATTR_TOTAL_ORG_DUTIABLE_COST;
        String selTotalMiscDutiableCost = LUCConstants.ATTR_TOTAL_MISC_DUTIABLE_COST;
        String selShiptingTerms = LUCConstants.ATTR_SHIPPINGTERMS;
        // Every attribute read below must be in this list, since the values come from the single
        // getAttributeValues call and a missing one would be read as null.
        List<String> targetSelectables = new ArrayList<String>();
        targetSelectables.add(selCostType);
        targetSelectables.add(selCurrency);
        targetSelectables.add(selTotalFabricCost);
        targetSelectables.add(selTotalCMTCost);
        targetSelectables.add(selQuotaCharge);
        targetSelectables.add(selTotalShippingImportCost);
        targetSelectables.add(selTotalMiscellaneousCost);
        targetSelectables.add(selSUCCost);
        targetSelectables.add(selTotalDutyCost);
        targetSelectables.add(selTotalFreightCost);
        targetSelectables.add(selTotalOrgCost);
        targetSelectables.add(selTotalMiscCost);
        targetSelectables.add(selTotalLUCCost);
        targetSelectables.add(selSUCDutiableCost);
        targetSelectables.add(selTotalFreightDutiableCost);
        targetSelectables.add(selTotalOrgDutiableCost);
        targetSelectables.add(selTotalMiscDutiableCost);
        targetSelectables.add(LUCConstants.ATTR_APPLY_DUTY_LEVEL);
        targetSelectables.add(LUCConstants.ATTR_IS_PRODUCT_SET);
        targetSelectables.add(LUCConstants.ATTR_IS_PRODUCT_PACK);
        
        targetSelectables.add(selNegotiatedTotalSUC);
        targetSelectables.add(selNegotiatedSUCDutiableCost);
        targetSelectables.add(selShiptingTerms);
		
		String[] targetSelectablesArr = new String[targetSelectables.size()];
        targetSelectablesArr = targetSelectables.toArray(targetSelectablesArr);
        SurrogateObject costModel = new SurrogateObject(lucId);
        Map objectSelectAttrMap = costModel.getAttributeValues(targetSelectablesArr); 
        
        // The same list is cleared and reused for the relationship selects, so it must not be
        // cleared before the attribute array is built from it.
        targetSelectables.clear();
        targetSelectables.add(SELECT_LUC_DUTY_OID);
        targetSelectables.add(SELECT_LUC_FREIGHT_OID);
        Map lucDutyFreightMap = costModel.getData(targetSelectables);

        // Only an exact "Full Package" cost type enables the negotiated row; a null or differently
        // cased value does not.
        boolean isFullPackage = "Full Package".equals((String) objectSelectAttrMap.get(selCostType));
        
        // Every row built here uses row type 0; the column codes 7, 8, 9, 10, 1, 2, 13, 14, 15, 16
        // and 17 tell the rows apart.
        int rowType = 0;
        String lucCurrency = (String) objectSelectAttrMap.get(selCurrency);
        HashMap havaSUCValueMap = new HashMap();
        havaSUCValueMap.put("id", genObjectId(lucId, rowType, 7));
        recordName = new Message("emxSourcingAccelerator.Common.TotalMaterialCost").toString();
        havaSUCValueMap.put("name", recordName);
        havaSUCValueMap.put("Cost Value", objectSelectAttrMap.get(selTotalFabricCost));
        // Component rows leave the dutiable column empty; only the total SUC and negotiated rows
        // fill it.
        havaSUCValueMap.put("Dutiable Cost Value", "");
        havaSUCValueMap.put("From Currency", lucCurrency);
        havaSUCValueMap.put("RowEditable", "readonly");
	
		costSummaryList.add(havaSUCValueMap);
		
		havaSUCValueMap = new HashMap();
        havaSUCValueMap.put("id", genObjectId(lucId, rowType, 8));
        recordName = new Message("emxSourcingAccelerator.Common.TotalCMTCost").toString();
        havaSUCValueMap.put("name", recordName);
        havaSUCValueMap.put("Cost Value", objectSelectAttrMap.get(selTotalCMTCost));
        havaSUCValueMap.put("Dutiable Cost Value", "");
        havaSUCValueMap.put("From Currency", lucCurrency);
        havaSUCValueMap.put("RowEditable", "readonly");
        
        costSummaryList.add(havaSUCValueMap);
		
		// parseBoolean gives false for null or for any text other than "true" in any case, so a
		// missing attribute is treated as not a product set.
		Boolean isProductSet = Boolean.parseBoolean((String) objectSelectAttrMap.get(LUCConstants.ATTR_IS_PRODUCT_SET));
        String applyDutyLevel = (String) objectSelectAttrMap.get(LUCConstants.ATTR_APPLY_DUTY_LEVEL);
        
    
		havaSUCValueMap = new HashMap();
        havaSUCValueMap.put("id", genObjectId(lucId, rowType, 9));
        recordName = new Message("emxSourcingAccelerator.Common.TotalShippingImportCost").toString();
        havaSUCValueMap.put("name", recordName);
        havaSUCValueMap.put("Cost Value", objectSelectAttrMap.get(selTotalShippingImportCost));
        havaSUCValueMap.put("Dutiable Cost Value", "");
        havaSUCValueMap.put("From Currency", lucCurrency);
        havaSUCValueMap.put("RowEditable", "readonly");
  
		costSummaryList.add(havaSUCValueMap);

		havaSUCValueMap = new HashMap();
        havaSUCValueMap.put("id", genObjectId(lucId, rowType, 10));
        recordName = new Message("emxSourcingAccelerator.Common.TotalMiscellaneousCost").toString();
        havaSUCValueMap.put("name", recordName);
        havaSUCValueMap.put("Cost Value", objectSelectAttrMap.get(selTotalMiscellaneousCost));
        havaSUCValueMap.put("Dutiable Cost Value", "");
        havaSUCValueMap.put("From Currency", lucCurrency);
        havaSUCValueMap.put("RowEditable", "readonly");
        
        costSummaryList.add(havaSUCValueMap);

		havaSUCValueMap = new HashMap();
        // Column code 1 marks this total SUC row, the only row that
        // GetLUCCostSummaryCostModifyIndicatorTask gives an icon.
        havaSUCValueMap.put("id", genObjectId(lucId, rowType, 1));
        recordName = new Message("emxSourcingAccelerator.Common.TotalSUC").toString();
        havaSUCValueMap.put("name", recordName);
        havaSUCValueMap.put("Cost Value", objectSelectAttrMap.get(selSUCCost));
        havaSUCValueMap.put("Dutiable Cost Value", objectSelectAttrMap.get(selSUCDutiableCost));
        havaSUCValueMap.put("From Currency", lucCurrency);
        havaSUCValueMap.put("RowEditable", "readonly");

        costSummaryList.add(havaSUCValueMap);
        
    	if (isFullPackage) {
	        String negotiatedCost = (String) objectSelectAttrMap.get(selNegotiatedTotalSUC);
	        String negotiatedDutiableCost = (String) objectSelectAttrMap.get(selNegotiatedSUCDutiableCost);
	        // Both negotiated values must be numeric strings here, since new BigDecimal throws
	        // NumberFormatException on null, empty or non-numeric text.
	        BigDecimal negotiatedTotalSUCBD = new BigDecimal(negotiatedCost);
	        BigDecimal negotiatedTotalDutiableCostSUCBD = new BigDecimal(negotiatedDutiableCost);
	        
	        String displayNegotiatedTotalSUC = negotiatedCost;
	        String displayNegotiatedTotalDutiableCostSUC = negotiatedDutiableCost;
	        // compareTo ignores scale, so "0", "0.0" and "0.00" all count as zero and display
	        // blank, whereas equals would treat "0.00" as different from ZERO.
	        if (negotiatedTotalSUCBD.compareTo(BigDecimal.ZERO) == 0) {
	        	displayNegotiatedTotalSUC = "";
	        }
	        if (negotiatedTotalDutiableCostSUCBD.compareTo(BigDecimal.ZERO) == 0) {
	        	displayNegotiatedTotalDutiableCostSUC = "";
	        }

			havaSUCValueMap = new HashMap();
	        havaSUCValueMap.put("id", genObjectId(lucId, rowType, 2));
	        recordName = new Message("emxSourcingAccelerator.Common.NegotiatedTotalSUC").toString();
	        havaSUCValueMap.put("name", recordName);
	        havaSUCValueMap.put("Cost Value", displayNegotiatedTotalSUC);
	        havaSUCValueMap.put("Dutiable Cost Value", displayNegotiatedTotalDutiableCostSUC);
	        havaSUCValueMap.put("From Currency",	lucCurrency);
	        havaSUCValueMap.put("RowEditable", "readonly");

	        costSummaryList.add(havaSUCValueMap);
        }
        
        havaSUCValueMap = new HashMap();
        havaSUCValueMap.put("id", genObjectId(lucId, rowType, 13));
        recordName = new Message("emxSourcingAccelerator.Common.TotalDutyCost").toString();
        havaSUCValueMap.put("name", recordName);
        
        // The duty and freight rows also carry the id of the related object under their own OID
        // keys, taken from the second select.
        havaSUCValueMap.put("LUC Duty OID", (String)lucDutyFreightMap.get(SELECT_LUC_DUTY_OID));
        
        String shiptermsAttr = (String) objectSelectAttrMap.get(selShiptingTerms);
        // The duty is recalculated only for a product set whose apply duty level is set and is not
        // "Level1" in any case. With "DDP" or "LDP" shipping terms the shown duty is "0.0";
        // otherwise it comes from LUCPSHelper. In every other case the stored total duty attribute
        // is shown.
        if(isProductSet && applyDutyLevel.length() != 0 && !applyDutyLevel.equalsIgnoreCase("Level1")){
            if("DDP".equals(shiptermsAttr) || "LDP".equals(shiptermsAttr)){
                havaSUCValueMap.put("Cost Value", "0.0");
            }else{
                // toPlainString avoids exponent form, so a total of 1E+2 is written as "100"
                // before it goes to MathHelper.removeTailZero.
                havaSUCValueMap.put("Cost Value", MathHelper.removeTailZero(LUCPSHelper.returnTotalDutyForCostSummary(lucId).toPlainString()));
            }
        }else{
            havaSUCValueMap.put("Cost Value", objectSelectAttrMap.get(selTotalDutyCost));
        }
        havaSUCValueMap.put("Dutiable Cost Value", "");
        havaSUCValueMap.put("From Currency", lucCurrency);
        havaSUCValueMap.put("RowEditable", "readonly");

		costSummaryList.add(havaSUCValueMap);
		
		havaSUCValueMap = new HashMap();
        havaSUCValueMap.put("id", genObjectId(lucId, rowType, 14));
        recordName = new Message("emxSourcingAccelerator.Common.TotalFreightCost").toString();
        havaSUCValueMap.put("name", recordName);
        
        havaSUCValueMap.put("LUC Freight OID", (String)lucDutyFreightMap.get(SELECT_LUC_FREIGHT_OID));
        
        havaSUCValueMap.put("Cost Value", objectSelectAttrMap.get(selTotalFreightCost));
        havaSUCValueMap.put("From Currency", lucCurrency);
        havaSUCValueMap.put("Dutiable Cost Value", "");
        havaSUCValueMap.put("RowEditable", "readonly");

		costSummaryList.add(havaSUCValueMap);

		havaSUCValueMap = new HashMap();
        havaSUCValueMap.put("id", genObjectId(lucId, rowType, 15));
        recordName = new Message("emxSourcingAccelerator.Common.TotalOrganizationCost").toString();
        havaSUCValueMap.put("name", recordName);
        havaSUCValueMap.put("Cost Value", objectSelectAttrMap.get(selTotalOrgCost));
        havaSUCValueMap.put("From Currency", lucCurrency);
        havaSUCValueMap.put("Dutiable Cost Value", "");
        havaSUCValueMap.put("RowEditable", "readonly");
  
		costSummaryList.add(havaSUCValueMap);

		havaSUCValueMap = new HashMap();
        havaSUCValueMap.put("id", genObjectId(lucId, rowType, 16));
        // This row reuses the message key of the code 10 row, so both miscellaneous rows show the
        // same label; code 10 holds the SUC miscellaneous total and code 16 the LUC one.
        recordName = new Message("emxSourcingAccelerator.Common.TotalMiscellaneousCost").toString();
        havaSUCValueMap.put("name", recordName);
        havaSUCValueMap.put("Cost Value", objectSelectAttrMap.get(selTotalMiscCost));
        havaSUCValueMap.put("From Currency", lucCurrency);
        havaSUCValueMap.put("Dutiable Cost Value", "");
        havaSUCValueMap.put("RowEditable", "readonly");

		costSummaryList.add(havaSUCValueMap);

		havaSUCValueMap = new HashMap();
        havaSUCValueMap.put("id", genObjectId(lucId, rowType, 17));
        recordName = new Message("emxSourcingAccelerator.Common.TotalLUC").toString();
        // Only the total LUC row gets a "description" key, set to an empty string.
        havaSUCValueMap.put("description", "");
        havaSUCValueMap.put("name", recordName);
        havaSUCValueMap.put("Cost Value", objectSelectAttrMap.get(selTotalLUCCost));
        havaSUCValueMap.put("Dutiable Cost Value", "");
        havaSUCValueMap.put("From Currency", lucCurrency);
        havaSUCValueMap.put("RowEditable", "readonly");
  
		costSummaryList.add(havaSUCValueMap);
		
		// Rows are returned in insertion order: material, CMT, shipping and import, SUC
		// miscellaneous, total SUC, the optional negotiated total, duty, freight, organization,
		// miscellaneous and total LUC.
		return costSummaryList;
	}

}
