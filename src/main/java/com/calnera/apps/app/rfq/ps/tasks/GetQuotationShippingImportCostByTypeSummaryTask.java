/*
 * Configures the inherited cost-by-type summary for shipping and import costs. The constructor
 * passes the quotation import-cost relationship and the shipping import cost type. The two getters
 * name the attribute used as the grouping key (the description) and the attribute summed as the
 * total (the net cost).
 */
package com.calnera.apps.app.rfq.ps.tasks;

import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.rfq.RFQConstants;

public class GetQuotationShippingImportCostByTypeSummaryTask extends
        AbstractGetQuotationCostByTypeSummary {

    public GetQuotationShippingImportCostByTypeSummaryTask(ProgramMap progMap) {
        super(progMap, RFQConstants.REL_RFQ_QUOTATION_IMPORT_COST, RFQConstants.TYPE_RFQ_QUOTATION_SHIPPING_IMPORT_COST);
    }

    @Override
    protected String getCostByGroupAttributeName() {
        // A new expression string is built on each call; nothing is cached.
        return new ExpressionBuilder().attribute(RFQConstants.ATTR_SHIPPING_IMPORT_DESCRIPTION).toString();
    }

    @Override
    protected String getTotalCostAttributeName() {
        return new ExpressionBuilder().attribute(RFQConstants.ATTR_SHIPPING_IMPORT_COST_NET).toString();
    }
}
