/*
 * Turns an edited planned percentage for one node period into planned units and then rolls the
 * change up the node tree. updateTreeBySeasonMap stores the percentage and multiplies it by a base
 * unit count, then divides by 100. It writes the resulting units and re-sums the node's seasonal
 * allocation. It then calls updateParentNodesBySeasonMap, which re-sums each parent's node total
 * and period allocation from the parent's "Sourcing Period" children and recurses upward. A parent
 * missing from the current tree is looked up one level up in the parent tree, and the tree left
 * behind is still searched for child values.
 */
package com.calnera.apps.app.plan.util.xml.updater;

import com.calnera.apps.app.plan.util.NodePostProcessInfo;
import com.calnera.apps.app.plan.util.xml.Node;
import com.calnera.apps.app.plan.util.xml.NodePeriodAllocation;
import com.calnera.apps.app.plan.util.xml.NodePeriodKey;
import com.calnera.apps.app.plan.util.xml.NodeTree;
import com.calnera.apps.app.util.MathHelper;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Attribute update translates the percentage change into unit change first, then updates.
 */
public class PlannedPercentageUpdater implements NodeTreeAttributeUpdater {
	/**
	 * Does nothing, so related-period edits leave the tree unchanged.
	 */
	public void updateTreeByRelatedPeriod(NodeTree tree, String id, String periodKey,
			String value, NodePostProcessInfo info, String... enoviaSourcingPlanIDs) {}

	public Object getNodeValue(Node node) {
		// BigDecimal.valueOf(double) goes through the double's canonical string form, so 12.5
		// becomes 12.5 rather than a long binary expansion.
		return node == null ? null : BigDecimal.valueOf(node.getPlannedPercentage());
	}

	public Object getPeriodValue(NodePeriodAllocation nodePeriodAllocation) {
		return  (nodePeriodAllocation == null) ? null : BigDecimal.valueOf(nodePeriodAllocation.getPlannedPercentage());
	}

	public void updateNode(Node node, Object value) {
		// The value must be a BigDecimal; any other type throws ClassCastException.
		node.setPlannedPercentage(((BigDecimal) value).doubleValue());
	}

	public void updatePeriod(NodePeriodAllocation nodePeriodAllocation,
			Object value) {
		nodePeriodAllocation.setPlannedPercentage(((BigDecimal) value).doubleValue());
	}

	public void updateTreeByPeriod(NodeTree tree, String id, String periodKey,
			String value, NodePostProcessInfo info) {
		// Passes no season map, so updateSeasonalTotal returns at once and no seasonal allocation
		// is re-summed here or in the parent walk.
		updateTreeBySeasonMap(tree, id, periodKey, value, null, info);
	}

	public void updateTree(NodeTree tree, String id, String enoviaSourcingPlanID) {
	}

