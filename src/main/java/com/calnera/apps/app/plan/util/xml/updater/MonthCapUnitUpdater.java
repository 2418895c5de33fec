/*
 * Supplies month cap unit arithmetic for the tree walk inherited through CAPPlanAttributeUpdater.
 * Diffs are Integer differences between the new value and the stored units, added to nodes and
 * period cells, and season cells are rebuilt as the sum of their months. The plain setters
 * overwrite units on a node, period or supplier period directly.
 */
package com.calnera.apps.app.plan.util.xml.updater;

import com.calnera.apps.app.plan.util.xml.Node;
import com.calnera.apps.app.plan.util.xml.NodePeriodAllocation;
import com.calnera.apps.app.plan.util.xml.NodePeriodKey;
import com.calnera.apps.app.plan.util.xml.NodeTree;
import com.calnera.apps.app.plan.util.xml.SupplierPeriodAllocation;

import java.util.Iterator;
import java.util.List;

public class MonthCapUnitUpdater extends CAPPlanAttributeUpdater {
	@Override
	public Object getPeriodValue(NodePeriodAllocation npa) {
		return npa == null ? null : npa.getMonthcapUnits();
	}

	public Object getNodeValue(Node node) {		
		return node == null ? null : node.getMonthCapUnits();
	}

	public Object getSupplierPeriodValue(SupplierPeriodAllocation supplierPeriodAllocation) {		
		return supplierPeriodAllocation == null ? null : supplierPeriodAllocation.getMonthCapUnits();
	}

	protected Object getPeriodNodeDiff(NodePeriodAllocation npa, String newValue) {
		Integer prevMonthCapUnits =  npa.getMonthcapUnits();
		// The new value must parse as an int, or Integer.parseInt throws NumberFormatException.
		// Stored 12 and new "9" give diff -3, while equal values return null so no propagation
		// happens.
		Integer thisMonthCapUnits = Integer.valueOf(Integer.parseInt(newValue));
		Integer diff = thisMonthCapUnits - prevMonthCapUnits;
		
		if(diff.intValue() == 0) {
			return null;
		}
		
		return diff;
	}

	protected Object getAttributeNodeDiff(Node node, String newValue) {
		Integer prevMonthCapUnits =  node.getMonthCapUnits();
		Integer thisMonthCapUnits = Integer.valueOf(Integer.parseInt(newValue));
		Integer diff = thisMonthCapUnits - prevMonthCapUnits;
		
		if(diff.intValue() == 0) {
			return null;
		}
		
		return diff;
	}

	protected void updateAttributeNodeByDiff(Node node, Object diff) {
		// This adds rather than sets, so the same diff can be applied to each ancestor, whose
		// total already includes other children.
		int unitsUpdated = node.getMonthCapUnits() + ((Integer)diff).intValue();
		node.setMonthCapUnits(unitsUpdated);		
	}

	protected void updatePeriodNodeByDiff(NodePeriodAllocation npa, Object diff) {
		npa.setMonthcapUnits(npa.getMonthcapUnits() + ((Integer)diff).intValue());
		
	}

	public void updateAttributeSeasonalTotal(NodeTree tree, String nodeId, String seasonId, NodePeriodAllocation npa, List seasonMonthKeys){
		// The season total is recomputed from scratch, and months without an allocation for this
		// node count as zero: months holding 4, 6 and none give 10.
		int plannedSeasonal = 0;
		for (Iterator iterator = seasonMonthKeys.iterator(); iterator.hasNext();) {
			NodePeriodKey keyMonth = new NodePeriodKey(nodeId, (String)iterator.next());
			NodePeriodAllocation npaSeasonMonth = tree.getNodePeriodAllocations().get(keyMonth);
			if(npaSeasonMonth != null) {
				plannedSeasonal += Integer.valueOf(npaSeasonMonth.getMonthcapUnits());
			}    				
    	}
		npa.setMonthcapUnits(plannedSeasonal);		
	}

	/**
	 * @see com.calnera.apps.app.plan.util.xml.updater.NodeTreeAttributeUpdater#updateNode(Node, Object)
	 */
	public void updateNode(Node node, Object newValue) {
		node.setMonthCapUnits(((Integer) newValue).intValue());
	}

	/**
	 * @see com.calnera.apps.app.plan.util.xml.updater.NodeTreeAttributeUpdater#updatePeriod(NodePeriodAllocation, Object)
	 */
	public void updatePeriod(NodePeriodAllocation npa, Object newValue) {		
		npa.setMonthcapUnits(((Integer) newValue).intValue());
	}

	public void updateSupplierPeriod(SupplierPeriodAllocation supplierPeriodAllocation, Object newValue) {		
		supplierPeriodAllocation.setMonthCapUnits(((Integer)newValue).intValue());
	}

}
