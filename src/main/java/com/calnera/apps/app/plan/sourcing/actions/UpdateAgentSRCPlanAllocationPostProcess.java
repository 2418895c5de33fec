/*
 * Adapts the shared allocation post-process for the agent variant of a sourcing plan. Before edits
 * are applied, leaf-node planned edits are retyped as allocated edits. Each edit is then written
 * into the shared node tree wrapper, and the wrapper is recomputed by a SourcingPlanCalculator.
 * The total and balance trees are rebuilt after the base aggregation, and soft validation rules
 * run over the result. Expanded table rows are rebound to the loaded tree and node objects, and
 * the last three rows are kept for the current allocation buffer, the total and the balance, in
 * that order.
 */
package com.calnera.apps.app.plan.sourcing.actions;

import com.calnera.apps.app.core.validation.SoftValidationRulesExecutor;
import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.actions.UpdateAllocationPostProcess;
import com.calnera.apps.app.plan.sourcing.SPCheckee;
import com.calnera.apps.app.plan.sourcing.SourcingPlan;
import com.calnera.apps.app.plan.sourcing.util.UpdateSRCPlanAggregatedNodeAttributeUtil;
import com.calnera.apps.app.plan.util.NodePostProcessInfo;
import com.calnera.apps.app.plan.util.xml.Node;
import com.calnera.apps.app.plan.util.xml.NodePeriodAllocation;
import com.calnera.apps.app.plan.util.xml.NodeTree;
import com.calnera.apps.app.plan.util.xml.NodeTreeAttribute;
import com.calnera.apps.app.plan.util.xml.NodeTreeUpdateInfo;
import com.calnera.apps.app.plan.util.xml.NodeTreeWrapper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Customize UpdateAllocationPostProcess for agent SRC plan
 * 
 * 
 */
public class UpdateAgentSRCPlanAllocationPostProcess extends UpdateAllocationPostProcess {
	/**
	 * Rule set name handed to the soft validation executor in postProcess.
	 */
	private static final String SOFT_RULE_NAME = "EditAgentSRCPlanAllocationSoftRules";
	
    /**
     * @see com.calnera.apps.app.plan.actions.UpdateAllocationPostProcess#getEditableLevel()
     */
    @Override
    protected int getEditableLevel() {
    	
    	// Agent plans are edited at the plan's leaf level, whatever editable level the plan object
    	// itself reports.
    	return this.businessobject.getLeafNodeLevel();
    }
    
    /**
     * @see com.calnera.apps.app.plan.actions.UpdateAllocationPostProcess#prepareNodePostProcessInfo(java.lang.String)
     */
    @Override
    protected void prepareNodePostProcessInfo(String sourcingPlanId) {
    	// A fresh info object replaces any earlier one on each call.
    	nodePostProcessInfo = new NodePostProcessInfo(sourcingPlanId);
        SourcingPlan sp = new SourcingPlan(sourcingPlanId);
        
    	// Both attributes are fetched in one call. A missing show-season-total value parses to
    	// false, and only "true" in any letter case gives true.
    	Map map = sp.getAttributeValues(new String[] {PlanConsts.ATTR_SHOW_SEASON_TOTAL, PlanConsts.ATTR_SOURCING_PLAN_TIME_PERIOD});
        String showSeasonTotal = (String)map.get(PlanConsts.ATTR_SHOW_SEASON_TOTAL);
        String timePeriod = (String)map.get(PlanConsts.ATTR_SOURCING_PLAN_TIME_PERIOD);
        nodePostProcessInfo.setShowSeasonalTotal(Boolean.parseBoolean(showSeasonTotal));
        nodePostProcessInfo.setTimePeriod(timePeriod);
        // Only the plan-by-season period keys are stored here; season period keys are not set in
        // this variant.
        nodePostProcessInfo.setPlanBySeasonPeriodKeys(sp.retrievePeriodKeyForPlanBySeason());
    }
    
