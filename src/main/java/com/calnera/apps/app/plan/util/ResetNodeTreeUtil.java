/*
 * Resets the period-level and node-level values of the given attributes on every leaf node of a
 * plan tree to each attribute's default. The level list comes from the constructor, or from the
 * business object for the view when null. Its size fixes the leaf level, and its last entry must
 * be the leaf node type. resetLeafNodeAttribute walks each root in this util's view, collects the
 * nodes at that level and resets each one.
 */
package com.calnera.apps.app.plan.util;

import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.SourcingPlanMaster;
import com.calnera.apps.app.plan.util.xml.Node;
import com.calnera.apps.app.plan.util.xml.NodePeriodKey;
import com.calnera.apps.app.plan.util.xml.NodeTree;
import com.calnera.apps.app.plan.util.xml.NodeTreeAttribute;
import com.calnera.apps.app.plan.util.xml.NodeTreeWrapper;

import java.util.List;
import java.util.Set;

public class ResetNodeTreeUtil {
	protected 	NodeTreeWrapper 		wrapper;
	protected 	String 				viewName;
	protected	SourcingPlanMaster 	businessObject = null;	
	
	/**
	 * One AttributeInfo array per tree level, top first; the first entry of the last array decides
	 * whether the deepest level holds leaves.
	 */
	protected List<AttributeInfo[]> planAttributes = null;
	
	public ResetNodeTreeUtil(String nodeTreeId, String viewName) {
		this(viewName, new NodeTreeWrapper(nodeTreeId), null);
	}
	
	public ResetNodeTreeUtil(String viewName, NodeTreeWrapper wrapper, List<AttributeInfo[]> planAttributes){
		this.wrapper = wrapper;
		
		businessObject = this.wrapper.getBusinessobject();
		
		this.viewName = viewName;
		this.planAttributes = planAttributes;
		if (this.planAttributes == null){
			this.planAttributes = this.businessObject.getCurrentAttributeInfo(viewName);
		}
	}
	

	/**
	 * Throws FrameworkException when no level info exists. Returns false with no change when the
	 * deepest level is not the leaf type; otherwise returns true if any root has a node at the
	 * leaf level.
	 */
	public boolean resetLeafNodeAttribute(String requestedViewName, NodeTreeAttribute[] members, NodeTreeAttribute[] memberForNoZero)
	{
		if (this.planAttributes == null) {
			throw new FrameworkException("Plan level info is invalid.");
		}
		
		// With three levels, the leaves sit at zero-based level 2, which is why maxLevel - 1 is
		// used.
		int maxLevel = this.planAttributes.size();
		
		AttributeInfo curAtt = this.planAttributes.get(maxLevel - 1)[0];
		if (!curAtt.getAttributeNodeType().equals(PlanConsts.TYPE_SOURCING_PLAN_LEAF_NODE_BASE)){
			return false;
		}else{
		
			boolean bRet = false;
			// reset every leaf node of each root node
			List<Node> rootNodes = this.wrapper.getRootNode(this.viewName);
			for (Node rootNode : rootNodes) {
				List<Node> leafNodes = this.wrapper.getChildNodesAtLevel(rootNode, this.viewName, maxLevel - 1);
				bRet |= ( leafNodes !=null && leafNodes.size() >0);				
				for (Node leafNode : leafNodes) {
					resetLeafNodePeriodValues(this.wrapper, leafNode, members);	
				}
			}
			
			return bRet;
		}
	}

	/**
	 * Reset leaf node period allocations to default value
	 * 
	 * @param targetWrapper
	 * @param target
	 * @param members
	 */
	protected void resetLeafNodePeriodValues(NodeTreeWrapper targetWrapper, Node target, NodeTreeAttribute[] members) {
		if (members == null) {
			return;
		}
		
		String targetNodeId = target.getId(); 
		
		NodeTree targetNodeTree = this.wrapper.getNodeTreeByNodeId(targetNodeId);
		
		NodePostProcessInfo nodePostProcessInfo = new NodePostProcessInfo();
		nodePostProcessInfo.setUpdateNodeTotal(false); // when update single period allocation, don't update node total
		
		// Every allocation key in the tree is scanned, but only keys with this node's id are
		// reset, one call per attribute and period.
		Set<NodePeriodKey> targetKeys = targetNodeTree.getNodePeriodAllocations().keySet();
		for (NodePeriodKey key : targetKeys) {
			if (key.getNodeId().equals(targetNodeId)) {
				for (NodeTreeAttribute m : members) {
					m.updateTreeByPeriod(targetNodeTree, targetNodeId, key.getPeriodId(), m.getDefaultValue(), nodePostProcessInfo);
				}
			}
		}
		
		// Node-level values are reset afterwards, on their own, because the per-period updates
		// above were told not to touch the node total.
		for (NodeTreeAttribute m : members) {
			m.updateTree(targetNodeTree, targetNodeId, m.getDefaultValue());			
		}
	}
}
