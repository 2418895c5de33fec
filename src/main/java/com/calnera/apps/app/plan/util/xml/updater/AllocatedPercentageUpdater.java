/*
 * Applies an edited allocated percentage to one node-period and derives the allocated units that
 * follow from it. updateTreeBySeasonMap stores the percentage, then has AllocatedUnitCalculator
 * turn it into units against the parent "Sourcing Period" node's planned units. After that it can
 * refresh the seasonal total and the node's unit total. The updateTreeByPeriod overloads take the
 * same path with no season map, so only the period itself changes. Percentages are parsed from
 * text as BigDecimal and stored as doubles.
 */
package com.calnera.apps.app.plan.util.xml.updater;

import com.calnera.apps.app.plan.util.NodePostProcessInfo;
import com.calnera.apps.app.plan.util.xml.Node;
import com.calnera.apps.app.plan.util.xml.NodePeriodAllocation;
import com.calnera.apps.app.plan.util.xml.NodePeriodKey;
import com.calnera.apps.app.plan.util.xml.NodeTree;

import java.math.BigDecimal;
import java.util.Map;

public class AllocatedPercentageUpdater implements NodeTreeAttributeUpdater {

    public void updateTreeByRelatedPeriod(NodeTree nodeTree, String nodeId,
            String periodId, String strValue, NodePostProcessInfo info, String ... relatedPeriods) {

    }

    public Object getNodeValue(Node node) {
        return node == null ? null : BigDecimal.valueOf(node.getAllocatedPercentage());
    }

    public Object getPeriodValue(NodePeriodAllocation nodePeriodAllocation) {
        return nodePeriodAllocation == null ? null : BigDecimal.valueOf(nodePeriodAllocation.getAllocatedPercentage());
    }

    public void updateNode(Node node, Object obj) {
        node.setAllocatedPercentage(((BigDecimal)obj).doubleValue());
    }

    public void updatePeriod(NodePeriodAllocation nodePeriodAllocation,
            Object obj) {
        nodePeriodAllocation.setAllocatedPercentage(((BigDecimal)obj).doubleValue());
    }

    public void updateTreeByPeriod(NodeTree nodeTree, String nodeId, String periodId, String strValue) {
        // With the null map the calculator gets no season periods and the node-total step is
        // skipped; with no post-process info the seasonal flag is also false.
        updateTreeBySeasonMap(nodeTree, nodeId, periodId, strValue, (Map) null, null);
    }

    public void updateTreeByPeriod(NodeTree nodeTree, String nodeId, String periodId, String strValue,
            NodePostProcessInfo nppi) {
        updateTreeBySeasonMap(nodeTree, nodeId, periodId, strValue, (Map) null, nppi);

    }
    
    public void updateTree(NodeTree nodeTree, String nodeId, String periodId) {
        // Do nothing
    }
    
    public void updateTreeBySeasonMap(NodeTree nodeTree, String nodeId, String periodId, String strValue,
            Map seasonMap, NodePostProcessInfo nppi) {
        // A node with no allocation for this period is left untouched and nothing is computed.
        NodePeriodAllocation nodePeriod = nodeTree.getNodePeriodAllocations().get(
                new NodePeriodKey(nodeId, periodId));
        
        // Without post-process info (the four-argument updateTreeByPeriod), seasonal totals are not shown.
        boolean isShowSeasonalTotal = nppi != null && nppi.isShowSeasonalTotal();
        
        if (nodePeriod != null) {
            BigDecimal percentageValue = getPercentage(nodePeriod, strValue);
            if (percentageValue != null) {
                // The calculator parses strValue again rather than reading the stored percentage.
                updatePeriodNodeAllocatedPercentage(nodePeriod, percentageValue);
                
                AllocatedUnitCalculator au = new AllocatedUnitCalculator(nodeTree, nodeId, periodId, seasonMap);
                au.calculatePeriodAllocatedUnit(strValue, nodePeriod);
                
                if (isShowSeasonalTotal) {
                    updateSeasonalTotalAllocatedUnit(nodeTree, nodeId, periodId, seasonMap);
                }
    
                // Without a season map (updateTreeByPeriod), the node total is left as it is.
                if (seasonMap != null) {
                    updateAttributeNodeAllocatedUnit(nodeTree, nodeId, periodId, seasonMap);
                }
            }

        }
    }


    /**
     * Looks up the season key mapped to periodId and, when that season has an allocation row for
     * this node, replaces its units with the sum over the season's periods; a null map, an
     * unmapped period or a missing row changes nothing.
     */
    public void updateSeasonalTotalAllocatedUnit(NodeTree nodeTree, String nodeId, String periodId, Map seasonalMap) {
        if (seasonalMap != null) {
            String seasonalKey = (String) seasonalMap.get(periodId);
            if (seasonalKey != null) {
                NodePeriodKey key = new NodePeriodKey(nodeId, seasonalKey);
                NodePeriodAllocation np = nodeTree.getNodePeriodAllocations().get(key);
                if (np != null) {
                    AllocatedUnitCalculator au = new AllocatedUnitCalculator(nodeTree, nodeId, periodId, seasonalMap);
                    au.calculateTotalSeasonalAllocatedUnit(np);
                }
            }
        }
    }


    /**
     * Sets the node's allocated units to the sum over every period key in the map, skipping
     * periods without an allocation, e.g. keys P1 and P2 holding 10 and 15 units give 25; the map
     * must not be null.
     */
    public void updateAttributeNodeAllocatedUnit(NodeTree nodeTree, String nodeId, String periodId, Map<String,String> seasonalMap) {
        
        Node node = nodeTree.getNodeById(nodeId);
        int totalAllocatedUnits = 0;
        for (String seasonalPeriod : seasonalMap.keySet()) {
            NodePeriodAllocation np = nodeTree.getNodePeriodAllocations(nodeId, seasonalPeriod);
            if (np != null) {
                totalAllocatedUnits += np.getAllocatedUnits();
            }
        }
        node.setAllocatedUnits(totalAllocatedUnits);
    }
    
    /**
     * Parses the text as a decimal and never returns null here, so the null check in
     * updateTreeBySeasonMap matters only for overriding subclasses; non-numeric text throws
     * NumberFormatException.
     */
    protected BigDecimal getPercentage(NodePeriodAllocation nodePeriodAllocation, String strValue) {
        BigDecimal percentage = new BigDecimal(strValue);
        return percentage;
    }
    
    protected Object getPercentage(Node node, String strValue) {
        BigDecimal percentage = new BigDecimal(strValue);
        return percentage;
    }
    
    protected void updatePercentage(Node node, BigDecimal percentage) {
        node.setAllocatedPercentage(percentage.doubleValue());
    }
    
    protected void updatePeriodNodeAllocatedPercentage(NodePeriodAllocation nodePeriodAllocation, BigDecimal percentage) {
        nodePeriodAllocation.setAllocatedPercentage(percentage.doubleValue());
    }

}
