/*
 * Builds the first rows of a development plan table. For each node of the sourcing plan, it adds
 * one read-only row per sorted child of that node's tree root, carrying the child, its tree and
 * the shared wrapper.
 */
package com.calnera.apps.app.plan.sourcing.actions;

import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.actions.GetPlanBaseNodeRows;
import com.calnera.apps.app.plan.util.xml.Node;
import com.calnera.apps.app.plan.util.xml.NodeTree;
import com.calnera.apps.app.plan.util.xml.NodeTreeWrapper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GetDevelopmentPlanBaseNodeRows extends GetPlanBaseNodeRows{

	public GetDevelopmentPlanBaseNodeRows() {
		super();
	}

	protected String getTypeName() {
		return PlanConsts.TYPE_SOURCING_PLAN_INTERNAL_NODE;
	}

	protected boolean getMultiLevelSubsetNodes(String spId, Node node, List<Map> list){
		NodeTreeWrapper wrapper = new NodeTreeWrapper(spId);
		List nodes = this.getSourcingPlanNodes(wrapper.getBusinessobject());
		// Returns false when the plan has no nodes, leaving the list untouched.
		if(nodes == null || nodes.size() <=0){
			return false;
		}
		boolean bok = true;
		int i = 0;
		int size = nodes.size();
		String nodeId = "";
		List childNodes = null;
			for(i = 0; i < size; i++){
				Map nodeInfo = (Map) nodes.get(i);
				nodeId = (String) nodeInfo.get("id");
				NodeTree tree = wrapper.getNodeTree(nodeId);
				childNodes = getSortedNodeListByAttributeValue(spId, tree.getRootNode(super.viewName), 0);
				if(childNodes != null){
					for (Iterator it = childNodes.iterator(); it.hasNext();) {
						Node childNode = (Node) it.next();
						Map row = new HashMap();
						// The row id joins the owner node id and the child id with "z": "A1" and
						// "B7" give "A1zB7". GetDevelopmentPlanNodeExpandRows splits at the first
						// "z" to recover both parts.
						row.put("id", nodeId + "z" + childNode.getId());
						row.put("node",childNode);
						row.put("tree", tree);
						row.put("wrapper", wrapper);
						row.put("RowEditable", "readonly");
						list.add(row);
					}
				}
			}
	
		// Returns true whenever at least one node was found, even if no rows were added.
		return bok;
	}
}