	public void updateTreeBySeasonMap(NodeTree tree, String id,
			String periodKey, String value, Map seasonMonths, NodePostProcessInfo info) {
		// Allocations are keyed by node id plus period key; when this pair has none, the call
		// changes nothing.
		NodePeriodAllocation nodePeriodAllocation = tree.getNodePeriodAllocations().get(new NodePeriodKey(id, periodKey));
		boolean showSeasonal = info.isShowSeasonalTotal();

		if(nodePeriodAllocation != null){
			// In this class getPercentage parses the text with new BigDecimal, so non-numeric
			// input throws NumberFormatException.
			Object attrNode = getPercentage(nodePeriodAllocation, value);
			if(attrNode != null){
				// Update percentage in the original period node.
				updatePeriodNodePercentage(nodePeriodAllocation, attrNode);
				BigDecimal percentageValue  = (BigDecimal) attrNode;

				// Update units in the original period node.
				BigDecimal units = null;
				BigDecimal hundred = new BigDecimal(100);
				// The base is the seasonal allocation's planned units when seasonal totals are
				// shown; otherwise it is the node's own total planned units.
				if(showSeasonal){
					// Starting at zero means a period with no season key or no seasonal allocation
					// gets 0 units.
					units = BigDecimal.ZERO;
					String seasonKey = (String) seasonMonths.get(periodKey);
					if(seasonKey != null){
						NodePeriodAllocation seasonalNodePeriod = (tree.getNodePeriodAllocations()).get(new NodePeriodKey(id, seasonKey));
						if(seasonalNodePeriod != null){
							units = BigDecimal.valueOf(seasonalNodePeriod.getPlannedUnits());
						}
					}
					// Example: 25 percent of a seasonal total of 400 gives 25 × 400 = 10000, and
					// dividing by 100 gives 100 units.
					units = percentageValue.multiply(units);
					units = MathHelper.divide(MathHelper.getContext(), units, hundred);
				}else{
					units = BigDecimal.ZERO;
					units = percentageValue.multiply(BigDecimal.valueOf(tree.getNodeById(id).getPlannedUnits()));
					units = MathHelper.divide(MathHelper.getContext(), units, hundred);
				}

				// updatePeriodNodePlannedUnit stores intValue, which drops any fraction left after
				// the division.
				updatePeriodNodePlannedUnit(nodePeriodAllocation, units);

				// Re-sums this node's seasonal allocation so that it includes the units just
				// written.
				updateSeasonalTotal(tree, id, periodKey, seasonMonths);
				updateParentNodesBySeasonMap(tree, tree.getNodeById(id), periodKey, seasonMonths);
			}
		}
	}

	/**
	 * Returns without changes when the map is null, when the period has no season key, or when the
	 * node has no allocation for that season.
	 */
	public void updateSeasonalTotal(NodeTree tree, String nodeId, String periodKey,
			Map seasonMonths) {
		// Update total in the seasonal period node.
        String seasonKey = null;
        if (seasonMonths != null) {
            seasonKey = (String) seasonMonths.get(periodKey);
            if(seasonKey != null){
            	NodePeriodAllocation nodePeriodAllocation = (tree.getNodePeriodAllocations()).get(new NodePeriodKey(nodeId, seasonKey));
            	if(nodePeriodAllocation==null) return;
            	updateAttributeSeasonalTotal(tree, nodeId, seasonKey, nodePeriodAllocation, UpdaterUtil.getSeasonalMonthWeeks(seasonKey, seasonMonths));
            }
        }
	}
	/**
	 * Sums the node's planned units over every listed key, and keys without an allocation add
	 * nothing. Example: allocations of 100 and 150 plus one missing key give 250, which overwrites
	 * the seasonal allocation.
	 */
	public void updateAttributeSeasonalTotal(NodeTree tree, String nodeId, String seasonKey,
			NodePeriodAllocation nodePeriodAllocation, List<String> monthKeys) {
		BigDecimal units = BigDecimal.ZERO;
		for(String periodKey : monthKeys){
			NodePeriodAllocation monthNodePeriod = (tree.getNodePeriodAllocations()).get(new NodePeriodKey(nodeId, periodKey));
			if(monthNodePeriod != null){
				units = units.add(BigDecimal.valueOf(monthNodePeriod.getPlannedUnits()));
			}
		}
		// Update seasonal total planned units.
		nodePeriodAllocation.setPlannedUnits(units.intValue());
	}

