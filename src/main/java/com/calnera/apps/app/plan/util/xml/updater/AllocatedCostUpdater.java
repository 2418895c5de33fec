/*
 * Keeps allocated cost, stored as a double on nodes and period allocations, in step with edited
 * text values as an SRCPlanAttributeUpdater. The diff methods parse the new text and subtract the
 * current cost, and the ByDiff methods add that difference to a node or period.
 * updateAttributeSeasonalTotal rebuilds a season total by summing its periods. All arithmetic runs
 * in BigDecimal and converts back to double only when stored, and supplier periods carry no cost
 * here.
 */
package com.calnera.apps.app.plan.util.xml.updater;

import com.calnera.apps.app.plan.util.xml.Node;
import com.calnera.apps.app.plan.util.xml.NodePeriodAllocation;
import com.calnera.apps.app.plan.util.xml.NodePeriodKey;
import com.calnera.apps.app.plan.util.xml.NodeTree;
import com.calnera.apps.app.plan.util.xml.SupplierPeriodAllocation;

import java.math.BigDecimal;
import java.util.List;

public class AllocatedCostUpdater extends SRCPlanAttributeUpdater {

    @Override
    protected void updateAttributeNodeByDiff(Node node, Object diffValue) {
        // A null difference adds zero, so the cost is written back unchanged; BigDecimal.valueOf
        // uses the double's shortest decimal form, so 0.1 plus 0.2 is stored as 0.3.
        node.setAllocatedCost(BigDecimal.valueOf(node.getAllocatedCost())
                .add((diffValue == null) ? BigDecimal.ZERO : (BigDecimal)diffValue).doubleValue());
        
    }

    @Override
    protected void updatePeriodNodeByDiff(NodePeriodAllocation nodePeriodAllocation, Object diffValue) {        
        nodePeriodAllocation.setAllocatedCost(BigDecimal.valueOf(nodePeriodAllocation.getAllocatedCost())
                .add((diffValue == null) ? BigDecimal.ZERO : (BigDecimal)diffValue).doubleValue());
        
    }
    
    @Override
    public void updateAttributeSeasonalTotal(NodeTree nodeTree, String nodeId, String periodId, NodePeriodAllocation total, List<String> allPeriods) {
        BigDecimal seasonTotal = BigDecimal.ZERO;
        // Recomputes from scratch rather than by diff: every period in allPeriods is summed, and
        // periods with no allocation for this node add nothing, e.g. 10.5 and 4.25 give 14.75.
        for (String p : allPeriods) {
            NodePeriodKey npKey = new NodePeriodKey(nodeId, p);
            NodePeriodAllocation np = nodeTree.getNodePeriodAllocations().get(npKey);
            if (np != null) {
                seasonTotal = seasonTotal.add(BigDecimal.valueOf(np.getAllocatedCost()));
            }
        }
        total.setAllocatedCost(seasonTotal.doubleValue());
    }
    
    @Override
    public void updateNode(Node node, Object obj) {
        node.setAllocatedCost(((BigDecimal)obj).doubleValue());
    }
    
    @Override
    public void updatePeriod(NodePeriodAllocation nodePeriodAllocation, Object obj) {
        nodePeriodAllocation.setAllocatedCost(((BigDecimal)obj).doubleValue());
    }
        
    public Object getNodeValue(Node node) {
        return node == null ? null : BigDecimal.valueOf(node.getAllocatedCost());
    }
    
    public Object getPeriodValue(NodePeriodAllocation nodePeriodAllocation) {
        return nodePeriodAllocation == null? null : BigDecimal.valueOf(nodePeriodAllocation.getAllocatedCost());
    }
    
    /**
     * Cost has no supplier-period value, so null is returned for every input.
     */
    public Object getSupplierPeriodValue(SupplierPeriodAllocation supplierPeriodAllocation) {
        return null;
    }
    
    public void updateSupplierPeriod(SupplierPeriodAllocation supplierPeriodAllocation, Object obj) {
        
    }

    @Override
    protected Object getPeriodNodeDiff(NodePeriodAllocation np, String strValue) {
        BigDecimal diffValue = BigDecimal.valueOf(np.getAllocatedCost());
        // E.g. a current 100.5 and text "120" give 19.5; text that is not a number throws
        // NumberFormatException.
        diffValue = new BigDecimal(strValue).subtract(diffValue);
        return diffValue.equals(BigDecimal.ZERO) ? null : diffValue;
    }

    @Override
    protected Object getAttributeNodeDiff(Node node, String strValue) {
        BigDecimal nodeTotalValue = BigDecimal.valueOf(node.getAllocatedCost());
        nodeTotalValue = new BigDecimal(strValue).subtract(nodeTotalValue);
        return nodeTotalValue.equals(BigDecimal.ZERO) ? null : nodeTotalValue;
    }

}
