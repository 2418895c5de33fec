/*
 * Finds a trade-point date for the brand, supplier, department and receipt date, and returns ""
 * when none exists. Otherwise the shipping terms pick the result: FOB with brand "Unassigned"
 * returns the trade-point date, and other cases return a transit-date lookup.
 */
package com.calnera.apps.app.assortment;

public class ACDate extends TradePointDate
{	
	public String lookupACDate( String division,
								String brand,
								String department,
								String supplier,
								String receiptLocation,
								String receiptDate,
								String customerTradePoint )
	{
		String tradePointDate       = lookupTradePointDate( brand, supplier, department, receiptDate );

		if ( tradePointDate == null || tradePointDate.length() == 0 )
			return "";

		// Shipping terms is "FOB"
		if ( customerTradePoint != null && customerTradePoint.equalsIgnoreCase("FOB") )
		{
			//  FOB and Tradepoint is Unassigned
			if ( brand != null && brand.length() > 0 && brand.equals("Unassigned") )
				return tradePointDate;
			else
				return lookupTransitDate( brand, supplier, department, receiptDate, receiptDate, true );
		}
		// Shipping terms not "FOB"
		else
		{
			// Terms other than FOB key the transit lookup on division and receipt location,
			// starting from the trade-point date rather than the receipt date.
			return lookupTransitDate( division, receiptLocation, supplier, receiptDate, tradePointDate, true );
		}
	}
}