    /**
     * @see com.calnera.apps.app.plan.actions.UpdateAllocationPostProcess#alterNodeTreeUpdateInfo(com.calnera.apps.app.plan.util.xml.NodeTree, java.util.List)
     */
    @Override
    protected void alterNodeTreeUpdateInfo(NodeTree nodeTree, List<NodeTreeUpdateInfo> nodeTreeUpdateInfoList) {
    	// Each edit that targets a leaf node is retyped in place from a planned attribute to the
    	// matching allocated one, so a PLANNED_UNIT edit on a leaf becomes ALLOCATED_UNIT. Edits
    	// on non-leaf nodes keep their type, and callers see the changed entries in the same list.
    	for (NodeTreeUpdateInfo nodeTreeUpdateInfo : nodeTreeUpdateInfoList) {
    		Node  node = nodeTree.getNodeById(nodeTreeUpdateInfo.getNodeId());
    		
    		if (!node.isLeafNode())
    			continue;
    		
    		switch(nodeTreeUpdateInfo.getAttrType()) {
    			case PLANNED_COST:
    				nodeTreeUpdateInfo.setAttrType(NodeTreeAttribute.ALLOCATED_COST);
    				break;
    			case PLANNED_PERCENTAGE:
    				nodeTreeUpdateInfo.setAttrType(NodeTreeAttribute.ALLOCATED_PERCENTAGE);
    				break;
    			case PLANNED_UNIT:
    				nodeTreeUpdateInfo.setAttrType(NodeTreeAttribute.ALLOCATED_UNIT);
    				break;
    			// Custom attribute edits keep their type, and any other attribute type passes
    			// through the switch unchanged.
    			case CUSTOM_ATTRIBUTE:
    				nodeTreeUpdateInfo.setAttrType(NodeTreeAttribute.CUSTOM_ATTRIBUTE);
    				break;
    		}
    	}
    }
    
    /**
     * @see com.calnera.apps.app.plan.actions.UpdateAllocationPostProcess#updateAggregatedNodes()
     */
    @Override
    protected void updateAggregatedNodes() {
    	// Base aggregation runs first. The total node is then rebuilt from the root tree and every
    	// node tree, and the balance node is rebuilt from the updated total tree, so the total
    	// step must come before the balance step.
    	super.updateAggregatedNodes();
    	
    	//Update total and balance nodes
		List<NodeTree> rootTrees = new ArrayList<NodeTree>();
		rootTrees.add(wrapper.getRootTree());
		// The helper receives the season periods and the attributes and periods changed by this
		// update.
		UpdateSRCPlanAggregatedNodeAttributeUtil updateAggregatedNodeAttributeUtil = new UpdateSRCPlanAggregatedNodeAttributeUtil(seasonPeriods, updatedAttributes, updatedPeriods);
		updateAggregatedNodeAttributeUtil.updateTotalNode(sourcingPlanViewName, rootTrees, wrapper.getNodeTrees(), totalTree, nodePostProcessInfo);
		updateAggregatedNodeAttributeUtil.updateBalanceNode(totalTree, balanceTree);
    }
    
    /**
     * @see com.calnera.apps.app.plan.actions.UpdateAllocationPostProcess#updateTree()
     */
    @Override
    protected void updateTree() {
		// The selected table name picks the edit mode: any name containing "Percent" recalculates
		// by percentage, and every other name recalculates by units. This override does not call
		// the base updateTree, so the calculator alone recomputes the wrapper.
		String selectedTable = (String)getProgramMap().getRequestMap().get("selectedTable");
		boolean percentTable = selectedTable.indexOf("Percent")>-1;
		// there is default UI command function "table edit"
		// the following code is try to set default edit fields on Percent(%) table  
		SourcingPlanCalculator.EditBy editByField = SourcingPlanCalculator.EditBy.Unit;
		if (percentTable) {
			editByField = SourcingPlanCalculator.EditBy.Percent;
		}

		// The calculator works on the shared wrapper and is given the plan's editable level, not
		// the leaf level returned by getEditableLevel.
		SourcingPlanCalculator sourcingPlanCalculator = new SourcingPlanCalculator(wrapper, businessobject.getObjectId(), businessobject.getEditableLevel(), editByField);
		sourcingPlanCalculator.execute();
    }
    
    
    /**
     * @see com.calnera.apps.app.plan.actions.UpdateAllocationPostProcess#updateValue(com.calnera.apps.app.plan.util.xml.NodeTree, com.calnera.apps.app.plan.util.xml.NodeTreeUpdateInfo)
     */
    @Override
    protected void updateValue(NodeTree nodetree, NodeTreeUpdateInfo nodeTreeUpdateInfo) {
    	// The nodetree argument is not used; each edit is written through the wrapper by node id.
    	this.updateNodeValueToWrapper(this.wrapper, nodeTreeUpdateInfo);
    }

