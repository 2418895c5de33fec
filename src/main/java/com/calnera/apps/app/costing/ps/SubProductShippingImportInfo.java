/*
 * Adds garment weight, its unit and an additional duty to the set import fields, and widens both
 * completeness checks to cover them.
 */
package com.calnera.apps.app.costing.ps;

public class SubProductShippingImportInfo extends SetShippingImportInfo {
	protected String garmentWeight = null;// sub product:
											// SubProductShippingImport
											// garmentWeight
	protected String garmentWeightUOM = null;// sub product:
												// SubProductShippingImport
												// garmentWeightUOM
	protected String otherAdditionalDuty = null;// sub product:
												// SubProductShippingImport
												// otherAdditionalDuty

	@Override
	public boolean isAllFilledIn() {
		// Weight and additional duty must be non-zero numbers and the unit must differ from
		// exactly g; additional duty and duty rate are required only when validateFrom is LUC.
		if ("LUC".equalsIgnoreCase(this.validateFrom)) {
			return CostingHelper.isNotEmpty(quotatCategory, false) && CostingHelper.isNotEmpty(tariffCode, false)
					&& CostingHelper.isNotEmpty(garmentWeight, true) && !"g".equals(garmentWeightUOM)
					&& CostingHelper.isNotEmpty(otherAdditionalDuty, true) && CostingHelper.isNotEmpty(dutyRate, true);
		}
		return CostingHelper.isNotEmpty(quotatCategory, false) && CostingHelper.isNotEmpty(tariffCode, false)
				&& CostingHelper.isNotEmpty(garmentWeight, true) && !"g".equals(garmentWeightUOM);
	}

	/**
	 * Unlike the set version this ignores validateFrom, so a non-zero duty rate alone counts
	 * outside LUC mode too.
	 */
	@Override
	public boolean isFilledIn() {
		// Any unit other than g, null included, already makes this true, so an object with no
		// fields set counts as filled in.
		return CostingHelper.isNotEmpty(quotatCategory, false) || CostingHelper.isNotEmpty(tariffCode, false)
				|| CostingHelper.isNotEmpty(garmentWeight, true) || !"g".equals(garmentWeightUOM)
				|| CostingHelper.isNotEmpty(otherAdditionalDuty, true) || CostingHelper.isNotEmpty(dutyRate, true);
	}

	public String getGarmentWeight() {
		return garmentWeight;
	}

	public void setGarmentWeight(String garmentWeight) {
		this.garmentWeight = garmentWeight;
	}

	public String getGarmentWeightUOM() {
		return garmentWeightUOM;
	}

	public void setGarmentWeightUOM(String garmentWeightUOM) {
		this.garmentWeightUOM = garmentWeightUOM;
	}

	public String getOtherAdditionalDuty() {
		return otherAdditionalDuty;
	}

	public void setOtherAdditionalDuty(String otherAdditionalDuty) {
		this.otherAdditionalDuty = otherAdditionalDuty;
	}

}
