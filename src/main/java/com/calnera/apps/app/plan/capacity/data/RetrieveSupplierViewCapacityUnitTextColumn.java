/*
 * Builds the cell map for a capacity-units column from the row node's stored type, adding its
 * description for aggregated sourcing plan nodes. Edit mode delegates to the read-only path, so
 * both modes return the same map.
 */
package com.calnera.apps.app.plan.capacity.data;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.data.RetrievePlanTableTextColumn;
import com.calnera.apps.app.plan.util.xml.Node;
import com.calnera.apps.app.plan.util.xml.NodeTree;

import java.util.HashMap;
import java.util.Map;

/**
 * This class is used to retrieve column data for 'Capacity Units' columns.
 *
 */
public class RetrieveSupplierViewCapacityUnitTextColumn extends RetrievePlanTableTextColumn {

	@Override
	protected Map getEditData(String root, String rowNodeId, String columnNodeId, Node rowNode, NodeTree rowTree,
			int period, int col) {
		return getReadOnlyData(root, rowNodeId, columnNodeId, rowNode, rowTree, period, col);
	}

	@Override
	protected Map getReadOnlyData(String root, String rowNodeId, String columnNodeId, Node rowNode, NodeTree rowTree,
			int period, int col) {

		Map capacityUnits = new HashMap();
		SurrogateObject nodeObj = new SurrogateObject(rowNodeId);
		String type = nodeObj.getData("type");
		capacityUnits.put("spNodeType", type);
		// Only aggregated nodes get a description key. Other rows carry just spNodeType, and
		// period and col never change the result.
		if (type.equals(PlanConsts.TYPE_SOURCING_PLAN_AGGREGATED_NODE)) {
			capacityUnits.put("description", nodeObj.getData("description"));
		}
		return capacityUnits;
	}
}
