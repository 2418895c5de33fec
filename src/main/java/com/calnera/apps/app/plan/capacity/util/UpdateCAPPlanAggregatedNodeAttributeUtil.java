/*
 * Extends the shared total and balance recalculation so that, besides ordinary periods,
 * per-supplier-period columns are also kept. updateTotalNode first runs the inherited totalling,
 * then sums each updated attribute across the source trees for each updated supplier period not
 * marked removed, refreshes two node-level totals, and finally drops removed supplier periods.
 * updateBalanceNode reads values back from the total tree and writes differences into the balance
 * tree, so it sees stale figures unless updateTotalNode has already run. Both overrides share the
 * two supplier-period sets held in fields.
 */
package com.calnera.apps.app.plan.capacity.util;

import com.calnera.apps.app.plan.util.NodePostProcessInfo;
import com.calnera.apps.app.plan.util.UpdateAggregatedNodeAttributeUtil;
import com.calnera.apps.app.plan.util.xml.Node;
import com.calnera.apps.app.plan.util.xml.NodePeriodAllocation;
import com.calnera.apps.app.plan.util.xml.NodeTree;
import com.calnera.apps.app.plan.util.xml.NodeTreeAttribute;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class UpdateCAPPlanAggregatedNodeAttributeUtil extends UpdateAggregatedNodeAttributeUtil {
	/**
	 * Supplier periods whose totals and balances are recomputed; both overrides iterate it without
	 * a null check, so it must be non-null by then.
	 */
	protected Set<String> updatedSupplierPeriods;
	/**
	 * Supplier periods to skip in the writing loops and then delete from the total and balance
	 * trees; null means none are removed.
	 */
	protected Set<String> removedSupplierPeriods;
	
	/**
	 * Leaves both supplier-period sets null, so updatedSupplierPeriods must be assigned before
	 * either override is called.
	 */
	protected UpdateCAPPlanAggregatedNodeAttributeUtil(Map<String, String> existingPeriodSeasonMap, Set<NodeTreeAttribute> updatedAttributes, Set<String> updatedPeriods) {
		super(existingPeriodSeasonMap, updatedAttributes, updatedPeriods);
	}
	public UpdateCAPPlanAggregatedNodeAttributeUtil(Map<String, String> existingPeriodSeasonMap, Set<NodeTreeAttribute> updatedAttributes, Set<String> updatedPeriods, Set<String> updatedSupplierPeriods, Set<String> removedSupplierPeriods) {
		super(existingPeriodSeasonMap, updatedAttributes, updatedPeriods);
		this.updatedSupplierPeriods = updatedSupplierPeriods;
		this.removedSupplierPeriods = removedSupplierPeriods;
	}
	
	@Override
	public void updateTotalNode(String totalPeriodName, List<NodeTree> treesForCalculatingTotal, List<NodeTree> nodeTree, NodeTree totalNodeTree, NodePostProcessInfo info) {
		super.updateTotalNode(totalPeriodName, treesForCalculatingTotal, nodeTree, totalNodeTree, info);
		// Per-supplier-period writes use a fresh info with setUpdateNodeTotal(false) instead of
		// the caller's info, which only the inherited step receives.
		NodePostProcessInfo newInfo = new NodePostProcessInfo();
		newInfo.setUpdateNodeTotal(false);
		// The first root node under an empty key is taken as the single total row; an empty list
		// makes get(0) throw.
		Node totalNode = totalNodeTree.getRootNode("").get(0);
	    for(String supplierPeriod : updatedSupplierPeriods){
			// A period present in both sets is skipped here and deleted at the end, so it ends up
			// absent rather than written.
			if(removedSupplierPeriods != null && removedSupplierPeriods.contains(supplierPeriod)) continue;
			// The period column is added before any value is written into it.
			totalNodeTree.addPeriod(supplierPeriod, "");
		    for (NodeTreeAttribute attr : updatedAttributes) {
				Object value = attr.getTotalValue("Supplier Period", treesForCalculatingTotal, new String[]{supplierPeriod});
				// A null total is not written, leaving whatever value the column already had.
				if (value != null){
					attr.updateTreeBySeasonMap(totalNodeTree, totalNode.getId(), supplierPeriod, String.valueOf(value), seasonPeriods,newInfo);
				}
		    }
	    }
	    // These two attributes are also summed across all supplier periods and stored on the node
	    // itself, but only when listed as updated.
	    if(updatedAttributes.contains(NodeTreeAttribute.SUPPLIER_VIEW_ALLOCATED_UNIT)){
		    Object value = NodeTreeAttribute.SUPPLIER_VIEW_ALLOCATED_UNIT.getTotalValue("Supplier Period", treesForCalculatingTotal);
		    NodeTreeAttribute.SUPPLIER_VIEW_ALLOCATED_UNIT.updateNode(totalNode, value);
			
	    }
	    if(updatedAttributes.contains(NodeTreeAttribute.SHOW_ASTERISK_COUNT)){
	    	Object value = NodeTreeAttribute.SHOW_ASTERISK_COUNT.getTotalValue("Supplier Period", treesForCalculatingTotal);
			NodeTreeAttribute.SHOW_ASTERISK_COUNT.updateNode(totalNode, value);
			
	    }
	    // Removal runs after all writes, so a removed period stays gone even if an earlier step
	    // added it.
	    if(removedSupplierPeriods != null){
		    for(String supplierPeriod : removedSupplierPeriods){
		    	totalNodeTree.removePeriod(supplierPeriod, "");
		    }
	    }
	}
	
	@Override
	public void updateBalanceNode(NodeTree totalNodeTree, NodeTree balanceNodeTree) {
		Node totalNode = totalNodeTree.getRootNode("").get(0);
		Node balanceNode = balanceNodeTree.getRootNode("").get(0);
		
		NodePostProcessInfo nodePostProcessInfo = new NodePostProcessInfo();
		nodePostProcessInfo.setUpdateNodeTotal(false);
		
		// Each ordinary period gets planned minus capacity, e.g. planned 120 and capacity 100 give
		// 20; unboxing throws if either value is null.
		for (String p : updatedPeriods) {
			balanceNodeTree.addPeriod(p, "");
			NodePeriodAllocation nodePeriodAllocation = totalNodeTree.getNodePeriodAllocations(totalNode.getId(), p);
			Integer var = (Integer)NodeTreeAttribute.PLANNED_UNIT.getPeriodValue(nodePeriodAllocation);
			Integer plannedVar = (Integer)NodeTreeAttribute.CAPACITY_UNIT.getPeriodValue(nodePeriodAllocation);
			
			// When the period maps to a season period, that season column is recomputed the same
			// way from the total tree.
			String matchedSeasonPeriod = seasonPeriods.get(p);
			NodeTreeAttribute.PLANNED_UNIT.updateTreeByPeriod(balanceNodeTree, balanceNode.getId(), p, String.valueOf(var.intValue() - plannedVar.intValue()), nodePostProcessInfo);
			
			if (matchedSeasonPeriod != null) {
				NodePeriodAllocation matchedSeasonPeriodNodePeriodAllocations = totalNodeTree.getNodePeriodAllocations(totalNode.getId(), matchedSeasonPeriod);
				Integer matchedSeasonPeriodVar = (Integer)NodeTreeAttribute.PLANNED_UNIT.getPeriodValue(matchedSeasonPeriodNodePeriodAllocations);
				Integer matchedSeasonPeriodPlannedVar = (Integer)NodeTreeAttribute.CAPACITY_UNIT.getPeriodValue(matchedSeasonPeriodNodePeriodAllocations);
				NodeTreeAttribute.PLANNED_UNIT.updateTreeByPeriod(balanceNodeTree, balanceNode.getId(), matchedSeasonPeriod, String.valueOf(matchedSeasonPeriodVar.intValue() - matchedSeasonPeriodPlannedVar.intValue()), nodePostProcessInfo);
			}
					
		}
		// Supplier periods get allocated minus capacity, and the asterisk count is copied
		// unchanged; these writes use the overload without post-process info.
		for(String supplierPeriod : updatedSupplierPeriods){
			if(removedSupplierPeriods != null && removedSupplierPeriods.contains(supplierPeriod)) continue;
			balanceNodeTree.addPeriod(supplierPeriod, "");
			NodePeriodAllocation nodePeriodAllocation = totalNodeTree.getNodePeriodAllocations(totalNode.getId(), supplierPeriod);
			Integer supplierPeriodVar = (Integer)NodeTreeAttribute.SUPPLIER_VIEW_ALLOCATED_UNIT.getPeriodValue(nodePeriodAllocation);
			Integer supplierPlannedVar = (Integer)NodeTreeAttribute.CAPACITY_UNIT.getPeriodValue(nodePeriodAllocation);
			Integer showAsteriskCount = (Integer)NodeTreeAttribute.SHOW_ASTERISK_COUNT.getPeriodValue(nodePeriodAllocation);
			NodeTreeAttribute.SUPPLIER_VIEW_ALLOCATED_UNIT.updateTreeByPeriod(balanceNodeTree, balanceNode.getId(), supplierPeriod, String.valueOf(supplierPeriodVar.intValue() - supplierPlannedVar.intValue()));
			NodeTreeAttribute.SHOW_ASTERISK_COUNT.updateTreeByPeriod(balanceNodeTree, balanceNode.getId(), supplierPeriod, String.valueOf(showAsteriskCount));
		}
		// Node-level balances come from the total node's getters, so they reflect what
		// updateTotalNode stored there.
		NodeTreeAttribute.PLANNED_UNIT.updateNode(balanceNode, totalNode.getPlannedUnits() - totalNode.getCapacityUnits());
		NodeTreeAttribute.SUPPLIER_VIEW_ALLOCATED_UNIT.updateNode(balanceNode, totalNode.getAllocatedUnits() - totalNode.getCapacityUnits());
		NodeTreeAttribute.SHOW_ASTERISK_COUNT.updateNode(balanceNode, totalNode.getShowAsteriskCount());
		if(removedSupplierPeriods != null){
			for(String supplierPeriod : removedSupplierPeriods){
				balanceNodeTree.removePeriod(supplierPeriod, "");
			}
		}
	}
}
