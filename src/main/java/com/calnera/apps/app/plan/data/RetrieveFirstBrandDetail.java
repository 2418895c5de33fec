/*
 * Finds the first sourcing period root node across a sourcing plan's related sourcing nodes. It
 * returns a one-entry map from a path string to the NodeTree it came from. The related nodes are
 * fetched with the type, relationship and selects from the getters, then reordered by
 * getSortedRootSourcingNodes. Each node's XML is parsed into a NodeTree, and the first tree with a
 * "Sourcing Period" root gives the path (node id, "z", root node id). If no tree has such a root,
 * the single entry maps "" to null.
 */
package com.calnera.apps.app.plan.data;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.RetrieveQuery;
import com.calnera.apps.app.plan.PlanConstants;
import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.util.xml.Node;
import com.calnera.apps.app.plan.util.xml.NodeTree;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class retrieves the path and node tree of the first root node
 * in the sourcing period view of a sourcing plan.
 *
 */
public class RetrieveFirstBrandDetail extends RetrieveQuery {
	/**
	 * Expression to retrieve the sourcing plan xml.
	 */
	private static final String EXPR_ATTR_XML = new ExpressionBuilder().attribute(
			PlanConstants.ATTR_SOURCING_PLAN_XML).toString();
	
	/**
	 * ID of the sourcing plan whose details are to be retrieved
	 */
	private String sourcingPlanOID = null; 
	
	public RetrieveFirstBrandDetail(String sourcingPlanOID) {
		this.sourcingPlanOID = sourcingPlanOID;
	}
	
	@Override
	protected String buildCondition() {
 
		// No condition is built; execute gets its nodes through getRelatedObjects.
		return null;
	}

	@Override
	public String getType() {
		return PlanConsts.TYPE_SOURCING_PLAN_NODE;
	}
	
	protected String getRelationshipName() {
		return PlanConsts.REL_SRC_PLAN_NODE;
	}
	
	/**
	 * execute and getSortedRootSourcingNodes read the "type" and "description" keys, and execute
	 * reads "id" and the XML select.
	 */
	protected List<String> getSelectsList() {
		List<String> selects = new ArrayList<String> ();
		selects.add("id");
		selects.add("type");
		selects.add("description");
		selects.add(EXPR_ATTR_XML);
		return selects;
	}	
	
	/**
	 * Orders the root sourcing nodes: the last non-aggregated node first,
	 * then the aggregated "Total" nodes, then the last other aggregated node.
	 * @param listSrcNodes
	 * @return
	 */
	protected List<Map> getSortedRootSourcingNodes(List<Map> listSrcNodes) {
		// Example: nodes [A plain, T aggregated "Total", B aggregated "East", C plain] give [C, T,
		// B]. A is dropped because only the last plain node is kept, and only the last other
		// aggregated node is kept.
		int nNodes = listSrcNodes.size();
		int iTotal = -1;
		int iAggregated = -1;
		List<Map> listPlanRoots = new ArrayList<Map>(nNodes);
		
		for (int ii = 0; ii < nNodes; ++ii) {
			Map mapNode = listSrcNodes.get(ii);
			String strType = (String)mapNode.get("type");
			String strDescription = (String)mapNode.get("description");
			
			if (PlanConsts.TYPE_SOURCING_PLAN_AGGREGATED_NODE.equals(strType)) {
				if ("Total".equals(strDescription)) {
					listPlanRoots.add(mapNode);
				} else {
					iAggregated = ii;
				}
			} else {
				// iTotal holds the index of the last node that is not aggregated, whatever its
				// description.
				iTotal = ii;
			}
		}//end for
		
		if (iTotal >= 0) {
			// Index 0 puts this node ahead of every "Total" node already added.
			listPlanRoots.add(0, listSrcNodes.get(iTotal));
		}
		
		if (iAggregated >= 0) {
			listPlanRoots.add(listSrcNodes.get(iAggregated));
		}
		
		return listPlanRoots;
	}
	
	public Serializable execute() {
		Map mapPlanToFirstBrandDetail = new HashMap();

		SurrogateObject so = new SurrogateObject(sourcingPlanOID);
		
		List<Map> listSrcNodes = (List) so.getRelatedObjects(
            getRelationshipName(),
            getType(),
            false,
            true,
            1,
            getSelectsList(),
            null,
            "",
            "",
            null,
            null,
            null);
        // An empty list skips sorting, and the loop below then leaves path "" and the tree null.
        if (listSrcNodes.size() > 0) {
        	listSrcNodes = getSortedRootSourcingNodes(listSrcNodes);
        }
        String path = "";
        NodeTree treeFirstBrand = null;
        for (Map mapNode : listSrcNodes) {
        	String nodeId = (String)mapNode.get("id");
        	NodeTree nodeTree = NodeTree.getInstance((String)mapNode.get(EXPR_ATTR_XML));
        	List<Node> nodes = nodeTree.getRootNode("Sourcing Period");
        	if (nodes != null) {
        		for (Node node : nodes) {
        			Map brandMap = new HashMap ();
        			// Only the first root found sets path and tree, and the break ends the inner
        			// loop. Later nodes are still parsed but change neither value.
        			if (path.length() == 0) {
        				path = nodeId + "z" + node.getId();
        			}
        			if (treeFirstBrand == null) {
        				treeFirstBrand = nodeTree;
        			}
        			if (path.length() != 0 && treeFirstBrand != null) break;
        		}
        	}
        }
        mapPlanToFirstBrandDetail.put(path, treeFirstBrand);
        return (Serializable) mapPlanToFirstBrandDetail;
	}
	
}
