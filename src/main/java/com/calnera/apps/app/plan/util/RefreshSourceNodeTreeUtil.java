/*
 * Copies per-period attribute values from the nodes of the tree held in wrapper onto the nodes of
 * a second tree passed in as sourceWrapper, and can also copy supplier period allocations. The
 * walk is driven by wrapper's referencing-nodes map: each key is looked up in sourceWrapper and
 * each value in wrapper. A pair is processed only when both nodes resolve and the prepare and
 * validateLeafNode hooks allow it. Writes go through NodeTreeAttribute with the shared
 * nodePostProcessInfo, and season periods are skipped. If
 * requireRecalculateTotalCapacityUnits(true) was called first, capacity units are also summed onto
 * each refreshed node and then rolled up level by level through sourceWrapper.
 */
package com.calnera.apps.app.plan.util;

import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.SourcingPlanMaster;
import com.calnera.apps.app.plan.calendar.SourcingPlanPeriod;
import com.calnera.apps.app.plan.util.xml.Node;
import com.calnera.apps.app.plan.util.xml.NodePeriodAllocation;
import com.calnera.apps.app.plan.util.xml.NodeTree;
import com.calnera.apps.app.plan.util.xml.NodeTreeAttribute;
import com.calnera.apps.app.plan.util.xml.NodeTreeWrapper;
import com.calnera.apps.app.plan.util.xml.SupplierPeriodAllocation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RefreshSourceNodeTreeUtil {
	/**
	 * Holds the referencing-nodes map and the nodes whose values are copied; the business object
	 * is read from it once, at construction.
	 */
	protected 	NodeTreeWrapper 		wrapper;
	protected 	String 				viewName;
	protected	SourcingPlanMaster 	businessObject = null;	
	
	/**
	 * Post-processing flags passed to every updateTreeBySeasonMap call; only the seasonal-total
	 * flag is set here.
	 */
	protected	NodePostProcessInfo nodePostProcessInfo = new NodePostProcessInfo();
	
	public RefreshSourceNodeTreeUtil(String nodeTreeId, String viewName) {
		this(viewName, new NodeTreeWrapper(nodeTreeId));		
	}
	
	public RefreshSourceNodeTreeUtil(String viewName, NodeTreeWrapper wrapper){
		this.wrapper = wrapper;
		
		businessObject = this.wrapper.getBusinessobject();
		
		this.viewName = viewName;
		// Boolean.parseBoolean gives false for null or for any text other than "true" (case
		// ignored), so a missing attribute leaves the seasonal total off.
		if (Boolean.parseBoolean(businessObject.getAttributeValue(PlanConsts.ATTR_SHOW_SEASON_TOTAL))) {
			nodePostProcessInfo.setShowSeasonalTotal(true);
		}
	}
	
	/**
	 * The tree being refreshed, replaced on each refreshNodeTree call;
	 * recalculateTotalCapacityUnits and getSourceWrapper see only the latest call's tree.
	 */
	protected NodeTreeWrapper sourceWrapper;	
	public NodeTreeWrapper getSourceWrapper() {
		return sourceWrapper;
	}
	protected boolean needRecalculateTotalCapacityUnits = false;
	/**
	 * Must be called before refreshNodeTree to have any effect; it turns on both the per-node
	 * capacity sum and the roll-up pass at the end.
	 */
	public void requireRecalculateTotalCapacityUnits(boolean require) {
		needRecalculateTotalCapacityUnits = require;
	}
	
	/**
	 * Loads nodeTreeId as the tree to refresh, using every period key of this util's view and the
	 * plan's season periods.
	 */
	public boolean refreshNodeTree(String nodeTreeId, NodeTreeAttribute[] members, boolean isRefreshSupplierPeriods) {
		String[] targetPeriodKeys = getDefaultTargetPeriodKeys();
		
		Map<String,String> seasonPeriods = businessObject.retrieveSeasonPeriods();
	
		return refreshNodeTree(new NodeTreeWrapper(nodeTreeId), members, isRefreshSupplierPeriods, seasonPeriods, targetPeriodKeys);
	}
	private String[] getDefaultTargetPeriodKeys(){
		List<String> allPeriods = businessObject.retrieveAllPeriodPeriodKeys(viewName);

		return allPeriods.toArray(new String[allPeriods.size()]);		
	}

	/**
	 * Returns true once any pair has been processed, even if no value differed; returns false when
	 * the map is null or empty or no pair resolves.
	 */
	public boolean 
	refreshNodeTree(NodeTreeWrapper sourceWrapper, NodeTreeAttribute[] members, boolean isRefreshSupplierPeriods, 
			Map<String,String> seasonPeriods,
			String... periodKeys) {
		this.sourceWrapper = sourceWrapper;
		
		boolean isSourceTreeUpdated = false;

		Map<String, String> referencingNodes = wrapper.getReferencingNodesMap();
		if (referencingNodes == null || referencingNodes.size() == 0) return false;
		
		String sourceNodeId;
		String targetNodeId;
		Node source, target;
		
		Set<String> keys = referencingNodes.keySet();		
		for (String key : keys) {
			sourceNodeId = key;
			source = sourceWrapper.getNodeById(sourceNodeId);
			
			if (source == null) {
				continue;
			}
			
			targetNodeId = referencingNodes.get(sourceNodeId);
			
			target = wrapper.getNodeById(targetNodeId); 
			if (target == null) {
				continue;
			}
			
			// The node from sourceWrapper is passed first and the node from wrapper second, which
			// is the order the hooks and both refresh methods use despite their parameter names.
			prepare(source, target);
			if (validateLeafNode(source, target) == false) {
				continue;
			}
			
			refreshSourceNodePeriodValues(source, target, members, seasonPeriods, periodKeys);
			
			if (isRefreshSupplierPeriods) {
				this.refreshSourceNodeSupplierPeriodValues(source, target);
			}
			
			isSourceTreeUpdated = true;
		}
		
		// Runs after all pairs so the roll-up sums capacity units already written by
		// refreshSourceNodePeriodValues.
		if (needRecalculateTotalCapacityUnits) {
			recalculateTotalCapacityUnits();
		}
		
		return isSourceTreeUpdated;
	}
	
	/**
	 * Recomputes capacity units bottom-up in the "Sourcing Period" view of sourceWrapper, from the
	 * editable level down to the roots, so each parent sums children already updated in the same
	 * pass. For example, with editable level 1 and leaves of 4 and 6, their level-1 parent gets
	 * 10, and the root then sums its level-1 nodes. A node whose children are absent or unresolved
	 * gets 0.
	 */
	protected void recalculateTotalCapacityUnits() {
		if (sourceWrapper == null) return;
		
		SourcingPlanMaster businessobject = sourceWrapper.getBusinessobject();
		if (businessobject == null) return;
		
		int editableLevel = businessobject.getEditableLevel();
		// This fixed view name shadows the viewName field.
		String viewName = "Sourcing Period";
		
		List<Node> rootNodes = sourceWrapper.getRootNode(viewName);
		if (rootNodes != null && rootNodes.size() > 0) {
			for (Node rootNode : rootNodes) {
				for (int level=editableLevel; level>=0; level--) {
					List<Node> targetNodes = sourceWrapper.getChildNodesAtLevel(rootNode, viewName, level);
					for (Node t : targetNodes) {
						int totalUnits = 0;

						List<String> childIds = t.getChildNodes(viewName);
						if (childIds != null && childIds.size() > 0) {
							Node childNode;
							for (String id : childIds) {
								childNode = sourceWrapper.getNodeById(id);
								if (childNode != null) {
									totalUnits += childNode.getCapacityUnits();
									
								}
							}
						}
						
						t.setCapacityUnits(totalUnits);
					}
				}
			}
		}
	}
	
	/**
	 * Hook run before validation for each resolved pair: first the node from sourceWrapper, then
	 * the node from wrapper. The default does nothing.
	 */
	protected void prepare(Node target, Node source) {}

	/**
	 * Hook that returns false to skip a pair; the default accepts every pair.
	 */
	protected boolean validateLeafNode(Node target, Node source){
		return true;
	}
	
	/**
	 * Here target is the sourceWrapper node and is the one written, while source is the wrapper
	 * node and supplies the values. Returns with no change if members or the period keys are null.
	 */
	protected void refreshSourceNodePeriodValues(Node target, Node source, NodeTreeAttribute[] members,
												Map<String,String> seasonPeriods, String[] allPeriodKeys) {			
		if (members == null || allPeriodKeys == null) {
			return;
		}
		
		NodeTree targetNodeTree = sourceWrapper.getNodeTreeByNodeId(target.getId());
		NodeTree sourceNodeTree = wrapper.getNodeTreeByNodeId(source.getId());

		int totalCapacityUnits = 0;
		boolean totalCapacityUnitsUpdated = false;

		for (String allPeriodKey: allPeriodKeys) {			
			// season periods are skipped
			if (seasonPeriods == null || !seasonPeriods.values().contains(allPeriodKey)) {
				
				// Reached only for keys not among seasonPeriods' values; with a null map every key
				// is processed.
				NodePeriodAllocation sourceNodePeriod = sourceNodeTree.getNodePeriodAllocations(source.getId(), allPeriodKey);
				NodePeriodAllocation targetNodePeriod = targetNodeTree.getNodePeriodAllocations(target.getId(), allPeriodKey);
				
				Object sNodePeriodValue, tTreeNodePeriodValue;
				for (NodeTreeAttribute m : members) {
					// Despite the names, tTreeNodePeriodValue holds the wrapper node's value and
					// sNodePeriodValue holds the sourceWrapper node's value.
					tTreeNodePeriodValue = m.getPeriodValue(sourceNodePeriod);
					sNodePeriodValue = m.getPeriodValue(targetNodePeriod);
					
					if (needRecalculateTotalCapacityUnits) {
						// Sums wrapper-side capacity over the non-season periods; for example,
						// periods of 3 and 5 with a season period skipped give 8.
						if (m == NodeTreeAttribute.CAPACITY_UNIT && tTreeNodePeriodValue != null) {
							totalCapacityUnits += (Integer)tTreeNodePeriodValue;
							totalCapacityUnitsUpdated = true;
						}
					}
					
					// Writes only a non-null value that differs, so a null on the wrapper side
					// never clears an existing value.
					if (tTreeNodePeriodValue != null && !tTreeNodePeriodValue.equals(sNodePeriodValue)) {
						m.updateTreeBySeasonMap(targetNodeTree, target.getId(), allPeriodKey, tTreeNodePeriodValue.toString(), seasonPeriods, nodePostProcessInfo);	
					}
				}
			}			
		}
		
		// Set only when at least one non-null capacity value was seen; otherwise the node keeps
		// its current capacity.
		if (totalCapacityUnitsUpdated) {
			target.setCapacityUnits(totalCapacityUnits);
		}
	}
	
	/**
	 * Copies supplier periods from source (the wrapper node) onto target (the sourceWrapper node)
	 * and rebuilds the allocation map under the same keys. Period id and capacity units are kept,
	 * while production and ac period ids become display names. A null source map clears the
	 * target's map.
	 */
	protected void refreshSourceNodeSupplierPeriodValues(Node target, Node source) {
		target.setSupplierPeriods(source.getSupplierPeriods());
		
		Map<String,SupplierPeriodAllocation> sourceMap = source.getSupplierPeriodAllocations();
		
		if (sourceMap == null) {
			target.setSupplierPeriodAllocations(null);
			return;
		}
		
		Map<String,SupplierPeriodAllocation> targetMap = new HashMap<String,SupplierPeriodAllocation>();
		
		SupplierPeriodAllocation original, tmp;
		String supplierPeriodId;
		
		// Names are looked up under this util's own plan object id, and the cache resolves each
		// period id at most once per call.
		String supplierId = businessObject.getObjectId();
		Map<String, String> cache = new HashMap<String, String>();
		
		for (String seasonId : sourceMap.keySet()) {
			original = sourceMap.get(seasonId);
			
			tmp = new SupplierPeriodAllocation();
			
			tmp.setPeriodId(original.getPeriodId());
			tmp.setCapacityUnits(original.getCapacityUnits());
			
			supplierPeriodId = original.getProdPeriodId();
			// A null or empty id is left unset on the copy rather than resolved.
			if (supplierPeriodId != null && supplierPeriodId.length() > 0) {
				tmp.setProdPeriodId(getSupplierPeriodDisplayName(supplierId, cache, supplierPeriodId));
			}
			
			supplierPeriodId = original.getAcPeriodId();
			if (supplierPeriodId != null && supplierPeriodId.length() > 0) {
				tmp.setAcPeriodId(getSupplierPeriodDisplayName(supplierId, cache, supplierPeriodId));
			}
			
			targetMap.put(seasonId, tmp);
		}		
		
		target.setSupplierPeriodAllocations(targetMap);
	}

	/**
	 * Looks up the display name for a supplier period id and caches it; a period that is not found
	 * maps to an empty string, which is also cached.
	 */
	private String getSupplierPeriodDisplayName(String supplierId, Map<String, String> cache, String supplierPeriodId) {
		String name = cache.get(supplierPeriodId);
		
		if (name == null) {
			SourcingPlanPeriod supplierPeriod = SourcingPlanPeriod.getSourcingPlanPeriod(supplierId, supplierPeriodId);
			
			if (supplierPeriod != null) {
				name = supplierPeriod.getDisplayName();
			} else {
				name = "";
			}
			
			cache.put(supplierPeriodId, name);
		}
		
		return name;
	}

}
