/*
 * Supplies product and sub-product selection expressions for a given attribute expression, for use
 * by the inherited product display task. Both expressions add the attribute as a suffix: the
 * product path runs from the line item object to its end, and the sub-product path runs through
 * the connection to the product EBOM source. For example, "name" becomes each path followed by
 * ".name". Passing isAllowSubProduct as false makes the sub-product expression null.
 */
package com.calnera.apps.app.rfq.ps.tasks;

import com.calnera.apps.app.common.ApparelSourcingDomainConstants;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.rfq.RFQConstants;

public class GetQuotationProductReferenceDisplayTask extends AbstractGetQuotationProductDisplayTask {

    protected static final ExpressionBuilder SEL_PRODUCT_EXPR = new ExpressionBuilder().from().from(
            RFQConstants.REL_LINE_ITEM_OBJECT).to();
    protected static final ExpressionBuilder SEL_SUB_PRODUCT_EXPR = new ExpressionBuilder().torel().to().to(
            ApparelSourcingDomainConstants.REL_PRODUCT_EBOM).from();

    private String attributeExpr = null;
    private String strProductExpr = null;
    private String strSubProductExpr = null;
    private boolean isAllowSubProduct = true;

    public GetQuotationProductReferenceDisplayTask(ProgramMap progMap, String attributeExpr) {
        super(progMap);
        this.attributeExpr = attributeExpr;
        strProductExpr = SEL_PRODUCT_EXPR + "." + this.attributeExpr;
        // Unlike the attribute display task, here the sub-product expression is prefixed with a
        // path too, so the attribute is read on the EBOM source object rather than on the row
        // itself.
        strSubProductExpr = SEL_SUB_PRODUCT_EXPR + "." + this.attributeExpr;
    }

    public GetQuotationProductReferenceDisplayTask(ProgramMap progMap, String attributeExpr,
            boolean isAllowSubProduct) {
        this(progMap, attributeExpr);
        // This assignment runs after the delegating constructor has built both strings, so it only
        // controls what getSubProductExpression returns.
        this.isAllowSubProduct = isAllowSubProduct;
    }

    @Override
    protected String getProductExpression() {
        return strProductExpr;
    }

    @Override
    protected String getSubProductExpression() {
        return isAllowSubProduct ? strSubProductExpr : null;
    }
}
