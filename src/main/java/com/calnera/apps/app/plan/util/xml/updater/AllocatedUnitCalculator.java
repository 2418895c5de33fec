/*
 * Converts an allocated percentage into allocated units for one node and period, and totals units
 * over a season. The tree, node id, period key and season map are fixed at construction and shared
 * by both methods. Unit counts are held as ints, so results are cut to whole units.
 */
package com.calnera.apps.app.plan.util.xml.updater;

import com.calnera.apps.app.plan.util.xml.NodePeriodAllocation;
import com.calnera.apps.app.plan.util.xml.NodePeriodKey;
import com.calnera.apps.app.plan.util.xml.NodeTree;
import com.calnera.apps.app.util.MathHelper;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

public class AllocatedUnitCalculator {
    
    private NodeTree tree;
    private String nodeId;
    private String periodKey;
    private Map<String, String> seasonPeriods;
    private final BigDecimal HUNDRED_PERCENT = new BigDecimal(100);

    public AllocatedUnitCalculator(NodeTree tree, String nodeId,
            String periodKey, Map<String, String> seasonPeriods) {
        super();
        this.tree = tree;
        this.nodeId = nodeId;
        this.periodKey = periodKey;
        this.seasonPeriods = seasonPeriods;
    }
    
    /**
     * Allocated units = parent planned units * percentage / 100.
     */
    public void calculatePeriodAllocatedUnit(String strValue, NodePeriodAllocation nodePeriod) {

        BigDecimal percentageValue = new BigDecimal(strValue);
        BigDecimal allocatedUnits = BigDecimal.ZERO;
        
        // Without a "Sourcing Period" parent the result stays zero. E.g. parent planned 200 and
        // text "25" give 5000 / 100, stored as 50; any fraction is dropped by intValue.
        String parentId = tree.getNodeById(nodeId).getParentNode("Sourcing Period");
        if (parentId != null) {
            NodePeriodAllocation parentPeriod = tree.getNodePeriodAllocations(parentId, periodKey);
            allocatedUnits = BigDecimal.valueOf(parentPeriod.getPlannedUnits()).multiply(percentageValue);
            allocatedUnits = MathHelper.divide(MathHelper.getContext(), allocatedUnits, HUNDRED_PERCENT);
        }
        
        nodePeriod.setAllocatedUnits(allocatedUnits.intValue());
    }
    
    public void calculateTotalSeasonalAllocatedUnit(NodePeriodAllocation np) {
        // The season key mapped to this period picks the periods to add up; the season map must be
        // non-null here, and periods lacking an allocation add nothing.
        List<String> allPeriods = UpdaterUtil.getSeasonalMonthWeeks(seasonPeriods.get(periodKey), seasonPeriods);
        
        BigDecimal seasonTotal = BigDecimal.ZERO;
        for (String p : allPeriods) {
            NodePeriodKey npKey = new NodePeriodKey(nodeId, p);
            NodePeriodAllocation period = tree.getNodePeriodAllocations().get(npKey);
            if (period != null) {
                seasonTotal = seasonTotal.add(BigDecimal.valueOf(period.getAllocatedUnits()));
            }
        }
        np.setAllocatedUnits(seasonTotal.intValue());
    }


}
