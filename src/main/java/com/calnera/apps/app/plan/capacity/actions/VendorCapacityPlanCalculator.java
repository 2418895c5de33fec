/*
 * Recomputes capacity, planned, month-cap, allocated and asterisk-count figures in a plan's node
 * tree, first on the factory-level leaf nodes and then on every ancestor. It then refreshes the
 * plan's Total and Balance aggregated nodes. execute runs three steps in order:
 * calculateSourcingPlanInternalNodes updates the wrapper's nodes, the wrapper's updateTreeXml is
 * called, and calculateBalancedAndTotalNode fills and saves the aggregated node trees. A leaf's
 * totals pass between methods through the five node*Total fields, which are reset for each leaf.
 * Period key lists come either from the plan master or from the caller, depending on the
 * constructor.
 */
package com.calnera.apps.app.plan.capacity.actions;

import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.SourcingPlanAggregatedNode;
import com.calnera.apps.app.plan.SourcingPlanMaster;
import com.calnera.apps.app.plan.SourcingPlanNode;
import com.calnera.apps.app.plan.capacity.util.UpdateCAPPlanAggregatedNodeAttributeUtil;
import com.calnera.apps.app.plan.util.NodePostProcessInfo;
import com.calnera.apps.app.plan.util.xml.Node;
import com.calnera.apps.app.plan.util.xml.NodePeriodAllocation;
import com.calnera.apps.app.plan.util.xml.NodeTree;
import com.calnera.apps.app.plan.util.xml.NodeTreeAttribute;
import com.calnera.apps.app.plan.util.xml.NodeTreeWrapper;
import com.calnera.apps.app.plan.util.xml.SupplierPeriodAllocation;
import com.calnera.apps.app.plan.util.xml.updater.UpdaterUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class VendorCapacityPlanCalculator {

	private NodeTreeWrapper wrapper = null;
	private int factoryLevel;
	private SourcingPlanMaster srcPlanMaster = null;
	private boolean hasSupplierView = false;
	private boolean hasSeasonalTotal = false;
	/**
	 * Holds the season period keys when hasSeasonalTotal is true, otherwise an empty list, so the
	 * contains check in recalculateLeafNodeCapacityUnitForSupplierView is then always false.
	 */
	private Collection<String> seasonPeriods;
	private Map<String, String> seasonPeriodsMap = null;
	private List<String> lstSourcingPeriod = null;
	private List<String> lstProdPeriod = null;
	private List<String> lstAcPeriod = null;
	/**
	 * Stays null with the first constructor, which makes removeObsoletedSupplierPeriods a no-op
	 * and passes null to the aggregated-node util.
	 */
	private List<String> lstRemovedSupplierPeriod = null;

	/**
	 * These running sums belong to the leaf currently being processed. They are zeroed before each
	 * leaf's totals are summed, and updateLeafNodeSeasonalTotal adds to them as a side effect.
	 */
	private int nodeCapacityUnitTotal;
	private int nodePlannedUnitTotal;
	private int nodeMonthCapUnitTotal;
	private int nodeAllocatedUnitTotal;
	private int nodeShowAsteriskCountTotal;

	/**
	 * Reads every period list from the plan master. The seasonal flag comes from a plan attribute
	 * via Boolean.parseBoolean, so a null value or any text other than "true" (case-insensitive)
	 * turns seasonal totals off.
	 */
	public VendorCapacityPlanCalculator(NodeTreeWrapper wrapper,
			int factoryLevel) {
		this.wrapper = wrapper;
		this.factoryLevel = factoryLevel;

		this.srcPlanMaster = this.wrapper
				.getBusinessobject();
		this.hasSupplierView = this.srcPlanMaster.hasSupplierView();
		this.hasSeasonalTotal = Boolean.parseBoolean(this.srcPlanMaster
				.getAttributeValue(PlanConsts.ATTR_SHOW_SEASON_TOTAL));
		this.seasonPeriodsMap = this.srcPlanMaster.retrieveSeasonPeriods();
		this.lstSourcingPeriod = this.srcPlanMaster
				.retrieveAllPeriodPeriodKeys("Sourcing Period");
		this.lstProdPeriod = this.srcPlanMaster
				.retrieveAllPeriodPeriodKeys("Production Period");
		this.lstAcPeriod = this.srcPlanMaster
				.retrieveAllPeriodPeriodKeys("AC Period");

		this.lstRemovedSupplierPeriod = null;
		this.seasonPeriods = (this.hasSeasonalTotal ? UpdaterUtil.getSeasonPeriodKeys(this.seasonPeriodsMap)
				: new ArrayList<String>());
	}

	/**
	 * Uses caller-supplied period lists instead of querying the plan master. Here the seasonal
	 * flag is the negation of isPlanBySeason rather than the show-season-total attribute. The
	 * sourcing, production and AC lists are iterated without null checks, so they must be
	 * non-null; only the removed list may be null.
	 */
	public VendorCapacityPlanCalculator(NodeTreeWrapper wrapper, int factoryLevel, Map<String, String> seasonPeriodsMap, List<String> lstSourcingPeriod, List<String> lstProdPeriod,
			List<String> lstAcPeriod, List<String> lstRemovedSupplierPeriod) {
		this.wrapper = wrapper;
		this.factoryLevel = factoryLevel;

		this.srcPlanMaster = this.wrapper.getBusinessobject();
		hasSupplierView = this.srcPlanMaster.hasSupplierView();
		this.hasSeasonalTotal = (!this.srcPlanMaster.isPlanBySeason());
		this.seasonPeriodsMap = seasonPeriodsMap;
		this.lstSourcingPeriod = lstSourcingPeriod;
		this.lstProdPeriod = lstProdPeriod;
		this.lstAcPeriod = lstAcPeriod;
		this.lstRemovedSupplierPeriod = lstRemovedSupplierPeriod;
		this.seasonPeriods = (this.hasSeasonalTotal ? UpdaterUtil.getSeasonPeriodKeys(this.seasonPeriodsMap) : new ArrayList<String>());
	}

	/**
	 * Recalculates the CAP plan leaf nodes supplier period attribute to keep it
	 * syncing with the supplier period details. Also refresh the aggregation
	 * units to its parent nodes
	 */
	public void calculateSourcingPlanInternalNodes() {

		// Removal runs before any recalculation so the rollups below work on the pruned sourcing
		// and supplier trees.
		removeObsoletedSupplierPeriods();

		// Only the first sourcing root is used; an empty root list makes get(0) throw.
		Node sourcingRoot = wrapper.getRootNode("Sourcing Period").get(0);
		List<Node> leafNodes = wrapper.getChildNodesAtLevel(sourcingRoot, "Sourcing Period", factoryLevel);

		String nodeId;
		for (Node leafNode : leafNodes) {
			nodeId = leafNode.getId();
			// In supplier view, each leaf's per-period capacity and allocation are rebuilt from
			// its supplier allocations first, so the sums below read the refreshed values.
			if (this.hasSupplierView) {
				recalculateLeafNodeCapacityUnitForSupplierView(leafNode, nodeId, NodeTreeAttribute.DC_PERIOD, this.lstSourcingPeriod);
				recalculateLeafNodeCapacityUnitForSupplierView(leafNode, nodeId, NodeTreeAttribute.PRODUCTION_PERIOD, this.lstProdPeriod);
				recalculateLeafNodeCapacityUnitForSupplierView(leafNode, nodeId, NodeTreeAttribute.AC_PERIOD, this.lstAcPeriod);
			}

			// The chained assignment sets all five totals to 0 so one leaf's sums never carry into
			// the next.
			this.nodePlannedUnitTotal = (this.nodeCapacityUnitTotal = this.nodeMonthCapUnitTotal = this.nodeAllocatedUnitTotal = this.nodeShowAsteriskCountTotal = 0);
			// With seasonal totals, a leaf's totals are the sum of its season totals, each built
			// from that season's month or week periods. Otherwise they are the sum over every
			// sourcing period. No null check is made, so an allocation must exist for each period.
			// Example: sourcing periods with capacity 10 and 15 give a leaf capacity of 25.
			if (this.hasSeasonalTotal) {
				for (String seasonPeriod : this.seasonPeriods) {
					updateLeafNodeSeasonalTotal(leafNode, nodeId, seasonPeriod);
				}
			} else {
				for (String period : this.lstSourcingPeriod) {
					NodePeriodAllocation nodePeriodAllocation = this.wrapper.getNodePeriodAllocation(nodeId, period);
					this.nodeCapacityUnitTotal += nodePeriodAllocation.getCapacityUnits();
					this.nodePlannedUnitTotal += nodePeriodAllocation.getPlannedUnits();
					this.nodeMonthCapUnitTotal += nodePeriodAllocation.getMonthcapUnits();
				}
			}

			if (this.hasSupplierView) {
				NodePeriodAllocation nodePeriodAllocation;
				// Allocated units and asterisk counts come from the production periods when any
				// exist, otherwise from the AC periods, never from both. Without supplier view
				// these totals remain 0.
				if (this.lstProdPeriod.size() > 0) {
					for (String period : this.lstProdPeriod) {
						nodePeriodAllocation = this.wrapper.getNodePeriodAllocation(nodeId, period);
						if (nodePeriodAllocation != null) {
							this.nodeAllocatedUnitTotal += nodePeriodAllocation.getAllocatedUnits();
							this.nodeShowAsteriskCountTotal += nodePeriodAllocation.getShowAsteriskCount();
						}
					}
				} else {
					for (String period : this.lstAcPeriod) {
						nodePeriodAllocation = this.wrapper.getNodePeriodAllocation(nodeId, period);
						if (nodePeriodAllocation != null) {
							this.nodeAllocatedUnitTotal += nodePeriodAllocation.getAllocatedUnits();
							this.nodeShowAsteriskCountTotal += nodePeriodAllocation
									.getShowAsteriskCount();
						}
					}
				}
			}
			leafNode.setCapacityUnits(this.nodeCapacityUnitTotal);
			leafNode.setPlannedUnits(this.nodePlannedUnitTotal);
			leafNode.setMonthCapUnits(this.nodeMonthCapUnitTotal);
			leafNode.setAllocatedUnits(this.nodeAllocatedUnitTotal);
			leafNode.setShowAsteriskCount(this.nodeShowAsteriskCountTotal);
		}

		// The parents of the leaves sit one level above the factory level. Each call walks upward
		// to the root and overwrites every node from its children, so ancestors reached from
		// several starting nodes are simply recomputed to the same values.
		List<Node> internalNodes = this.wrapper.getChildNodesAtLevel(sourcingRoot, "Sourcing Period", this.factoryLevel - 1);
		for (Node internalNode : internalNodes) {
			calculateAggregratedUnits(this.wrapper, internalNode.getId(), "Sourcing Period");
		}

		// The supplier tree can have several roots. Each is walked separately with type "Supplier
		// Period", which skips the sourcing-period totals.
		if (this.hasSupplierView) {
			List<Node> supplierRoot = this.wrapper.getRootNode("Supplier Period");
			if ((supplierRoot != null) && (supplierRoot.size() > 0)) {
				for (Node supplierNode : supplierRoot) {
					internalNodes = this.wrapper.getChildNodesAtLevel(supplierNode, "Supplier Period", this.factoryLevel - 1);
					for (Node internalNode : internalNodes) {
						calculateAggregratedUnits(this.wrapper, internalNode.getId(), "Supplier Period");
					}
				}
			}
		}
	}

	/**
	 * The order matters: nodes are recalculated before the tree XML is updated, and the aggregated
	 * Total and Balance nodes are computed last from the updated tree.
	 */
	public void execute() {
		calculateSourcingPlanInternalNodes();

		this.wrapper.updateTreeXml();

		calculateBalancedAndTotalNode();
	}

	private void removeObsoletedSupplierPeriods() {
		if (this.lstRemovedSupplierPeriod == null) {
			return;
		}

		for (String supplierPeriod : this.lstRemovedSupplierPeriod) {
			this.wrapper.removePeriod(supplierPeriod, "Sourcing Period");
			this.wrapper.removePeriod(supplierPeriod, "Supplier Period");
		}
	}

	/**
	 * Season keys are skipped here because their values are derived later by summing their months
	 * or weeks. For DC periods only capacity is written to the node allocation, and the asterisk
	 * flag is pushed onto the supplier allocations instead. Production and AC periods also get
	 * their allocated units and asterisk count. Example: supplier capacities of 30 and 20 set the
	 * period's capacity to 50.
	 */
	private void recalculateLeafNodeCapacityUnitForSupplierView(Node leafNode, String nodeId, NodeTreeAttribute attr, Collection<String> periods) {
		for (String period : periods) {
			if (!this.seasonPeriods.contains(period)) {
				List<SupplierPeriodAllocation> list = leafNode.getSupplierPeriodAllocation(attr, period);
				int capacityUnit = getTotalCapacityUnitForSupplierPeriod(list);
				NodePeriodAllocation nodePeriodAllocation = this.wrapper.getNodePeriodAllocation(nodeId, period);
				if (nodePeriodAllocation != null) {
					nodePeriodAllocation.setCapacityUnits(capacityUnit);
					if (!NodeTreeAttribute.DC_PERIOD.equals(attr)) {
						nodePeriodAllocation.setAllocatedUnits(getTotalAllocatedUnitForSupplierPeriod(list));
						nodePeriodAllocation.setShowAsteriskCount(getShowAsteriskCountForSupplierPeriod(list));
					} else {
						updateShowAsteriskCountForSupplierPeriod(leafNode, period, list);
					}
				}
			}
		}
	}

	/**
	 * Sums a season's month or week allocations, stores the sums on the season's own allocation,
	 * and adds them to the current leaf's running totals.
	 */
	private void updateLeafNodeSeasonalTotal(Node leafNode, String nodeId, String seasonPeriod) {
		int capacityTotal = 0;
		int plannedTotal = 0;
		int monthCapTotal = 0;
		for (String monthWeek : UpdaterUtil.getSeasonalMonthWeeks(seasonPeriod, this.seasonPeriodsMap)) {
			NodePeriodAllocation nodePeriodAllocation = this.wrapper.getNodePeriodAllocation(nodeId, monthWeek);
			capacityTotal += nodePeriodAllocation.getCapacityUnits();
			plannedTotal += nodePeriodAllocation.getPlannedUnits();
			monthCapTotal += nodePeriodAllocation.getMonthcapUnits();
		}
		NodePeriodAllocation nodePeriodAllocation = this.wrapper.getNodePeriodAllocation(nodeId, seasonPeriod);
		nodePeriodAllocation.setCapacityUnits(capacityTotal);
		nodePeriodAllocation.setPlannedUnits(plannedTotal);
		nodePeriodAllocation.setMonthcapUnits(monthCapTotal);

		this.nodeCapacityUnitTotal += capacityTotal;
		this.nodePlannedUnitTotal += plannedTotal;
		this.nodeMonthCapUnitTotal += monthCapTotal;
	}

	/**
	 * A null or empty list yields 0. Each value is cast to Integer and unboxed, so a null value
	 * would throw NullPointerException.
	 */
	private int getTotalCapacityUnitForSupplierPeriod(List<SupplierPeriodAllocation> list) {
		if ((list != null) && (list.size() > 0)) {
			int total = 0;
			for (SupplierPeriodAllocation sa : list) {
				total += ((Integer) NodeTreeAttribute.CAPACITY_UNIT.getSupplierPeriodValue(sa)).intValue();
			}
			return total;
		}
		return 0;
	}

	/**
	 * Follows the same pattern as the capacity sum, but reads the supplier-view allocated unit
	 * attribute.
	 */
	private int getTotalAllocatedUnitForSupplierPeriod(List<SupplierPeriodAllocation> list) {
		if ((list != null) && (list.size() > 0)) {
			int total = 0;
			for (SupplierPeriodAllocation sa : list) {
				total += ((Integer) NodeTreeAttribute.SUPPLIER_VIEW_ALLOCATED_UNIT
						.getSupplierPeriodValue(sa)).intValue();
			}
			return total;
		}
		return 0;
	}

	/**
	 * Sums the per-supplier asterisk counts. A null or empty list gives 0.
	 */
	private int getShowAsteriskCountForSupplierPeriod(List<SupplierPeriodAllocation> list) {
		if ((list != null) && (list.size() > 0)) {
			int total = 0;
			for (SupplierPeriodAllocation sa : list) {
				total += ((Integer) NodeTreeAttribute.SHOW_ASTERISK_COUNT
						.getSupplierPeriodValue(sa)).intValue();
			}
			return total;
		}
		return 0;
	}

	/**
	 * Every allocation in the list gets 1 when the leaf has more than one supplier allocation for
	 * this sourcing period, and 0 otherwise. An empty or null list changes nothing.
	 */
	private void updateShowAsteriskCountForSupplierPeriod(Node leafNode, String sourcingPeriod, List<SupplierPeriodAllocation> list) {
		if (list != null) {
			int count = leafNode.isMultipleSupplierPeriodAllocationForSourcingPeriod(sourcingPeriod) ? 1 : 0;
			for (SupplierPeriodAllocation sa : list) {
				sa.setShowAsteriskCount(count);
			}
		}
	}

	/**
	 * Recomputes a node from its direct children, then recurses to the parent of the same tree
	 * type until getParentNode returns null. An unknown id ends the recursion. Sourcing-period
	 * allocations are rebuilt only for "Sourcing Period" trees, while production and AC
	 * allocations are rebuilt for both types.
	 */
	private void calculateAggregratedUnits(NodeTreeWrapper wrapper,
			String nodeId, String type) {
		Node node = wrapper.getNodeById(nodeId);
		if (node == null) {
			return;
		}

		List<String> childNodeIds = node.getChildNodes(type);

		if ("Sourcing Period".equals(type)) {
			for (String period : this.lstSourcingPeriod)
				recalculateParentNodeSourcingPeriodTotal(nodeId, childNodeIds,
						period);
		}
		for (String period : this.lstProdPeriod) {
			recalculateParentNodeSupplierPeriodTotal(nodeId, childNodeIds,
					period);
		}
		for (String period : this.lstAcPeriod) {
			recalculateParentNodeSupplierPeriodTotal(nodeId, childNodeIds,
					period);
		}
		recalculateParentNodeTotal(node, childNodeIds);

		String parentId = node.getParentNode(type);
		if (parentId != null) {
			calculateAggregratedUnits(wrapper, parentId, type);
		}
	}

	/**
	 * When the parent has no allocation for the period it is left untouched. A child without one
	 * contributes 0, so a parent whose children all lack it ends with zeros.
	 */
	private void recalculateParentNodeSourcingPeriodTotal(String nodeId,
			List<String> childNodeIds, String sourcingPeriod) {
		NodePeriodAllocation nodePeriodAllocation = this.wrapper
				.getNodePeriodAllocation(nodeId, sourcingPeriod);

		if (nodePeriodAllocation == null) {
			return;
		}
		int newPlannedUnits;
		int newMonthCapUnits;
		int newCapacityUnits = newPlannedUnits = newMonthCapUnits = 0;
		if (childNodeIds != null) {
			for (String childNodeId : childNodeIds) {
				NodePeriodAllocation childPeriodAllocation = this.wrapper
						.getNodePeriodAllocation(childNodeId, sourcingPeriod);
				if (childPeriodAllocation != null) {
					newCapacityUnits += childPeriodAllocation
							.getCapacityUnits();
					newPlannedUnits += childPeriodAllocation.getPlannedUnits();
					newMonthCapUnits += childPeriodAllocation
							.getMonthcapUnits();
				}
			}
		}

		nodePeriodAllocation.setCapacityUnits(newCapacityUnits);
		nodePeriodAllocation.setPlannedUnits(newPlannedUnits);
		nodePeriodAllocation.setMonthcapUnits(newMonthCapUnits);
	}

	/**
	 * Unlike the sourcing version, this sums allocated units and asterisk counts but not planned
	 * units, and it applies to production and AC period keys.
	 */
	private void recalculateParentNodeSupplierPeriodTotal(String nodeId,
			List<String> childNodeIds, String supplierPeriod) {
		NodePeriodAllocation nodePeriodAllocation = this.wrapper
				.getNodePeriodAllocation(nodeId, supplierPeriod);

		if (nodePeriodAllocation == null) {
			return;
		}
		int newAllocatedUnits;
		int newMonthCapUnits;
		int newCapacityUnits = newAllocatedUnits = newMonthCapUnits = 0;
		int newShowAsteriskCount = 0;
		if (childNodeIds != null) {
			for (String childNodeId : childNodeIds) {
				NodePeriodAllocation childPeriodAllocation = this.wrapper
						.getNodePeriodAllocation(childNodeId, supplierPeriod);
				if (childPeriodAllocation != null) {
					newCapacityUnits += childPeriodAllocation
							.getCapacityUnits();
					newAllocatedUnits += childPeriodAllocation
							.getAllocatedUnits();
					newShowAsteriskCount += childPeriodAllocation
							.getShowAsteriskCount();
					newMonthCapUnits += childPeriodAllocation
							.getMonthcapUnits();
				}
			}
		}

		nodePeriodAllocation.setCapacityUnits(newCapacityUnits);
		nodePeriodAllocation.setAllocatedUnits(newAllocatedUnits);
		nodePeriodAllocation.setShowAsteriskCount(newShowAsteriskCount);
		nodePeriodAllocation.setMonthcapUnits(newMonthCapUnits);
	}

	/**
	 * Node-level totals are overwritten with the sums of the children's totals, and a null child
	 * list sets them all to 0. Each child id must resolve to a node, since the result of
	 * getNodeById is used without a check.
	 */
	private void recalculateParentNodeTotal(Node node,
			List<String> childNodeIds) {
		int newCapacityUnits = 0;
		int newAllocatedUnits = 0;
		int newPlannedUnits = 0;
		int newShowAsteriskCount = 0;
		int newMonthCapUnits = 0;
		if (childNodeIds != null) {
			for (String childNodeId : childNodeIds) {
				Node childNode = this.wrapper.getNodeById(childNodeId);
				newCapacityUnits += childNode.getCapacityUnits();
				newAllocatedUnits += childNode.getAllocatedUnits();
				newPlannedUnits += childNode.getPlannedUnits();
				newShowAsteriskCount += childNode.getShowAsteriskCount();
				newMonthCapUnits += childNode.getMonthCapUnits();
			}
		}
		node.setCapacityUnits(newCapacityUnits);
		node.setAllocatedUnits(newAllocatedUnits);
		node.setPlannedUnits(newPlannedUnits);
		node.setShowAsteriskCount(newShowAsteriskCount);
		node.setMonthCapUnits(newMonthCapUnits);
	}

	/**
	 * Wraps the wrapper's single root tree in a list, the form the aggregated-node update takes.
	 */
	public void calculateBalancedAndTotalNode() {
		NodeTree rootTree = this.wrapper.getRootTree();
		List<NodeTree> rootTrees = new ArrayList<NodeTree>();
		rootTrees.add(rootTree);

		calculateBalancedAndTotalNode(rootTrees);
	}

	/**
	 * The Total and Balance trees are found by description and may be null when the plan has no
	 * such node. The Balance node is derived from the already updated Total tree, so the total
	 * must be computed first.
	 */
	private void calculateBalancedAndTotalNode(List<NodeTree> allocationTrees) {
		NodeTree totalNodeTree = getPlanAggregatedNodeTree(this.srcPlanMaster,
				"Total");
		NodeTree balanceNodeTree = getPlanAggregatedNodeTree(
				this.srcPlanMaster, "Balance");

		Set<NodeTreeAttribute> totalNodeAttrSet = new HashSet<NodeTreeAttribute>();
		totalNodeAttrSet.add(NodeTreeAttribute.CAPACITY_UNIT);
		totalNodeAttrSet.add(NodeTreeAttribute.PLANNED_UNIT);
		totalNodeAttrSet.add(NodeTreeAttribute.MONTH_CAP_UNIT);

		totalNodeAttrSet.add(NodeTreeAttribute.SUPPLIER_VIEW_ALLOCATED_UNIT);
		totalNodeAttrSet.add(NodeTreeAttribute.SHOW_ASTERISK_COUNT);

		NodePostProcessInfo info = new NodePostProcessInfo();
		info.setUpdateNodeTotal(true);

		// Production and AC keys are merged into one set, so a key present in both lists counts
		// once.
		HashSet<String> supplierPeriods = new HashSet<String>(
				this.lstProdPeriod);
		supplierPeriods.addAll(this.lstAcPeriod);

		UpdateCAPPlanAggregatedNodeAttributeUtil updateCAPTotalNodeUtil = new UpdateCAPPlanAggregatedNodeAttributeUtil(
				this.seasonPeriodsMap, totalNodeAttrSet, new HashSet<String>(
						this.lstSourcingPeriod), supplierPeriods,
				this.lstRemovedSupplierPeriod == null ? null : new HashSet(
						this.lstRemovedSupplierPeriod));
		updateCAPTotalNodeUtil.updateTotalNode("Sourcing Period",
				allocationTrees, null, totalNodeTree, info);
		updateCAPTotalNodeUtil
				.updateBalanceNode(totalNodeTree, balanceNodeTree);

		updateAggregatedNodeXml();
	}

	/**
	 * Queries one level of related aggregated nodes whose description equals msg, selecting only
	 * the id. The first match is used. Its tree is cached in aggregatedTrees so
	 * updateAggregatedNodeXml can save it later. Null is returned when nothing matches.
	 */
	private NodeTree getPlanAggregatedNodeTree(
			SourcingPlanMaster sourcingPlanMaster, String msg) {
		List<String> selects = new ArrayList<String>();
		selects.add("id");

		FilterCondition fc = new FilterCondition("description",
				ConditionOperator.EQUAL, msg);

		List<?> totalNodesList = sourcingPlanMaster.getRelatedObjects(
				PlanConsts.REL_SRC_PLAN_NODE, PlanConsts.TYPE_SOURCING_PLAN_AGGREGATED_NODE, false,
				true, 1, selects, null, fc.toString(), "", "", "", null);
		if (totalNodesList.size() > 0) {
			Map<?, ?> totalNode = (Map<?, ?>) totalNodesList.get(0);
			String totalNodeId = (String) totalNode.get("id");
			SourcingPlanNode planNode = new SourcingPlanAggregatedNode(
					totalNodeId);
			NodeTree tree = planNode.getNodeTree();
			this.aggregatedTrees.put(totalNodeId, tree);
			return tree;
		}

		return null;
	}

	/**
	 * Keyed by aggregated node id. getPlanAggregatedNodeTree fills it, updateAggregatedNodeXml
	 * reads it, and entries are never removed, so a repeated lookup of the same id replaces the
	 * cached tree.
	 */
	private Map<String, NodeTree> aggregatedTrees = new HashMap<String, NodeTree>();

	/**
	 * Writes each cached tree back through a fresh SourcingPlanNode built from its id, after the
	 * Total and Balance computations have changed them.
	 */
	private void updateAggregatedNodeXml() {
		Iterator<String> it = this.aggregatedTrees.keySet().iterator();
		while (it.hasNext()) {
			String nodeId = it.next();
			NodeTree tree = this.aggregatedTrees.get(nodeId);
			SourcingPlanNode planNode = new SourcingPlanNode(nodeId);
			planNode.updateNodeTree(tree);
		}
	}
}
