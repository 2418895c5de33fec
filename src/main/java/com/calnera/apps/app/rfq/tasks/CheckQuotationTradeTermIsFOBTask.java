package com.calnera.apps.app.rfq.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.rfq.RFQConstants;

/**
 * This class checks whether the trade terms connected to the object are
 * 'FOB'.
 */
public class CheckQuotationTradeTermIsFOBTask implements Task<Boolean> {

	protected String objectId = null;

	public CheckQuotationTradeTermIsFOBTask(String objectId){
		this.objectId = objectId;
	}

	/**
	 * This method is to check the trade Term is 'FOB'.
	 * 
	 * @return true:if trade term is 'FOB',false:if trade term is not 'FOB'.
	 */
	@Override
	public Boolean execute() {
		// The match on "FOB" is exact and case-sensitive. CheckQuotationRequireFieldSoftRule
		// compares "FOB" ignoring case, so a mixed-case value can be judged differently by the
		// two.
		String selectTradeTerms = new ExpressionBuilder()
				.from(RFQConstants.REL_RFQ_QUOTATION_ATTRIBUTES)
				.to()
				.attribute(RFQConstants.ATTR_TRADE_TERMS);
		SurrogateObject so = new SurrogateObject(objectId);
		String tradeTerms = so.getData(selectTradeTerms);
		return "FOB".equals(tradeTerms);
	}
}
