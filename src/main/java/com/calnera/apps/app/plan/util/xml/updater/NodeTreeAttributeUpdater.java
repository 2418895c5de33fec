/*
 * Contract for updating one attribute in a NodeTree. The updateTree... methods apply a new value
 * and propagate it. updateNode, updatePeriod and the get...Value methods read or overwrite the
 * attribute on a single Node or NodePeriodAllocation only.
 */
package com.calnera.apps.app.plan.util.xml.updater;

import com.calnera.apps.app.plan.util.NodePostProcessInfo;
import com.calnera.apps.app.plan.util.xml.Node;
import com.calnera.apps.app.plan.util.xml.NodePeriodAllocation;
import com.calnera.apps.app.plan.util.xml.NodeTree;

import java.util.Map;

public interface NodeTreeAttributeUpdater {
			
	public void updateTreeBySeasonMap(NodeTree tree, String nodeId, String periodId, String newValue, Map seasonMap, NodePostProcessInfo postprocessInfo);

	public void updateTreeByRelatedPeriod(NodeTree tree, String nodeId, String periodId, String newValue, NodePostProcessInfo postprocessInfo, String... relatedPeriods);

	public void updateTreeByPeriod(NodeTree tree, String nodeId, String periodId, String newValue, NodePostProcessInfo postprocessInfo);

	public void updateTree(NodeTree tree, String nodeId, String diffToApply);
	
	public void updateNode(Node node, Object newValue);
	
	public void updatePeriod(NodePeriodAllocation npa, Object newValue);
	
	public Object getNodeValue(Node node);
	
	public Object getPeriodValue(NodePeriodAllocation npa);
}
