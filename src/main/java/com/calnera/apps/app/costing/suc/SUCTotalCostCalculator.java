/*
 * Supplies the base calculator with formulas that roll an SUC's component totals into its total
 * cost, total quota charge dutiable, total dutiable cost and total PO value cost. SUC-level
 * calculation is left empty, so all the work is carried by these formulas. Each formula is a pair
 * of target attribute and expression, stored through setSucCostFormulaExpList.
 */
package com.calnera.apps.app.costing.suc;

import com.calnera.apps.app.core.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import matrix.db.Context;

public class SUCTotalCostCalculator extends AbstractSUCCostItemCalculator {

	public SUCTotalCostCalculator(SUCPackSet aObject,
			List<String> aSUCCostItemEnforcedIdList, boolean isPlatform) {
		super(aObject, isPlatform, aSUCCostItemEnforcedIdList);
	}

	/**
	 * Same as the constructor above, but it also sets the context the calculation will use.
	 */
	public SUCTotalCostCalculator(Context aContext, SUCPackSet aObject,
			List<String> aSUCCostItemEnforcedIdList, boolean isPlatform) {
		super(aObject, isPlatform, aSUCCostItemEnforcedIdList);
		setContext(aContext);
	}

	@Override
	protected void buildCostFormulaList() {

		String sucTotalQuotaCharge = getSUCTotalQuotaCharge();
		// The quota charge is joined into the total-cost expression as a literal value, not as an
		// attribute reference.
		String[] _totalCostExp = {
				"$<attribute_TotalCost>",
				"$<attribute[attribute_TotalMiscellaneousCost]> + $<attribute[attribute_TotalShippingImportCost]> + $<attribute[attribute_TotalFabricCost]> + $<attribute[attribute_TotalCMTCost]> + "
						+ sucTotalQuotaCharge };

		String[] _totalPOValueCostExp = {
				"$<attribute_TotalPOValueCost>",
				"$<attribute[attribute_TotalMiscellaneousPOValueCost]> + $<attribute[attribute_TotalShippingImportPOValueCost]> + $<attribute[attribute_TotalFabricPOValueCost]> + $<attribute[attribute_TotalCMTPOValueCost]> " };

		String[] _totalDUtiableCostExp = {
				"$<attribute_TotalDutiableCost>",
				"$<attribute[attribute_TotalMiscellaneousDutiableCost]> + $<attribute[attribute_TotalShippingImportDutiableCost]> + $<attribute[attribute_TotalFabricDutiableCost]> + $<attribute[attribute_TotalCMTDutiableCost]> + $<attribute[attribute_TotalQuotaChargeDutiable]>" };

		List<String[]> costFormulaList = new ArrayList<String[]>();
		costFormulaList.add(_totalCostExp);
		// The quota-charge-dutiable entry goes ahead of the dutiable-cost formula that reads that
		// attribute. If it cannot be built, the error is logged and the other formulas are still
		// set.
		try {
			costFormulaList
					.add(new String[] {
							"$<attribute_TotalQuotaChargeDutiable>",
							getSucObj().getTotalQuotaChargeDutiable() });
		} catch (Exception e) {
			LogUtil.error(this.getClass().getPackage().getName(), e.toString(),
					e);
		}
		costFormulaList.add(_totalDUtiableCostExp);
		costFormulaList.add(_totalPOValueCostExp);
		// The double cast only turns the typed list into the raw ArrayList that the setter takes.
		setSucCostFormulaExpList((ArrayList) (List) costFormulaList);
	}

	@Override
	protected void calculateCostAtSUCLevel() {

	}

}
