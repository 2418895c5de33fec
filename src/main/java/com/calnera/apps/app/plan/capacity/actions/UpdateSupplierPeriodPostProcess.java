/*
 * Applies edited CapacityUnit values from a supplier-period table to the sourcing plan's node
 * trees, then recomputes the plan's Total and Balance aggregated nodes and saves every tree it
 * touched. execute reads the table rows and the diff of the request parameters, and loads the
 * month/week-to-season period map. It then walks up the parent node chain, caching each NodeTree
 * in trees, and updates each changed allocation. Only when something changed does it update the
 * aggregates and write every cached tree back through updateNodeXml. The same set instances are
 * handed to both util objects, so the aggregate step is given the sets the row step filled.
 */
package com.calnera.apps.app.plan.capacity.actions;

import com.calnera.apps.app.common.util.DiffManager;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.action.Response;
import com.calnera.apps.app.core.actions.process.TableBusinessProcess;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.plan.PlanConstants;
import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.SourcingPlanInternalNode;
import com.calnera.apps.app.plan.SourcingPlanNode;
import com.calnera.apps.app.plan.calendar.SPCTConsts;
import com.calnera.apps.app.plan.capacity.VendorCapacityPlan;
import com.calnera.apps.app.plan.capacity.util.SupplierViewObjectIdParameterUtil;
import com.calnera.apps.app.plan.capacity.util.UpdateCAPPlanAggregatedNodeAttributeUtil;
import com.calnera.apps.app.plan.capacity.util.UpdateSupplierPeriodAttributeUtil;
import com.calnera.apps.app.plan.data.RetrieveSourcingPlanPeriod;
import com.calnera.apps.app.plan.util.NodePostProcessInfo;
import com.calnera.apps.app.plan.util.xml.Node;
import com.calnera.apps.app.plan.util.xml.NodeTree;
import com.calnera.apps.app.plan.util.xml.NodeTreeAttribute;
import com.calnera.apps.app.plan.util.xml.SupplierPeriodAllocation;
import com.calnera.apps.domain.util.MapList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import matrix.util.StringList;

public class UpdateSupplierPeriodPostProcess extends TableBusinessProcess {
	protected Response response = new Response();
	/**
	 * Collections filled by the util objects; they start empty and are created once per instance,
	 * not per execute call.
	 */
	protected Set<NodeTreeAttribute> updatedAttributes = new HashSet<NodeTreeAttribute>();
	protected Set<String> updatedPeriods = new HashSet<String>();
	protected Set<String> updatedSupplierPeriods = new HashSet<String>();
	/**
	 * Stays null here and is passed unchanged to updateTotalNode.
	 */
	protected NodePostProcessInfo nodePostProcessInfo = null;
	/**
	 * Keyed by node OID; every entry, whether edited, parent or aggregated, is written back by
	 * updateNodeXml.
	 */
	protected Map<String, NodeTree> trees;
	protected Map<String, String> seasonPeriods;
	
