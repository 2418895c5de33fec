package com.calnera.apps.app.plan.sourcing.actions;

import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.plan.PlanConstants;
import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.SourcingPlanMaster;
import com.calnera.apps.app.plan.actions.GetPlanBaseNodeRows;
import com.calnera.apps.app.plan.sourcing.SourcingPlan;
import com.calnera.apps.app.plan.util.xml.Node;
import com.calnera.apps.app.plan.util.xml.NodeTree;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class retrieves rows for sourcing plan node tables.
 */
public abstract class GetSRCPlanAbstractNodeRows extends GetPlanBaseNodeRows {
	private String tableName = null;
	private static enum EditBy {
		Unit,
		Percent,
		PercentPOA,
        AgentSRCPlan
	};
	/**
	 * Unit is the default. preprocess resets this value on every call.
	 */
	private EditBy editBy = EditBy.Unit;
	private static final int MAX_SIZE_TWO = 2;

	/**
	 * This method is used to initialize the EditBy enumeration with the proper value.
	 * Using the table name from the program map, it finds the proper enumerated value.
	 */
	protected void preprocess() {
        // With a table menu the active table is "selectedTable", otherwise it is "table".
        if (super.getProgramMap().containsKey("tableMenu")) {
            tableName = (String) super.getProgramMap().get("selectedTable");
        } else {
            tableName = (String) super.getProgramMap().get("table");
        }
        if (tableName != null) {
            if (tableName.equals("zymSRCPlanPOAAllocationByPercent")) {
                editBy = EditBy.Percent;
            } else if (tableName.equals("zymSRCPlanPOAAllocationByPercentPOA")) {
                editBy = EditBy.PercentPOA;
            }else if (tableName.equals("zymAgentSRCPlanVendorAllocationByUnit") || tableName.equals("zymAgentSRCPlanVendorAllocationByPercent")) {
                editBy = EditBy.AgentSRCPlan;

            } else {
                editBy = EditBy.Unit;
            }
        } else {
            editBy = EditBy.Unit;
        }
	}
	
	/**
	 * Gets multi level subset nodes from the sourcing plan model.
	 *
	 * @param id - id of this plan.
	 * @param root - plan root node
	 * @param objList - list of result object infos (returned).
	 * @return true if rows were gathered.
	 */

	protected boolean getMultiLevelSubsetNodes(String id, Node root,
			List<Map> objList) {
		preprocess();
		SourcingPlan sp = new SourcingPlan(id);
		List sourcingPlanNodes = getSourcingPlanNodes(sp); // from the superclass
		// Equals 1 only when the plan's editable level is 0 and the table is neither the
		// PercentPOA table nor an agent table. Otherwise it is 0.
		int planEditable = ((SourcingPlanMaster) sp).getEditableLevel() == 0 && editBy != EditBy.PercentPOA && editBy != EditBy.AgentSRCPlan? 1 : 0;
		if (sourcingPlanNodes != null && sourcingPlanNodes.size() > 0) {
			if (sourcingPlanNodes.size() > MAX_SIZE_TWO) // sort only when there are more than two nodes
				sourcingPlanNodes = getSortedRootSourcingNodes(sourcingPlanNodes);// from the superclass
			
			int nbParents = sourcingPlanNodes.size();
			// Select expression of the sourcing plan XML attribute.
			String SPNodeXML = new ExpressionBuilder()
					.attribute(PlanConstants.ATTR_SOURCING_PLAN_XML);

            NodeTree nodeTree = null;
            NodeTree currentAllocatedRowTree = null;
            String currentAllocatedRowId = "";
            List subtreeListNodes = null;
            String SpNodeId = null;
            String SpNodeType = null;
            for (Map rowInfo : (List<Map>) sourcingPlanNodes) {
                 SpNodeId = (String) rowInfo.get("id");
                 SpNodeType = (String) rowInfo.get("type");
                boolean isAggreagetedType = PlanConsts.TYPE_SOURCING_PLAN_AGGREGATED_NODE.equalsIgnoreCase(SpNodeType);
                // builds the node tree from the sourcing plan xml
				nodeTree = NodeTree.getInstance((String) rowInfo.get(SPNodeXML));
			

                // Each plan node's XML is parsed into its own tree, and rows are taken from that
                // tree's root for the current view.
                subtreeListNodes  = getSortedNodeListByAttributeValue(id, nodeTree.getRootNode(viewName), 0);
                
                if (subtreeListNodes != null) {
                    for (Object nodeObject : subtreeListNodes) {
                        Node node = (Node)nodeObject;
                        Map rowInfo2 = new HashMap();
                        // the first row's id and tree are used for the current allocated row
						if (currentAllocatedRowId.length() == 0)
							currentAllocatedRowId = SpNodeId + "z" + node.getId();
						if (currentAllocatedRowTree == null)
							currentAllocatedRowTree = nodeTree;
                        // The row id joins the plan node id and the tree node id with "z", e.g.
                        // "123" and "7" give "123z7".
                        rowInfo2.put("id", SpNodeId + "z" + node.getId()) ;
                        rowInfo2.put("node", node);
                        rowInfo2.put("tree", nodeTree);
                        objList.add(rowInfo2);
                        // Rows of aggregated plan nodes are always read-only. Other rows show as
                        // editable only when the plan is editable.
                        rowInfo2.put("RowEditable", (planEditable == 1 && !isAggreagetedType) ? "show" : "readonly"); 
                    }
                }
			
			}

			// Add current allocated row.
		    objList.add(Math.max(0, objList.size() - 2), createCurrentAllocatedRow(currentAllocatedRowTree, currentAllocatedRowId));
            return true;

		}
		
		// False when the plan has no nodes. In that case objList is left unchanged.
		return false;
	}

	/**
	 * Creates the current/allocated row for the tree and returns it to
	 * be added to the result list.
	 *
	 * @param tree - node tree
	 * @param id - row id
	 * @return node row.
	 */
	abstract protected Map<String, Object> createCurrentAllocatedRow(NodeTree tree, String id);


}
