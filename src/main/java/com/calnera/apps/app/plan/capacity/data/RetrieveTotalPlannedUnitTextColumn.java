/*
 * Returns the formatted planned units of a row node for the Planned Units column. Edit mode reuses
 * the read-only path, and preProcess resets createdFromSP before rows are read.
 */
package com.calnera.apps.app.plan.capacity.data;

import com.calnera.apps.app.plan.capacity.VendorCapacityPlan;
import com.calnera.apps.app.plan.data.RetrievePlanTableTextColumn;
import com.calnera.apps.app.plan.util.BalanceDisplayFormat;
import com.calnera.apps.app.plan.util.xml.Node;
import com.calnera.apps.app.plan.util.xml.NodeTree;

/**
 * This class is used to retrieve column data for 'Planned Units' & vendor summary total planned Units.
 *
 */
public class RetrieveTotalPlannedUnitTextColumn extends RetrievePlanTableTextColumn {

	private boolean createdFromSP = false; // check if created from SP

	@Override
	protected String getEditData(String root, String rowNodeId, String columnNodeId, Node rowNode, NodeTree rowTree,
			int period, int col) {
		return getReadOnlyData(root, rowNodeId, columnNodeId, rowNode, rowTree, period, col);
	}

	@Override
	protected String getReadOnlyData(String root, String rowNodeId, String columnNodeId, Node rowNode,
			NodeTree rowTree, int period, int col) {
		// show is assigned YES, so showColumn becomes true and the outcome depends only on period
		// and rowNode.
		String show = null;
		try {
			show = "YES";
		} catch (Exception ex) {

		}

		boolean showColumn = false;
		if (show != null && "YES".equals(show)) {
			showColumn = true;
		}

		if (showColumn || createdFromSP) {
			String periodValues = "";
			// Only non-period cells (period below 0) with a row node show a value; period cells
			// and null nodes get an empty string.
			if (period < 0 && rowNode != null) {
				periodValues = BalanceDisplayFormat.getDisplayValue(rowNode.getPlannedUnits());
			}
			return periodValues;
		} else {
			return "";
		}
	}

	@Override
	protected void preProcess(String root) {
		super.preProcess(root);
		new VendorCapacityPlan(root);
		createdFromSP = false;
	}

}
