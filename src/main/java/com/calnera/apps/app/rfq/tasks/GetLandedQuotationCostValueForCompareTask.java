/*
 * Reads one Landed Quotation cost for an RFQ quotation comparison and returns it as display text
 * converted from the RFQ currency to the LUC currency. execute takes an expression, a quotation id
 * and a quotation-to-LFD relationship id from args. It finds the quotation product attributes
 * object linked to that relationship and, only when RFQHelper.needShowCost allows it, reads either
 * the total quota charge or the named attribute. convertCurrencyToLUCCurrency then applies the
 * exchange rate and trims the text. hostCompanyId is set by execute and read by the conversion, so
 * the conversion depends on execute having run first.
 */
package com.calnera.apps.app.rfq.tasks;

import com.calnera.apps.app.common.util.ConnectionHelper;
import com.calnera.apps.app.common.util.UtilHelper;
import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateRelationship;
import com.calnera.apps.app.core.data.Expression;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.rfq.LineItemQuotation;
import com.calnera.apps.app.rfq.RFQConstants;
import com.calnera.apps.app.rfq.RFQHelper;
import com.calnera.apps.app.util.MathHelper;
import com.calnera.apps.domain.DomainObject;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.Map;

import matrix.db.Context;

/** 
 *  检索用于RFQ报价比较的Landed Quotation成本的显示值。
 */

public class GetLandedQuotationCostValueForCompareTask  implements Task<String>{
	/**
	 * Positional inputs: index 0 is the cost expression, 1 the quotation id and 2 the
	 * quotation-to-LFD relationship id; all three entries are read.
	 */
	private String [] args;
	/**
	 * Set at the start of execute and used only for the exchange rate lookup.
	 */
	private String hostCompanyId;
	
	/**
	 * Read on the quotation object: follows the RFQ quotation relationship to its from side and
	 * takes the currency attribute there, giving the currency to convert from.
	 */
	private static final String SELECT_RFQ_CURRENCY_EXPR = new ExpressionBuilder().to(RFQConstants.REL_RFQ_QUOTATION).from().attribute(RFQConstants.ATTR_CURRENCY);
	/**
	 * Read on the relationship given in args[2]: takes the LUC currency attribute from the object
	 * on its to side, giving the target currency.
	 */
	private static final String SELECT_LUC_CURRENCY_EXPR = new ExpressionBuilder().frommid(RFQConstants.REL_RFQ_QUO_LFD).to().attribute(RFQConstants.ATTR_LUC_CURRENCY);
	
	private static final String KEY_RFQ_DECIMAL_CONTEXT = "emxSourcingAccelerator.RFQ";
	/**
	 * Precision for the rate multiplication; the same key also drives MathHelper.round, so both
	 * steps follow one configuration.
	 */
	private MathContext mc = MathHelper.getContext(KEY_RFQ_DECIMAL_CONTEXT);
	
	public GetLandedQuotationCostValueForCompareTask(String[] args) {
		this.args = args;
	}

