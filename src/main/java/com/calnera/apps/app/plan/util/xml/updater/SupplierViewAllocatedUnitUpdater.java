package com.calnera.apps.app.plan.util.xml.updater;

import com.calnera.apps.app.plan.util.xml.Node;
import com.calnera.apps.app.plan.util.xml.NodePeriodAllocation;
import com.calnera.apps.app.plan.util.xml.NodeTree;
import com.calnera.apps.app.plan.util.xml.SupplierPeriodAllocation;

import java.util.List;

/**
 * Node Updater that provides mechanism for allocated units in the Supplier View. 
 * 
 *
 */
public class SupplierViewAllocatedUnitUpdater extends CAPPlanAttributeUpdater {

	/**
	 * Updates given Node from the given value. Force the update, by-pass the check mechanism.
	 */
	public void updateNode(Node node, Object value) {
		// The value must be an Integer; any other type throws ClassCastException here.
		node.setAllocatedUnits((Integer) value);
	}
	
	/**
	 * Updates given Node Period Allocation from the given value. Force the update. by-pass the check mechanism.
	 */
	public void updatePeriod(NodePeriodAllocation nodePeriodAllocation, Object value) {
		nodePeriodAllocation.setAllocatedUnits((Integer) value);
	}
	
	/**
	 * Updates given Supplier Period Allocation from the given value. Force the update, by-pass the check mechanism.
	 */
	public void updateSupplierPeriod(SupplierPeriodAllocation supplierPeriodAllocation, Object value) {
		supplierPeriodAllocation.setAllocatedUnits((Integer) value);
	}

	/**
	 * Updates Seasonal Total of the Attribute Nodes. In this specific case this method does nothing.
	 */
	public void updateAttributeSeasonalTotal(NodeTree tree, String nodeID, String nodeTime, NodePeriodAllocation nodePeriodAllocation, List<String> seasonalMonths) {
	}
	
	/**
	 * Gets the current value of the corresponding 'Node Period Allocation' instance.
	 */
	@Override
	public Integer getPeriodValue(NodePeriodAllocation nodePeriodAllocation) {
		// A null allocation yields null instead of throwing.
		return nodePeriodAllocation==null ? null : nodePeriodAllocation.getAllocatedUnits();
	}

	/**
	 * Gets the current value of the corresponding 'Node' instance.
	 */
	@Override
	public Integer getNodeValue(Node node) {
		return node==null ? null : node.getAllocatedUnits();
	}
	
	/**
	 * Gets the current value of the corresponding 'Supplier Period Allocation' instance.
	 */
	@Override
	public Object getSupplierPeriodValue(SupplierPeriodAllocation supplierPeriodAllocation) {
		return supplierPeriodAllocation==null ? null : supplierPeriodAllocation.getAllocatedUnits();
	}

	/**
	 * Calculates the diff between current value of the Node Period Allocation instance and the given value.
	 */
	@Override
	protected Integer getPeriodNodeDiff(NodePeriodAllocation nodePeriodAllocation, String value) {
		// Both operands are Integer objects, so a null stored count throws NullPointerException
		// when unboxed for the subtraction.
		Integer currentValue = nodePeriodAllocation.getAllocatedUnits();
		Integer newValue = Integer.parseInt(value);
		Integer diff = newValue - currentValue;
		// Comparing an Integer with the literal 0 unboxes it, so this is a numeric check, not a
		// reference check. For example, allocated 10 and new 7 give -3, while 10 and 10 give null.
		return (diff == 0) ? null : diff;
	}
	
	/**
	 * Calculates the diff between current value of the Node instance and the given value.
	 */
	@Override
	protected Integer getAttributeNodeDiff(Node node, String value) {
		Integer currentValue = node.getAllocatedUnits();
		Integer newValue = Integer.parseInt(value);
		Integer diff = newValue - currentValue;
		return (diff == 0) ? null : diff;
	}

	/**
	 * Updates corresponding Node Period Allocation instance by the given diff.
	 */
	@Override
	protected void updatePeriodNodeByDiff(NodePeriodAllocation nodePeriodAllocation, Object diff) {
		// The diff must be a non-null Integer, for example 10 + (-3) = 7.
		nodePeriodAllocation.setAllocatedUnits(nodePeriodAllocation.getAllocatedUnits() + (Integer) diff);
	}

	/**
	 * Updates corresponding Node Instance by the given diff.
	 */
	@Override
	protected void updateAttributeNodeByDiff(Node node, Object diff) {
		// Adds the diff onto the node's units; a null diff fails on unboxing.
		node.setAllocatedUnits(node.getAllocatedUnits() + (Integer) diff);
	}
}
