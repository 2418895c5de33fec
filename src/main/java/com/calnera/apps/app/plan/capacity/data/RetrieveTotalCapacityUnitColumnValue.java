/*
 * Computes one display value per sourcing plan id. It queries the plan's aggregated nodes, parses
 * the plan XML stored on the first match into a node tree, and reports the root node's capacity
 * units as text. Plans without a matching node show "0", and results keep the order of objectIds.
 */
package com.calnera.apps.app.plan.capacity.data;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.RetrieveTableColumnDataResultQuery;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.SourcingPlanMaster;
import com.calnera.apps.app.plan.util.xml.Node;
import com.calnera.apps.app.plan.util.xml.NodeTree;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RetrieveTotalCapacityUnitColumnValue extends RetrieveTableColumnDataResultQuery {
	protected List<Map<String, ?>> prepareResultList() {
		List<Map<String, ?>> displayValues = new ArrayList<Map<String, ?>>();

		// Filter "list" of root nodes
		final String strAggregateFilter = new FilterCondition("description", ConditionOperator.EQUAL, "Total").toString();

		// selects needed for request
		final ArrayList<String> selectables = new ArrayList<String>();
		selectables.add("id");
		selectables.add("type");
		selectables.add("description");

		Map<String, Object> displayValue;
		for (final String sourcingPlanId : objectIds) {
			SourcingPlanMaster sp = new SourcingPlanMaster(sourcingPlanId);
			// Fetches only aggregated nodes whose description equals Total, selecting id, type and
			// description; the id locates the stored plan XML.
			List<Map> spRootNodes = sp.getPlanAggregatedNodes(selectables, strAggregateFilter, null);
			displayValue = new HashMap<String, Object>();
			displayValue.put("DISPLAY_VALUE", getTotalCapacityUnits(spRootNodes));
			displayValues.add(displayValue);
		}
		return displayValues;
	}

	public String getTotalCapacityUnits(List<Map> rootNodeIdsList) {
		String capacityUnits = "0";
		// A null or empty list keeps the default "0"; when several nodes match, only the first is
		// used.
		if (rootNodeIdsList != null && rootNodeIdsList.size() > 0) {
			String rootNodeId = (String) rootNodeIdsList.get(0).get("id");
			NodeTree tree = NodeTree
					.getInstance(new SurrogateObject(rootNodeId).getAttributeValue(PlanConsts.ATTR_SOURCING_PLAN_XML));
			Node node = tree.getRootNode(null).get(0);
			capacityUnits = String.valueOf(node.getCapacityUnits());
		}
		return capacityUnits;
	}

}
