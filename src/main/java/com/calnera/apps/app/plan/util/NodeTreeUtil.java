/*
 * Static node tree helpers. They load a single node from a plan's stored XML, test selections for
 * aggregated nodes, leaf nodes or supplier periods, and gather product-type values at a chosen
 * level of the "Sourcing Period" view by walking up or down from each node.
 */
package com.calnera.apps.app.plan.util;

import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.SourcingPlanAttributeValue;
import com.calnera.apps.app.plan.SourcingPlanNode;
import com.calnera.apps.app.plan.util.xml.Node;
import com.calnera.apps.app.plan.util.xml.NodeTree;
import com.calnera.apps.app.plan.util.xml.NodeTreeWrapper;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class NodeTreeUtil
{
	private NodeTreeUtil()
	{
	}

	public static Node getNode( String sourcingPlanId, String nodeId )
	{
		// Reads and parses the full plan XML on every call, with no caching.
		SourcingPlanNode sPlanNode = new SourcingPlanNode( sourcingPlanId );
		String sourcingPlanXML = sPlanNode.getAttributeValue( "Sourcing Plan XML" );
		NodeTree tree = NodeTree.getInstance( sourcingPlanXML );
		return tree.getNodeById( nodeId );
	}

	/**
	 * The id "-1" counts as an aggregated node without any lookup; otherwise all types are fetched
	 * in one call and read back by the same index as objectIds.
	 */
	public static boolean isAnySourcingPlanAggregatedNodeSelected( String[] objectIds )
	{
		int size = objectIds.length;

		for ( int n = 0; n < size; n++ )
		{
			if ( "-1".equalsIgnoreCase( objectIds[n] ) )
			{
				return true;
			}
		}

		ObjectInfoRetriever infoRetriever = new ObjectInfoRetriever( objectIds );
		String attrKey = "type";
		List<Map<String, Object>> info = (List) infoRetriever.getData( new String[]
		{ attrKey } );

		for ( int n = 0; n < size; n++ )
		{
			String type = ( (String) ( info.get( n ).get( attrKey ) ) );

			if ( PlanConsts.TYPE_SOURCING_PLAN_AGGREGATED_NODE.equals( type ) )
			{
				return true;
			}
		}

		return false;
	}

	/**
	 * Returns true at the first node that is a leaf or that has a non-empty supplier period at the
	 * same index. supplierPeriods needs an entry for each non-leaf node checked.
	 */
	public static boolean isAnyNodesFactoryOrSupplierPeriod( NodeTreeWrapper wrapper, String[] nodeIds,
			String[] supplierPeriods )
	{
		int size = nodeIds.length;

		for ( int n = 0; n < size; n++ )
		{
			if ( wrapper.getNodeById( nodeIds[n] ).isLeafNode() )
			{
				return true;
			}
			else if ( supplierPeriods[n] != null && supplierPeriods[n].length() > 0 )
			{
				return true;
			}
		}

		return false;
	}

	/**
	 * Returns the union over all nodes, always in the "Sourcing Period" view; the same type
	 * reached from several nodes appears once.
	 */
	public static Set<String> getProductTypesOfXMLNodes(
		NodeTreeWrapper wrapper, String sourcingPlanId, int level, String[] nodes )
	{
		Set<String> productTypes = new HashSet<String>();
		Set<String> nodePTN = null;
		String nodeId = null;

		for ( int n = 0; n < nodes.length; n++ )
		{
			nodeId = nodes[n];
			nodePTN = getProductTypesOfXMLNode( wrapper, "Sourcing Period", sourcingPlanId, level, nodeId );
			productTypes.addAll( nodePTN );
		}

		return productTypes;
	}

	private static Set<String> getProductTypesOfXMLNode(
		NodeTreeWrapper wrapper, String viewName, String sourcingPlanId, int matchingLevel, String nodeId )
	{
		Set<String> productTypes = new HashSet<String>();
		int matchingIndex = matchingLevel;
		Node node = wrapper.getNodeById( nodeId );
		int nodeLevelIndex = node.getLevel();
		String childNodeId = null;
		String parentNodeId = null;
		int difference = 0;

		// At the matching level, the node's own attribute value gives the product type.
		if ( nodeLevelIndex == matchingIndex )
		{
			SourcingPlanAttributeValue myAV = SourcingPlanAttributeValue.getSourcingPlanAttributeValue(
				sourcingPlanId, node.getAttributeValueKey( viewName ) );
			String pdType = myAV.getAttributeValue( PlanConsts.ATTR_SOURCING_PLAN_ATTRIBUTE_VALUE );
			productTypes.add( pdType );
		}
		else if ( nodeLevelIndex > matchingIndex )
		{
			childNodeId = nodeId;
			difference = nodeLevelIndex - matchingIndex;

			// Steps up one parent per level of difference; a node at level 4 matched to level 2
			// takes two steps, so parentNodeId is always set after the loop.
			while ( difference > 0 )
			{
				parentNodeId = wrapper.getNodeById( childNodeId ).getParentNode( viewName );
				childNodeId = parentNodeId;
				difference--;
			}

			Node parentNode = wrapper.getNodeById( parentNodeId );

			SourcingPlanAttributeValue myAV = SourcingPlanAttributeValue.getSourcingPlanAttributeValue(
				sourcingPlanId, parentNode.getAttributeValueKey( viewName ) );
			String pdType = myAV.getAttributeValue( PlanConsts.ATTR_SOURCING_PLAN_ATTRIBUTE_VALUE );
			productTypes.add( pdType );
		}
		else
		{
			// When the node sits above the matching level, each descendant at that level adds its
			// product type.
			List<Node> nodes = wrapper.getChildNodesAtLevel( node, viewName, matchingIndex );

			for ( Node myNode : nodes )
			{
				SourcingPlanAttributeValue myAV = SourcingPlanAttributeValue.getSourcingPlanAttributeValue(
					sourcingPlanId, myNode.getAttributeValueKey( viewName ) );
				String pdType = myAV.getAttributeValue( PlanConsts.ATTR_SOURCING_PLAN_ATTRIBUTE_VALUE );
				productTypes.add( pdType );
			}
		}

		return productTypes;
	}

}
