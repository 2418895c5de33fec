/*
 * Clears capacity, allocated and asterisk values on supplier period allocations, recomputes the
 * plan's Total and Balance aggregated nodes, and deletes sourcing plan period objects listed as
 * removed. The constructor reads the plan's season periods and view flags, then builds two helpers
 * that are handed the same four tracking sets held here. Callers make their edits through the
 * delete and update methods first and call removeObsoleteSupplierPeriods last, because it only
 * acts on ids already present in removedSupplierPeriods.
 */
package com.calnera.apps.app.plan.capacity.util;

import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.SourcingPlanMaster;
import com.calnera.apps.app.plan.SourcingPlanNode;
import com.calnera.apps.app.plan.calendar.SourcingPlanPeriod;
import com.calnera.apps.app.plan.util.NodePostProcessInfo;
import com.calnera.apps.app.plan.util.xml.Node;
import com.calnera.apps.app.plan.util.xml.NodeTree;
import com.calnera.apps.app.plan.util.xml.NodeTreeAttribute;
import com.calnera.apps.app.plan.util.xml.SupplierPeriodAllocation;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DeleteSupplierPeriodUtil {
	
	/**
	 * Passed by reference to both helpers in the constructor; this class itself only hands it on.
	 */
	protected Set<NodeTreeAttribute> updatedAttributes = new HashSet<NodeTreeAttribute>();

	protected Set<String> updatedPeriods = new HashSet<String>();
	
	protected Map<String, String> seasonPeriods;
	
	protected NodePostProcessInfo nodePostProcessInfo = null;
	
	// period ids collected during allocation updates; removed ones are deleted in removeObsoleteSupplierPeriods
	private Set<String> updatedSupplierPeriods = new HashSet<String>();
	private Set<String> removedSupplierPeriods = new HashSet<String>();
	
	private UpdateSupplierPeriodAttributeUtil util;
	
	private UpdateCAPPlanAggregatedNodeAttributeUtil aggregatedUtil;
	
	private boolean isShowACView = false;
	private boolean isShowProdView = false;
	
	private String planOID = null;
	
	public DeleteSupplierPeriodUtil(String planOID) {
		SourcingPlanMaster master = new SourcingPlanMaster(planOID);
        this.seasonPeriods = master.retrieveSeasonPeriods();
        
        Map results = master.getAttributeValues(new String[] {PlanConsts.ATTR_SHOW_AC_VIEW, PlanConsts.ATTR_SHOW_PRODUCTION_VIEW});
        // Boolean.parseBoolean yields false for a missing (null) attribute or for any text other
        // than "true" in any case, so an unset flag turns the view off.
        isShowACView = Boolean.parseBoolean((String) results.get(PlanConsts.ATTR_SHOW_AC_VIEW));
        isShowProdView = Boolean.parseBoolean((String) results.get(PlanConsts.ATTR_SHOW_PRODUCTION_VIEW));
        
		// Both helpers receive the very same set instances, so anything either one records is seen
		// by removeObsoleteSupplierPeriods.
		util = new UpdateSupplierPeriodAttributeUtil(seasonPeriods, 
                updatedAttributes, 
                updatedPeriods,
                updatedSupplierPeriods,
                removedSupplierPeriods);
        
        aggregatedUtil = new UpdateCAPPlanAggregatedNodeAttributeUtil(seasonPeriods, 
                updatedAttributes, 
                updatedPeriods,
                updatedSupplierPeriods,
                removedSupplierPeriods);
        
        this.planOID = planOID;
	}
	
	/**
	 * Deleting is done by writing "0" as the new capacity unit for the given period key; the
	 * helper's result is returned unchanged.
	 */
	public boolean deleteCapacityUnit(NodeTree tree, Node node, SupplierPeriodAllocation sp, String periodKey) {
		return util.updateSupplierPeriodCapacityUnit(tree, node, sp, periodKey, "0");
	}
	
	public boolean deleteAllocatedUnit(NodeTree tree, Node node, SupplierPeriodAllocation sp) {
		return util.updateSupplierPeriodAllocatedUnit(tree, node, sp, "0");
	}
	
	public boolean deleteShowAsteriskCount(NodeTree tree, Node node, SupplierPeriodAllocation sp) {
		return util.updateSupplierPeriodShowAsterisk(tree, node, sp, false);
	}
	
	public boolean deleteSupplierPeriod(List<NodeTree> tree, NodeTree totalNodeTree, Node node, SupplierPeriodAllocation sp) {
		String supplierPeriodId = "";
		// Each enabled view is updated separately, passing an empty supplier period id together
		// with the allocation's current AC or production period id; with both views off nothing
		// changes, yet true is still returned.
		if(isShowACView) {
			util.updateSupplierPeriodValue(tree, NodeTreeAttribute.AC_PERIOD, totalNodeTree, node, sp, supplierPeriodId, sp.getAcPeriodId());
		}
		if(isShowProdView) {
			util.updateSupplierPeriodValue(tree, NodeTreeAttribute.PRODUCTION_PERIOD, totalNodeTree, node, sp, supplierPeriodId, sp.getProdPeriodId());
		}
		
		return true;
	}
	public void updateAggregatedNodes(List<NodeTree> nodes, SourcingPlanNode totalNode, NodeTree totalNodeTree, SourcingPlanNode balanceNode, NodeTree balanceNodeTree) {
		aggregatedUtil.updateTotalNode("Sourcing Period", nodes, null, totalNodeTree, nodePostProcessInfo);
		// Runs after updateTotalNode and takes the same totalNodeTree, so the balance is worked
		// out from the tree as the total update left it; the two updateNodeTree calls then store
		// both trees.
		aggregatedUtil.updateBalanceNode(totalNodeTree, balanceNodeTree);
		
		totalNode.updateNodeTree(totalNodeTree);
		balanceNode.updateNodeTree(balanceNodeTree);
	}
	
	public void updateAggregatedNodes(List<NodeTree> nodes) {
		SourcingPlanMaster master = new SourcingPlanMaster(planOID);
		List<String> selectables = new ArrayList<String>();
		selectables.add("id");
		selectables.add("description");
		
		// Limits the query to aggregated nodes described as "Total" or "Balance".
		FilterCondition condition1 = new FilterCondition("description", ConditionOperator.EQUAL, "Total");
		FilterCondition condition2 = new FilterCondition("description", ConditionOperator.EQUAL, "Balance");
		condition1.addCondition(LogicalOperator.OR, condition2);
		condition1.setComposite(false);
		
        List aggregatedNodesMapList = master.getPlanAggregatedNodes(selectables, condition1.toString(), "");
        
        NodeTree totalNodeTree = null;
        NodeTree balanceNodeTree = null;
        SourcingPlanNode totalNode = null;
        SourcingPlanNode balanceNode = null;
        
        int size = aggregatedNodesMapList.size();
        // If several rows share a description, the last one in the list wins; a description that
        // never appears leaves its node and tree null when passed on.
        for (int i = 0;i < size;i++) {
            Map node = (Map) aggregatedNodesMapList.get(i);
            String nodeId = (String) node.get("id");
            String description = (String) node.get("description");
            
            SourcingPlanNode sourcingPlanNode = new SourcingPlanNode(nodeId);
            
            if(description.equals("Total")) {
            	totalNode = sourcingPlanNode;
            	totalNodeTree = sourcingPlanNode.getNodeTree();
            }
            else if(description.equals("Balance")) {
            	balanceNode = sourcingPlanNode;
            	balanceNodeTree = sourcingPlanNode.getNodeTree();
            }
        }
        
        updateAggregatedNodes(nodes, totalNode, totalNodeTree, balanceNode, balanceNodeTree);
	}
	
	public void removeObsoleteSupplierPeriods() {
		try {
			if(removedSupplierPeriods != null && removedSupplierPeriods.size() > 0) {
				Iterator<String> iter = removedSupplierPeriods.iterator();
				while(iter.hasNext()) {
					String periodID = iter.next();
					// Each removed period id is looked up within this plan; ids with no matching
					// object are skipped, and the rest are deleted one at a time.
					SourcingPlanPeriod object = SourcingPlanPeriod.getSourcingPlanPeriod(planOID, periodID);
					if (object != null) {
						SurrogateObject.deleteObjects(new String[]{object.getObjectId()});
					}
				}
			}
		} catch (Exception e) {
			// A failure during lookup or deletion is rethrown wrapped in FrameworkException,
			// stopping at the first failing id; the set is not cleared afterwards.
			throw new FrameworkException(e);
		}
	}

}
