/*
 * Produces the text for a plan table column showing a node's total capacity units. Edit and
 * read-only rendering share one path and give the same text. A value appears only when the second
 * row index is negative and the row object is either an internal sourcing plan node or the
 * aggregated node described as "Total".
 */
package com.calnera.apps.app.plan.capacity.data;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.data.RetrievePlanTableTextColumn;
import com.calnera.apps.app.plan.util.xml.Node;
import com.calnera.apps.app.plan.util.xml.NodeTree;

public class RetrievetTotalCapacityUnitTextColumn extends RetrievePlanTableTextColumn {

	@Override
	protected String getEditData(final String period, 
			final String rowID,  
			final String columnID, 
			final Node node, 
			final NodeTree tree, 
			final int rowID2, 
			final int columnID2) {
		// Edit mode returns exactly the read-only text.
		return getReadOnlyData(period, rowID, columnID, node, tree, rowID2, columnID2);
	}

	@Override
	protected String getReadOnlyData(String period, String rowID, String columnID, Node node, NodeTree tree, int rowID2,
			int columnID2) {
		String capUnits = "";
		// A non-negative second row index leaves the cell empty.
		if (rowID2 < 0 ) {
			final SurrogateObject object = new SurrogateObject(rowID);
			String type = object.getData("type");
			if(type.equals(PlanConsts.TYPE_SOURCING_PLAN_INTERNAL_NODE)) {
				capUnits = String.valueOf(node.getCapacityUnits());
			}
			else if(type.equals(PlanConsts.TYPE_SOURCING_PLAN_AGGREGATED_NODE)){
				String aggregatedNodeType = object.getData("description");
				if(aggregatedNodeType.equals("Total")) {
					capUnits = String.valueOf(node.getCapacityUnits());
				}
				else if(aggregatedNodeType.equals("Balance")) {
					capUnits = "";
				}
			}
		}
		return capUnits;
	}
}
