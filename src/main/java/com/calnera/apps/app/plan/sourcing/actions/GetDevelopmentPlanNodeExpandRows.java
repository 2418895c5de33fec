/*
 * Expands one row of a development plan table into its next level of child rows. execute loads the
 * plan's node trees through a NodeTreeWrapper and caches one tree per object id. It then runs
 * preprocess to read the plan's last display level and country-of-import level, and lets the
 * inherited expansion call back into getMultiLevelSubsetXmlNode. Above the country-of-import
 * level, rows come from the parent logic; from that level on, grandchild nodes are merged by
 * attribute value into single read-only rows. A marker row flagging multi-level expansion is
 * appended last.
 */
package com.calnera.apps.app.plan.sourcing.actions;

import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.actions.GetPlanNodeExpandRows;
import com.calnera.apps.app.plan.util.xml.Node;
import com.calnera.apps.app.plan.util.xml.NodeTree;
import com.calnera.apps.app.plan.util.xml.NodeTreeWrapper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GetDevelopmentPlanNodeExpandRows  extends GetPlanNodeExpandRows{
	public GetDevelopmentPlanNodeExpandRows() {
		super();
	}
	/**
	 * -1 means not yet read; preprocess fills both levels from the plan.
	 */
	private int lastDisplayLevel = -1;
	private int coiLevel = -1;
	private NodeTreeWrapper wrapper;
	protected String getRelationshipName() {
		return PlanConsts.REL_SRC_PLAN_NODE;
	}

	protected String getTypeName() {
		return PlanConsts.TYPE_SOURCING_PLAN_INTERNAL_NODE;
	}
	
	public Serializable execute() {
		String nodeRowId = (String) this.getProgramMap().get("objectId");
		String spID = (String) this.getProgramMap().get("parentOID");
		wrapper = new NodeTreeWrapper(spID);
		// sp must be set before preprocess runs, because preprocess reads both levels from it.
		sp = wrapper.getBusinessobject();
		String[] sps = wrapper.getObjectIds().toArray(new String[0]);
		for(String id : sps){
			trees.put(id, wrapper.getNodeTree(id));
		}

		this.preprocess();
		List rows = new ArrayList();
		// A row id "AzB" names the tree owner A and the node B. With no "z", the whole id is the
		// tree key and the node id stays "".
		int z = nodeRowId.indexOf("z");
		String nodeId = "";
		if(z >= 0){
			nodeId = nodeRowId.substring(z + 1);
			nodeRowId = nodeRowId.substring(0, z);
		}
		String expandLevelStr = (String) this.getProgramMap().get("level");
		// The call counts as in place when the program map has no "program" entry.
		boolean isInPlace = ((String) this.getProgramMap().get("program") == null);

		int expandLevel = this.getLevel(expandLevelStr);
		int startLevel = this.getCurrentLevel(isInPlace, expandLevel);
		
		
		Node node = wrapper.getNodeTree(nodeRowId).getNodeById(nodeId);
		// Passing startLevel + 1 with a limit of 1 returns only the level directly under the
		// expanded row.
		this.getMultiLevelSubset(nodeRowId, node, rows, startLevel + 1, 1); // + 1 level, should only display one more level node.
		
		Map currNodeRow = null;
		for (Iterator it = rows.iterator(); it.hasNext();) {
			currNodeRow = (Map) it.next();
			// Every returned row carries the same wrapper, so later column programs reach the same
			// cached trees.
			currNodeRow.put("wrapper", wrapper);
		}

		currNodeRow = new HashMap();
		// The marker is added after the loop, so it gets no wrapper; its value is "true".
		currNodeRow.put("expandMultiLevelsJPO",("True").toLowerCase());
		rows.add(currNodeRow);
		return (Serializable)rows;
	}
	/**
	 * From the country-of-import level on, the grandchild nodes are grouped by attribute value into read-only rows.
	 */
	protected boolean getMultiLevelSubsetXmlNode(String soucingPlanId, Node node, List<Map> rows, int startLevel, int maxLevelToReturn) {
		// Nothing is returned past the plan's last display level.
		if(startLevel > this.lastDisplayLevel){
			return false;
		}
		// Without a country-of-import level, or above it, the parent's normal expansion applies.
		if(this.coiLevel == -1 || this.coiLevel > startLevel){
			return super.getMultiLevelSubsetXmlNode(soucingPlanId, node, rows, startLevel, maxLevelToReturn);
		}else{
			// When the country-of-import level is also the last display level, no grouped rows are
			// produced.
			if(this.lastDisplayLevel == this.coiLevel){
				return false;
			}
			List grandChildIds = node.getChildNodes(viewName);
			if(grandChildIds != null && grandChildIds.size() >0){
				// The tree is the one cached in execute, keyed by the plan id.
				this.getGrandChildLevelNodeRows(soucingPlanId, grandChildIds, this.trees.get(soucingPlanId), rows);
				return true;
			}
			return false;
		}
	}

	private void getGrandChildLevelNodeRows(String soucingPlanId, List grandChildIds, NodeTree tree, List rows){
		Map getValueChildNodesMap = new HashMap();
		int sz = grandChildIds.size();
		List singleLevelGrandChildNodeList = null;
		String id = "";
		Node node = null;
		List grandChildNode = null;
		String attNameVal = "";
		for (int i=0; i<sz; i++){
			id = (String)grandChildIds.get(i);
			node = tree.getNodeById(id);
			
			// Ids not found in the tree are skipped, here and at the grandchild level.
			if (node == null)
				continue;
			
			grandChildNode = node.getChildNodes(viewName);
			//add them into a map
			if (grandChildNode != null){
				int sZ = grandChildNode.size();
				for (int j = 0; j < sZ ;j++){
					id = (String)grandChildNode.get(j);
					node = tree.getNodeById(id);
					if (node == null) continue;
					// Nodes are bucketed by their attribute value key, so grandchildren with the
					// same key land in one list even when they sit under different children.
					attNameVal  = node.getAttributeValueKey(viewName);
					singleLevelGrandChildNodeList = (List)getValueChildNodesMap.get(attNameVal);
					if (singleLevelGrandChildNodeList == null){
						singleLevelGrandChildNodeList = new ArrayList();
						getValueChildNodesMap.put(attNameVal,singleLevelGrandChildNodeList);
					}
					singleLevelGrandChildNodeList.add(node);
				}
			}
		}
		// Keys come from a HashMap, so the order of the grouped rows is not fixed.
		for (Iterator ittt = getValueChildNodesMap.keySet().iterator(); ittt.hasNext();) {
			attNameVal = (String) ittt.next();
			grandChildNode = (List) getValueChildNodesMap.get(attNameVal);
			Map node2row = new HashMap();
			// Each grouped row takes the country-of-import level and is read-only with no
			// children. Its first node supplies the shown node and the id, and the full list goes
			// under "grandChildNodes" so column programs can sum over it.
			node2row.put("level", java.lang.Integer.toString(this.coiLevel));
			node2row.put("tree", tree);
			rows.add(node2row);
			node2row.put("id", soucingPlanId
					+ "z"
					+ ((Node) grandChildNode.get(0)).getId());
			node2row.put("node", grandChildNode.get(0));
			node2row.put("RowEditable", "readonly");
			node2row.put("hasChildren", "false");
			node2row.put("grandChildNodes", grandChildNode);
		}
	}
	protected void preprocess() {
		super.preprocess();
		// This reads the plan's own editable level, not the Integer.MAX_VALUE override below.
		this.lastDisplayLevel = this.sp.getEditableLevel();
		this.coiLevel = this.sp.getLevelByAttributeName("Country of Import");
	}
	/**
	 * 展开所有的节点
	 */
	protected int getEditableLevel(){
		return Integer.MAX_VALUE;
	}
}
