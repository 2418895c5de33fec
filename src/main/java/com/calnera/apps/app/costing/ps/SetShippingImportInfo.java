/*
 * Holds a set product's quota and tariff import fields and decides whether they count as entered,
 * testing each with CostingHelper.isNotEmpty. The fields are protected so the sub-product subclass
 * reads them directly, and validateFrom switches both checks between two field sets.
 */
package com.calnera.apps.app.costing.ps;

public class SetShippingImportInfo {
	protected String quotaCharge = null;// Quota charge

	protected String quotatCategory = null; // Quota category

	protected String tariffCode = null;// HTS code

	protected String dutyRate = null;// Duty rate

	/**
	 * Compared case-insensitively with LUC; any other value, null included, leaves duty rate out
	 * of both checks.
	 */
	protected String validateFrom = null;

	/**
	 * Kept apart from the quotaCharge text; the validator reads only this flag.
	 */
	protected boolean hasQuotaCharge = false;

	public boolean isHasQuotaCharge() {
		return hasQuotaCharge;
	}

	public void setHasQuotaCharge(boolean hasQuotaCharge) {
		this.hasQuotaCharge = hasQuotaCharge;
	}

	public String getDutyRate() {
		return dutyRate;
	}

	public void setDutyRate(String dutyRate) {
		this.dutyRate = dutyRate;
	}

	/**
	 * With validateFrom LUC, a duty rate of 0 makes this false even when category and code are
	 * set.
	 */
	public boolean isAllFilledIn() {
		if ("LUC".equalsIgnoreCase(this.validateFrom)) {
			return CostingHelper.isNotEmpty(quotatCategory, false) && CostingHelper.isNotEmpty(tariffCode, false) && CostingHelper.isNotEmpty(dutyRate, true);
		}
		return CostingHelper.isNotEmpty(quotatCategory, false) && CostingHelper.isNotEmpty(tariffCode, false);
	}

	public boolean isFilledIn() {
		if ("LUC".equalsIgnoreCase(this.validateFrom)) {
			return CostingHelper.isNotEmpty(quotatCategory, false) || CostingHelper.isNotEmpty(tariffCode, false) || CostingHelper.isNotEmpty(dutyRate, true);
		}
		return CostingHelper.isNotEmpty(quotatCategory, false) || CostingHelper.isNotEmpty(tariffCode, false);
	}

	public String getQuotaCharge() {
		return quotaCharge;
	}

	public void setQuotaCharge(String quotaCharge) {
		this.quotaCharge = quotaCharge;
	}

	public String getQuotatCategory() {
		return quotatCategory;
	}

	public void setQuotatCategory(String quotatCategory) {
		this.quotatCategory = quotatCategory;
	}

	public String getTariffCode() {
		return tariffCode;
	}

	public void setTariffCode(String tariffCode) {
		this.tariffCode = tariffCode;
	}

	public String getValidateFrom() {
		return validateFrom;
	}

	public void setValidateFrom(String validateFrom) {
		this.validateFrom = validateFrom;
	}
	

}
