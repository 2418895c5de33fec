/*
 * Handles edits to allocated units, an int count on nodes and period allocations, as an
 * SRCPlanAttributeUpdater. An edit to one period becomes a difference, which is added to that
 * period and to the node's total before updateSeasonalTotal runs. The allocated percentage is then
 * recomputed from the parent "Sourcing Period" node's planned units. Season totals are rebuilt by
 * summing periods, and supplier periods carry no allocated-unit value.
 */
package com.calnera.apps.app.plan.util.xml.updater;

import com.calnera.apps.app.plan.util.NodePostProcessInfo;
import com.calnera.apps.app.plan.util.xml.Node;
import com.calnera.apps.app.plan.util.xml.NodePeriodAllocation;
import com.calnera.apps.app.plan.util.xml.NodePeriodKey;
import com.calnera.apps.app.plan.util.xml.NodeTree;
import com.calnera.apps.app.plan.util.xml.SupplierPeriodAllocation;
import com.calnera.apps.app.util.MathHelper;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

public class AllocatedUnitUpdater extends SRCPlanAttributeUpdater {

    @Override
    public Object getPeriodValue(NodePeriodAllocation nodePeriodAllocation) {

        return nodePeriodAllocation == null? null : Integer.valueOf(nodePeriodAllocation.getAllocatedUnits());
    }

    @Override
    public Object getNodeValue(Node node) {

        return node == null? null: Integer.valueOf(node.getAllocatedUnits());
    }

    public Object getSupplierPeriodValue(SupplierPeriodAllocation supplierPeriodAllocation) {
        return null;
    }

    
    /**
     * Empty body: allocated-unit edits change no parent nodes through this method.
     */
    protected void updateParentNodesBySeasonMap(NodeTree nodeTree, Node node, String strValue, Object diffValue, Map seasonMap) {
    }


    @Override
    protected Object getPeriodNodeDiff(NodePeriodAllocation np, String allocatedUnits) {
        int oldUnits = np.getAllocatedUnits();
        // E.g. 40 units stored and text "55" give 15, while "40" gives null for no change; text
        // that is not a whole number throws NumberFormatException.
        Integer diffUnits = Integer.parseInt(allocatedUnits) - oldUnits;
        return (diffUnits == 0) ? null : diffUnits;
    }
    
    @Override
    protected Object getAttributeNodeDiff(Node nt, String strValue) {
        int oldValue =  nt.getAllocatedUnits();
        Integer diffValue = Integer.parseInt(strValue) - oldValue;
        return (diffValue == 0) ? null : diffValue;
    }
    
    @Override
    protected void updateAttributeNodeByDiff(Node node, Object obj) {
         // Expects a non-null Integer; updateTreeBySeasonMap calls the diff appliers only after
         // its null check.
         node.setAllocatedUnits(node.getAllocatedUnits() + ((Integer)obj).intValue());       
    }

    @Override
    protected void updatePeriodNodeByDiff(NodePeriodAllocation nodePeriodAllocation, Object obj) {
        nodePeriodAllocation.setAllocatedUnits(nodePeriodAllocation.getAllocatedUnits() + 
                ((Integer)obj).intValue());
        
    }
    
    @Override
    public void updateAttributeSeasonalTotal(NodeTree nodeTree, String nodeId,
            String periodId, NodePeriodAllocation total, List<String> allPeriods) {
        int seasonTotal = 0;
        // Every listed period counts, and periods without an allocation for this node add nothing.
        for (String p : allPeriods) {
            NodePeriodKey npKey = new NodePeriodKey(nodeId, p);
            NodePeriodAllocation np = nodeTree.getNodePeriodAllocations().get(npKey);
            if (np != null) {
                seasonTotal = seasonTotal + Integer.valueOf(np.getAllocatedUnits());
            }
        }
        total.setAllocatedUnits(seasonTotal);
    }
    
    /**
     * Percentage is allocated / parent planned * 100, rounded through MathHelper, e.g. 30 of 120
     * planned gives 25. Nothing is set when np is null or there is no "Sourcing Period" parent,
     * and zero planned units store 0 rather than dividing by zero.
     */
    public void calculateAllocatedPercentage(NodeTree nodeTree, String nodeId, 
            NodePeriodAllocation np, String periodId) {
        if (np != null) {
            int allocatedUnits = np.getAllocatedUnits();
            Node node = nodeTree.getNodeById(nodeId);
            String parentNodeId = node.getParentNode("Sourcing Period");
            if (parentNodeId != null) {
                NodePeriodAllocation parentNodePeriodAllocation = nodeTree.getNodePeriodAllocations(parentNodeId, periodId);
                int plannedUnits = parentNodePeriodAllocation.getPlannedUnits();
                BigDecimal percentage = BigDecimal.ZERO;
                BigDecimal hundredPercent = new BigDecimal(100);
                if (plannedUnits != 0) {
                    BigDecimal allu = new BigDecimal(allocatedUnits);
                    BigDecimal planu = new BigDecimal(plannedUnits);
                    percentage = MathHelper.divide(MathHelper.getContext(),
                            allu, planu);
    
                    percentage = MathHelper.round("", MathHelper.multiply(MathHelper.getContext(), percentage, hundredPercent));
                }
                np.setAllocatedPercentage(percentage.doubleValue());
            }
        }

    }

    @Override
    public void updateNode(Node node, Object obj) {
        node.setAllocatedUnits((Integer)obj);
    }

    @Override
    public void updatePeriod(NodePeriodAllocation nodePeriodAllocation, Object obj) {
        nodePeriodAllocation.setAllocatedUnits(((Integer)obj).intValue());
    }

    public void updateSupplierPeriod(SupplierPeriodAllocation supplierPeriodAllocation, Object obj) {
    }
    
    @Override
    public void updateTreeBySeasonMap(NodeTree nodeTree, String nodeId, String periodId, String strValue,
            Map seasonMap, NodePostProcessInfo props) {
        NodePeriodAllocation nodePeriod = nodeTree.getNodePeriodAllocations().get(
                new NodePeriodKey(nodeId, periodId));
        if (nodePeriod != null) {
            // Adding the same difference to the period and the node keeps the node total moving
            // with the period without summing all periods.
            Object diffValue = getPeriodNodeDiff(nodePeriod, strValue);
            if (diffValue != null) {
                updatePeriodNodeByDiff(nodePeriod, diffValue);
                updateAttributeNodeByDiff(nodeTree.getNodeById(nodeId), diffValue);
                
                updateSeasonalTotal(nodeTree, nodeId, periodId, seasonMap);
            }

        }
        
        // Runs even when the value did not change, so the percentage is refreshed on every call; a
        // missing period allocation makes it return without change.
        calculateAllocatedPercentage(nodeTree, nodeId, nodePeriod, periodId);
    }


}
