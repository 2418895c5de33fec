/*
 * Supplies the base display task with a product selectable and a sub-product selectable. Each is
 * made by appending a caller-given attribute expression to a fixed ExpressionBuilder path. Both
 * strings are built once in the constructor, and the three-argument form can switch the
 * sub-product one off.
 */
package com.calnera.apps.app.rfq.ps.tasks;

import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.rfq.RFQConstants;

/**
 * Displays an RFQ product attribute, optionally also for sub products.
 */
public class GetRFQProductAttributeDisplayTask extends AbstractGetRFQProductDisplayTask {
	protected static final ExpressionBuilder SEL_PRODUCT_EXPR = new ExpressionBuilder().from(RFQConstants.REL_RFQ_PRODUCT_ATTRIBUTES).to();
	protected static final ExpressionBuilder SEL_SUB_PRODUCT_EXPR = new ExpressionBuilder().tomid(RFQConstants.REL_RFQ_PRODUCT_SELECTED_COMPONENT);

	private String attributeExpr = null;
	private String strProductExpr = null;
	private String strSubProductExpr = null;
	private boolean isAllowSubProduct = true;

	public GetRFQProductAttributeDisplayTask(ProgramMap programMap, final String attribute) {
		super(programMap);
		this.attributeExpr = attribute;
		// The path's string form and the attribute are joined with "." and cached, so the getters
		// return the same string on every call.
		strProductExpr = SEL_PRODUCT_EXPR + "." + this.attributeExpr;
		strSubProductExpr = SEL_SUB_PRODUCT_EXPR + "." + this.attributeExpr;
	}

	public GetRFQProductAttributeDisplayTask(ProgramMap programMap, final String attribute, final boolean isAllowSubProduct) {
		this(programMap, attribute);
		this.isAllowSubProduct = isAllowSubProduct;
	}

	@Override
	protected String getProductExpression() {
		return strProductExpr;
	}

	@Override
	protected String getSubProductExpression() {
		// When sub products are disabled this returns null, not an empty string, even though the
		// constructor still built the sub-product path.
		return isAllowSubProduct ? strSubProductExpr : null;
	}
}
