package com.calnera.apps.app.rfq.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.rfq.RFQConstants;

/**
 * This class checks whether the trade terms connected to the object are
 * 'LDP' or 'DDP'.
 */
public class CheckQuotationIsLDPorDDPSecurityTask implements Task<Boolean>{
	protected String objectId = null;

	public CheckQuotationIsLDPorDDPSecurityTask(String objectId){
		this.objectId = objectId;
	}
	
	/**
	 * This method is to check the trade terms are 'LDP' or 'DDP'.
	 * 
	 * @return true:if trade terms are 'LDP' or 'DDP'.
	 * 				 false:if trade terms are not 'LDP' or 'DDP'.
	 */
	@Override
	public Boolean execute() {
		// The trade terms of the object reached through the quotation attributes relationship must
		// match "DDP" or "LDP" exactly, case-sensitive. A null or missing value gives false.
		String selectTradeTerms = new ExpressionBuilder()
				.from(RFQConstants.REL_RFQ_QUOTATION_ATTRIBUTES)
				.to()
				.attribute(RFQConstants.ATTR_TRADE_TERMS);
		SurrogateObject so = new SurrogateObject(objectId);
		String tradeTerms = so.getData(selectTradeTerms);
		return "DDP".equals(tradeTerms)
				|| "LDP".equals(tradeTerms);
	}
	
	
}
