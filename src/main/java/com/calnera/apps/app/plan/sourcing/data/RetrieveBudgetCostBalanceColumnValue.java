/*
 * Produces one BigDecimal per table row holding budget minus actual cost for that row's object.
 * getBalanceValue gathers the convertCurrency flag, host company and user currency preference
 * once. It fetches budget, actual cost and currency for all rows in one retrieval and converts the
 * difference when required. prepareResultList puts each value, unrounded, under DISPLAY_VALUE in
 * its own map in list order.
 */
package com.calnera.apps.app.plan.sourcing.data;

import com.calnera.apps.app.common.util.UtilHelper;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.data.RetrieveTableColumnDataResultQuery;
import com.calnera.apps.app.plan.PlanConstants;
import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.util.MathHelper;
import com.calnera.apps.domain.util.EnoviaResourceBundle;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class RetrieveBudgetCostBalanceColumnValue extends RetrieveTableColumnDataResultQuery {
    
	@Override
    protected List<Map<String, ?>> prepareResultList() {
        List<BigDecimal> display = getBalanceValue();
        List<Map<String, ?>> result = new ArrayList<Map<String, ?>>();
        for(BigDecimal s : display){
            final Map<String,BigDecimal> value = new HashMap<String,BigDecimal>();
            value.put("DISPLAY_VALUE",s);
            result.add(value);
        }
        return result;
    }
    @SuppressWarnings("unchecked")
	public List<BigDecimal> getBalanceValue(){
    	// Only a case-insensitive "true" turns conversion on.
    	String convert = (String)programMap.getParamList().get("convertCurrency");
    	boolean isConvert = false;
    	if(convert != null){
    		isConvert = Boolean.parseBoolean(convert);
    	}
    	String companyObjectId = null;
    	String currencyPreference = null;
    	boolean asEnteredCurrency = false;
    	try{
			companyObjectId = RunningState.getHostCompany();
			currencyPreference = UtilHelper.getUserPreferenceCurrency(RunningState.getContext());
			String asEntered = null;
			try {
				asEntered = EnoviaResourceBundle.getProperty(RunningState.getContext(),"emxSourcingAcceleratorStringResource",Locale.ENGLISH, "emxSourcingAccelerator.Currency.value.AsEntered");
			} catch (Exception e) {
				// On a failed lookup asEntered stays null, so the preference is never treated as
				// as entered.
				e.printStackTrace();
			}
			// an "as entered" preference means values are shown without conversion
			if (currencyPreference != null && currencyPreference.length() > 0 && asEntered != null) {
				asEnteredCurrency = currencyPreference.equalsIgnoreCase(asEntered.toString());
			}
		} catch (Exception e) {
			throw new FrameworkException(e);		
		}
        String[] objectids = new String[columnRowInfos.length];
        for(int i = 0;i<columnRowInfos.length;i++){
        	objectids[i] = columnRowInfos[i].getObjectId();
        }
        String attr_budget = new ExpressionBuilder().attribute(PlanConsts.ATTR_BUDGET);
        String attr_actualcost = new ExpressionBuilder().attribute(PlanConsts.ATTR_ASSORTMENT_ACTUAL_COST);
        final String attr_currency = new ExpressionBuilder().attribute(PlanConstants.ATTR_CURRENCY);
        List<Map<String,?>> sourcingPlans = (List) new ObjectInfoRetriever(objectids)
        		.getData(new String[] { attr_budget,attr_actualcost, attr_currency});

        List<BigDecimal> values = new ArrayList<BigDecimal>();
        
        for(Map<String,?> ob:sourcingPlans){
        	String budget = (String) ob.get(attr_budget);
            String actualcost = (String) ob.get(attr_actualcost);
            // Both attributes must hold numeric text or the BigDecimal constructor throws.
            // Example: budget 1000 and actual cost 400 give 600; at rate 0.9 that becomes 540, and
            // a cost over budget gives a negative balance that is converted the same way.
            BigDecimal displayVal = new BigDecimal(budget).subtract(new BigDecimal(actualcost));
            
            if (isConvert
					&& (currencyPreference != null && currencyPreference.length() > 0)
					&& (!asEnteredCurrency)) {
				// One currency attribute applies to both budget and cost, so the difference is
				// converted as a whole; a missing, empty or Unassigned currency leaves it as is.
				String actualCostCurrency = (String) ob.get(attr_currency);
				if (actualCostCurrency != null && actualCostCurrency.length() != 0
						&& !"Unassigned".equalsIgnoreCase(actualCostCurrency)) {
					try {
						String exchangeRate = UtilHelper.getExchangeRate(RunningState.getContext(), companyObjectId, actualCostCurrency, currencyPreference);
						// The zero test is on the balance, so equal budget and cost skip the
						// multiply, though the rate is still fetched.
						if((displayVal.doubleValue()) != 0){
                			displayVal = displayVal.multiply(new BigDecimal(exchangeRate),MathHelper.getContext());
                		}
					} catch (Exception e) {
						// A rate failure on any row stops the whole column.
						throw new FrameworkException(e);
					}
				}
			}
            
            
    		// Kept as BigDecimal with no rounding or zero formatting, unlike the string columns.
    		values.add(displayVal);
        }
        return values;
    }
}
