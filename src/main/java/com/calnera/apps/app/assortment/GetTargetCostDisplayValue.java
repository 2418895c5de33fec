package com.calnera.apps.app.assortment;

import com.calnera.apps.app.core.action.ImpersonateRunner;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * This class is used to obtain the target cost display value that has been formatted
 *
 */
public class GetTargetCostDisplayValue extends ImpersonateRunner<String> {
	/**
	 * Values passed here can be replaced through the setters before the runner executes.
	 */
	public GetTargetCostDisplayValue(String assortmentId, String lucId, String attributeName) {
		this.assortmentId = assortmentId;
		this.lucId = lucId;
		this.attributeName = attributeName;
	}
	
	private String assortmentId = null;
	private String attributeName = null;
	private String lucId = null;
	
	/**
	 * Set the attribute name of the relationship of the product allocation
	 * @param attributeName
	 */
	public void setAttributeName(String attributeName) {
		this.attributeName = attributeName;
	}
	
	/**
	 * Get the attribute name of the relationship of the product allocation
	 * @return
	 */
	public String getAttributeName() {
		return attributeName;
	}
	
	public String getAssortmentId() {
		return assortmentId;
	}

	public void setAssortmentId(String assortmentId) {
		this.assortmentId = assortmentId;
	}

	public String getLucId() {
		return lucId;
	}

	public void setLucId(String lucId) {
		this.lucId = lucId;
	}

	@Override
	protected String internalExecute() {
		// A new calculator is built on every execution, so the current field values are always the
		// ones used.
		PriceCalculator p = new PriceCalculator(assortmentId, attributeName);
		BigDecimal result = p.getTargetProductPrice(lucId);
		BigDecimal percentDecimal;
		String percentString;
		// A missing result is shown as zero. Four decimals with HALF_UP: 12.345678 gives
		// "12.3457", null gives "0.0000".
		if (result == null) {
			percentDecimal = BigDecimal.ZERO.setScale(4,RoundingMode.HALF_UP);
		}
		else {
			percentDecimal = result.setScale(4,RoundingMode.HALF_UP);
		}
		// toPlainString keeps the text free of exponent notation.
		percentString = percentDecimal.toPlainString();
		return percentString;
	}

}
