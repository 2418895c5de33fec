/*
 * Gives the shared by-type summary the miscellaneous cost relationship and type, groups rows by
 * the miscellaneous cost type attribute, and totals the net miscellaneous cost attribute.
 */
package com.calnera.apps.app.rfq.ps.tasks;

import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.rfq.RFQConstants;

/**
 * GetQuotationMiscCostByTypeSummaryTask retrieves all the Miscellaneous Quotation Summary of the Costing Objects
 */
public class GetQuotationMiscCostByTypeSummaryTask extends
        AbstractGetQuotationCostByTypeSummary {

    /**
     * @param programMap
     */
    public GetQuotationMiscCostByTypeSummaryTask(ProgramMap programMap) {
        // The relationship and type passed here decide which cost objects the base summary
        // gathers.
        super(programMap, RFQConstants.REL_RFQ_QUOTATION_MISCELLANEOUS_COST, RFQConstants.TYPE_RFQ_QUOTATION_MISCELLANEOUS_COST);
    }

    /*
     * @see com.calnera.apps.app.rfq.ps.tasks.AbstractGetQuotationCostByTypeSummary#getCostByGroupAttributeName()
     */
    protected String getCostByGroupAttributeName(){
        // This attribute expression is the grouping key for the summary.
        return new ExpressionBuilder().attribute(RFQConstants.ATTR_MISCELLANEOUS_COST_TYPE).toString();
    }

    /*
     * @see com.calnera.apps.app.rfq.ps.tasks.AbstractGetQuotationCostByTypeSummary#getTotalCostAttributeName()
     */
    protected String getTotalCostAttributeName(){
        // The net amount, not a gross figure, is the value added up for each group.
        return new ExpressionBuilder().attribute(RFQConstants.ATTR_MISCELLANEOUS_COST_NET).toString();
    }

}
