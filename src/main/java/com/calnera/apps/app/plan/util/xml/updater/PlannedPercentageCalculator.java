/*
 * Sets each month's planned percentage within a season for one node. The value is the month's
 * planned units divided by the season's planned units, times 100, rounded by MathHelper under the
 * MATH_CONTEXT key. The tree, node and month keys are fixed at construction, and each call
 * overwrites the percentages of the months that have an allocation.
 */
package com.calnera.apps.app.plan.util.xml.updater;

import com.calnera.apps.app.plan.util.xml.NodePeriodAllocation;
import com.calnera.apps.app.plan.util.xml.NodePeriodKey;
import com.calnera.apps.app.plan.util.xml.NodeTree;
import com.calnera.apps.app.util.MathHelper;

import java.math.BigDecimal;
import java.util.List;

public class PlannedPercentageCalculator {
    private final BigDecimal HUNDRED_PERCENT = new BigDecimal(100);
    
	private NodeTree tree;
	private String nodeId;
	private List<String> seasonMonthsKeys;
	/**
	 * Key passed to MathHelper.round to choose how percentages are rounded.
	 */
	public final static String MATH_CONTEXT = "emxSourcingAccelerator.SP.PlannedPercentage";	
	
	public PlannedPercentageCalculator(NodeTree tree, String nodeId, List<String> seasonMonthsKeys) {
		this.tree = tree;
		this.nodeId = nodeId;
		this.seasonMonthsKeys = seasonMonthsKeys;
	}
	
	public void calculateSeasonalPlannedPercentage(BigDecimal seasonalPlannedUnits) {
		for (String seasonMonthKey : seasonMonthsKeys) {
            NodePeriodKey npKey = new NodePeriodKey(nodeId, seasonMonthKey);
            NodePeriodAllocation npa = tree.getNodePeriodAllocations().get(npKey);
            		
            if(npa != null) {
	            // A season total of zero or less sets each existing month to 0 instead of
	            // dividing. Otherwise, 30 of 120 units gives 0.25, then 25.
	            if(seasonalPlannedUnits.doubleValue() <= 0) {
	                npa.setPlannedPercentage(0);
	            } else {
	            	BigDecimal percentage = BigDecimal.ZERO;
	            	BigDecimal plannedUnits = BigDecimal.valueOf(npa.getPlannedUnits());
	                
	                percentage = MathHelper.divide(MathHelper.getContext(), 
	                									plannedUnits,
	                									seasonalPlannedUnits);
	
	                percentage = MathHelper.round(MATH_CONTEXT, 
	                									MathHelper.multiply(MathHelper.getContext(), 
	                															percentage, 
	                															HUNDRED_PERCENT));
	                
	                npa.setPlannedPercentage(percentage.doubleValue());
	            }
            }            
        }		
	}
}
