/*
 * Supplies the seasonal-plan parts of a quota-charge display task built on
 * AbstractGetQuotationQuotaChargeDisplayTask. One part turns the program map's object list into
 * three entries: starting values for each row, the line item quotation connection ids, and each
 * id's row position. The other converts an amount between two currencies using the host company's
 * exchange rate. Converted amounts are multiplied with the decimal context read under the RFQ key
 * and rounded under that same key.
 */
package com.calnera.apps.app.rfq.tasks;

import com.calnera.apps.app.common.util.UtilHelper;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.util.MathHelper;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * This Task will get quota charges display for Quotation All Quote Page of RFQ Workbench for seasonal plan.
 */

public class GetSeasonalPlanQuotationQuotaChargeDisplayTask extends AbstractGetQuotationQuotaChargeDisplayTask {
	/**
	 * One key drives both the multiply precision held in mc and the rounding in MathHelper.round,
	 * so converted amounts follow one RFQ decimal setting.
	 */
	private static final String KEY_RFQ_DECIMAL_CONTEXT = "emxSourcingAccelerator.RFQ";
    private MathContext mc = MathHelper.getContext(KEY_RFQ_DECIMAL_CONTEXT);
    
	/**
	 * Constructor.
	 * 
	 * @param programMap
	 *            a ProgramMap.
	 */
	public GetSeasonalPlanQuotationQuotaChargeDisplayTask(ProgramMap programMap) {
		super(programMap);
	}

	@Override
	protected Map<String, Object> intiRelatedQuotaChargesInfo() {
		// Each row is read as a string map, and only its id[connection] entry is used.
		List<Map<String, String>> lineItemQuotationList = (List<Map<String, String>>)(List) programMap.getObjectList();
		int infoCount = lineItemQuotationList.size();
		Vector<String> initQuotaCharges = null;
		List<String> lineItemQuotationIds = new ArrayList<String>();
		HashMap<String, Integer> quotaChargeValuesOrder = new HashMap<String, Integer>();
		String initValue = "0.0";
		Map<String, Object> infoMap = new HashMap<String, Object>();

		// With an empty object list the returned map is empty and holds none of the three entries.
		if(infoCount > 0) {
			initQuotaCharges = new Vector<String>(infoCount);
			int i = 0;

			for (Map<String,String> lineItemQuotationMap : lineItemQuotationList) {
				String lineItemQuotationConnectionId = lineItemQuotationMap.get("id[connection]");
				// The last two rows are the landed cost fields and start as "" instead of "0.0";
				// with 5 rows, indices 0 to 2 get "0.0" and indices 3 and 4 get "".
				boolean isLandedCostField = i==(infoCount-1) || i==(infoCount-2);
				
				String initQuotaCharge = isLandedCostField ? "" : initValue;
				initQuotaCharges.add(initQuotaCharge);
				
				// A row without a connection id still takes a slot in initQuotaCharges, so slot
				// positions keep matching row indices; if row 1 lacks an id, the order map holds
				// only rows 0 and 2.
				if(lineItemQuotationConnectionId != null && lineItemQuotationConnectionId.length() > 0) {
					lineItemQuotationIds.add(lineItemQuotationConnectionId);
					quotaChargeValuesOrder.put(lineItemQuotationConnectionId, i);
				}
				i++;
			}
			infoMap.put("Line Item Quotation Ids", lineItemQuotationIds);
			infoMap.put("Quota Charge Values Order", quotaChargeValuesOrder);
			infoMap.put("Inti Quota Charge Values", initQuotaCharges);
		}
		return infoMap;
	}
	
	/**
     * Convert the currency value to the specified LUC currency.
     * @param fromValue The source value.
     * @param fromCurrency The source currency.
     * @param toCurrency The target currency.
     * @return The specified currency value.
     */
    @Override
    protected String convertCurrencyToLUCCurrency(String fromValue,String fromCurrency,String toCurrency) {
        // A rate of "1" means no conversion. It stays in place when the guard below fails.
        String exchangeRate = "1";
        // Conversion is tried only when the value and both currencies are non-empty and neither
        // currency is "Unassigned"; otherwise the value goes straight to tail-zero removal.
        if(fromValue != null && fromValue.length() > 0 && toCurrency != null && toCurrency.length()>0 && !"Unassigned".equals(toCurrency) && fromCurrency != null && fromCurrency.length()>0 && !"Unassigned".equals(fromCurrency)){
           try {
                String hostCompanyId = RunningState.getHostCompany();
                exchangeRate = UtilHelper.getExchangeRate(RunningState.getContext(), hostCompanyId, fromCurrency, toCurrency);
            } catch (Exception e) {
                exchangeRate = "1";
            }

            BigDecimal exchangeRateDecimal = new BigDecimal(exchangeRate);
            // compareTo treats "1" and "1.00" as equal, so a unit rate skips the multiply and the
            // rounding.
            if(exchangeRateDecimal.compareTo(new BigDecimal(1)) != 0) {
                // With rate 1.25 and value "10", the product 12.50 is rounded under the RFQ key,
                // and toPlainString keeps it out of exponent notation.
                fromValue = MathHelper.round(KEY_RFQ_DECIMAL_CONTEXT, exchangeRateDecimal.multiply(new BigDecimal(fromValue), mc)).toPlainString();
            }
        }
        // Trailing zeros are stripped on every path, including unconverted values.
        fromValue = MathHelper.removeTailZero(fromValue);
        return fromValue;
	}
}
