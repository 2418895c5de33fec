/*
 * Produces one display string per table row holding that row object's actual cost. getCostValue
 * reads the convertCurrency request parameter, the host company and the user's currency preference
 * once, and fetches actual cost and currency for all row objects in one retrieval. It optionally
 * converts each cost with an exchange rate and rounds it to an integer. prepareResultList wraps
 * each string in its own map under DISPLAY_VALUE, keeping list order.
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

public class RetrieveAssortmentActualCostColumnValue extends RetrieveTableColumnDataResultQuery {
    
	@Override
    protected List<Map<String, ?>> prepareResultList() {
        List<String> display = getCostValue();
        List<Map<String, ?>> result = new ArrayList<Map<String, ?>>();
        for(String s : display){
            final Map<String,String> value = new HashMap<String,String>();
            value.put("DISPLAY_VALUE",s);
            result.add(value);
        }
        return result;
    }
    @SuppressWarnings("unchecked")
	public List<String> getCostValue(){
    	// Only a case-insensitive "true" enables conversion; a missing or other value leaves it
    	// off.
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
				// A failed lookup is printed and left null, which keeps asEnteredCurrency false so
				// conversion can still happen.
				asEntered = EnoviaResourceBundle.getProperty(RunningState.getContext(),"emxSourcingAcceleratorStringResource",Locale.ENGLISH, "emxSourcingAccelerator.Currency.value.AsEntered");
			} catch (Exception e) {
				e.printStackTrace();
			}
			// an "as entered" preference means values are shown without conversion
			if (currencyPreference != null && currencyPreference.length() > 0 && asEntered != null) {
				asEnteredCurrency = currencyPreference.equalsIgnoreCase(asEntered.toString());
			}
		} catch (Exception e) {
			// Any failure reading the company or preference stops the whole column.
			throw new FrameworkException(e);		
		}
    	
       
        List<String> values = new ArrayList<String>();
        
        String[] objectids = new String[columnRowInfos.length];
        for(int i = 0;i<columnRowInfos.length;i++){
        	objectids[i] = columnRowInfos[i].getObjectId();
        }
       
        String attr_actualcost = new ExpressionBuilder().attribute(PlanConsts.ATTR_ASSORTMENT_ACTUAL_COST);
        
        final String attr_currency = new ExpressionBuilder().attribute(PlanConstants.ATTR_CURRENCY);
        
        List<Map<String, ?>> sourcingPlans = (List) new ObjectInfoRetriever(objectids).getData(new String[] {
        		attr_actualcost , attr_currency});
        for(final Map<String,?> act :sourcingPlans){
            String actualcost = (String) act.get(attr_actualcost);
            // The attribute must hold numeric text; null or empty text makes the BigDecimal
            // constructor throw.
            BigDecimal displayVal = new BigDecimal(actualcost);
            
            // Conversion needs all three: the request flag, a non-empty preference, and a
            // preference other than as entered.
            if (isConvert
					&& (currencyPreference != null && currencyPreference.length() > 0)
					&& (!asEnteredCurrency)) {
				String actualCostCurrency = (String) act.get(attr_currency);
				// A missing, empty or Unassigned currency leaves the cost in its own currency.
				if (actualCostCurrency != null && actualCostCurrency.length() != 0
						&& !"Unassigned".equalsIgnoreCase(actualCostCurrency)) {
					try {
						String exchangeRate = UtilHelper.getExchangeRate(RunningState.getContext(), companyObjectId, actualCostCurrency, currencyPreference);
						
						// Example: cost 250.5 at rate 1.1 becomes 275.55 under MathHelper's
						// context; a zero cost skips the multiply though the rate is still
						// fetched.
						if((Double.valueOf(actualcost)) != 0){
                			displayVal = displayVal.multiply(new BigDecimal(exchangeRate),MathHelper.getContext());
                		}
					} catch (Exception e) {
						// A rate failure on any row aborts the whole column.
						throw new FrameworkException(e);
					}
				}
			}
            
            // A zero cost, such as "0.00", is shown as plain "0" without going through rounding.
            if((Double.valueOf(actualcost))==0){
            	values.add(String.valueOf(0));
            }else{
            	values.add(String.valueOf(MathHelper.roundToInteger("emxSourcingAccelerator.SP", displayVal)));
            }
        }

        return values;
    }
}
