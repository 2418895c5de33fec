/*
 * Supplies the estimated production lead time selects to AbstractGetQuotationProductDisplayTask,
 * which uses them to build display values. One select serves the product level and the other
 * serves the sub-product level.
 */
package com.calnera.apps.app.rfq.tasks;

import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.rfq.RFQConstants;
import com.calnera.apps.app.rfq.ps.tasks.AbstractGetQuotationProductDisplayTask;

public class GetRFQEstProdLeadTimeDisplayValuesTask extends AbstractGetQuotationProductDisplayTask {

    /**
     * Product level: follows the RFQ product attributes relationship to read the lead time
     * attribute.
     */
    private static final String SEL_PRODUCT_EXPR = new ExpressionBuilder().from()
            .from(RFQConstants.REL_RFQ_PRODUCT_ATTRIBUTES).to().attribute(RFQConstants.ATTR_ESTIMATED_PRODUCTION_LEAD_TIME);

    /**
     * Sub-product level: reads the lead time attribute through the selected-component relationship
     * from the connection.
     */
    private static final String SEL_SUB_PRODUCT_EXPR = new ExpressionBuilder().torel()
            .tomid(RFQConstants.REL_RFQ_PRODUCT_SELECTED_COMPONENT)
            .attribute(RFQConstants.ATTR_ESTIMATED_PRODUCTION_LEAD_TIME);

    public GetRFQEstProdLeadTimeDisplayValuesTask(ProgramMap programMap) {
        super(programMap);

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
