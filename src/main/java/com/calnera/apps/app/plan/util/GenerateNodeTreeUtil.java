/*
 * Expands an existing node tree into a new structure. For each leaf under a view's root nodes at
 * the last plan level, the leaf's ancestors are matched to the requested levels, and subclasses
 * build a chain of new non-leaf nodes and then a new leaf. The constructor fixes the wrapper, its
 * business object, the view and the plan attributes. Each public operation needs those attributes,
 * and runs only when the last plan level's first attribute has the base leaf node type. Per leaf,
 * generateNodeTree calls prepare, validateLeafNode, generateNodeForNonLeafNode (once per non-leaf
 * level), generateLeafNode and recalculateLeafNodePeriodValues, in that order.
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
import com.calnera.apps.app.plan.util.xml.SupplierPeriodAllocation;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public abstract class GenerateNodeTreeUtil
{
	protected SourcingPlanMaster businessObject = null;
	/**
	 * One AttributeInfo array per plan level; the last entry is treated as the leaf level, and
	 * only its first element's node type is checked.
	 */
	protected List<AttributeInfo[]> planAttributes = null;
	protected NodeTreeWrapper wrapper = null;
	protected String viewName = null;

	protected static final String MSG_PLAN_LEVEL_INFO_IS_INVALID = "Plan level info is invalid.";

	public GenerateNodeTreeUtil( String businessObjectId,
	        String viewName )
	{
		// Passes null attributes so the other constructor loads them from the wrapper's business
		// object for this view.
		this( viewName, new NodeTreeWrapper( businessObjectId ), null);
	}

	public GenerateNodeTreeUtil( String viewName,
							  NodeTreeWrapper wrapper,
							  List<AttributeInfo[]> planAttributes)
	{
		this.wrapper = wrapper;
		this.businessObject = wrapper.getBusinessobject();
		this.viewName = viewName;
		this.planAttributes = planAttributes;

		// Attributes supplied by the caller are used as given; only null triggers loading for the
		// view.
		if( this.planAttributes == null )
		{
			this.planAttributes = businessObject.getCurrentAttributeInfo(viewName);
		}
	}

	public NodeTreeWrapper getWrapper()
    {
		return this.wrapper;
    }


	public List<AttributeInfo[]> getPlanAttributes()
    {
		return this.planAttributes;
    }

	protected boolean generateNodeTree(
			String objectId,
			List<AttributeInfo[]> levelAttributes,
			String ... extraArgs)
	{
		// levelAttributes lists the levels of the new structure, top first, with the new leaf
		// level last.
		if(planAttributes == null || levelAttributes == null)
			throw new FrameworkException( MSG_PLAN_LEVEL_INFO_IS_INVALID );

		//
		// the leaf node is already defined in to node tree structure
		// the code should only expending the structure with provided level attributes
		// excluding the leaf node level attributes: levelAttributes.get( size - 1 )
		//

		final int planLevelSize = planAttributes.size();
		final int myLevelSize = levelAttributes.size();
		boolean hasGeneratedTree = false;

		// An empty planAttributes list makes this index -1 and throws, because only null is
		// rejected above.
		AttributeInfo leafNodeAttributeInfo = planAttributes.get(planLevelSize - 1)[0];
		String leafNodeType = leafNodeAttributeInfo.getAttributeNodeType();
		if(!leafNodeType.equals(PlanConsts.TYPE_SOURCING_PLAN_LEAF_NODE_BASE))
		{
			return false;
		}

		// Each entry is the plan level holding the same attribute name; for example, plan levels
		// named A, B, C and new levels C, A give [2, 0].
		int[] levelMap = getLevelMapping(levelAttributes);
		List<Node> rootNodes = wrapper.getRootNode(viewName);

		for(Node rootNode : rootNodes)
		{
			// The existing leaves are the root's descendants at the last plan level.
			List<Node> leafNodes = wrapper.getChildNodesAtLevel(
					rootNode,
					viewName,
					planLevelSize - 1);

			for(Node leafNode : leafNodes)
			{
				// prepare runs for every leaf, including those that validateLeafNode then skips; a
				// skipped leaf gets no new nodes.
				prepare(leafNode, objectId, levelAttributes);

				if(!validateLeafNode(leafNode, objectId, levelAttributes))
					continue;
				
				// Carries the most recently generated node so that each new level is linked to the
				// one above it; it is null for the first level.
				Node prevNode = null;

				// Covers every new level except the last; with a single level the loop is skipped
				// and generateLeafNode receives a null preceding node.
				for(int n = 0; n < myLevelSize - 1; n++)
				{
					Integer paIndex = levelMap[n];
					// The existing leaf's ancestor at the mapped plan level supplies the attribute
					// value key for new level n.
					Node parentNode = wrapper.getParentNodeAtLevel(leafNode, viewName, paIndex);
					String avKey = parentNode.getAttributeValueKey(viewName);
					AttributeInfo myAi = null;

					// Picks the plan attribute whose value key matches the ancestor's; if none
					// matches, myAi stays null and is passed on as null.
					for(AttributeInfo ai : this.planAttributes.get(paIndex))
					{
						if(ai.getAttributeValueKey().equals(avKey))
						{
							myAi = ai;
							break;
						}
					}

					prevNode = generateNodeForNonLeafNode(
							leafNode,
							prevNode,
							objectId,
							parentNode,
							avKey,
							levelAttributes.get(n),
							myAi,
							extraArgs);
				}
				//Leaf Node
				Integer paIndex = levelMap[myLevelSize - 1];
				// The last new level repeats the same ancestor and attribute lookup, but feeds
				// generateLeafNode instead.
				Node parentNode = wrapper.getParentNodeAtLevel(leafNode, viewName, paIndex);
				String avKey = parentNode.getAttributeValueKey(viewName);
				AttributeInfo myAi = null;
				for(AttributeInfo ai : this.planAttributes.get(paIndex))
				{
					if(ai.getAttributeValueKey().equals(avKey))
					{
						myAi = ai;
						break;
					}
				}
				Node newLeafNode = generateLeafNode(
						leafNode,
						prevNode,
						objectId,
						avKey,
						levelAttributes.get(myLevelSize - 1),
						myAi,
						extraArgs);

				// The base implementation does nothing; subclasses receive the old leaf, the new
				// leaf and the last generated non-leaf node.
				recalculateLeafNodePeriodValues(leafNode, newLeafNode, prevNode, extraArgs);

				// Becomes true once any single leaf is processed, even if other leaves were
				// skipped.
				hasGeneratedTree = true;
			}//end leafNode
		}//end rootNode

		// The tree XML is updated once after all roots, and also when no leaf was processed.
		wrapper.updateTreeXml();

		return hasGeneratedTree;
	}

	/**
	 * Works on the view passed in, not on the view field. For each root it optionally removes
	 * supplier periods from the leaves first, then deletes the root, and finally clears that
	 * view's root in every tree.
	 */
	public boolean removeNodeTreeView(String viewName, boolean removeSourcingPeriod)
	{
		if(planAttributes == null)
		{
			throw new FrameworkException( MSG_PLAN_LEVEL_INFO_IS_INVALID );
		}

		final int planLevelSize = planAttributes.size();
		AttributeInfo leafNodeAttributeInfo = planAttributes.get(planLevelSize - 1)[0];
		String leafNodeType = leafNodeAttributeInfo.getAttributeNodeType();

		if(!leafNodeType.equals(PlanConsts.TYPE_SOURCING_PLAN_LEAF_NODE_BASE))
			return false;

		List<Node> rootNodes = wrapper.getRootNode(viewName);

		// A null root list returns false before any tree's root reference is cleared.
		if(rootNodes == null)
			return false;

		boolean hasDeletedTree = false;

		for(Node rootNode : rootNodes)
		{
			if(removeSourcingPeriod)
			{
				List<Node> leafNodes = wrapper.getChildNodesAtLevel(rootNode, viewName, planLevelSize - 1);

				for(Node leafNode : leafNodes)
					removeSupplierPeriod(wrapper, leafNode, viewName);
			}

			// |= records any successful delete without stopping the loop, so every root is still
			// deleted.
			hasDeletedTree |= wrapper.deleteNode(rootNode.getId(), false, false);
		}

		// Clears the view's root reference in each tree whatever deleteNode returned.
		for(NodeTree tree : wrapper.getNodeTrees())
		{
			if(tree.getRootNode(viewName) != null)
				tree.clearRootNode(viewName);
		}

		return hasDeletedTree;
	}

	/**
	 * Leaves are found through the view field, while supplier periods are removed from the
	 * viewName argument. nta1 resets node period values and nta2 resets supplier period values.
	 */
	public boolean resetLeafNodeAttribute(String viewName,
			NodeTreeAttribute[] nta1,
			NodeTreeAttribute[] nta2)
	{
		if(planAttributes == null)
		{
			throw new FrameworkException( MSG_PLAN_LEVEL_INFO_IS_INVALID );
		}

		final int planLevelSize = planAttributes.size();
		AttributeInfo leafNodeAttributeInfo = planAttributes.get(planLevelSize - 1)[0];
		String leafNodeType = leafNodeAttributeInfo.getAttributeNodeType();

		if(!leafNodeType.equals(PlanConsts.TYPE_SOURCING_PLAN_LEAF_NODE_BASE))
		{
			return false;
		}

		boolean hasReset = false;
		List<Node> rootNodes = wrapper.getRootNode(this.viewName);

		for(Node rootNode : rootNodes)
		{
			List<Node> leafNodes = wrapper.getChildNodesAtLevel(
					rootNode,
					this.viewName,
					planLevelSize - 1);

			// The result is true when at least one root has a leaf, whether or not the reset calls
			// change anything.
			hasReset |= leafNodes != null && leafNodes.size() > 0;

			for(Node leafNode : leafNodes)
			{
				resetLeafNodePeriodValues(wrapper, leafNode, nta1);
				resetLeafNodeSupplierPeriodValues(viewName, wrapper, leafNode, nta2);
			}
		}

		return hasReset;
	}

	/**
	 * Hook with no default behaviour; it runs before validation for each leaf.
	 */
	protected void prepare(Node leafNode, String businessObject, List<AttributeInfo[]> levelAttributes){}

	/**
	 * The default accepts every leaf.
	 */
	protected boolean validateLeafNode(Node leafNode, String businessObject, List<AttributeInfo[]> levelAttributes)
	{
		return true;
	}

	/**
	 * The returned node becomes previousNode for the next level and precedingNode for the leaf.
	 */
	protected abstract Node generateNodeForNonLeafNode(
			Node leafNode,
			Node previousNode,
			String businessObject,
			Node parentNode,
			String attributeValueKey,
			AttributeInfo[] levelAttributeInfo,
			AttributeInfo ai,
			String ... extraArgs);

	/**
	 * The returned node is handed to recalculateLeafNodePeriodValues as the new leaf.
	 */
	protected abstract Node generateLeafNode(
			Node leafNode,
			Node precedingNode,
			String businessObject,
			String attributeValueKey,
			AttributeInfo[] levelAttributeInfo,
			AttributeInfo ai,
			String ... extraArgs);

	protected void recalculateLeafNodePeriodValues(
			Node oldLeafNode,
			Node newLeafNode,
			Node newExecutionNode,
			String[] extraArgs)
	{
	}

	/**
	 * Sets each attribute to its default value, first for every period allocation of this node and
	 * then on the node itself; a null attribute array does nothing.
	 */
	protected void resetLeafNodePeriodValues(NodeTreeWrapper wrapper, Node leafNode, NodeTreeAttribute[] ntas)
	{
		if(ntas == null)
			return;

		String nodeId = leafNode.getId();
		NodeTree tree = this.wrapper.getNodeTreeByNodeId(nodeId);
		NodePostProcessInfo ppInfo = new NodePostProcessInfo();
		//do not adjust execution
		ppInfo.setUpdateNodeTotal(false);

		// The allocation map covers the whole tree, so only the keys for this node id are reset.
		for(NodePeriodKey npk : tree.getNodePeriodAllocations().keySet())
		{
			if(npk.getNodeId().equals(nodeId))
			{
				for(NodeTreeAttribute nta : ntas)
				{
					String attributeValue = nta.getDefaultValue();
					nta.updateTreeByPeriod(tree, nodeId, npk.getPeriodId(), attributeValue, ppInfo);
				}
			}
		}

		// The node-level value is reset after the per-period values.
		for(NodeTreeAttribute nta : ntas)
		{
			String attributeValue = nta.getDefaultValue();
			nta.updateTree(tree, nodeId, attributeValue);
		}
	}

	/**
	 * For each supplier period allocation, the production and AC period attributes first remove
	 * the period they reference from the view; then every attribute is set to its default.
	 */
	protected void resetLeafNodeSupplierPeriodValues(
			String viewName,
			NodeTreeWrapper wrapper,
			Node leafNode,
			NodeTreeAttribute[] ntas)
	{
		Map<String, SupplierPeriodAllocation> spMap = leafNode.getSupplierPeriodAllocations();

		if(spMap == null || ntas == null)
			return;

		for(SupplierPeriodAllocation sp : spMap.values())
		{
			for(NodeTreeAttribute nta : ntas)
			{
				if(NodeTreeAttribute.PRODUCTION_PERIOD.equals(nta) ||
					NodeTreeAttribute.AC_PERIOD.equals(nta))
				{
					// A null or empty value means there is no period to remove.
					String op = (String)nta.getSupplierPeriodValue(sp);

					//always remove period itself even if it is associated with other Nodes
					if(op != null && op.length() > 0)
						wrapper.removePeriod(op, viewName);
				}

				String attributeValue = nta.getDefaultValue();
				nta.updateSupplierPeriod(sp, attributeValue);
			}
		}
	}

	protected void removeSupplierPeriod(
			NodeTreeWrapper wrapper,
			Node leafNode,
			String viewName)
	{
		wrapper.removeSupplierPeriod(leafNode, viewName);
	}

	/**
	 * Maps each level to the first plan level whose first attribute has the same name. An
	 * unmatched level keeps Java's default 0, the top plan level.
	 */
	protected int[] getLevelMapping(List<AttributeInfo[]> attributes)
	{
		int levelSize = attributes.size();
		int[] map = new int[levelSize];

		int planLevelSize = planAttributes.size();

		for(int n = 0; n < levelSize; n++)
		{
			for(int i = 0; i < planLevelSize; i++)
			{
				if(attributes.get(n)[0].getAttributeName().equals(
						planAttributes.get(i)[0].getAttributeName()))
				{
					map[n] = i;
					break;
				}
			}
		}

		return map;
	}

}