	@Override
	public Response execute() {
		// Each row map carries its tree and node under "tree" and "node", but only the first row's
		// pair is read and used for every row.
		List objectList = this.getProgramMap().getTableData().getObjectList();
		if (objectList.size() == 0) {
			return response;
		}
			
		String objectId = this.getProgramMap().getRequestMap().getObjectId();
		SupplierViewObjectIdParameterUtil objectIdParameterUtil = new SupplierViewObjectIdParameterUtil(objectId);
		String planOID = objectIdParameterUtil.getPlanOID();
		String nodeOID = objectIdParameterUtil.getNodeOID();
		
		StringList attrsToCheck = new StringList();
		attrsToCheck.add("CapacityUnit");
		MapList changesMapList = null;
		try {
			// The returned change maps are read by the same index as objectList in the loop below,
			// so the two lists must line up row for row.
			changesMapList = DiffManager.getTableChanges(
					(Map) this.getProgramMap().get("paramMap"), attrsToCheck);
		} catch (Exception e) {
			throw new FrameworkException(e);
		}
		
		if (changesMapList == null) {
			return response;
		}
		
		trees = new HashMap<String, NodeTree>();
		
		// Must run before the util objects are built, since they receive the seasonPeriods map.
		retrieveSeasonPeriods(planOID);
		
		NodeTree tree = (NodeTree) ((Map)objectList.get(0)).get("tree");
		Node node = (Node) ((Map)objectList.get(0)).get("node");
		trees.put(nodeOID, tree);
		
		// Links tree to its parent chain and returns the topmost tree reached, which is the only
		// tree passed to updateTotalNode.
		NodeTree parentTree = this.getParentTrees(nodeOID, tree);
		
		boolean isModified = false;
		int size = objectList.size();
		Map objectMap;
		Map changeMap;
		Map changesMap;
		Map valuesMap;
		UpdateSupplierPeriodAttributeUtil updateSupplierPeriodAttributeUtil = new UpdateSupplierPeriodAttributeUtil(
				seasonPeriods, updatedAttributes, updatedPeriods, updatedSupplierPeriods, null);
		for (int i = 0; i < size; i++) {
			objectMap = (Map) objectList.get(i);
			changeMap = (Map) changesMapList.get(i);
			if ((Boolean)changeMap.get("hasChange")) {
				SupplierPeriodAllocation supplierPeriodAllocation = node.getSupplierPeriodAllocation((String)objectMap.get("spaKey"));
				for (Object attrObj : attrsToCheck) {
					changesMap = (HashMap) changeMap.get(attrObj);			
					valuesMap = (HashMap) changesMap.get("valuesMap");
					Map changeAttrsMap = (HashMap) changesMap.get("changesMap");
	
					boolean isAdd = ((Boolean)changeAttrsMap.get("added")).booleanValue();
					boolean isRemove = ((Boolean)changeAttrsMap.get("deleted")).booleanValue();
					boolean isChanged = ((Boolean)changeAttrsMap.get("modified")).booleanValue();
					
					// A change counts if the value was added, deleted or modified; in each case
					// the diff's newValue is applied.
					if (isAdd || isRemove || isChanged) {
						String newValue = (String)valuesMap.get("newValue");
						if ("CapacityUnit".equals(attrObj)) {
							// The |= keeps isModified true once any row reports an update.
							isModified |= updateSupplierPeriodAttributeUtil.updateSupplierPeriodCapacityUnit(tree, node, supplierPeriodAllocation, supplierPeriodAllocation.getPeriodId(), newValue);
						}
					}
				}
			}
		}
		
		
		// With no applied change, no aggregation is done and nothing is saved.
		if (!isModified) {
			return response;
		}
		
		List<NodeTree> treeList = new ArrayList<NodeTree>();
		treeList.add(parentTree);

		VendorCapacityPlan plan = new VendorCapacityPlan(planOID);
		// Each lookup also caches the aggregated tree in trees, so updateNodeXml saves it too;
		// either may be null if the plan has no such node.
		NodeTree totalNodeTree = getPlanAggregatedNodeTree(plan, "Total");
		NodeTree balanceNodeTree = getPlanAggregatedNodeTree(plan, "Balance");
		
		UpdateCAPPlanAggregatedNodeAttributeUtil updateCAPPlanAggregatedNodeAttributeUtil = new UpdateCAPPlanAggregatedNodeAttributeUtil(
				seasonPeriods, updatedAttributes, updatedPeriods, updatedSupplierPeriods, null);
		
		updateCAPPlanAggregatedNodeAttributeUtil.updateTotalNode(
				"Sourcing Period", treeList, null, totalNodeTree, nodePostProcessInfo);
		updateCAPPlanAggregatedNodeAttributeUtil.updateBalanceNode(totalNodeTree, balanceNodeTree);
		
		updateNodeXml();	

		return response;

	}
	
	/**
	 * Follows REL_SRC_PLAN_NODE in the "to" direction one level at a time and takes the first
	 * related node. Each newly loaded parent is cached and set as the parent of the child tree,
	 * then the walk continues from it. It stops when no parent is found or the parent is already
	 * cached, returning the last tree reached. Example: A under B under C caches B and C, links A
	 * to B and B to C, and returns C.
	 */
	protected NodeTree getParentTrees(String nodeOid, NodeTree tree) {
		List objectSelects = new ArrayList();
		objectSelects.add("id");
		boolean getTo = true;
		boolean getFrom = false;
		short recurseLevel = 1;
		List ml = new SourcingPlanInternalNode(nodeOid).getRelatedObjects(PlanConsts.REL_SRC_PLAN_NODE, PlanConsts.TYPE_SOURCING_PLAN_NODE, getTo, getFrom, recurseLevel, objectSelects, null, "", "", "", "", null);
		if (ml.size() > 0) {
			String parentNodeOid = (String) ((Map) ml.get(0)).get("id");
			if (!trees.containsKey(parentNodeOid)) {
				NodeTree parentTree= new SourcingPlanInternalNode(parentNodeOid).getNodeTree();
				trees.put(parentNodeOid, parentTree);
				if (tree != null) {
					tree.setParentNodeTree(parentTree);
				}
				return getParentTrees(parentNodeOid, parentTree);
			}
		} 
		return tree;
	}
	