	/**
	 * Walks up from node through every parent, recursing until a node has no parents. When a
	 * parent is not in the node's own tree, the search for it moves to the parent tree; each parent
	 * is first looked for in the node's own tree. The tree left behind is kept as childTree, so the
	 * children's values can still be found there.
	 */
	protected void updateParentNodes(NodeTree tree, Node node, String periodKey,
			Map seasonMonths) {
		NodeTree currentTree = tree;
		Map parents = node.getParentNodes();
		if(parents == null || parents.size() == 0){
			return;
		}
		NodeTree childTree = null;
		Iterator iter = parents.values().iterator();
		String parentNodeId;
		Node parentNode;
		while(iter.hasNext()){
			parentNodeId = (String) iter.next();
			// Each parent starts again from the caller's tree, so a fallback to the parent tree
			// made for one parent does not apply to the next.
			currentTree = tree;
			// Find parent node in current tree.
			parentNode = currentTree.getNodeById(parentNodeId);
			// Only one level of parent tree is searched.
			if (parentNode == null && currentTree.getParentNodeTree() != null) {
                childTree = currentTree;
                currentTree = currentTree.getParentNodeTree(); // get parent tree
                parentNode = currentTree.getNodeById(parentNodeId);
            }
			if(parentNode != null){
				// The parent's period allocation is re-summed only when it exists, because
				// updatePeriodNodePlannedUnit writes to it without a null check.
				if((NodePeriodAllocation) (currentTree.getNodePeriodAllocations()).get(new NodePeriodKey(parentNodeId, periodKey)) != null){
					// Update weekly total planned units in the parent node.
					updatePeriodNodePlannedUnit(currentTree, childTree, parentNode, node, periodKey, seasonMonths);
				}

				// Update all attribute total planned units in the parent node.
				updateAttributeNodePlannedUnit(currentTree, childTree, parentNode, node, periodKey, seasonMonths);

				if(seasonMonths != null){
					// Update seasonal total planned units in the parent node.
					String seasonKey = (String) seasonMonths.get(periodKey);
					if(seasonKey != null){
						NodePeriodAllocation nodePeriodAllocation = (currentTree.getNodePeriodAllocations()).get(new NodePeriodKey(parentNodeId, seasonKey));
						if(nodePeriodAllocation != null){
							updateSeasonalTotalPlannedUnit(currentTree, parentNodeId, seasonKey, nodePeriodAllocation, UpdaterUtil.getSeasonalMonthWeeks(seasonKey, seasonMonths));
						}
					}
				}

				// Recursion continues from the tree where the parent was found, so that parent's
				// own parents are searched from there.
				updateParentNodes(currentTree, parentNode, periodKey, seasonMonths);
			}
		}
	}

