/*
 * Applies an edited planned-unit count and then recomputes planned percentages to match. The diff
 * methods return new minus old units, or null when nothing changed. updateTreeBySeasonMap runs the
 * inherited update first. When a season map is given, it then rebuilds percentages with
 * PlannedPercentageCalculator against a base chosen by time period and seasonal-total setting.
 * updateAttributeSeasonalTotal re-sums a seasonal allocation from its periods and recalculates
 * percentages from that new total.
 */
package com.calnera.apps.app.plan.util.xml.updater;

import com.calnera.apps.app.plan.util.NodePostProcessInfo;
import com.calnera.apps.app.plan.util.xml.Node;
import com.calnera.apps.app.plan.util.xml.NodePeriodAllocation;
import com.calnera.apps.app.plan.util.xml.NodePeriodKey;
import com.calnera.apps.app.plan.util.xml.NodeTree;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

/**
 * Once planned units has been changed, we also need to
 * calculate percentage and update it.
 */
public class PlannedUnitUpdater extends CommonUpdater {
	
	public PlannedUnitUpdater(){
		
	}
	public Integer getPeriodValue(NodePeriodAllocation nodePeriodAllocation) {
		return  (nodePeriodAllocation == null) ? null : Integer.valueOf(nodePeriodAllocation.getPlannedUnits());
	}
	
	public Integer getNodeValue(Node node) {
		return node == null ? null : Integer.valueOf(node.getPlannedUnits());
	}

	protected Integer getPeriodNodeDiff(NodePeriodAllocation nodePeriodAllocation,
			String value) {
		int oldPlannedUnits = nodePeriodAllocation.getPlannedUnits();
		// Integer.parseInt throws NumberFormatException on non-integer text. Example: "120"
		// against an old 100 gives 20, and "100" gives null.
		Integer diff = Integer.valueOf(Integer.parseInt(value)).intValue() - oldPlannedUnits;
		return (diff.intValue() == 0) ? null : diff;
	}
	
	protected Integer getAttributeNodeDiff(Node node, String value) {
		int oldPlannedUnits = node.getPlannedUnits();
		Integer diff = Integer.valueOf(Integer.parseInt(value)).intValue() - oldPlannedUnits;
		return (diff.intValue() == 0) ? null : diff;
	}
	

	protected void updateAttributeNodeByDiff(Node node, Object diff) {
		// The diff must be an Integer, as produced by the diff methods above.
		node.setPlannedUnits(node.getPlannedUnits() + ((Integer) diff).intValue());
	}
	
	protected void updatePeriodNodeByDiff(NodePeriodAllocation nodePeriodAllocation, Object diff){
		nodePeriodAllocation.setPlannedUnits(nodePeriodAllocation.getPlannedUnits() + ((Integer) diff).intValue());
	}

	public void updateAttributeSeasonalTotal(NodeTree tree, String nodeId,
			String seasonKey, NodePeriodAllocation nodePeriodAllocation,
			List<String> monthKeys) {
		// Keys without an allocation add nothing to the seasonal sum.
		int units = 0;
		for(String periodKey : monthKeys){
			NodePeriodAllocation monthNodePeriod = (tree.getNodePeriodAllocations()).get(new NodePeriodKey(nodeId, periodKey));
			if(monthNodePeriod != null){
				units += Integer.valueOf(monthNodePeriod.getPlannedUnits());
			}
		}
		// Update seasonal planned units.
		nodePeriodAllocation.setPlannedUnits(units);
		
		// Percentages of the listed periods are recalculated against the new seasonal sum.
		PlannedPercentageCalculator calculator = new PlannedPercentageCalculator(tree, nodeId, monthKeys);
		calculator.calculateSeasonalPlannedPercentage(new BigDecimal(units));
	}

	public void updateTreeBySeasonMap(NodeTree tree, String id, String periodKey,
			String value, Map seasonMonths, NodePostProcessInfo info) {
		super.updateTreeBySeasonMap(tree, id, periodKey, value, seasonMonths, info);
		// Without a season map only the inherited update runs and no percentage changes.
		if(seasonMonths == null) return;
		
		String seasonKey = (String) seasonMonths.get(periodKey);
		Node node = (tree.getNodeById(id));
		 
		PlannedPercentageCalculator calculator = null;
		String timePeriod = info.getTimePeriod();
		if(timePeriod != null){
			// In month view the base is the seasonal allocation when seasonal totals are shown and
			// the node total otherwise. Other views use the plan-by-season keys with the node
			// total.
			if(timePeriod.equalsIgnoreCase("Month")){
				calculator = new PlannedPercentageCalculator(tree, id, UpdaterUtil.getSeasonalMonthWeeks(seasonKey, seasonMonths));
				if(info.isShowSeasonalTotal()){
					// With no season key for the period, no percentage is recalculated in seasonal
					// mode.
					if(seasonKey != null){
						NodePeriodAllocation currentSeasonalPeriod = tree.getNodePeriodAllocations(id, seasonKey);
						calculator.calculateSeasonalPlannedPercentage(new BigDecimal(currentSeasonalPeriod.getPlannedUnits()));
					}
				}else{
					calculator.calculateSeasonalPlannedPercentage(new BigDecimal(node.getPlannedUnits()));
				}
			}else{
				calculator = new PlannedPercentageCalculator(tree, id, info.getPlanBySeasonPeriodKeys());
				calculator.calculateSeasonalPlannedPercentage(new BigDecimal(node.getPlannedUnits()));
			}
		}
	}
	
	public void updateNode(Node node, Object value){
		// The value must be an Integer; unboxing is done directly into setPlannedUnits.
		node.setPlannedUnits((Integer) value);
	}
	
	public void updatePeriod(NodePeriodAllocation nodePeriodAllocation, Object value){
		nodePeriodAllocation.setPlannedUnits((Integer) value);
	}
}
