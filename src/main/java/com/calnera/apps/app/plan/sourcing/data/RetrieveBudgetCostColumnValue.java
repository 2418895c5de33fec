/*
 * Produces one display string per table row holding that row object's budget, converted to the
 * user's preferred currency when the request asks for it and rounded to an integer. getCostValue
 * gets the host company from Company and reads the preference and the as entered label once. It
 * then fetches budget and currency for every row object in one retrieval and returns strings in
 * the retriever's order. prepareResultList wraps each string under DISPLAY_VALUE.
 */
package com.calnera.apps.app.plan.sourcing.data;

import com.calnera.apps.app.common.util.UtilHelper;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.data.RetrieveTableColumnDataResultQuery;
import com.calnera.apps.app.core.mql.MqlHelper;
import com.calnera.apps.app.plan.PlanConstants;
import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.util.MathHelper;
import com.calnera.apps.common.Company;
import com.calnera.apps.domain.util.EnoviaResourceBundle;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RetrieveBudgetCostColumnValue extends RetrieveTableColumnDataResultQuery {
    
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
    	
    	// Only a case-insensitive "true" turns conversion on; absent means off.
    	String convert = (String)programMap.getParamList().get("convertCurrency");
    	boolean isConvert = false;
    	if(convert != null){
    		isConvert = Boolean.parseBoolean(convert);
    	}

    	String companyObjectId = null;
    	String currencyPreference = null;
    	boolean asEnteredCurrency = false;
    	
        try{
			companyObjectId = Company.getHostCompany(RunningState.getContext());
			currencyPreference = UtilHelper.getUserPreferenceCurrency(RunningState.getContext());
			String asEntered = null;
			try {
				// Looked up by key alone, and any failure is ignored, leaving asEntered null and
				// conversion still possible.
				asEntered = EnoviaResourceBundle.getProperty(RunningState.getContext(),"emxSourcingAccelerator.Currency.value.AsEntered");
			} catch (Exception e) { }
			// an "as entered" preference means values are shown without conversion
			if (currencyPreference != null && currencyPreference.length() > 0 && asEntered != null) {
				asEnteredCurrency = currencyPreference.equalsIgnoreCase(asEntered.toString());
			}
		} catch (Exception e) {
			throw new FrameworkException(e);		
		}

        List<String> values = new ArrayList<String>();
        
        String[] objectids = new String[columnRowInfos.length];
        // Row object ids are gathered in row order so both attributes come from one retrieval.
        for(int i = 0;i<columnRowInfos.length;i++){
        	objectids[i] = columnRowInfos[i].getObjectId();
        }
        final String attr_budget = new ExpressionBuilder().attribute(PlanConsts.ATTR_BUDGET);
        final String attr_currency = new ExpressionBuilder().attribute(PlanConstants.ATTR_CURRENCY);
        List<Map<String,?>> sourcingPlans = (List) new ObjectInfoRetriever(objectids).getData(new String[] { 
        		attr_budget,attr_currency});
        for(final Map<String,?> sp :sourcingPlans){
            String budget = (String) sp.get(attr_budget);
            // The budget must be numeric text or the BigDecimal constructor throws.
            BigDecimal displayVal = new BigDecimal(budget);
            
            if (isConvert
					&& (currencyPreference != null && currencyPreference.length() > 0)
					&& (!asEnteredCurrency)) {
				String budgetCurrency = (String) sp.get(attr_currency);
				// A missing, empty or Unassigned currency leaves the budget unconverted.
				if (budgetCurrency != null && budgetCurrency.length() != 0
						&& !"Unassigned".equalsIgnoreCase(budgetCurrency)) {
					try {
						String exchangeRate = UtilHelper.getExchangeRate(RunningState.getContext(), companyObjectId, budgetCurrency, currencyPreference);
						// Example: budget 1200 at rate 0.85 becomes 1020 under MathHelper's
						// context; a zero budget skips the multiply.
						if((Double.valueOf(budget)) != 0){
                			displayVal = displayVal.multiply(new BigDecimal(exchangeRate),MathHelper.getContext());
                		}
					} catch (Exception e) {
						// Errors go to MqlHelper.mqlError rather than being wrapped; if that call
						// returns, the row keeps its unconverted budget and later rows continue.
						MqlHelper.mqlError(e.getMessage());
					}
				}
			}
            
            
            // Zero budgets such as "0.0" show as "0"; others go through MathHelper.round under
            // emxSourcingAccelerator.SP and are then reduced to an int by intValue.
            if((Double.valueOf(budget))==0){
            	values.add(String.valueOf(0));
            }else{
                values.add(String.valueOf(MathHelper.round("emxSourcingAccelerator.SP", displayVal).intValue()));
            }
        }

        return values;
    }
}
