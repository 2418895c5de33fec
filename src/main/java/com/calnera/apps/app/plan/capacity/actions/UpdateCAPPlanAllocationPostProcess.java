/*
 * Extends the shared allocation update pass to the supplier-period allocations of a vendor
 * capacity plan. updateValue creates or edits a node's supplier-period allocation, records its id
 * per node, and keeps non-null old values for rollback. postValidate checks those touched
 * allocations against the mandatory and uniqueness rules of the visible production and AC views,
 * and onValidateFail writes the recorded values back. updateTree drops allocations left with no
 * capacity unit and no period key. util stays null until preProcess builds it, so preProcess must
 * run before updateValue, updateTree or a revert.
 */
package com.calnera.apps.app.plan.capacity.actions;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.actions.UpdateAllocationPostProcess;
import com.calnera.apps.app.plan.calendar.SourcingPlanPeriod;
import com.calnera.apps.app.plan.capacity.VendorCapacityPlan;
import com.calnera.apps.app.plan.capacity.util.UpdateCAPPlanAggregatedNodeAttributeUtil;
import com.calnera.apps.app.plan.capacity.util.UpdateSupplierPeriodAttributeUtil;
import com.calnera.apps.app.plan.util.xml.Node;
import com.calnera.apps.app.plan.util.xml.NodePeriodAllocation;
import com.calnera.apps.app.plan.util.xml.NodeTree;
import com.calnera.apps.app.plan.util.xml.NodeTreeAttribute;
import com.calnera.apps.app.plan.util.xml.NodeTreeUpdateInfo;
import com.calnera.apps.app.plan.util.xml.SupplierPeriodAllocation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UpdateCAPPlanAllocationPostProcess extends UpdateAllocationPostProcess{

	/**
	 * Supplier period ids passed to both util classes; nothing in this class adds to them.
	 */
	protected Set<String> updatedSupplierPeriods = new HashSet<String>();
	/**
	 * Read in postProcess to delete the matching sourcing plan period objects; this class never
	 * adds to it, so it is filled only through the util instances that receive it.
	 */
	protected Set<String> removedSupplierPeriods = new HashSet<String>();
	protected UpdateSupplierPeriodAttributeUtil util;
	/**
	 * Maps an update carrying the previous value to the tree it was made in, so
	 * revertSupplierPeriodUpdates can restore it.
	 */
	protected Map<NodeTreeUpdateInfo, NodeTree> revertUpdateInfos = new HashMap<NodeTreeUpdateInfo, NodeTree>();
	/**
	 * Node to ids of supplier-period allocations touched in this request; updateTree and
	 * postValidate walk only these.
	 */
	protected Map<Node, Set<String>> updatedSupplierPeriodAllocation = new HashMap<Node, Set<String>>();
	/**
	 * Supplier-period columns sit below the base editable level: two extra levels with a supplier
	 * view, one without, e.g. base 3 gives 5 or 4.
	 */
	protected int getEditableLevel() {
		boolean supplierView = businessobject.hasSupplierView();
		return  super.getEditableLevel() + (supplierView? 2 : 1);
	}
	
	
	/**
	 * Any update aimed at a supplier period (index 0 or more) is editable without the base level
	 * check.
	 */
	protected boolean isNodeEditable(NodeTree t, NodeTreeUpdateInfo uInfo, int level) {
		if(uInfo.getSupplierPeriodIndex() >= 0) {
			return true;
		}
		return super.isNodeEditable(t, uInfo, level);
	}

	
	
	protected void updateTree(){
		super.updateTree();
		Map viewAttrValues = businessobject.getAttributeValues(new String[]{PlanConsts.ATTR_SHOW_PRODUCTION_VIEW, PlanConsts.ATTR_SHOW_AC_VIEW});
		boolean showProductionView = Boolean.parseBoolean((String)viewAttrValues.get(PlanConsts.ATTR_SHOW_PRODUCTION_VIEW));
		boolean showACView = Boolean.parseBoolean((String)viewAttrValues.get(PlanConsts.ATTR_SHOW_AC_VIEW));
		
		// Cleans up each touched allocation: it is removed when its capacity unit is null or 0 and
		// the period keys of the shown views are empty; a hidden view counts as empty.
		for(Node n : updatedSupplierPeriodAllocation.keySet()) {
			for(String id : updatedSupplierPeriodAllocation.get(n)) {
				SupplierPeriodAllocation sa = n.getSupplierPeriodAllocation(id);
				
				boolean prodPeriodEmpty = true, acPeriodEmpty = true;
				if(showProductionView) {
					String prodPeriodKey = (String)NodeTreeAttribute.PRODUCTION_PERIOD.getSupplierPeriodValue(sa);
					prodPeriodEmpty = (prodPeriodKey == null || prodPeriodKey.length() <= 0);
				}
				if(showACView) {
					String acPeriodKey = (String)NodeTreeAttribute.AC_PERIOD.getSupplierPeriodValue(sa);
					acPeriodEmpty = (acPeriodKey == null || acPeriodKey.length() <= 0);
				}
				Integer unit = (Integer)NodeTreeAttribute.CAPACITY_UNIT.getSupplierPeriodValue(sa);
				if((unit == null || unit == 0) && acPeriodEmpty && prodPeriodEmpty) {
					NodeTree n2 =wrapper.getNodeTreeByNodeId(n.getId());
					util.updateSupplierPeriodAllocatedUnit(n2, n, sa, "0");
					// Read before the asterisk is cleared below, so it still says whether this
					// allocation was marked.
					int acnt = sa.getShowAsteriskCount();
					if(acnt > 0)
						util.updateSupplierPeriodShowAsterisk(n2, n, sa, false);
					n.removeSupplierPeriodAllocation(id);
					
					// Once removal leaves a single allocation for the sourcing period, the
					// remaining ones lose their asterisk, e.g. two marked allocations for one
					// period become one unmarked one.
					if(acnt > 0 && !n.isMultipleSupplierPeriodAllocationForSourcingPeriod(sa.getPeriodId())) {
						List<SupplierPeriodAllocation> alist = n.getSupplierPeriodAllocation(NodeTreeAttribute.DC_PERIOD, sa.getPeriodId());
						
						for(SupplierPeriodAllocation t2 : alist) {
							util.updateSupplierPeriodShowAsterisk(n2, n, t2, false);
						}
						
					}
				}
			}
		}
	}

	/**
	 * Base errors win; otherwise each touched allocation gets the mandatory check, the uniqueness
	 * check against the plan, then the mandatory check with uKey, and the first failure's message
	 * is returned; null means all passed.
	 */
	protected Message postValidate(String uKey, Map<String, List<NodeTreeUpdateInfo>> uInfoMap){
		Message msg = super.postValidate(uKey, uInfoMap);
		if(msg != null) {
			return msg;
		}
		Map viewAttrValues = businessobject.getAttributeValues(new String[]{PlanConsts.ATTR_SHOW_PRODUCTION_VIEW, PlanConsts.ATTR_SHOW_AC_VIEW});
		boolean showProductionView = Boolean.parseBoolean((String)viewAttrValues.get(PlanConsts.ATTR_SHOW_PRODUCTION_VIEW));
		boolean showACView = Boolean.parseBoolean((String)viewAttrValues.get(PlanConsts.ATTR_SHOW_AC_VIEW));
		// With neither view shown there are no supplier-period fields to check.
		if(!showProductionView && !showACView) {
			return null;
		}
		VendorCapacityPlan plan = (VendorCapacityPlan)wrapper.getBusinessobject();
		CAPPlanSupplierPeriodMandatoryFieldCheck mCheck = new CAPPlanSupplierPeriodMandatoryFieldCheck();
		CAPPlanSupplierPeriodUniqueCheck uCheck = new CAPPlanSupplierPeriodUniqueCheck();
		for(Node n : updatedSupplierPeriodAllocation.keySet()) {
			for(String id : updatedSupplierPeriodAllocation.get(n)) {
				SupplierPeriodAllocation sa = n.getSupplierPeriodAllocation(id);
				if(!mCheck.validate(showProductionView, showACView, sa)) {
					return mCheck.createMessage(null, null);
				}
				if(!uCheck.validate(plan, n, sa)) {
					return uCheck.createMessage(null, null);
				}
				if(!mCheck.validate(showProductionView, showACView, sa, uKey)) {
					return mCheck.createMessage(null, null);
				}
			}
		}
		return null;
	}
	/**
	 * Base rollback first, then the supplier-period values this class changed.
	 */
	protected void onValidateFail() {
		super.onValidateFail();
		revertSupplierPeriodUpdates();
	}


	/**
	 * Negative supplier period index means a plain node update, handled by the base class.
	 */
	protected void updateValue(NodeTree nt, NodeTreeUpdateInfo uInfo) {
		
		int spIndex = uInfo.getSupplierPeriodIndex();
		if(spIndex < 0) {
			super.updateValue(nt, uInfo);
		} else {
			NodeTreeAttribute attr = uInfo.getAttrType();
			
			
			Node node = nt.getNodeById(uInfo.getNodeId());
			SupplierPeriodAllocation sa = node.getSupplierPeriodAllocationForSourcingPeriod(spIndex, uInfo.getPeriodKey());
			// No allocation yet for this sourcing period, so one is added in the slot and seeded
			// with the node's planned units for that period, when such an allocation exists.
			if(sa == null) {
					
				sa =node.addSupplierPeriodAllocation(spIndex);
				sa.setPeriodId(uInfo.getPeriodKey());
				NodePeriodAllocation pa = nt.getNodePeriodAllocations(uInfo.getNodeId(), uInfo.getPeriodKey());
				if(pa != null){
					util.updateSupplierPeriodAllocatedUnit(nt, node, sa, Integer.toString(pa.getPlannedUnits()));
				
					// When the period now has more than one allocation, every DC_PERIOD allocation
					// of it is marked with an asterisk.
					boolean show = node.isMultipleSupplierPeriodAllocationForSourcingPeriod(uInfo.getPeriodKey());
					if(show) {
						List<SupplierPeriodAllocation> alist = node.getSupplierPeriodAllocation(NodeTreeAttribute.DC_PERIOD, uInfo.getPeriodKey());
						for(SupplierPeriodAllocation t : alist){
							util.updateSupplierPeriodShowAsterisk(nt, node, t, show);
						}
					}
				}
				
				
			}
			if(NodeTreeAttribute.CAPACITY_UNIT.equals(attr)) {
				util.updateSupplierPeriodCapacityUnit(nt, node, sa, uInfo.getPeriodKey(), uInfo.getAttrValue());
			} else if(NodeTreeAttribute.MONTH_CAP_UNIT.equals(attr)) {
				util.updateSupplierPeriodMonthCapUnit(nt, node, sa, uInfo.getPeriodKey(), uInfo.getAttrValue());
			} else {
				String oldValue = (String)attr.getSupplierPeriodValue(sa);
				String nValue = uInfo.getAttrValue();
				util.updateSupplierPeriodValue(wrapper.getNodeTrees(), attr, nt, node, sa, nValue, oldValue);
				// Only values that had a prior non-null value are recorded, so a rollback restores
				// only those attributes.
				if(oldValue != null) {
					//keep a record of the old values, in case we have to rollback our changes later
					revertUpdateInfos.put(new NodeTreeUpdateInfo(uInfo.getNodeId(), uInfo.getPeriodKey(), uInfo.getAttrType(), oldValue, uInfo.getSupplierPeriodIndex()), nt);
				}
			}
			
			// Records the allocation id even for capacity and month capacity updates, which keep
			// no revert entry.
			Set<String> set = updatedSupplierPeriodAllocation.get(node);
			if(set == null) {
				set = new HashSet<String>();
				updatedSupplierPeriodAllocation.put(node, set);
			}
			set.add(sa.getId());
		}
		
	}


	/**
	 * Looks up, in the recorded slot, the allocation whose period id matches the recorded period
	 * key; updates whose slot is empty or whose allocation is gone are skipped. The recorded old
	 * value is written as the new one, with the current value passed as the old.
	 */
	protected void revertSupplierPeriodUpdates(){
		for(NodeTreeUpdateInfo info : revertUpdateInfos.keySet()) {
			NodeTree nt = revertUpdateInfos.get(info);
			int spIndex = info.getSupplierPeriodIndex();
			NodeTreeAttribute attr = info.getAttrType();
			Node node = nt.getNodeById(info.getNodeId());
			String[] ids =node.getSupplierPeriods()[spIndex];
			SupplierPeriodAllocation sa = null;
			boolean found = false;
			if(ids != null) {
				for(String id : ids){
					sa = node.getSupplierPeriodAllocation(id);
					if(sa.getPeriodId().equals(info.getPeriodKey())) {
						found = true;
						break;
					}
				}
			}
			if(!found) {
				continue;
			}
			String oldValue = (String)attr.getSupplierPeriodValue(sa);
			String nValue = info.getAttrValue();
			util.updateSupplierPeriodValue(wrapper.getNodeTrees(), attr, nt, node, sa, nValue, oldValue);
		}
	}
	
	
	protected void preProcess(String uKey){
		super.preProcess(uKey);
		// Built after the base preProcess and handed this object's collections, so updates made
		// through util share the same sets.
		util = new UpdateSupplierPeriodAttributeUtil(seasonPeriods, updatedAttributes, updatedPeriods, updatedSupplierPeriods, removedSupplierPeriods);
	}
	
	protected void postProcess(String uKey){
		super.postProcess(uKey);
		List<String> objectIds = new ArrayList<String>();
		// Removed ids with no sourcing plan period object under uKey are skipped; an empty array
		// is passed when nothing matched.
		for(String id : removedSupplierPeriods) {
			SourcingPlanPeriod spp = SourcingPlanPeriod.getSourcingPlanPeriod(uKey, id);
			if(spp != null) {
				objectIds.add(spp.getObjectId());
			}
		}
		
		String[] ids= new String[objectIds.size()];
		objectIds.toArray(ids);
		SurrogateObject.deleteObjects(ids);
	}
	
	
	protected void updateAggregatedNodes(){
		super.updateAggregatedNodes();
		List<NodeTree> srcTree = new ArrayList<NodeTree>();
		srcTree.add(wrapper.getRootTree());
		// The total node is rebuilt from the root tree first, and the balance node is then derived
		// from totalTree.
		UpdateCAPPlanAggregatedNodeAttributeUtil aUtil = new UpdateCAPPlanAggregatedNodeAttributeUtil(seasonPeriods, updatedAttributes, updatedPeriods, updatedSupplierPeriods, removedSupplierPeriods);
		aUtil.updateTotalNode(sourcingPlanViewName, srcTree, wrapper.getNodeTrees(), totalTree, nodePostProcessInfo);
		aUtil.updateBalanceNode(totalTree, balanceTree);
	}
	
	
}
