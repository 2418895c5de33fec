/*
 * Looks up a date for a trade point through the transit-date lookup of TransitDate. A null or
 * empty name gives the empty string, and "Unassigned" gives the default date without a lookup.
 */
package com.calnera.apps.app.assortment;

import com.calnera.apps.app.common.transitmatrix.TransitDate;

public class TradePointDate extends TransitDate {

	public String lookupTradePointDate(String tradePointName,String fromDate,String toDate,String defaultDate){
		String result ="";
		if (tradePointName != null && tradePointName.length() > 0) {
			if (tradePointName.equals("Unassigned")) {
				result = defaultDate;
			} else {
				result = super.lookupTransitDate(tradePointName, fromDate, toDate, defaultDate, defaultDate, false);
			}
		}
		return result;

	}
	
}
