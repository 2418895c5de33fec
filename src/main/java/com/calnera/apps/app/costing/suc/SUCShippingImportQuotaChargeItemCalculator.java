package com.calnera.apps.app.costing.suc;

import java.util.List;

import matrix.db.Context;

public class SUCShippingImportQuotaChargeItemCalculator extends
		AbstractSUCCostItemCalculator {

	public SUCShippingImportQuotaChargeItemCalculator(SUCPackSet aObject,
			List<String> aSUCEnforcedIdList, boolean isPlatform) {
		super(aObject, isPlatform, aSUCEnforcedIdList);
	}

	protected void buildCostFormulaList() {
		

	}

	protected void calculateCostAtItemLevel() {

	}

	protected void calculateCostAtSUCLevel() {
		try {
			Context context = getContext();
			SUCPackSet sucObj = getSucObj();
	          // Stays "0.0" for a pack SUC whose quota-charge-dutiable flag is anything other than
	          // "1".
	          String quotaChargeDutiable = "0.0";
			
	          // A pack SUC reads its own quota charge attributes; any other SUC takes the total
	          // from getTotalQuotaChargeDutiable().
	          if(sucObj.isPackSUC(context)){
	        	  if(sucObj.getAttributeValue(context,
	        			  SUCConstants.ATTR_QUOTA_CHARGE_DUTIABLE).equals("1")){
	        		  quotaChargeDutiable = sucObj.getAttributeValue(context, SUCConstants.ATTR_QUOTA_CHARGE);
	        	  }
	          }
	          else{
	        	  quotaChargeDutiable = sucObj.getTotalQuotaChargeDutiable();
	          }

			// Written before the percentage update and the total recalculation below.
			sucObj.setAttributeValue(context,
					SUCConstants.ATTR_TOTAL_QUOTA_CHARGE_DUTIABLE,
					quotaChargeDutiable);

			// Update respective cost items for the SUC based on
			// percentage
			sucObj.updateCostsByPercentage(context);

			// Calculate Total Cost off "SUCShippingImport" cost component
			// Calculate Total PO Value Cost of "SUCShippingImport" cost
			// component
			// Calculate Total Dutiable Value of "SUCShippingImport" cost
			// component
			sucObj.generateTotalCosts(context, false);

		} catch (Exception ex) {
			// Any failure ends the calculation here and is not rethrown.
			ex.printStackTrace();
		}
	}
}