	/**
	 * Sets the parent's node total to the sum of its "Sourcing Period" children's node totals.
	 * Each child is looked up in tree and then in childTree, and a child found in neither adds
	 * zero. Example: children with 100 and 250 give 350.
	 */
	public void updateAttributeNodePlannedUnit(NodeTree tree, NodeTree childTree,
			Node parentNode, Node node, String periodKey, Map seasonMonths) {
		List sourcingPeriods = (List) parentNode.getChildNodes().get("Sourcing Period");
		int totalUnits = 0;
		Node periodNode;
		for(Iterator iter = sourcingPeriods.iterator(); iter.hasNext();) {
			String periodNodeId = (String) iter.next();
			periodNode = tree.getNodeById(periodNodeId);
			if (periodNode == null && childTree != null) {
				periodNode = childTree.getNodeById(periodNodeId);
			}
			if (periodNode != null) {
				totalUnits += periodNode.getPlannedUnits();
			}
		}
		parentNode.setPlannedUnits(totalUnits);
	}
	/**
	 * Sets the parent's allocation for periodKey to the sum of its "Sourcing Period" children's
	 * allocations for the same key. Children are found in tree or childTree, as in
	 * updateAttributeNodePlannedUnit.
	 */
	public void updatePeriodNodePlannedUnit(NodeTree tree, NodeTree childTree,
			Node parentNode, Node node, String periodKey, Map seasonMonths) {
		 // Update parent period allocation total planned units.
		List sourcingPeriods = (List) parentNode.getChildNodes().get("Sourcing Period");
		NodePeriodAllocation parentPeriodAllocation = tree.getNodePeriodAllocations(parentNode.getId(), periodKey);
		int totalUnits = 0;
		NodePeriodAllocation periodAllocation;
		for(Iterator iter = sourcingPeriods.iterator(); iter.hasNext();) {
			String periodNodeId = (String) iter.next();
			periodAllocation = tree.getNodePeriodAllocations(periodNodeId, periodKey);
			if (periodAllocation == null && childTree != null) {
				periodAllocation = childTree.getNodePeriodAllocations(periodNodeId, periodKey);
			}
			if (periodAllocation != null) {
				totalUnits += periodAllocation.getPlannedUnits();
			}
		}
		// Callers check that the parent allocation exists before calling, since it is written here
		// without a null check.
		parentPeriodAllocation.setPlannedUnits(totalUnits);
	}
	/**
	 * Does nothing in this class; updateParentNodesBySeasonMap uses updateSeasonalTotal instead.
	 */
	public void updateSeasonalTotalPlannedUnit(NodeTree tree, String nodeId, String seasonKey,
			NodePeriodAllocation nodePeriodAllocation, List monthKeys) {
	}
	protected Object getPercentage(NodePeriodAllocation nodePeriodAllocation, String percentage){
		return new BigDecimal(percentage);
	}
	protected Object getPercentage(Node node, String percentage){
		return new BigDecimal(percentage);
	}
	protected void updatePercentage(Node node, Object value) {
		node.setPlannedPercentage(((BigDecimal) value).doubleValue());
	}
	protected void updatePeriodNodePercentage(
			NodePeriodAllocation nodePeriodAllocation, Object value) {
		nodePeriodAllocation.setPlannedPercentage(((BigDecimal) value).doubleValue());
	}
	/**
	 * intValue truncates toward zero, so 3.75 units are stored as 3.
	 */
	protected void updatePeriodNodePlannedUnit(NodePeriodAllocation nodePeriodAllocation, Object value){
		 nodePeriodAllocation.setPlannedUnits(((BigDecimal) value).intValue());
	}
	/**
	 * This overload is empty; the four-argument updateSeasonalTotal does the seasonal re-sum.
	 */
	public void updateSeasonalTotal(NodeTree tree, String nodeId,
			String periodKey, NodePeriodAllocation originNodePeriod,
			List<String> monthWeeks) {}
	/**
	 * Same walk as updateParentNodes, but for each parent it re-sums the node total first, then
	 * the period allocation if one exists, then the parent's seasonal allocation through
	 * updateSeasonalTotal.
	 */
	protected void updateParentNodesBySeasonMap(NodeTree tree, Node node, String periodKey, Map seasonMonthMap){
		NodeTree currentTree = tree;
		Map parents = node.getParentNodes();
		if(parents == null || parents.size() == 0){
			return;
		}
		NodeTree childTree = null;
		Iterator iter = parents.values().iterator();
		String parentNodeId;
		Node parentNode;
		while(iter.hasNext()){
			parentNodeId = (String) iter.next();
			currentTree = tree;
			// Find parent node in current tree.
			parentNode = currentTree.getNodeById(parentNodeId);
			if (parentNode == null && currentTree.getParentNodeTree() != null) {
                childTree = currentTree;
                currentTree = currentTree.getParentNodeTree(); // get parent tree
                parentNode = currentTree.getNodeById(parentNodeId);
            }
			if(parentNode != null){
				// Update all attribute total planned units in the parent node.
				updateAttributeNodePlannedUnit(currentTree, childTree, parentNode, node, periodKey, seasonMonthMap);

				// Update weekly total planned units in the parent node.
				if((NodePeriodAllocation) (currentTree.getNodePeriodAllocations()).get(new NodePeriodKey(parentNodeId, periodKey)) != null){
					// Update weekly total planned units in the parent node.
					updatePeriodNodePlannedUnit(currentTree, childTree, parentNode, node, periodKey, seasonMonthMap);
				}

				// Update seasonal total in the parent node.
				updateSeasonalTotal(currentTree, parentNodeId, periodKey, seasonMonthMap);
				// Recursion ends when a node has no parent map, when the map is empty, or when no
				// parent is found in either tree.
				updateParentNodesBySeasonMap(currentTree, parentNode, periodKey, seasonMonthMap);
			}
		}
	}
}
