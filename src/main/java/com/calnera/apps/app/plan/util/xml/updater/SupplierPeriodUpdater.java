/*
 * Serves as an abstract base for supplier-period updaters, giving the node, period,
 * seasonal-total, diff and value operations of CAPPlanAttributeUpdater empty bodies or null
 * results. A subclass overrides only the operations it needs; the rest leave nodes, period
 * allocations and supplier period allocations unchanged.
 */
package com.calnera.apps.app.plan.util.xml.updater;

import com.calnera.apps.app.plan.util.xml.Node;
import com.calnera.apps.app.plan.util.xml.NodePeriodAllocation;
import com.calnera.apps.app.plan.util.xml.NodeTree;
import com.calnera.apps.app.plan.util.xml.SupplierPeriodAllocation;

import java.util.List;

/**
 * Updates <Supplier Period> node
 *
 */
public abstract class SupplierPeriodUpdater extends CAPPlanAttributeUpdater {

	@Override
	public void updateNode(Node node, Object value) {
	}

	@Override
	public void updatePeriod(NodePeriodAllocation nodePeriodAllocation, Object value) {
	}

	@Override
	public void updateAttributeSeasonalTotal(NodeTree tree, String nodeID, String nodeTime,
			NodePeriodAllocation nodePeriodAllocation, List<String> seasonalMonths) {
	}

	@Override
	protected void updateAttributeNodeByDiff(Node node, Object diff) {
	}

	@Override
	protected void updatePeriodNodeByDiff(NodePeriodAllocation nodePeriodAllocation, Object diff) {
	}

	/**
	 * A null diff matches what the concrete updaters return when the parsed value equals the
	 * current one.
	 */
	@Override
	protected Object getAttributeNodeDiff(Node node, String value) {
		return null;
	}

	@Override
	protected Object getPeriodNodeDiff(NodePeriodAllocation nodePeriodAllocation, String value) {
		return null;
	}

	@Override
	public Object getNodeValue(Node node) {
		return null;
	}

	@Override
	public Object getPeriodValue(NodePeriodAllocation nodePeriodAllocation) {
		return null;
	}

	/**
	 * Returns null even for a non-null allocation, so a subclass tracking a supplier value would
	 * override this together with updateSupplierPeriod.
	 */
	@Override
	public Object getSupplierPeriodValue(SupplierPeriodAllocation supplierPeriodAllocation) {
		return null;
	}

	@Override
	public void updateSupplierPeriod(SupplierPeriodAllocation supplierPeriodAllocation, Object value) {
	}
}