	/**
	 * Writes one edit either to a node's allocation for one period, when a period key is present,
	 * or to the node itself. Custom attributes are stored as name, colon and value, so name "A"
	 * with value "5" becomes "A:5". Other attributes are converted to numbers first.
	 */
	protected void updateNodeValueToWrapper(NodeTreeWrapper wrapper,
			NodeTreeUpdateInfo nodeTreeUpdateInfo) {
		String nodeId = nodeTreeUpdateInfo.getNodeId();
		String periodKey = nodeTreeUpdateInfo.getPeriodKey();

		// Edits with node id "-1" are skipped and change nothing.
		if (nodeId.equals("-1"))
			return;

		// update wrapper
		NodeTreeAttribute attr = nodeTreeUpdateInfo.getAttrType();
		String attrValue = nodeTreeUpdateInfo.getAttrValue();

		// Any non-null period key, even an empty one, selects the period branch.
		if (periodKey != null) {
			// update period allocation
			NodePeriodAllocation nodePeriodAlloc = wrapper.getNodePeriodAllocation(nodeId, periodKey);
			if(NodeTreeAttribute.CUSTOM_ATTRIBUTE.equals(attr)){
				String customAttrName = nodeTreeUpdateInfo.getCustomAttrName();
				attr.updatePeriod(nodePeriodAlloc, customAttrName+":"+attrValue);
			} else {
				attr.updatePeriod(nodePeriodAlloc, convertTo(attr, attrValue));
			}
		} else {
			Node node = wrapper.getNodeById(nodeId);
			if(NodeTreeAttribute.CUSTOM_ATTRIBUTE.equals(attr)){
				String customAttrName = nodeTreeUpdateInfo.getCustomAttrName();
				attr.updateNode(node, customAttrName+":"+attrValue);
			} else {
				attr.updateNode(node, convertTo(attr, attrValue));
			}
		}

	}

	/**
	 * Custom attribute values pass through as text. Other values are parsed as BigDecimal, which
	 * throws NumberFormatException on a blank or non-numeric string. Unit attributes are then cut
	 * to int, so "12.7" becomes 12, while cost and percentage values stay BigDecimal.
	 */
	private Object convertTo(NodeTreeAttribute nodeTreeAttribute, String attrValue) {
		// Default process: return BigDecimal
		if(NodeTreeAttribute.CUSTOM_ATTRIBUTE.equals(nodeTreeAttribute))
			return attrValue;
		
		BigDecimal bdValue = new BigDecimal(attrValue);
		if (nodeTreeAttribute.equals(NodeTreeAttribute.PLANNED_UNIT)
				|| nodeTreeAttribute.equals(NodeTreeAttribute.ALLOCATED_UNIT)){
			return new Integer(bdValue.intValue());
		}
		return bdValue;
	}
	
	/**
	 * @see com.calnera.apps.app.plan.actions.UpdateAllocationPostProcess#postProcess(java.lang.String)
	 */
	@Override
	protected void postProcess(String expandedRowsString) {
		// The checkee pairs the plan id with the updated wrapper, and the soft rules run under
		// type "SP" with this variant's rule set.
		SPCheckee spCheckee = new SPCheckee(businessobject.getObjectId(), wrapper);
		SoftValidationRulesExecutor softValidationRulesExecutor = new SoftValidationRulesExecutor("SP", SOFT_RULE_NAME);
		softValidationRulesExecutor.softValidate(spCheckee);
	}
	
    @SuppressWarnings("unchecked")
    @Override
	protected void removeDuplicateXmlInstance(List<Map> expandedRowList) {
    	// With no wrapper there are no trees to bind, so the rows are left unchanged.
    	if (this.wrapper == null)
    		return;
		
		// Step 1: remove duplicated xml instance and put the NodeTree object and Node object into the map
		int expandedRowCount = expandedRowList.size();
		// The loop covers only the ordinary rows that come before the buffer (size-3), total
		// (size-2) and balance (size-1) rows, so with three or fewer rows it does nothing. Each
		// row id joins a tree id and a node id with "z": "TzN" binds tree T and node N.
		for (int i=0; i<expandedRowCount-3; i++) {	//Don't process current allocated rows, which are always located after ordinal non-aggregated rows.
			Map expandedRowMap = expandedRowList.get(i);
			String id = (String)expandedRowMap.get("id");
			String[] nodeIds = id.split("z");
				
			NodeTree nodeTree = this.wrapper.getNodeTree(nodeIds[0]);
			expandedRowMap.put("tree", nodeTree);
			// When the node id is not found in its tree, the row gets a "tree" entry but no "node"
			// entry.
			Node node = nodeTree.getNodeById(nodeIds[1]);
			if (node != null) {		//Aggregated node always returns with null node object.
				expandedRowMap.put("node", node);
			}			
		}
		
		//Re-populate current allocated rows based on currently loaded node tree xml document
		updateCurrentAllocatedRowBuffer(expandedRowList);
		
		// The total row gets the total tree and the first root node for the current view name. An
		// empty root list throws IndexOutOfBoundsException.
		if (this.totalTree != null) {	
			Map totalRowMap = expandedRowList.get(expandedRowCount-2);
			totalRowMap.put("tree", this.totalTree);
			List<Node> topNodes = this.totalTree.getRootNode(this.sourcingPlanViewName);
			totalRowMap.put("node", topNodes.get(0));
		}
		
		// The balance row is bound the same way, from the balance tree.
		if (this.balanceTree != null) {
			Map balanceRowMap = expandedRowList.get(expandedRowCount-1);
			balanceRowMap.put("tree", this.balanceTree);
			List<Node> topNodes = this.balanceTree.getRootNode(this.sourcingPlanViewName);
			balanceRowMap.put("node", topNodes.get(0));
		}		
	}
    
