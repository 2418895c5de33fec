/*
 * Spreads a seasonal unit total over the given period keys of one node. Each existing allocation
 * gets the total times its own planned percentage divided by 100, rounded with the MATH_CONTEXT
 * setting. Example: a total of 400 at 25 percent gives 100.
 */
package com.calnera.apps.app.plan.util.xml.updater;

import com.calnera.apps.app.plan.util.xml.NodePeriodAllocation;
import com.calnera.apps.app.plan.util.xml.NodePeriodKey;
import com.calnera.apps.app.plan.util.xml.NodeTree;
import com.calnera.apps.app.util.MathHelper;

import java.math.BigDecimal;
import java.util.Collection;

public class PlannedUnitCalculator {
	private final BigDecimal HUNDRED_PERCENT = new BigDecimal(100);
	private NodeTree tree;
	private String nodeId;
	private Collection<String> seasonMonthsKeys;
	
	/**
	 * This key is passed to MathHelper.round to choose the rounding applied to each period's
	 * units.
	 */
	public static final String MATH_CONTEXT = "emxSourcingAccelerator.SP.PlannedPercentage";
	
	public PlannedUnitCalculator(NodeTree tree, String nodeId, Collection<String> seasonMonthsKeys){
		this.tree = tree;
		this.nodeId = nodeId;
		this.seasonMonthsKeys = seasonMonthsKeys;
	}
	
	public void calculatePlannedUnit(BigDecimal seasonalTotalUnits){
		for(String monthKey : seasonMonthsKeys){
			NodePeriodAllocation nodePeriodAllocation = (tree.getNodePeriodAllocations()).get(new NodePeriodKey(nodeId, monthKey));
			if(nodePeriodAllocation != null){
				// A zero or negative total sets every found allocation to 0 instead of applying
				// percentages.
				if(seasonalTotalUnits.doubleValue() <= 0){
					nodePeriodAllocation.setPlannedUnits(0);
				}else{
					BigDecimal planned = BigDecimal.ZERO;
					planned = BigDecimal.valueOf(nodePeriodAllocation.getPlannedPercentage());
					planned = MathHelper.divide(MathHelper.getContext(), planned, HUNDRED_PERCENT);
					planned = MathHelper.multiply(MathHelper.getContext(), seasonalTotalUnits, planned);
					nodePeriodAllocation.setPlannedUnits(MathHelper.round(MATH_CONTEXT, planned).intValue());
				}
			}
		}
	}
}
