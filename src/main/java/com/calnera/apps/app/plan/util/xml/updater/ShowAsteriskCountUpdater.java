package com.calnera.apps.app.plan.util.xml.updater;

import com.calnera.apps.app.plan.util.xml.Node;
import com.calnera.apps.app.plan.util.xml.NodePeriodAllocation;
import com.calnera.apps.app.plan.util.xml.NodeTree;
import com.calnera.apps.app.plan.util.xml.SupplierPeriodAllocation;

import java.util.List;

/**
 * Node Updater that provides mechanism for the show asterisk count.  
 * 
 *
 */
public class ShowAsteriskCountUpdater extends CAPPlanAttributeUpdater {

	/**
	 * Updates given Node from the given value. Force the update, by-pass the check mechanism.
	 */
	public void updateNode(Node node, Object value) {
		// The value must be an Integer; any other type throws ClassCastException here.
		node.setShowAsteriskCount((Integer) value);
	}
	
	/**
	 * Updates given Node Period Allocation from the given value. Force the update. by-pass the check mechanism.
	 */
	public void updatePeriod(NodePeriodAllocation nodePeriodAllocation, Object value) {
		nodePeriodAllocation.setShowAsteriskCount((Integer) value);
	}
	
	/**
	 * Updates given Supplier Period Allocation from the given value. Force the update, by-pass the check mechanism.
	 */
	public void updateSupplierPeriod(SupplierPeriodAllocation supplierPeriodAllocation, Object value) {
		supplierPeriodAllocation.setShowAsteriskCount((Integer) value);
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
		// A null allocation yields null instead of throwing, so callers can ask about periods that
		// do not exist.
		return nodePeriodAllocation==null ? null : nodePeriodAllocation.getShowAsteriskCount();
	}

	/**
	 * Gets the current value of the corresponding 'Node' instance.
	 */
	@Override
	public Integer getNodeValue(Node node) {
		return node==null ? null : node.getShowAsteriskCount();
	}
	
	/**
	 * Gets the current value of the corresponding 'Supplier Period Allocation' instance.
	 */
	@Override
	public Object getSupplierPeriodValue(SupplierPeriodAllocation supplierPeriodAllocation) {
		return supplierPeriodAllocation==null ? null : supplierPeriodAllocation.getShowAsteriskCount();
	}

	/**
	 * Calculates the diff between current value of the Node Period Allocation instance and the given value.
	 */
	@Override
	protected Integer getPeriodNodeDiff(NodePeriodAllocation nodePeriodAllocation, String value) {
		// Integer.parseInt throws NumberFormatException when the value is null or not a whole
		// number.
		int currentValue = nodePeriodAllocation.getShowAsteriskCount();
		int newValue = Integer.parseInt(value);
		Integer diff = newValue - currentValue;
		// A zero difference comes back as null, meaning "unchanged". For example, a current value
		// of 3 and a new value of 5 give 2, while 3 and 3 give null.
		return diff == 0 ? null : diff;
	}
	
	/**
	 * Calculates the diff between current value of the Node instance and the given value.
	 */
	@Override
	protected Integer getAttributeNodeDiff(Node node, String value) {
		int currentValue = node.getShowAsteriskCount();
		int newValue = Integer.parseInt(value);
		Integer diff = newValue - currentValue;
		return diff == 0 ? null : diff;
	}

	/**
	 * Updates corresponding Node Period Allocation instance by the given diff.
	 */
	@Override
	protected void updatePeriodNodeByDiff(NodePeriodAllocation nodePeriodAllocation, Object diff) {
		// The diff must be a non-null Integer, as returned by getPeriodNodeDiff, and it is added
		// to the current value: 3 + 2 = 5.
		nodePeriodAllocation.setShowAsteriskCount(nodePeriodAllocation.getShowAsteriskCount() + (Integer) diff);
	}

	/**
	 * Updates corresponding Node Instance by the given diff.
	 */
	@Override
	protected void updateAttributeNodeByDiff(Node node, Object diff) {
		// Adds the diff onto the node's value. A null diff fails on unboxing, so callers must skip
		// the "unchanged" case.
		node.setShowAsteriskCount(node.getShowAsteriskCount() + (Integer) diff);
	}
}