    /**
     * Refresh current allocated rows buffer based on currently loaded node tree xml document.
     * @param expandedRowList
     */
    @SuppressWarnings("unchecked")
	protected void updateCurrentAllocatedRowBuffer(List<Map> expandedRowList) {
    	//Get current allocated rows
    	Map allocationRowBuffer = expandedRowList.get(0);
       	// Row 0's id becomes the parent node id for the expand query below.
       	String parentNodeId = (String)allocationRowBuffer.get("id");
       	// Row 0's "tree" entry is set by the loop in removeDuplicateXmlInstance, so this method
       	// must run after that loop.
       	NodeTree parentNodeTree = (NodeTree)allocationRowBuffer.get("tree");
    	
    	//Obtain filtered allocation rows 
       	GetAgentSRCPlanVendorAllocationNodeExpandRows rows = new GetAgentSRCPlanVendorAllocationNodeExpandRows();
       	// The parameters start as a copy of the program map, so the keys added here do not change
       	// the shared map. The two filter values come from the table's request data.
       	HashMap params = new HashMap(this.getProgramMap());
       	params.put("zymSRCPlanPOAAllocationFilterDivision", this.getProgramMap().getTableData().getRequestMap().get("zymSRCPlanPOAAllocationFilterDivision"));
       	params.put("zymSRCPlanPOAAllocationFilterProductType", this.getProgramMap().getTableData().getRequestMap().get("zymSRCPlanPOAAllocationFilterProductType"));
       	params.put("program", "zymSPDispatch:expandQuery");
       	params.put("parentOID", this.getProgramMap().getRequestMap().getObjectId());
       	params.put("level", "0,0");
       	params.put("objectId", parentNodeId);
       	rows.setProgramMap(params);       	
       	rows.setDivisionFilterName("zymSRCPlanPOAAllocationFilterDivision");
       	rows.setProductTypeFilterName("zymSRCPlanPOAAllocationFilterProductType");
       	
       	// Each returned row map may hold a "node" and a "tree". A null result leaves both lists
       	// empty.
       	List<Map> allocationNodeList = (List<Map>)rows.execute();
       	
    	//Based on filtered allocation rows, re-set node and node tree list for current allocation rows    		
       	List<String> newAllocationNodeIds = new ArrayList<String>();
       	List<NodeTree> newAllocationNodeTrees = new ArrayList<NodeTree>();
       	// Only rows with a leaf node are kept. Ids and trees are added together, so index i of one
       	// list matches index i of the other.
       	if (allocationNodeList != null) {
       		for (Map allocationNode : allocationNodeList) {    
       			Node node = (Node)allocationNode.get("node");
       			NodeTree nodeTree = (NodeTree)allocationNode.get("tree");
   				if (node != null && node.isLeafNode()) {
   					newAllocationNodeIds.add(node.getId());
   					newAllocationNodeTrees.add(nodeTree);
   				} 
       		}       			
       	}
       	
       	//Update currentAllocatdNodes for current allocation rows
    	allocationRowBuffer = expandedRowList.get(expandedRowList.size()-3);
       	// The buffer row at size-3 takes the filtered leaf ids and trees, replacing any earlier
       	// lists, and also takes the tree of row 0.
       	allocationRowBuffer.put("currentAllocatedNodeIds", newAllocationNodeIds);
       	allocationRowBuffer.put("currentAllocatedNodeTrees", newAllocationNodeTrees);
       	
       	allocationRowBuffer.put("tree", parentNodeTree);
	}
}
