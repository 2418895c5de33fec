/*
 * Applies an edit to a node's seasonal-total planned units. updateTreeBySeasonMap writes the value
 * and re-sums the direct parents' allocations for that key. In month view with seasonal totals
 * shown, it spreads the total over the season's periods through PlannedUnitCalculator, re-sums the
 * direct parents for each of those periods, and then recomputes node totals up the "Sourcing
 * Period" parent chain. The diff hooks and the seasonal-total hook do nothing here, so only the
 * direct writes above change the tree.
 */
package com.calnera.apps.app.plan.util.xml.updater;

import com.calnera.apps.app.plan.util.NodePostProcessInfo;
import com.calnera.apps.app.plan.util.xml.Node;
import com.calnera.apps.app.plan.util.xml.NodePeriodAllocation;
import com.calnera.apps.app.plan.util.xml.NodeTree;
import com.calnera.apps.app.util.MathHelper;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SeasonalTotalPlannedUnitUpdater extends CommonUpdater {
	/**
	 * Context key passed to MathHelper.roundToInteger when a BigDecimal value is stored.
	 */
	public static final String SP_INTEGER_CONTEXT = "emxSourcingAccelerator.SP";
	
	public SeasonalTotalPlannedUnitUpdater(){
		super();
	}
	public Integer getPeriodValue(NodePeriodAllocation nodePeriodAllocation) {
		return  (nodePeriodAllocation == null) ? null : Integer.valueOf(nodePeriodAllocation.getPlannedUnits());
	}
	
	public Integer getNodeValue(Node node) {
		return node == null ? null : Integer.valueOf(node.getPlannedUnits());
	}

	protected Integer getPeriodNodeDiff(NodePeriodAllocation nodePeriodAllocation,
			String value) {
		int oldPlannedUnits = nodePeriodAllocation.getPlannedUnits();
		Integer diff = Integer.valueOf(Integer.parseInt(value)).intValue() - oldPlannedUnits;
		return (diff.intValue() == 0) ? null : diff;
	}
	
	protected Integer getAttributeNodeDiff(Node node, String value) {
		int oldPlannedUnits = node.getPlannedUnits();
		Integer diff = Integer.valueOf(Integer.parseInt(value)).intValue() - oldPlannedUnits;
		return (diff.intValue() == 0) ? null : diff;
	}
	

	/**
	 * Does nothing, so diff-based updates leave node totals unchanged.
	 */
	protected void updateAttributeNodeByDiff(Node node, Object diff) {
	}
	
	protected void updatePeriodNodeByDiff(NodePeriodAllocation nodePeriodAllocation, Object diff){
	}

	
	public void updateTreeBySeasonMap(NodeTree tree, String id,
			String periodKey, String value, Map seasonMonthMap,
			NodePostProcessInfo info) {
		NodePeriodAllocation nodePeriodAllocation = tree.getNodePeriodAllocations(id, periodKey);
		Node node = tree.getNodeById(id);
		// The allocation for this id and key must exist, since it is written without a null check;
		// parseInt rejects non-integer text.
		nodePeriodAllocation.setPlannedUnits(Integer.parseInt(value));
		updateParentNodePeriodAllocation(tree, node, periodKey);
		
		String timePeriod = info.getTimePeriod();
		if(info.isShowSeasonalTotal() && timePeriod != null && timePeriod.equalsIgnoreCase("Month")) {
			// The edited key is passed where other callers pass a season key, with the info's
			// season period keys as the map.
			Collection weeks = UpdaterUtil.getSeasonalMonthWeeks(periodKey, info.getSeasonPeriodKeys());
			PlannedUnitCalculator calculator = new PlannedUnitCalculator(tree, id, weeks);
			// Example: a seasonal total of 400 over periods at 25 and 75 percent gives them 100
			// and 300 units.
			calculator.calculatePlannedUnit(new BigDecimal(nodePeriodAllocation.getPlannedUnits()));
			
			// recalculate parent's month period node and also get month sums for 
			// node total update
			for (Iterator iterator = weeks.iterator(); iterator.hasNext();) {
				String key = (String) iterator.next();
				updateParentNodePeriodAllocation(tree, node, key);
			}
			updateNodeAttributeTotal(tree, node, seasonMonthMap);
		}
	}

	/**
	 * Sets the node total to the sum of its allocations for every key of the season map, then
	 * repeats this for the "Sourcing Period" parent. Each key must have an allocation, because
	 * none is null-checked. Example: allocations of 100, 150 and 50 give 350.
	 */
	public void updateNodeAttributeTotal(NodeTree tree, Node node, Map<String, String> seasonMonthMap) {
		NodeTree nextTree = tree;
		int units = 0;
		Collection keys = seasonMonthMap.keySet();
		NodePeriodAllocation nodePeriodAllocation = null;
		for (Iterator iterator = keys.iterator(); iterator.hasNext();) {
			String periodKey = (String) iterator.next();
			nodePeriodAllocation = nextTree.getNodePeriodAllocations(node.getId(), periodKey);
			units += nodePeriodAllocation.getPlannedUnits();
		}
		node.setPlannedUnits(units);
		
        // The walk follows a single parent per level and stops when there is none.
        String parentId = node.getParentNode("Sourcing Period");
        if (parentId != null) {
            Node parentNode = (nextTree.getNodeById(parentId));
            // A parent missing from the current tree is looked up one level up, and the recursion
            // then continues in that tree.
            if (parentNode == null && nextTree.getParentNodeTree() != null) {
            	nextTree = nextTree.getParentNodeTree(); // get parent tree
                parentNode = (nextTree.getNodeById(parentId));
            }
            updateNodeAttributeTotal(nextTree, parentNode, seasonMonthMap);
        }
	}

	/**
	 * For each direct parent, sets the parent's allocation for key to the sum of its "Sourcing
	 * Period" children's allocations. Children are looked up in the parent's tree first and then
	 * in the node's own tree, and a child found in neither adds zero.
	 */
	public void updateParentNodePeriodAllocation(NodeTree tree, Node node, String key) {
		NodeTree currentTree = tree;
		Map parents = node.getParentNodes();
		if(parents != null && parents.size() != 0){
			for(Iterator iter = parents.values().iterator(); iter.hasNext();) {
				String parentNodeId = (String) iter.next();
				currentTree = tree;
				Node parentNode = (currentTree.getNodeById(parentNodeId));
				// Captured before any fallback, so it stays the tree the node lives in, where
				// children absent from the parent tree can still be found.
				NodeTree childTree = currentTree;
				if(parentNode == null && currentTree.getParentNodeTree() != null){
					currentTree = currentTree.getParentNodeTree();
					parentNode = (currentTree.getNodeById(parentNodeId));
				}
				
				if(parentNode != null){
					int units  = 0;
					NodePeriodAllocation currentNodePeriodAllocation = currentTree.getNodePeriodAllocations(parentNode.getId(), key);
					List sourcingPeriods = (List) parentNode.getChildNodes("Sourcing Period");
					NodePeriodAllocation childPeriodNodeAllocation = null;
					for(Iterator iterator = sourcingPeriods.iterator(); iterator.hasNext();) {
						String nodeId = (String) iterator.next();
						childPeriodNodeAllocation = currentTree.getNodePeriodAllocations(nodeId, key);
						if(childPeriodNodeAllocation != null){
							units += childPeriodNodeAllocation.getPlannedUnits();
						}else{
							childPeriodNodeAllocation = childTree.getNodePeriodAllocations(nodeId, key);
							if(childPeriodNodeAllocation != null)	units += childPeriodNodeAllocation.getPlannedUnits();
						}
					}
					// The parent must have an allocation for key; it is written without a null
					// check.
					currentNodePeriodAllocation.setPlannedUnits(units);
				}
			}
		}
	}
	
	public void updateNode(Node node, Object value){
		if(node != null){
			// A BigDecimal is rounded to an int under SP_INTEGER_CONTEXT. Any other value must be
			// an Integer, and a null node is ignored.
			if(value instanceof BigDecimal){
				BigDecimal plannedUnits = (BigDecimal) value;
				node.setPlannedUnits(MathHelper.roundToInteger(
			        		SP_INTEGER_CONTEXT, plannedUnits));
			}else{
				node.setPlannedUnits((Integer) value);
			}
		}
	}
	
	public void updatePeriod(NodePeriodAllocation nodePeriodAllocation, Object value){
		if(nodePeriodAllocation != null){
			if(value instanceof BigDecimal){
				BigDecimal plannedUnits = (BigDecimal) value;
				nodePeriodAllocation.setPlannedUnits(MathHelper.roundToInteger(
			        		SP_INTEGER_CONTEXT, plannedUnits));
			}else{
				nodePeriodAllocation.setPlannedUnits((Integer) value);
			}
		}
	}

	/**
	 * Does nothing, so this hook never replaces the edited seasonal allocation with a sum of its
	 * periods.
	 */
	@Override
	public void updateAttributeSeasonalTotal(NodeTree tree, String nodeId,
			String seasonKey, NodePeriodAllocation nodePeriodAllocation,
			List<String> monthKeys) {
	}
}
