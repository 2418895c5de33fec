/*
 * Produces one read-only summary row that lists the leaf nodes currently allocated under a plan's
 * first brand node. The constructor captures the plan type, the plan OID, the caller's program
 * map, a tree and the brand node ID. createCurrentAllocatedRow runs an expand-rows action with a
 * copy of the program map aimed at that brand node and collects the leaf nodes it returns. The
 * returned row carries the tree given to the constructor, together with the collected leaf IDs and
 * the expansion's own trees.
 */
package com.calnera.apps.app.plan.util;

import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.actions.GetPlanNodeExpandRows;
import com.calnera.apps.app.plan.sourcing.actions.GetAgentSRCPlanVendorAllocationNodeExpandRows;
import com.calnera.apps.app.plan.util.xml.Node;
import com.calnera.apps.app.plan.util.xml.NodeTree;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GenerateCurrentAllocatedRowUtil {
    private Map<String,?> programMapValue;
    private NodeTree tree = null;
    private String firstBrandNodeId = null;
    private String type = null;
    private String sourcingPlanOID = null;
    
    public GenerateCurrentAllocatedRowUtil(String type,String sourcingPlanOID,Map<String,?> programMapValue,NodeTree rnt,String firstBrandNodeId){
        this.programMapValue = programMapValue;
        this.tree = rnt;
        this.firstBrandNodeId = firstBrandNodeId;
        this.type = type;
        this.sourcingPlanOID = sourcingPlanOID;
    }
    
    /**
     * The action is chosen by type: the plain sourcing plan type gets GetPlanNodeExpandRows, and
     * any other type, null included, gets the agent vendor-allocation subclass.
     */
    public Map<String,Object> createCurrentAllocatedRow(){
        GetPlanNodeExpandRows currentExpandRowUtil = null;
        if(PlanConsts.TYPE_SOURCING_PLAN.equals(this.type)){
            currentExpandRowUtil = new GetPlanNodeExpandRows();
        } else {
            currentExpandRowUtil = new GetAgentSRCPlanVendorAllocationNodeExpandRows();
        }   
        
        // The copy keeps the caller's map unchanged while level, parentOID and objectId are
        // overridden so that the expansion starts at the brand node.
        Map<String,Object> currentProgramMapValue = new HashMap<String,Object>(programMapValue);
        currentProgramMapValue.put("level", "0,0");
        currentProgramMapValue.put("parentOID", this.sourcingPlanOID);
        currentProgramMapValue.put("objectId", firstBrandNodeId);
        
        // The paramList values below are put into this same map object after it is handed to the
        // action and before execute runs.
        currentExpandRowUtil.setProgramMap(currentProgramMapValue);
        
        currentExpandRowUtil.setDivisionFilterName("zymSRCPlanPOAAllocationFilterDivision");
        currentExpandRowUtil.setProductTypeFilterName("zymSRCPlanPOAAllocationFilterProductType");
        
        // When paramList exists, its program entry and both filter entries are copied to the top
        // level of the map. A key that paramList lacks is stored as null.
        Map<String,?> paramList = (Map<String,?>)currentProgramMapValue.get("paramList");
        if(paramList != null){
            currentProgramMapValue.put("program", paramList.get("program"));
            currentProgramMapValue.put("zymSRCPlanPOAAllocationFilterDivision", paramList.get("zymSRCPlanPOAAllocationFilterDivision"));
            currentProgramMapValue.put("zymSRCPlanPOAAllocationFilterProductType", paramList.get("zymSRCPlanPOAAllocationFilterProductType"));
        }
        
        
        // A null result leaves both lists empty.
        List<Map<String, Object>> currentAllocatedRows = (List<Map<String, Object>>)currentExpandRowUtil.execute();
        List<String>       currentAllocatedNodeIds   = new ArrayList<String>();
        List<NodeTree>     currentAllocatedNodeTrees = new ArrayList<>();
        Node currentNode = null;
        if (currentAllocatedRows != null) {
            for (Map<String, Object> currentMap : currentAllocatedRows) {
                currentNode = (Node) currentMap.get("node");
                NodeTree rnt = (NodeTree)currentMap.get("tree");
                // Only leaf nodes are kept. Each ID and its tree are added at the same position,
                // so the two lists stay index-aligned.
                if (currentNode != null && currentNode.isLeafNode()) {
                    currentAllocatedNodeIds.add(currentNode.getId());
                    currentAllocatedNodeTrees.add(rnt);
                } 
            } 
        }
        
        
        // The summary node's ID is "-1", so the row id comes out as "-1z-1".
        String nodePrefix="-1";
        Node currentAllocatedRowNode = new Node();
        currentAllocatedRowNode.setId(nodePrefix);
        Map<String,Object> currentAllocatedRow = new HashMap<>();
        currentAllocatedRow.put("id", nodePrefix+"z"+currentAllocatedRowNode.getId());
        currentAllocatedRow.put("node", currentAllocatedRowNode);
        currentAllocatedRow.put("tree", tree);
        currentAllocatedRow.put("RowEditable","readonly");
        currentAllocatedRow.put("currentAllocatedNodeIds",currentAllocatedNodeIds);
        currentAllocatedRow.put("currentAllocatedNodeTrees",currentAllocatedNodeTrees);
        return currentAllocatedRow;
        
    }
}
