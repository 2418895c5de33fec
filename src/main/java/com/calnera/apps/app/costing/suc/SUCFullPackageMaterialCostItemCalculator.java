/*
 * Defines the full-package fabric cost formulas and recomputes a pack set's SUC-level fabric
 * totals, rerunning percentage costs and the overall totals when the fabric totals change.
 */
package com.calnera.apps.app.costing.suc;

import java.util.ArrayList;
import java.util.List;

import matrix.db.Context;

/**
 * This class calculates costing for full package material items.
 *
 */
public class SUCFullPackageMaterialCostItemCalculator extends AbstractSUCCostItemCalculator
{
	public SUCFullPackageMaterialCostItemCalculator(SUCPackSet packSetObj,
			List<String> childrenCostIds, boolean isCMT)
	{
		super(packSetObj, isCMT, false, childrenCostIds);
	}

	/** 
	 *  Overidden method to set up the cost formulas for full package in <code>sucCostFormulaExpList</code> 
	 */
	@Override
	protected void buildCostFormulaList() 
	{
		// When quantity is zero or negative, the quantity factor is dropped: purchase cost 2, rate
		// 1.5 and pack count 4 give 12 at quantity 0 and 36 at quantity 3.
		String []calcFabricCost = {
				"$<attribute_TotalFabricCost>",
				"if($<attribute[attribute_Quantity]> <= 0) " +
				"then ($<attribute[attribute_PurchaseCost]> * $<attribute[attribute_CurrencyRate]> * $<attribute[attribute_PackCount]>)" +
				" else ($<attribute[attribute_Quantity]> * $<attribute[attribute_PurchaseCost]> * $<attribute[attribute_CurrencyRate]> * $<attribute[attribute_PackCount]>)"
		};
		
		// Dutiable and PO value totals both scale TotalFabricCost by their factor, e.g. dutiable
		// 0.5 on a fabric cost of 12 gives 6.
		String []calcFabricDutiableCost = {
				"$<attribute_TotalDutiableCost>",
				"((0.0 + $<attribute[attribute_Dutiable]>) * $<attribute[attribute_TotalFabricCost]>)"
		};
		
		String []calcFabricPOValueCost = {
				"$<attribute_TotalPOValueCost>",
				"((0.0 + $<attribute[attribute_POValue]>) * $<attribute[attribute_TotalFabricCost]>)"
		};
		
		// The fabric cost formula is kept first because the other two read its result; here the PO
		// value formula precedes the dutiable one.
		List<String[]> calculatedFabricCostExp = new ArrayList<String[]>();
		calculatedFabricCostExp.add(calcFabricCost);		
        calculatedFabricCostExp.add(calcFabricPOValueCost);
        calculatedFabricCostExp.add(calcFabricDutiableCost);
        setSucCostFormulaExpList((ArrayList) (List) calculatedFabricCostExp);
	}
	
	/**
	 *  Overidden method to calculate the costing at SUC level for full package
	 */
	@Override
	protected void calculateCostAtSUCLevel()
	{
		try
		{
			Context context = getContext();
	        SUCPackSet sucObj = getSucObj();
	        // Both old totals are captured before generateTotalSUCFabricCosts runs, so a string
	        // comparison afterwards detects a change.
	        String oldFabricCost = sucObj.getAttributeValue(context, SUCConstants.ATTR_TOTAL_FABRIC_COST);
	        String oldFabricDutiableCost = sucObj.getAttributeValue(context, SUCConstants.ATTR_TOTAL_FABRIC_DUTIABLE_COST);
	        
	        boolean totalDutiableCostNeedChange = false;
	        sucObj.generateTotalSUCFabricCosts(context);
	        String newFabricCost = sucObj.getAttributeValue(context, SUCConstants.ATTR_TOTAL_FABRIC_COST);	        	        
	        // A changed fabric total forces the percentage update and the dutiable recalculation;
	        // otherwise only a changed dutiable total sets the flag.
	        if(!newFabricCost.equals(oldFabricCost))
	        {
	        	totalDutiableCostNeedChange = true;
	        	sucObj.updateCostsByPercentage(context);
	        }
	        else
	        {
	        	String newFabricDutiableCost = sucObj.getAttributeValue(context, SUCConstants.ATTR_TOTAL_FABRIC_DUTIABLE_COST);
	        	totalDutiableCostNeedChange = !newFabricDutiableCost.equals(oldFabricDutiableCost);
	        }
	        sucObj.generateTotalCosts(context, totalDutiableCostNeedChange);			
		}
		catch(Exception e)
		{
			// Exceptions are printed and swallowed, so callers get no signal when totals were not
			// regenerated.
			e.printStackTrace();
		}
		return;
	}

}
