/*
 * Sets up the shared cost-by-type summary for CMT cost objects. It passes the connecting
 * relationship and object type to the base class and supplies the selectables for the grouping key
 * and the cost to total.
 */
package com.calnera.apps.app.rfq.ps.tasks;

import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.rfq.RFQConstants;

public class GetQuotationCMTCostByTypeSummaryTask extends AbstractGetQuotationCostByTypeSummary {

	public GetQuotationCMTCostByTypeSummaryTask(ProgramMap programMap) {
		super(programMap, RFQConstants.REL_RFQ_QUOTATION_CMT_COST, RFQConstants.TYPE_RFQ_QUOTATION_CMT_COST);
	}

	@Override
	protected String getCostByGroupAttributeName() {
		// The CMT cost type attribute is the key the summary groups rows by.
		return new ExpressionBuilder().attribute(RFQConstants.ATTR_CMT_COST_TYPE).toString();
	}

	@Override
	protected String getTotalCostAttributeName() {
		return new ExpressionBuilder().attribute(RFQConstants.ATTR_TOTAL_CMT_COST).toString();
	}
}
