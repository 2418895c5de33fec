/*
 * Points the inherited product display task at comments attributes. The product's comments are
 * read from the end of the RFQ product-attributes relationship, and a sub-product's comments from
 * the mid object of its RFQ product selected-component connection.
 */
package com.calnera.apps.app.rfq.ps.tasks;

import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.rfq.RFQConstants;

public class GetQuotationRFQProductCommentDisplayTask extends AbstractGetQuotationProductDisplayTask {

    private static final String SEL_PRODUCT_EXPR = new ExpressionBuilder().from().from(
            RFQConstants.REL_RFQ_PRODUCT_ATTRIBUTES).to().attribute(RFQConstants.ATTR_COMMENTS);
    /**
     * Unlike the product path, this path starts from the connection and reads the attribute on
     * that connection's mid object.
     */
    private static final String SEL_SUB_PRODUCT_EXPR = new ExpressionBuilder().torel().tomid(
            RFQConstants.REL_RFQ_PRODUCT_SELECTED_COMPONENT).attribute(RFQConstants.ATTR_COMMENTS);

    public GetQuotationRFQProductCommentDisplayTask(ProgramMap progMap) {
        super(progMap);
    }

    @Override
    protected String getProductExpression() {
        return SEL_PRODUCT_EXPR;
    }

    @Override
    protected String getSubProductExpression() {
        return SEL_SUB_PRODUCT_EXPR;
    }
}
