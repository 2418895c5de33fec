package com.calnera.apps.app.costing.luc.tasks;

import com.calnera.apps.app.common.util.UtilHelper;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.util.MathHelper;
import com.calnera.apps.common.Company;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.Vector;

import matrix.db.Context;

/**
 * GetUserPerferenceCurrency.  Converts the values in the vector to be 
 * in the user preferenced currency.
 * 
 */
public class GetUserPerferenceCurrency {

	/**
	 * Sets the precision of the multiplication by the exchange rate.
	 */
	private MathContext mc = null;
	
	/** vector of values to convert. */
	protected Vector<String> values = null;
	
	/** vector of from currency items, which lines up with the values.  From currency item in same index as value. */
	protected Vector<String> fromCurrenyItems = null;

	/**
	 * Constructor.
	 * @param values
	 * @param fromCurrenyItems
	 * @param mc mathmatic context, which indicates the precision.
	 */
	public GetUserPerferenceCurrency(Vector<String> values, Vector<String> fromCurrenyItems, MathContext mc) {
		this.values = values;
		this.fromCurrenyItems = fromCurrenyItems;
		this.mc = mc;
	}

	/**
	 * Protected, so subclasses can supply the host company and user currency.
	 */
	protected String getHostCompany(Context context) throws Exception  {
		return Company.getHostCompany(context);
	}
	
	protected String getUserCurrency(Context context) throws Exception  {
		return UtilHelper.getUserPreferenceCurrency(context);
	}
	
	/**
	 * convert the values' currency to be that of the user's preference .
	 * @return the converted values
	 * @throws Exception
	 */
	public Vector<String> convertValues() throws Exception {
		Context context = RunningState.getContext();
		
		String hostCompany = getHostCompany(context);
	
		String toCurrency = getUserCurrency(context);
		
		// With no preferred currency the rate stays "1", so values are only rounded, not
		// converted.
		boolean hasUserPreference = (toCurrency!=null && toCurrency.length()>0);
		
		Vector<String> returnValues = new Vector<String>();
		
		int fromIdx = 0;
	
		for(String value : values) {
			// Null, empty and exactly "0.0" values pass through unchanged. "0" or "0.00" are still
			// converted. Any other text that is not a number makes new BigDecimal throw.
			if(value != null && value.length() > 0 && !value.equalsIgnoreCase("0.0")) {
				// fromCurrenyItems must hold at least as many entries as values, or this get
				// throws.
				String fromCurrency = fromCurrenyItems.get(fromIdx);
				
				String exchangeRate = "1";
				if(hasUserPreference) {
					exchangeRate = UtilHelper.getExchangeRate(RunningState.getContext(), hostCompany, fromCurrency, toCurrency);	

				} 
				BigDecimal costBD = new BigDecimal(value);
				
				// Example: "10.5" at rate "1.2" gives 12.60 before rounding.
				costBD = costBD.multiply(new BigDecimal(exchangeRate), mc);
			
				value = MathHelper.round("", costBD).toPlainString();
				
				// If the rounded text has no decimal point, the unrounded product is used instead,
				// at one decimal place (HALF_DOWN). For example, 12.0 becomes "12.0".
				if(value.indexOf(".")==-1) {
					value = costBD.setScale(1, RoundingMode.HALF_DOWN).toPlainString();
				}
			}
			
			returnValues.add(value);
		
			// Advances for skipped values too, so currencies stay aligned with their values.
			fromIdx ++;
		}
		
		return returnValues;
	}
}
