/*
 * Supplies the miscellaneous cost rules for a SUC: the constructor sets a select-type expression,
 * buildCostFormulaList registers separate formula lists for the SUC and for sub-products, and
 * calculateCostAtSUCLevel regenerates the miscellaneous totals on the SUCPackSet. Percentage-based
 * costs are recomputed only when the net total changes, and the overall totals are always
 * regenerated with a flag saying whether the net or dutiable total changed.
 */
package com.calnera.apps.app.costing.suc;

import com.calnera.apps.app.core.data.ExpressionBuilder;

import java.util.ArrayList;
import java.util.List;

import matrix.db.Context;

/**
 * The <code>SUCMiscellaneousCostItemCalculator</code> calculates the miscellaneous costs of a SUC.
 * 
 */
public class SUCMiscellaneousCostItemCalculator extends AbstractSUCCostItemCalculator {

	/**
	 * Constructs a new SUCMiscellaneousCostItemCalculator object.
	 */
	public SUCMiscellaneousCostItemCalculator(SUCPackSet sucPackSet, List<String> multiCurrencyLineItems, boolean isSubProduct) {
		super(sucPackSet, isSubProduct, true, multiCurrencyLineItems);
		
		ExpressionBuilder expBuilder = new ExpressionBuilder();
		// Selects the type of the object on the from side of the miscellaneous cost relationship.
		String selectTypeExp = expBuilder.to(SUCConstants.REL_SUC_MISC_COST).from().type().toString();
		setSelectTypeExpression(selectTypeExp);
	}
    
    @Override
	protected void buildCostFormulaList () {
		
		// The returned fragment is spliced into both net formulas as the last term inside the
		// parentheses, so it has to be a valid expression on its own.
		String sucTotalQuoteCharge = getSUCTotalQuotaCharge();
		
		// 1. Net Cost Calculation Formula
		String [] netCostFormula = {"$<attribute_MiscellaneousCostNet>",
									"$<attribute[attribute_MiscellaneousCostAmount]> + ($<attribute[attribute_MiscellaneousCostPercentage]> /100) * ($<to[relationship_SUCMiscellaneousCost].from.attribute[attribute_TotalMiscellaneousNetCost]> + $<to[relationship_SUCMiscellaneousCost].from.attribute[attribute_TotalShippingImportNetCost]> + $<to[relationship_SUCMiscellaneousCost].from.attribute[attribute_TotalFabricCost]> + $<to[relationship_SUCMiscellaneousCost].from.attribute[attribute_TotalCMTCost]> + "
									+ sucTotalQuoteCharge + ")"
										};
		
		// 2. Sub Product Net Cost Calculation Formula
		String [] subProductNetCostFormula = {"$<attribute_MiscellaneousCostNet>",
												"$<attribute[attribute_MiscellaneousCostAmount]> + ($<attribute[attribute_MiscellaneousCostPercentage]> /100) * ($<to[relationship_SUCMiscellaneousCost].from.to[relationship_SUCSubProduct].from.attribute[attribute_TotalMiscellaneousNetCost]> + $<to[relationship_SUCMiscellaneousCost].from.to[relationship_SUCSubProduct].from.attribute[attribute_TotalShippingImportNetCost]> + $<to[relationship_SUCMiscellaneousCost].from.to[relationship_SUCSubProduct].from.attribute[attribute_TotalFabricCost]> + $<to[relationship_SUCMiscellaneousCost].from.to[relationship_SUCSubProduct].from.attribute[attribute_TotalCMTCost]> + "
												+ sucTotalQuoteCharge + ")"
												};
		// 3. PO Value
		String [] poValueFormula = {"$<attribute_TotalPOValueCost>",
									"(0.0 + $<attribute[attribute_POValue]>) * $<attribute[attribute_MiscellaneousCostNet]>"
									};

		//  4. Dutiable
		String [] dutiableFormula = {"$<attribute_TotalDutiableCost>",
								"(0.0 + $<attribute[attribute_Dutiable]>) * $<attribute[attribute_MiscellaneousCostNet]>"
							};
		
		// Sub Product Attribute Value
		ArrayList costSubProductFormulaExpList = new ArrayList();
		// The sub-product net formula reaches one level further, through
		// relationship_SUCSubProduct, to read the parent's totals. The PO value and dutiable
		// arrays are the same instances in both lists.
		costSubProductFormulaExpList.add(subProductNetCostFormula);
		costSubProductFormulaExpList.add(poValueFormula);
		costSubProductFormulaExpList.add(dutiableFormula);
		setSubProductCostFormulaExpList(costSubProductFormulaExpList);

		// SUC Level Attribute Value
		ArrayList costFormulaExpList = new ArrayList();
		// Net cost comes first because both following formulas read
		// attribute_MiscellaneousCostNet. Example: amount 5, percentage 10 and a bracket summing
		// to 100 give 5 + 0.1 * 100 = 15; POValue 1 makes the PO total 15 and Dutiable 0 makes the
		// dutiable total 0.
		costFormulaExpList.add(netCostFormula);
		costFormulaExpList.add(poValueFormula);
		costFormulaExpList.add(dutiableFormula);
		setSucCostFormulaExpList(costFormulaExpList);
	}
    
    @Override
    protected void calculateCostAtSUCLevel() {
        try {
            Context context = getContext();
            SUCPackSet sucPackSet = getSucObj();

            // Captured before generateTotalSUCMiscCosts rewrites them; the comparisons below use
            // text equality.
            String previousTotalMiscellaneousCost = sucPackSet.getAttributeValue(context,
                    SUCConstants.ATTR_TOTAL_MISC_COST);
            String previousTotalMiscellaneousDutiableCost = sucPackSet.getAttributeValue(context,
                    SUCConstants.ATTR_TOTAL_MISC_DUTIABLE_COST);

            sucPackSet.generateTotalSUCMiscCosts(context);

            boolean isTotalMiscellaneousCostDiff = !sucPackSet.getAttributeValue(context,
                    SUCConstants.ATTR_TOTAL_MISC_COST).equals(previousTotalMiscellaneousCost);

            // misc cost has differences
            if (isTotalMiscellaneousCostDiff) {
                sucPackSet.updateCostsByPercentage(context);
            } else {
                isTotalMiscellaneousCostDiff = !sucPackSet.getAttributeValue(context,
                        SUCConstants.ATTR_TOTAL_MISC_DUTIABLE_COST).equals(previousTotalMiscellaneousDutiableCost);
            }

            // True when either the net or the dutiable miscellaneous total changed as text.
            sucPackSet.generateTotalCosts(context, isTotalMiscellaneousCostDiff);
        } catch (Exception ex) {
            // Exceptions end the step and are only printed, not passed to the caller.
            ex.printStackTrace();
        }
    }
}
