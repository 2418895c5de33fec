/*
 * Supplies planned cost arithmetic for the inherited tree walk. Costs are stored as double, but
 * differences and season sums are computed in BigDecimal and converted back only when stored. The
 * supplier period hooks return null or do nothing, so this attribute never reaches supplier period
 * allocations.
 */
package com.calnera.apps.app.plan.util.xml.updater;

import com.calnera.apps.app.plan.util.xml.Node;
import com.calnera.apps.app.plan.util.xml.NodePeriodAllocation;
import com.calnera.apps.app.plan.util.xml.NodePeriodKey;
import com.calnera.apps.app.plan.util.xml.NodeTree;
import com.calnera.apps.app.plan.util.xml.SupplierPeriodAllocation;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.List;

public class PlannedCostUpdater extends SRCPlanAttributeUpdater {

	protected void updateAttributeNodeByDiff(Node node, Object diff) {
		// BigDecimal.valueOf goes through Double.toString, so a stored 0.1 becomes exactly 0.1
		// before the diff is added. A null diff adds zero.
		BigDecimal nodePlannedCost = BigDecimal.valueOf(node.getPlannedCost());
		node.setPlannedCost((nodePlannedCost.add(diff == null ? BigDecimal.ZERO : (BigDecimal)diff)).doubleValue());		
	}

	protected void updatePeriodNodeByDiff(NodePeriodAllocation npa, Object diff) {
		BigDecimal periodNodePlannedCost = BigDecimal.valueOf(npa.getPlannedCost());
		npa.setPlannedCost((periodNodePlannedCost.add(diff == null ? BigDecimal.ZERO : (BigDecimal)diff)).doubleValue());		
	}

	public void updateAttributeSeasonalTotal(NodeTree tree, String nodeId, String seasonId, NodePeriodAllocation npa, List<String> seasonMonthKeys){
		// Rebuilds the season cell as the sum of its month cells' planned cost, skipping months
		// with no allocation for this node.
		BigDecimal plannedSeasonal = BigDecimal.ZERO;
		for (Iterator iterator = seasonMonthKeys.iterator(); iterator.hasNext();) {
			NodePeriodKey keyMonth = new NodePeriodKey(nodeId, (String)iterator.next());
			NodePeriodAllocation npaSeasonMonth = tree.getNodePeriodAllocations().get(keyMonth);
			if(npaSeasonMonth != null) {
				plannedSeasonal = plannedSeasonal.add(BigDecimal.valueOf(npaSeasonMonth.getPlannedCost()));
			}    				
    	}
		npa.setPlannedCost(plannedSeasonal.doubleValue());
	}

	public void updateNode(Node node, Object newValue) {
		node.setPlannedCost(((BigDecimal)newValue).doubleValue());		
	}

	public void updatePeriod(NodePeriodAllocation npa, Object newValue) {
		npa.setPlannedCost(((BigDecimal)newValue).doubleValue());
		
	}

	public Object getSupplierPeriodValue(
			SupplierPeriodAllocation supplierPeriodAllocation) {
		
		return null;
	}

	public void updateSupplierPeriod(
			SupplierPeriodAllocation supplierPeriodAllocation, Object newValue) {
		
		
	}


	public Object getNodeValue(Node node) {
		return node == null ? null : BigDecimal.valueOf(node.getPlannedCost());	
	}
	
	public Object getPeriodValue(NodePeriodAllocation npa) {
		return npa == null ? null : BigDecimal.valueOf(npa.getPlannedCost());		
	}
	
	protected Object getPeriodNodeDiff(NodePeriodAllocation npa, String newValue) {
		BigDecimal prevPlannedCost =  BigDecimal.valueOf(npa.getPlannedCost());
		// newValue must be a decimal string, or the BigDecimal constructor throws
		// NumberFormatException. Stored 100.5 and new "120" give diff 19.5, which is added to the
		// cell, the node and each ancestor.
		BigDecimal thisPlannedCost = new BigDecimal(newValue);
		BigDecimal diff = thisPlannedCost.subtract(prevPlannedCost);
		
		if(diff.equals(BigDecimal.ZERO)) {
			return null;
		}
		
		return diff;
	}

	protected Object getAttributeNodeDiff(Node node, String newValue) {
		BigDecimal prevPlannedCost =  BigDecimal.valueOf(node.getPlannedCost());
		BigDecimal thisPlannedCost = new BigDecimal(newValue);
		BigDecimal diff = thisPlannedCost.subtract(prevPlannedCost);
		
		if(diff.equals(BigDecimal.ZERO)) {
			return null;
		}
		
		return diff;
	}
}
