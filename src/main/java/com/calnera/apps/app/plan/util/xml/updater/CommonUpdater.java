/*
 * Propagates a changed attribute value through a NodeTree. A subclass turns the new value for a
 * node, or for a node in one period, into a difference. That difference is applied to the edited
 * entry and then added to each ancestor reached through getParentNodes, and seasonal totals can be
 * refreshed along the way. Subclasses supply only the value-specific hooks: computing a diff,
 * applying it to a Node or NodePeriodAllocation, and recomputing a season total. A null diff means
 * nothing changed and stops the whole update.
 */
package com.calnera.apps.app.plan.util.xml.updater;

import com.calnera.apps.app.plan.util.NodePostProcessInfo;
import com.calnera.apps.app.plan.util.xml.Node;
import com.calnera.apps.app.plan.util.xml.NodePeriodAllocation;
import com.calnera.apps.app.plan.util.xml.NodePeriodKey;
import com.calnera.apps.app.plan.util.xml.NodeTree;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class CommonUpdater implements NodeTreeAttributeUpdater {
	
	/**
	 * The two get...Diff hooks return null when nothing changed. Otherwise the diff object they
	 * return is passed unchanged to both update...ByDiff hooks, for the edited entry and for every
	 * ancestor.
	 */
	protected abstract Object getPeriodNodeDiff(NodePeriodAllocation npa, String newValue);
	protected abstract Object getAttributeNodeDiff(Node node, String newValue);
	protected abstract void updateAttributeNodeByDiff(Node node, Object diff);
	protected abstract void updatePeriodNodeByDiff(NodePeriodAllocation npa, Object diff);
	/**
	 * Recomputes a season-level allocation npa from the month allocations named by
	 * seasonMonthKeys; called here from updateSeasonalTotal.
	 */
	public abstract void updateAttributeSeasonalTotal(NodeTree tree, String nodeId, String seasonId, NodePeriodAllocation npa, List<String> seasonMonthKeys);
	
	public void updateTreeByPeriod(NodeTree tree,
			String nodeId,
			String periodId, 
			String newValue, 
			NodePostProcessInfo postprocessInfo) {
		// A null season map makes updateSeasonalTotal a no-op, so only period cells and node
		// totals move.
		updateTreeBySeasonMap(tree, nodeId, periodId, newValue, null, postprocessInfo);
	}
	
	public void updateTreeBySeasonMap(NodeTree tree, 
			String nodeId, 
			String periodId,
			String newValue, 
			Map seasonMap,
			NodePostProcessInfo postprocessInfo) {
		
		// The edited cell is looked up by node id and period id; if the tree has no allocation for
		// that pair, nothing is updated.
		NodePeriodKey key = new NodePeriodKey(nodeId, periodId);
		NodePeriodAllocation nodePeriodAllocation = tree.getNodePeriodAllocations().get(key);
		
		if(nodePeriodAllocation != null) {
			Object diff = getPeriodNodeDiff(nodePeriodAllocation, newValue);
			if(diff != null) {
				updatePeriodNodeByDiff(nodePeriodAllocation, diff);
				// A null postprocessInfo means node totals are updated. When isUpdateNodeTotal is
				// false, only period cells and seasonal totals change, on this node and on its
				// ancestors.
				boolean updateAttributeNode = (postprocessInfo == null) ? true : postprocessInfo.isUpdateNodeTotal();
				if(updateAttributeNode) {
					updateAttributeNodeByDiff(tree.getNodeById(nodeId), diff);
				}
				// The season total is recomputed after the period cell has changed, so the sum
				// includes the new value. Example with month cap units: a cell going from 10 to 15
				// gives diff 5. The cell becomes 15, the node total grows by 5, and each
				// ancestor's node total and same-period cell grow by 5.
				updateSeasonalTotal(tree, nodeId, periodId, seasonMap);
				updateParentNodesBySeasonMap(tree, tree.getNodeById(nodeId), periodId, diff, seasonMap, updateAttributeNode);
				
			}
		}
	}

	public void updateTree(NodeTree tree, String nodeId, String diffToApply) {
		Node node = tree.getNodeById(nodeId);
		
		if(node != null) {
			// A node-level edit has no period: only the node totals of the node and its ancestors
			// change.
			Object diff = getAttributeNodeDiff(node, diffToApply);
			
			if(diff != null) {
				updateAttributeNodeByDiff(node, diff);
				updateParentNodesByDiff(tree, node, diff);
			}
		}		
	}

	protected void updateParentNodesBySeasonMap(NodeTree tree, Node node, String periodId, Object diff, Map seasonMap, boolean updateAttributeNode) {
		NodeTree currentNodeTree = tree;
		Map parentNodes = node.getParentNodes();
		
		// Parent ids are the values of the map. Each parent is searched in the given tree and, if
		// absent, only in that tree's direct parent tree. The recursion then continues in
		// whichever tree held the parent, so period cells and seasonal totals come from that tree.
		if(parentNodes != null && parentNodes.size() != 0) {
			for (Iterator iterator = parentNodes.values().iterator(); iterator.hasNext();) {
				String parentNodeId = (String) iterator.next();
				// Reset for each parent, since the previous iteration may have switched to the
				// parent tree.
				currentNodeTree = tree;
				Node parentNode = currentNodeTree.getNodeById(parentNodeId);
				
				if(parentNode == null && currentNodeTree.getParentNodeTree() != null) {
					currentNodeTree = currentNodeTree.getParentNodeTree();
					parentNode = currentNodeTree.getNodeById(parentNodeId);
				}
				
				if(parentNode != null) {
					if(updateAttributeNode) {
						updateAttributeNodeByDiff(parentNode, diff);						
					}
					NodePeriodKey key = new NodePeriodKey(parentNodeId, periodId);
					
					NodePeriodAllocation nodePeriodAllocation = currentNodeTree.getNodePeriodAllocations().get(key);
					
					if(nodePeriodAllocation != null) {
						updatePeriodNodeByDiff(nodePeriodAllocation, diff);
					}

					updateSeasonalTotal(currentNodeTree, parentNodeId, periodId, seasonMap);
					// Recursion stops at nodes whose parent map is null or empty, or whose parent
					// ids are found in neither tree.
					updateParentNodesBySeasonMap(currentNodeTree, parentNode, periodId, diff, seasonMap, updateAttributeNode);
				}
			}
		}
	}

	protected void updateParentNodesByDiff(NodeTree tree, Node node, Object diff) {
		NodeTree currentNodeTree = tree;
		Map parentNodes = node.getParentNodes();
		
		if(parentNodes != null && parentNodes.size() != 0) {
			for (Iterator iterator = parentNodes.values().iterator(); iterator.hasNext();) {
				String parentNodeId = (String) iterator.next();
				currentNodeTree = tree;
				Node parentNode = currentNodeTree.getNodeById(parentNodeId);
				
				if(parentNode == null && currentNodeTree.getParentNodeTree() != null) {
					currentNodeTree = currentNodeTree.getParentNodeTree();
					parentNode = currentNodeTree.getNodeById(parentNodeId);
				}
				
				if(parentNode != null) {
					updateAttributeNodeByDiff(parentNode, diff);
					updateParentNodesByDiff(currentNodeTree, parentNode, diff);
				}
			}
		}
	}

	public void updateTreeByRelatedPeriod(NodeTree tree, String nodeId, String periodId, String newValue, NodePostProcessInfo postprocessInfo, String... relatedPeriods) {
		NodePeriodKey key = new NodePeriodKey(nodeId, periodId);
		NodePeriodAllocation nodePeriodAllocation = tree.getNodePeriodAllocations().get(key);
		
		if(nodePeriodAllocation != null) {
			Object diff = getPeriodNodeDiff(nodePeriodAllocation, newValue);
			
			if(diff != null) {
				updatePeriodNodeByDiff(nodePeriodAllocation, diff);
				boolean updateAttributeNode = (postprocessInfo == null) ? true : postprocessInfo.isUpdateNodeTotal();
				
				if(updateAttributeNode) {
					updateAttributeNodeByDiff(tree.getNodeById(nodeId), diff);
				}
				
				if(relatedPeriods != null) {
					// Related periods of the edited node get the same diff as the edited period;
					// null ids are skipped here.
					for (String relatedPeriodId : relatedPeriods) {
						if(relatedPeriodId != null) {
							NodePeriodKey relatedPeriodKey = new NodePeriodKey(nodeId, relatedPeriodId);
							NodePeriodAllocation relatedNodePeriodAllocation = tree.getNodePeriodAllocations().get(relatedPeriodKey);
						
							if(relatedNodePeriodAllocation != null) {
								updatePeriodNodeByDiff(relatedNodePeriodAllocation, diff);
							}
						}
					}
				}
				
				updateParentNodesByRelatedPeriod(tree, tree.getNodeById(nodeId), periodId, diff, updateAttributeNode, relatedPeriods);
			}
		}
	}

	protected void updateParentNodesByRelatedPeriod(NodeTree tree, Node node, String periodId, Object diff, boolean updateAttributeNode, String... relatedPeriods) {
		NodeTree currentNodeTree = tree;
		Map parentNodes = node.getParentNodes();
		
		if(parentNodes != null && parentNodes.size() != 0) {
			for (Iterator iterator = parentNodes.values().iterator(); iterator.hasNext();) {
				String parentNodeId = (String) iterator.next();
				currentNodeTree = tree;
				Node parentNode = currentNodeTree.getNodeById(parentNodeId);
				
				if(parentNode == null && currentNodeTree.getParentNodeTree() != null) {
					currentNodeTree = currentNodeTree.getParentNodeTree();
					parentNode = currentNodeTree.getNodeById(parentNodeId);
				}
				
				if(parentNode != null) {
					if(updateAttributeNode) {
						updateAttributeNodeByDiff(parentNode, diff);						
					}
					NodePeriodKey key = new NodePeriodKey(parentNodeId, periodId);
					
					NodePeriodAllocation nodePeriodAllocation = currentNodeTree.getNodePeriodAllocations().get(key);
					
					if(nodePeriodAllocation != null) {
						updatePeriodNodeByDiff(nodePeriodAllocation, diff);
					}
					
					if(relatedPeriods != null) {
						for (String relatedPeriodId : relatedPeriods) {
							NodePeriodKey relatedPeriodKey = new NodePeriodKey(parentNodeId, relatedPeriodId);
							NodePeriodAllocation relatedNodePeriodAllocation = currentNodeTree.getNodePeriodAllocations().get(relatedPeriodKey);
						
							if(relatedNodePeriodAllocation != null) {
								updatePeriodNodeByDiff(relatedNodePeriodAllocation, diff);
							}
						}
					}
					
					updateParentNodesByRelatedPeriod(currentNodeTree, parentNode, periodId, diff, updateAttributeNode, relatedPeriods);
				}
			}
		}
	}

	public void updateSeasonalTotal(NodeTree tree, String nodeId, String periodId, Map seasonMap){
		if(seasonMap != null) {
			// seasonMap maps a period id to its season id. Only when this node has an allocation
			// for that season is the season cell rebuilt, from the keys that
			// UpdaterUtil.getSeasonalMonthWeeks returns.
			String seasonId = (String)seasonMap.get(periodId);		
			if(seasonId != null) {		
				NodePeriodKey keySeason = new NodePeriodKey(nodeId, seasonId);
				NodePeriodAllocation npaSeason = tree.getNodePeriodAllocations().get(keySeason);
				
				if(npaSeason != null) {
					updateAttributeSeasonalTotal(tree, nodeId, seasonId, npaSeason, UpdaterUtil.getSeasonalMonthWeeks(seasonId, seasonMap));
				}
			}
		}
	}
}
