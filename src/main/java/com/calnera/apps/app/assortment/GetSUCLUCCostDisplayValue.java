/*
 * Formats a cost and a name as one label of the form cost/name, with the cost fixed at four
 * decimal places.
 */
package com.calnera.apps.app.assortment;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class GetSUCLUCCostDisplayValue {

	public GetSUCLUCCostDisplayValue(String strName, String strCost){
		this.strName = strName;
		this.strCost = strCost;
	}
	private String strName=null;
	private String strCost=null;
	public String getStrName() {
		return strName;
	}
	public void setStrName(String strName) {
		this.strName = strName;
	}
	public String getStrCost() {
		return strCost;
	}
	public void setStrCost(String strCost) {
		this.strCost = strCost;
	}
	public String wrapperCostName(){
		// A null or empty cost becomes "0.00", which scales to "0.0000". A non-numeric cost makes
		// BigDecimal throw NumberFormatException.
		String cost=strCost!=null && strCost.length()>0?strCost:"0.00";
		BigDecimal bd =null;
		if(cost!=null && cost.length()>0){
			bd= new BigDecimal(cost).setScale(4, RoundingMode.HALF_UP);
		}else{
			bd= BigDecimal.ZERO.setScale(4, RoundingMode.HALF_UP);
		}
		cost=bd.toPlainString();
		String retValue=this.strName;
		if(cost!=null && cost.length()>0){
			// For example, cost "12.34567" and name "Fabric" give "12.3457/Fabric" after HALF_UP
			// rounding.
			retValue=cost+"/"+this.strName;
		}
		return retValue;
	}
}
