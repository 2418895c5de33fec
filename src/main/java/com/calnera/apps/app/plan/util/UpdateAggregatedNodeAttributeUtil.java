/*
 * Base class for writing aggregated attribute values into a separate total or balance node tree,
 * limited to the attributes and periods recorded as updated. updateTotalNode totals values per
 * period, and optionally for the whole node, across a list of trees and writes them to the target
 * tree's root. Subclasses define how a balance node is derived. getChildNodesAtLevel lets them
 * gather descendant ids when children are spread over several trees, and the season period map is
 * passed to every per-period write.
 */
package com.calnera.apps.app.plan.util;

import com.calnera.apps.app.plan.util.xml.Node;
import com.calnera.apps.app.plan.util.xml.NodeTree;
import com.calnera.apps.app.plan.util.xml.NodeTreeAttribute;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class UpdateAggregatedNodeAttributeUtil {	
	protected Map<String, String> seasonPeriods;
	
	protected Set<NodeTreeAttribute> updatedAttributes;
	protected Set<String> updatedPeriods;
	
	public UpdateAggregatedNodeAttributeUtil(Map<String, String> seasonPeriods,
			Set<NodeTreeAttribute> updatedAttributes,
			Set<String> updatedPeriods) {
		super();
		this.seasonPeriods = seasonPeriods;
		
		this.updatedAttributes = updatedAttributes;
		this.updatedPeriods = updatedPeriods;
	}

	public void updateTotalNode(String totalNodeId, List<NodeTree> treesForCalculatingTotal, List<NodeTree> targetTrees, NodeTree targetTree,
			NodePostProcessInfo nodePostProcessInfo) {
		// The target tree must have a root under the empty view name, and only the first such root
		// receives values.
		Node target = targetTree.getRootNode("").get(0);
		for (NodeTreeAttribute m : updatedAttributes) {
			for (String key : updatedPeriods) {
				//key = period id
				targetTree.addPeriod(key, "");
				
				// Totals this single period across treesForCalculatingTotal; a null result leaves
				// the existing value as it is.
				Object periodTotal = m.getTotalValue(totalNodeId, treesForCalculatingTotal, new String[] {key});
				if (periodTotal != null) {
					m.updateTreeBySeasonMap(targetTree, target.getId(), key, String.valueOf(periodTotal), seasonPeriods, nodePostProcessInfo);
				}
			}
			// The node-level total spans all periods of those trees and is written only when
			// post-process info is given and asks for node totals.
			if (nodePostProcessInfo != null && nodePostProcessInfo.isUpdateNodeTotal()) {
				Object total = m.getTotalValue(totalNodeId, treesForCalculatingTotal);
				if (total != null) {
					m.updateTree(targetTree, target.getId(), String.valueOf(total));
				}
			}
		}
	}
	
	public abstract void updateBalanceNode(NodeTree sourceTreeForAggregation, NodeTree targeTree);

	/**
	 * Returns the ids of nodes at the given level below startTarget, following "Sourcing Period"
	 * child lists recursively; if startTarget is at that level, only its own id is returned. Each
	 * child is looked up in nodeTree first, then in treesToSearch in order, and the first match
	 * wins. For example, starting at level 0 and asking for level 2 descends into each level-1
	 * child and collects its level-2 children.
	 */
	protected List<String> getChildNodesAtLevel(NodeTree nodeTree, Node startTarget, int level, List<NodeTree> treesToSearch) {
		List<String> ret = new ArrayList<String>();
		
		if (startTarget.getLevel() == level) {
			ret.add(startTarget.getId());
			return ret;
		}
		
		List<String> ids = startTarget.getChildNodes("Sourcing Period");
		if (ids != null && ids.size() > 0) {
			Node target;
			for (String id : ids) {
				target = nodeTree.getNodeById(id);
				if (target == null) {
					for (NodeTree t: treesToSearch) {
						target = t.getNodeById(id);
						if (target != null) {
							break;
						}
					}
				}
				
				if (target.getLevel() == level) {
					ret.add(target.getId());
				} else {
					ret.addAll(getChildNodesAtLevel(nodeTree, target, level, treesToSearch));
				}
			}
		}
		
		return ret;
	}
}
