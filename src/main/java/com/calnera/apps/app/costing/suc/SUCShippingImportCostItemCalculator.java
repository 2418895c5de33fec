/*
 * Supplies the shipping and import cost rules for a SUC. Construction fixes a select-type
 * expression over the shipping import relationship, buildCostFormulaList registers one formula
 * list for sub-products and one for the SUC itself, and calculateCostAtSUCLevel writes new
 * shipping totals on the SUCPackSet. Percentage costs are re-run when the net total moves, and the
 * overall totals are always regenerated with a change flag.
 */
package com.calnera.apps.app.costing.suc;

import com.calnera.apps.app.core.data.ExpressionBuilder;

import java.util.ArrayList;
import java.util.List;

import matrix.db.Context;

/**
 * The <code>SUCShippingImportCostItemCalculator</code> calculates the shipping and import costs of a SUC.
 * 
 */
public class SUCShippingImportCostItemCalculator extends AbstractSUCCostItemCalculator {
	
	/**
	 * Constructs a new SUCShippingImportCostItemCalculator object.
	 */
	public SUCShippingImportCostItemCalculator(SUCPackSet sucPackSet, List<String> multiCurrencyLineItems, boolean isSubProduct) {
		super(sucPackSet, isSubProduct, true, multiCurrencyLineItems);
		
		ExpressionBuilder expBuilder = new ExpressionBuilder();
		// Reads the type of whatever sits on the from end of the shipping import cost
		// relationship.
		String selectTypeExp = expBuilder.to(SUCConstants.REL_SUC_SHIP_IMPORT_COST).from().type().toString();
		setSelectTypeExpression(selectTypeExp);
	}
	
    @Override
	protected void buildCostFormulaList () {
		
		// The quote charge text is concatenated as the final summand of each net formula's
		// percentage base.
		String sucTotalQuoteCharge = getSUCTotalQuotaCharge();
		
		// 1. Net Cost Calculation Formula
		String [] netCostFormula = {"$<attribute_ShippingImportCostNet>",
									"$<attribute[attribute_ShippingImportCostAmount]> + ($<attribute[attribute_ShippingImportCostPercentage]> /100) * ($<to[relationship_SUCShippingImportCost].from.attribute[attribute_TotalMiscellaneousNetCost]> + $<to[relationship_SUCShippingImportCost].from.attribute[attribute_TotalShippingImportNetCost]> + $<to[relationship_SUCShippingImportCost].from.attribute[attribute_TotalFabricCost]> + $<to[relationship_SUCShippingImportCost].from.attribute[attribute_TotalCMTCost]> + "
									+ sucTotalQuoteCharge + ")"
		};
		
		// 2. Sub Product Net Cost Calculation Formula
		
		String [] subProductNetCostFormula = {"$<attribute_ShippingImportCostNet>",
												"$<attribute[attribute_ShippingImportCostAmount]> + ($<attribute[attribute_ShippingImportCostPercentage]> /100) * ($<to[relationship_SUCShippingImportCost].from.to[relationship_SUCSubProduct].from.attribute[attribute_TotalMiscellaneousNetCost]> + $<to[relationship_SUCShippingImportCost].from.to[relationship_SUCSubProduct].from.attribute[attribute_TotalShippingImportNetCost]> + $<to[relationship_SUCShippingImportCost].from.to[relationship_SUCSubProduct].from.attribute[attribute_TotalFabricCost]> + $<to[relationship_SUCShippingImportCost].from.to[relationship_SUCSubProduct].from.attribute[attribute_TotalCMTCost]> + "
												+ sucTotalQuoteCharge + ")"
		};
		
		// 3. PO Value
		String [] poValueFormula = {"$<attribute_TotalPOValueCost>",
								"(0.0 + $<attribute[attribute_POValue]>) * $<attribute[attribute_ShippingImportCostNet]>"
							};

		//  4. Dutiable Value
		String [] dutiableFormula = {"$<attribute_TotalDutiableCost>",
								"(0.0 + $<attribute[attribute_Dutiable]>) * $<attribute[attribute_ShippingImportCostNet]>"
							};

		// Sub Product Attribute Value
		ArrayList costSubProductFormulaExpList = new ArrayList<Object>();
		// The same PO value and dutiable arrays are shared with the SUC-level list; only the net
		// formula differs, reading totals from the parent reached over relationship_SUCSubProduct.
		costSubProductFormulaExpList.add(subProductNetCostFormula);
		costSubProductFormulaExpList.add(poValueFormula);
		costSubProductFormulaExpList.add(dutiableFormula);
		setSubProductCostFormulaExpList(costSubProductFormulaExpList);

		// Top level Attribute Value
		ArrayList costFormulaExpList = new ArrayList<Object>();
		// Net cost must precede the two formulas that read attribute_ShippingImportCostNet.
		// Example: amount 8, percentage 5 and base terms adding to 200 give 8 + 0.05 * 200 = 18;
		// with POValue 1 and Dutiable 1 both totals are 18.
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

            // Both previous values are read before the regeneration call; read after it, every
            // comparison would come out equal.
            String previousTotalShippingImportCost = sucPackSet.getAttributeValue(context,
                    SUCConstants.ATTR_TOTAL_SHIPPING_IMPORT_COST);
            String previousTotalShippingImportDutiableCost = sucPackSet.getAttributeValue(context,
                    SUCConstants.ATTR_TOTAL_SHIPPING_IMPORT_DUTIABLE_COST);

            // update SUC costs
            sucPackSet.generateTotalSUCShippingImportCosts(context);

            boolean isTotalShippingImportCostDiff = !sucPackSet.getAttributeValue(context,
                    SUCConstants.ATTR_TOTAL_SHIPPING_IMPORT_COST).equals(previousTotalShippingImportCost);

            // shipping and import has differences
            if (isTotalShippingImportCostDiff) {
                // Compared as strings, so a reformatted but equal number still triggers this. When
                // the net total is unchanged, a dutiable change alone still sets the flag but
                // skips the percentage update.
                sucPackSet.updateCostsByPercentage(context);
            } else {
                isTotalShippingImportCostDiff = !sucPackSet.getAttributeValue(context,
                        SUCConstants.ATTR_TOTAL_SHIPPING_IMPORT_DUTIABLE_COST).equals(
                        previousTotalShippingImportDutiableCost);
            }

            // update SUC
            sucPackSet.generateTotalCosts(context, isTotalShippingImportCostDiff);

        } catch (Exception ex) {
            // Failures are printed and swallowed; the caller sees a normal return.
            ex.printStackTrace();
        }
    }
}
