/*
 * Supplies the two selection expressions that the inherited product display task reads for a given
 * attribute expression. The product expression prefixes the attribute with the path to the end of
 * the quotation product-attributes relationship, while the sub-product expression uses the
 * attribute expression unchanged. Passing isAllowSubProduct as false makes the sub-product
 * expression null.
 */
package com.calnera.apps.app.rfq.ps.tasks;

import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.rfq.RFQConstants;

public class GetQuotationProductAttributeDisplayTask extends AbstractGetQuotationProductDisplayTask {

    protected static final ExpressionBuilder SEL_PRODUCT_EXPR = new ExpressionBuilder().frommid(
            RFQConstants.REL_RFQ_QUOTATION_PRODUCT_ATTRIBUTES).to();
    protected static final ExpressionBuilder SEL_SUB_PRODUCT_EXPR = new ExpressionBuilder().frommid(
            RFQConstants.REL_RFQ_QUOTATION_SELECTED_COMPONENT);

    private String attributeExpr = null;
    private String strProductExpr = null;
    private String strSubProductExpr = null;
    private boolean isAllowSubProduct = true;

    public GetQuotationProductAttributeDisplayTask(ProgramMap progMap, String attributeExpr) {
        super(progMap);
        this.attributeExpr = attributeExpr;
        // The builder is joined to the attribute through its string form. For example,
        // "attribute[X]" becomes the builder's path followed by ".attribute[X]".
        strProductExpr = SEL_PRODUCT_EXPR + "." + this.attributeExpr;
        strSubProductExpr = this.attributeExpr;
    }

    public GetQuotationProductAttributeDisplayTask(ProgramMap progMap, String attributeExpr,
            boolean isAllowSubProduct) {
        this(progMap, attributeExpr);
        // The delegating constructor builds both expressions first; the flag only changes what
        // getSubProductExpression returns, not the stored strings.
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
