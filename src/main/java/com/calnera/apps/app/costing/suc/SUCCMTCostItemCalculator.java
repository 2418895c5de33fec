/*
 * Defines the CMT cost formulas and recomputes a pack set's SUC-level CMT totals, rerunning
 * percentage-based costs and the overall totals when those totals move.
 */
package com.calnera.apps.app.costing.suc;

import java.util.ArrayList;
import java.util.List;

import matrix.db.Context;

/**
 * This class calculates costing for CMT items.
 *
 */
public class SUCCMTCostItemCalculator extends AbstractSUCCostItemCalculator
{
	public SUCCMTCostItemCalculator(SUCPackSet packSetObj,
			List<String> childrenCostIds, boolean isCMT)
	{
		super(packSetObj, isCMT, false, childrenCostIds);
	}

	/** 
	 *  Overidden method to set up the cost formulas for CMT in <code>sucCostFormulaExpList</code> 
	 */
	@Override
	protected void buildCostFormulaList() 
	{
		// Each formula array holds the attribute to set, followed by the expression for it; total
		// CMT cost is quantity times cost, e.g. 3 × 2.5 = 7.5.
		String []calcCMTCost = {
				"$<attribute_TotalCMTCost>",
				"$<attribute[attribute_Quantity]> * $<attribute[attribute_Cost]>"
		};
		
		String []calcCMTDutiableCost = {
				"$<attribute_TotalDutiableCost>",
				"(0.0 + $<attribute[attribute_Dutiable]>) * $<attribute[attribute_TotalCMTCost]>"
		};
		
		String []calcCMTPOValueCost = {
				"$<attribute_TotalPOValueCost>",
                "(0.0 + $<attribute[attribute_POValue]>) * $<attribute[attribute_TotalCMTCost]>"
		};
		
		// The total CMT cost formula is kept first; the dutiable and PO value formulas both read
		// the TotalCMTCost it produces.
		List<String[]> calculatedOptionCostExp = new ArrayList<String[]>();
		calculatedOptionCostExp.add(calcCMTCost);		
        calculatedOptionCostExp.add(calcCMTDutiableCost);
        calculatedOptionCostExp.add(calcCMTPOValueCost);
                
        setSucCostFormulaExpList((ArrayList) (List) calculatedOptionCostExp);
	}
		
	/**
	 *  Overidden method to calculate the costing at SUC level for CMT
	 */
	@Override
    protected void calculateCostAtSUCLevel()
    {
    	try
    	{
	        Context context = getContext();
	        SUCPackSet sucObj = getSucObj();
	        // Old totals are read before regeneration so that comparing their string values
	        // afterwards shows whether regeneration changed them.
	        String oldCMTCost = sucObj.getAttributeValue(context, SUCConstants.ATTR_TOTAL_CMT_COST);
	        String oldCMTDutiableCost = sucObj.getAttributeValue(context, SUCConstants.ATTR_TOTAL_CMT_DUTIABLE_COST);

	        sucObj.generateTotalSUCCMTCosts(context);

	        boolean totalDutiableCostNeedChange = false;
	        String newCMTCost = sucObj.getAttributeValue(context, SUCConstants.ATTR_TOTAL_CMT_COST);	        	        
	        // A changed CMT total triggers the percentage update and always forces the dutiable
	        // recalculation; otherwise the dutiable total alone decides the flag.
	        if(!newCMTCost.equals(oldCMTCost))
	        {
	        	totalDutiableCostNeedChange = true;
	        	sucObj.updateCostsByPercentage(context);
	        } else
	        {
	        	String newCMTDutiableCost = sucObj.getAttributeValue(context, SUCConstants.ATTR_TOTAL_CMT_DUTIABLE_COST);
	        	totalDutiableCostNeedChange = !newCMTDutiableCost.equals(oldCMTDutiableCost);
	        }
	        sucObj.generateTotalCosts(context, totalDutiableCostNeedChange);    	 
    	}
    	catch(Exception e)
    	{
    		// Any exception is printed and swallowed here, so the caller is not told that the
    		// totals may be only partly updated.
    		e.printStackTrace();
    	}
        return;
    }


}