	/**
	 * Picks the plan's aggregated node whose description equals viewName, such as "Total", and
	 * loads its tree; only the first match is used.
	 */
	protected NodeTree getPlanAggregatedNodeTree(VendorCapacityPlan plan, String viewName) {
		List objectSelects = new ArrayList();
		objectSelects.add("id");
		
		boolean getTo = false;
		boolean getFrom = true;
		short recurseLevel = 1;	
		
		FilterCondition fc = new FilterCondition("description", ConditionOperator.EQUAL, viewName);
		List ml = plan.getRelatedObjects(PlanConsts.REL_SRC_PLAN_NODE, PlanConsts.TYPE_SOURCING_PLAN_AGGREGATED_NODE, getTo, getFrom, recurseLevel, objectSelects, null, fc.toString(), "", "", "", null);
		if (ml.size() > 0) {
			String totalNodeOid = (String) ((Map) ml.get(0)).get("id");
			NodeTree totalTree= new SourcingPlanInternalNode(totalNodeOid).getNodeTree();
			trees.put(totalNodeOid, totalTree);
			return totalTree;
		} 
		return null;
	}
	
	/**
	 * Writes each cached tree back to its node; order follows HashMap iteration and is not fixed.
	 */
	protected void updateNodeXml() {
		Iterator it = trees.keySet().iterator();
		String nodeOid;
		while(it.hasNext()) {
			nodeOid = (String) it.next();
			NodeTree tree = trees.get(nodeOid);
			new SourcingPlanNode(nodeOid).updateNodeTree(tree);
		}
	}
	
	/**
	 * Rebuilds seasonPeriods on each call, mapping month and week period keys to their season
	 * period key, limited to periods related under the "Sourcing Period" view.
	 */
	protected void retrieveSeasonPeriods(String planId) {
		seasonPeriods = new HashMap<String, String>();
		RetrieveSourcingPlanPeriod retrieveSourcingPlanPeriod = new RetrieveSourcingPlanPeriod();
		retrieveSourcingPlanPeriod.setBusinessobject(new SurrogateObject(planId));
		retrieveSourcingPlanPeriod.setTypeName(SPCTConsts.TYPE_SOURCING_PLAN_MONTH + "," + SPCTConsts.TYPE_SOURCING_PLAN_WEEK);	

		ExpressionBuilder viewExp = new ExpressionBuilder();
		FilterCondition fc = new FilterCondition(viewExp.attribute(PlanConstants.ATTR_SOURCING_PLAN_VIEW), 
				ConditionOperator.EQUAL, "Sourcing Period");
		retrieveSourcingPlanPeriod.setRelCondition(fc.toString());
		List<Map> periods = (List<Map>) (List) retrieveSourcingPlanPeriod.execute();
		Map period;
		String type;
		String periodKey;
		String seasonPeriodKey;
		for (int i = 0; i < periods.size(); i++) {
			period = periods.get(i);
			type = (String)period.get("type");
			// Season rows are skipped so that only month and week periods become keys.
			if (SPCTConsts.TYPE_SOURCING_PLAN_SEASON.equals(type)) {
				continue;
			}
			periodKey = (String) period.get(retrieveSourcingPlanPeriod.getPeriodKeySelect());
			seasonPeriodKey = (String) period.get(retrieveSourcingPlanPeriod.getSeasonPeriodKeySelect());
			// Null and empty season keys are both dropped, so lookups for those periods find no
			// entry.
			if (seasonPeriodKey != null) {
				if (seasonPeriodKey.length() > 0) {
					seasonPeriods.put(periodKey, seasonPeriodKey);
				}
			}
		}
	}
}
