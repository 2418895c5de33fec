/*
 * Supplies the base display task with selectables that read a caller-given attribute expression
 * from two objects. The product is reached through the RTS part relationship and the sub product
 * through the product EBOM relationship. The three-argument constructor can switch the sub-product
 * selectable off.
 */
package com.calnera.apps.app.rfq.ps.tasks;

import com.calnera.apps.app.common.ApparelSourcingDomainConstants;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.rfq.RFQConstants;

/**
 * Displays an attribute of the referenced product, optionally also for sub
 * products.
 */
public class GetRFQProductReferenceDisplayTask extends AbstractGetRFQProductDisplayTask {
	protected static final ExpressionBuilder SEL_PRODUCT_EXPR = new ExpressionBuilder().from(RFQConstants.REL_RTS_PART).to();
	protected static final ExpressionBuilder SEL_SUB_PRODUCT_EXPR = new ExpressionBuilder().to().to(
			ApparelSourcingDomainConstants.REL_PRODUCT_EBOM).from();

	private String attributeExpr = null;
	private String strProductExpr = null;
	private String strSubProductExpr = null;
	private boolean isAllowSubProduct = true;

	public GetRFQProductReferenceDisplayTask(ProgramMap programMap, final String attribute) {
		super(programMap);
		this.attributeExpr = attribute;
		strProductExpr = SEL_PRODUCT_EXPR + "." + this.attributeExpr;
		// Both strings are built eagerly and joined to the attribute with ".", so the getters only
		// return cached values.
		strSubProductExpr = SEL_SUB_PRODUCT_EXPR + "." + this.attributeExpr;
	}

	public GetRFQProductReferenceDisplayTask(ProgramMap programMap, final String attribute, final boolean isAllowSubProduct) {
		this(programMap, attribute);
		this.isAllowSubProduct = isAllowSubProduct;
	}

	@Override
	protected String getProductExpression() {
		return strProductExpr;
	}

	@Override
	protected String getSubProductExpression() {
		// The flag is set after the delegated constructor has built both paths, so disabling sub
		// products only changes this return value to null.
		return isAllowSubProduct ? strSubProductExpr : null;
	}

}