	/**
	 * 这个方法将返回Landed Quotation成本的值（如果该成本需要显示），并将其从RFQ货币转换为LUC货币。其他情况将返回一个空字符串
	 */
	@Override
	public String execute() {
		hostCompanyId = RunningState.getHostCompany();
		Context ctx = RunningState.getContext();
		
		String expr = args[0];
		String quotationId = args[1];
		String quoLfdRelId = args[2];

		// The resolved reference is both compared with the quota charge attribute and used as the
		// select on the attributes object.
		String costRef = new Expression(expr).toActualExpression();
		
		String value = "";
		
		boolean isQuotaCharge = RFQConstants.ATTR_QUOTA_CHARGE.equals(costRef);
		
		if (quotationId != null && quotationId.length() > 0) {

			if (quoLfdRelId != null && quoLfdRelId.length() > 0) {
				
				String rfqCurrency = new SurrogateObject(quotationId).getData(SELECT_RFQ_CURRENCY_EXPR);
				String lucCurrency = new SurrogateRelationship(quoLfdRelId).getData(SELECT_LUC_CURRENCY_EXPR);

				// Any failure from here on is only logged and value is still returned; if the
				// conversion throws, value keeps the unconverted figure read just before it.
				try {
					//获取与该报价/Landed Quotation相关的报价属性
					Map relatedQuoteProdAttrMap = ConnectionHelper.getRelatedObjectFromRelToRel(ctx, quoLfdRelId, "relationship_RFQQuotationProductAttributes", "type_RFQQuotationProductAttributes");
					if (relatedQuoteProdAttrMap != null && relatedQuoteProdAttrMap.size() > 0) {
						
						String quoteAttrId = (String) relatedQuoteProdAttrMap.get("id");
						DomainObject quoteAttrDo = DomainObject.newInstance(ctx, quoteAttrId);
						
						//检查成本值是否应该显示
						if (RFQHelper.needShowCost(ctx, quoteAttrDo, costRef)) {
							
							if (isQuotaCharge) {
								// Quota charge is totalled from the line item quotation on the
								// relationship rather than read as an attribute, and is written in
								// plain notation so BigDecimal can parse it during conversion.
								value = new LineItemQuotation(quoLfdRelId).getTotalQuotaCharge().toPlainString();
								
								//Converting Quota Charge to LUC currency
								value = convertCurrencyToLUCCurrency(value, rfqCurrency, lucCurrency);
							}
							else {
								//获取成本数值
								SurrogateObject quoteAttrSurObj = new SurrogateObject(quoteAttrId);
								
								value = quoteAttrSurObj.getData(costRef);
								
								//将成本值从RFQ货币转换为LUC货币
								value = convertCurrencyToLUCCurrency(value, rfqCurrency, lucCurrency);
							}
							
						}
					}
				}
				catch (Exception e) {
					LogUtil.error(RFQConstants.PACKAGE_NAME, e.getMessage());
				}
				
			}
		}
		
		// Stays an empty string when an id is missing, no attributes object is found, the cost is
		// hidden, or an exception occurs before a value is read.
		return value;
	}
	
	/**
	 * Multiplies value by the rate from rfqCurrency to lucCurrency. An empty value, or a currency
	 * that is empty or Unassigned, skips conversion but still passes through removeTailZero. For
	 * value 10 and rate 1.25, the product is 12.50 before MathHelper.round and removeTailZero are
	 * applied.
	 */
	private String convertCurrencyToLUCCurrency(String value, String rfqCurrency, String lucCurrency) {
		if (value != null && value.length() > 0) {
			
			if (lucCurrency != null && lucCurrency.length() > 0 && !"Unassigned".equals(lucCurrency)) {
				
				if (rfqCurrency != null && rfqCurrency.length() > 0 && !"Unassigned".equals(rfqCurrency)) {
					//Get the exchange rate from the rfq currency to the LUC currency.
					String exchangeRate;
					try {
						// A failed lookup falls back to a rate of 1, so the value comes back
						// unconverted.
						exchangeRate = UtilHelper.getExchangeRate(RunningState.getContext(), hostCompanyId, rfqCurrency, lucCurrency);
					} catch (Exception e) {
						//Giving default value here in case of exception while fetching the exchange rate.
						exchangeRate = "1";
					}
					
					BigDecimal rate = new BigDecimal(exchangeRate);
					//Convert the original cost value to the LUC currency.  If the exchange rate is one, we do not need to call the conversion.
					if (rate.compareTo(new BigDecimal(1)) != 0) {
						BigDecimal totalElementCost = rate.multiply(new BigDecimal(value), mc); 
						totalElementCost = MathHelper.round(KEY_RFQ_DECIMAL_CONTEXT, totalElementCost);
						value = totalElementCost.toPlainString();
					}
				}
			}
			
		}
		value = MathHelper.removeTailZero(value);
		
		return value;
	}
}
