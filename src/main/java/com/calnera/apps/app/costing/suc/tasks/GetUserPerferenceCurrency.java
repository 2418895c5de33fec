/*
 * Converts money amounts into the user's preferred currency, each amount paired by position with
 * its source currency in a second list. convertValues gets the host company and the preferred
 * currency through two protected methods, which a subclass may override. It multiplies each amount
 * by the exchange rate, rounds it, and returns the results in the input order.
 */
package com.calnera.apps.app.costing.suc.tasks;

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
 * The <code>GetUserPerferenceCurrency</code> class does the currency conversion
 * into the user's preferred currency.
 *
 */

public class GetUserPerferenceCurrency {

	private MathContext mc = null;
	protected Vector<String> values = null;
	protected Vector<String> fromCurrenyItems = null;

	/**
	 * use this constructor to do currency conversion
	 * @param values
	 * @param fromCurrenyItems
	 * @param mc
	 */
	public GetUserPerferenceCurrency(Vector<String> values, Vector<String> fromCurrenyItems, MathContext mc) {

		this.values = values;
		this.fromCurrenyItems = fromCurrenyItems;
		this.mc = mc;
	}

	protected String getHostCompany(Context context) throws Exception {

		return  Company.getHostCompany(context);
	}

	protected String getUserCurrency(Context context) throws Exception {

		return UtilHelper.getUserPreferenceCurrency(context);
	}

	public Vector<String> convertValues() throws Exception {

		Context context = RunningState.getContext();
		String hostCompanyId = getHostCompany(context);
		String userPreferredCurrency = getUserCurrency(context);
		// With no preferred currency the rate stays "1", so amounts are only rounded, not
		// converted.
		boolean isCompanyCurrencySet = (userPreferredCurrency != null && userPreferredCurrency.length() > 0 );

		Vector vecValues = new Vector();
		int counter = 0;
		String nextValue = "";
		for (String item : values) {
			nextValue = item;
			// Null, empty and "0.0" amounts are copied through unchanged, and counter still
			// advances so later amounts stay matched with their source currencies.
			if ( nextValue != null && nextValue.length() > 0 && !nextValue.equalsIgnoreCase("0.0")) {
				String strFromCurrency = this.fromCurrenyItems.get(counter);
				String currencyExchangeRate = "1";
				if (isCompanyCurrencySet) {
					 currencyExchangeRate = UtilHelper.getExchangeRate(RunningState.getContext(), hostCompanyId,
							 strFromCurrency, userPreferredCurrency);
				}

				BigDecimal precisionValue = new BigDecimal(item).multiply(new BigDecimal(currencyExchangeRate),mc);
				nextValue = MathHelper.round("", precisionValue).toPlainString();

				// When the rounded text has no decimal point, the unrounded product is rescaled to
				// one decimal with HALF_DOWN, so a product of 15 becomes "15.0".
				if (nextValue.indexOf(".") == -1)
					nextValue = precisionValue.setScale(1, RoundingMode.HALF_DOWN).toPlainString();
			}
			vecValues.add(nextValue);
			counter++;
		}
		return vecValues;
	}
}
