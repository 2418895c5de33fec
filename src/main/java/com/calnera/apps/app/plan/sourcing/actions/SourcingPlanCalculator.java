package com.calnera.apps.app.plan.sourcing.actions;

import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.SourcingPlanInternalNode;
import com.calnera.apps.app.plan.SourcingPlanMaster;
import com.calnera.apps.app.plan.SourcingPlanNode;
import com.calnera.apps.app.plan.sourcing.util.UpdateSRCPlanAggregatedNodeAttributeUtil;
import com.calnera.apps.app.plan.util.NodePostProcessInfo;
import com.calnera.apps.app.plan.util.xml.Node;
import com.calnera.apps.app.plan.util.xml.NodePeriodAllocation;
import com.calnera.apps.app.plan.util.xml.NodeTree;
import com.calnera.apps.app.plan.util.xml.NodeTreeAttribute;
import com.calnera.apps.app.plan.util.xml.NodeTreeWrapper;
import com.calnera.apps.app.plan.util.xml.updater.UpdaterUtil;
import com.calnera.apps.app.util.MathHelper;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkProperties;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Recalculates a sourcing plan tree from startFromLevel up to the root. It covers planned and
 * allocated units, cost, percentages, season totals and custom attributes, and then the Total and
 * Balance aggregated trees.
 */
public class SourcingPlanCalculator {
	/**
	 * Context name passed to MathHelper.round for percentage results. SP_INTEGER_CONTEXT is used
	 * when rounding units and cost to integers.
	 */
	public static final String SP_PERCENT_CONTEXT = "emxSourcingAccelerator.SP.PlannedPercentage";
	public static final String SP_INTEGER_CONTEXT = "emxSourcingAccelerator.SP";

	public enum EditBy {
		Unit, Percent, PercentPOA
	};

	/**
	 * Scale between a ratio and a percentage: 0.25 * 100 = 25.
	 */
	private final BigDecimal HUNDRED_PERCENTAGE = new BigDecimal(100);
	// 100%

	private NodeTreeWrapper wrapper = null;
	private int startFromLevel;
	private SourcingPlanMaster srcPlanMaster = null;
	private Boolean bShowSeasonalTotal = null;
	private Map<String, String> seasonPeriodsMap = null;
	private List<String> lstMonthPeriod = null;
	private boolean isPlanBySeason = false;
	private EditBy editBy = EditBy.Unit;

	/**
	 * The period list depends on the plan type: by-season plans use their seasonal period keys,
	 * other plans use the non-seasonal periods.
	 */
	public SourcingPlanCalculator(NodeTreeWrapper wrapper, String contextName, int startFromLevel) {

		this.wrapper = wrapper;
		this.startFromLevel = startFromLevel;
		srcPlanMaster = wrapper.getBusinessobject();
		isPlanBySeason = srcPlanMaster.isPlanBySeason();
		seasonPeriodsMap = srcPlanMaster.retrieveSeasonPeriods();
		lstMonthPeriod = isPlanBySeason ? srcPlanMaster.retrievePeriodKeyForPlanBySeason() :
			srcPlanMaster.retrieveNonSeasonalPeriods();
	}

	public SourcingPlanCalculator(NodeTreeWrapper wrapper, String contextName, int startFromLevel, EditBy editBy) {
		this(wrapper, contextName, startFromLevel);
		this.editBy = editBy;
	}

	/**
	 * Maps the editing-period name to a mode. Any other name gives Unit, and null keeps the
	 * default, which is also Unit.
	 */
	public SourcingPlanCalculator(NodeTreeWrapper wrapper, String contextName, int startFromLevel, String sbEditingPeriod) {
		this(wrapper, contextName, startFromLevel);
		if (sbEditingPeriod != null) {
			if (sbEditingPeriod
				.equals("zymSRCPlanPOAAllocationByPercent"))
			{
				editBy = EditBy.Percent;
			} else if (sbEditingPeriod
				.equals("zymSRCPlanPOAAllocationByPercentPOA"))
			{
				editBy = EditBy.PercentPOA;
			} else {
				editBy = EditBy.Unit;
			}
		}

	}

	/**
	 * Read once and cached. A missing value or anything other than "true" (ignoring case) gives
	 * false.
	 */
	private Boolean isShowSeasonalTotal() {
		if (bShowSeasonalTotal == null) {
			bShowSeasonalTotal = Boolean.parseBoolean(srcPlanMaster.getData(new ExpressionBuilder()
				.attribute(PlanConsts.ATTR_SHOW_SEASON_TOTAL)));
		}
		return bShowSeasonalTotal;
	}

	/***
	 * Calculate planned percentage for the period. Consider seasonal totals.
	 * Not all period calculate the percent
	 * @param wrapper
	 * @param node
	 */
	private void calculatePeriodicPlannedPercentage(NodeTreeWrapper wrapper, Node node) {
		List lstMonthPeriod = this.lstMonthPeriod;
		Set<String> seasons = UpdaterUtil.getSeasonPeriodKeys(seasonPeriodsMap);

		String nodeId = node.getId();

		// With seasonal totals shown, each month's percentage is relative to its own season's
		// total. Otherwise it is relative to the node's overall planned units.
		if (isShowSeasonalTotal()) {
			updateSeasonalPlannedUnit(seasons, nodeId, true);
		} else {
			updateSeasonalPlannedUnit(seasons, nodeId, false);
			/** for each period
			 *
			 * totalUnit = sum(all units within node)
			 * percent[p] = unit[p]/totalUnit * 100%
			 */
			BigDecimal totalUnit = BigDecimal.valueOf(wrapper.getNodeById(nodeId).getPlannedUnits());
			// Reads the node's own planned units as the base, so the caller has to set them first.
			// For example, months of 50 and 150 on a node of 200 give 25 and 75.
			calculateSeasonalPlannedPercentage(wrapper, nodeId, lstMonthPeriod, totalUnit);

		}
	}

	/**
	 * Each season slot gets the sum of its months' planned units, truncated by intValue. Every
	 * month must have an allocation, while a missing season slot is only skipped.
	 */
	private void updateSeasonalPlannedUnit(Set<String> seasons, String nodeId, boolean isShowSeasonalTotal) {
		for (String seasonKey : seasons) {
			BigDecimal seasonUnitTotal = BigDecimal.ZERO;
			List<String> months = UpdaterUtil.getSeasonalMonthWeeks(seasonKey, this.seasonPeriodsMap);
			for (String mkey : months) {
				seasonUnitTotal = seasonUnitTotal.add(BigDecimal.valueOf(wrapper.getNodePeriodAllocation(nodeId, mkey)
					.getPlannedUnits()));
			}

			NodePeriodAllocation nodePeriodAllocation = wrapper.getNodePeriodAllocation(nodeId, seasonKey);
			if (nodePeriodAllocation != null) {
				nodePeriodAllocation.setPlannedUnits(seasonUnitTotal.intValue());
			}

			if (isShowSeasonalTotal) {
				calculateSeasonalPlannedPercentage(wrapper, nodeId, months, seasonUnitTotal);
			}
		}
	}

	/**
	 * Sets each month's planned percentage to unit / totalUnit * 100, rounded under
	 * SP_PERCENT_CONTEXT. For example, 25 of 200 gives a ratio of 0.125, which becomes 12.5. A
	 * total of zero or less gives 0 so nothing is divided by zero, and months without an
	 * allocation are skipped.
	 */
	public void calculateSeasonalPlannedPercentage(NodeTreeWrapper wrapper, String nodeId, List<String> months,
		BigDecimal totalUnit)
	{

		for (String mkey : months) {
			NodePeriodAllocation nodePeriodAllocation = wrapper.getNodePeriodAllocation(nodeId, mkey);
			if (nodePeriodAllocation != null) {
				if (totalUnit.doubleValue() <= 0) {
					nodePeriodAllocation.setPlannedPercentage(0);
				} else {
					BigDecimal percent = BigDecimal.ZERO;
					BigDecimal unit = BigDecimal.valueOf(nodePeriodAllocation.getPlannedUnits());
					BigDecimal ratio = MathHelper.divide(MathHelper.getContext(), unit, totalUnit);
					percent = MathHelper.round(SP_PERCENT_CONTEXT, MathHelper.multiply(MathHelper.getContext(), ratio,
						HUNDRED_PERCENTAGE));
					nodePeriodAllocation.setPlannedPercentage(percent.doubleValue());
				}
			}
		}
	}

	/**
	 * Any property value other than "true", or a FrameworkException, disables rollup for the
	 * field. The property is looked up again on every call.
	 */
	public static boolean isRollupEnabled(String field) {
		String key = "emxSourcingAccelerator.SourcingPlan1.Column." + field + ".rollup";
		try {

			String property = FrameworkProperties.getProperty(RunningState.getContext(), key);

			return Boolean.parseBoolean(property);
		} catch (FrameworkException e) {

			return false;
		}
	}

	/**
	 * Calculate value for internal nodes
	 *
	 * 1. From the leaf node to root node, calculate : a. PlannedUnit/Cost
	 * (Sum) b. PlanedPercentage (Based on new PlannedUnit) c. Custom
	 * Attributes (Sum for checked field in property file)
	 *
	 * 2. For each period of the nodes below startFromLevel, calculate : a.
	 * Allocated Percentage = AllocatedUnit/parent PlannedUnit * 100% b. Total
	 * AllocatedUnit/AllocatedCost
	 *
	 * 3. For each mid-level node, calculate PlannedUnit/Cost(Summary)
	 *
	 */
	public void calculateSourcingPlanInternalNodes() {
		// get(0) assumes at least one root; an empty list throws IndexOutOfBoundsException.
		List<Node> lstRootNode = this.wrapper.getRootNode("Sourcing Period");

		Node rootNode = lstRootNode.get(0);

		// 1. Calculate PlannedUnit/Cost (Sum) for all the months, their
		// PlanedPercentage and CustomAttributes (Sum for checked field in
		// property file) for the nodes at startFromLevel.
		// Calculate for each summary node at each level from bottom to
		// startlevel(middle)
		List<Node> lstNodes = this.wrapper.getChildNodesAtLevel(rootNode, "Sourcing Period",
			this.startFromLevel);

		Set<String> parentNodeIds = new HashSet<String>();

		for (Node node : lstNodes) {
			String nodeId = node.getId();

			// Calculate the total value for each value
			int totalUnit = 0;
			BigDecimal totalCost = BigDecimal.ZERO;
			for (String period : lstMonthPeriod) {
				NodePeriodAllocation nodePeriodAllocation = this.wrapper.getNodePeriodAllocation(nodeId, period);

				// An allocation must exist for every node and period pair here, or this throws
				// NullPointerException.
				int unit = nodePeriodAllocation.getPlannedUnits();
				totalUnit += unit;
				totalCost = totalCost.add(BigDecimal.valueOf(nodePeriodAllocation.getPlannedCost()));
			}

			// Have different period collection, we should not calculate all
			// of them. However the
			// summary is OK. So sum up the result to the node.
			node.setPlannedUnits(totalUnit);
			node.setPlannedCost(totalCost.intValue());

			// Top-level nodes yield a null parent id. The HashSet accepts null, and the
			// aggregation skips it.
			String parentNodeId = node.getParentNode("Sourcing Period");
			parentNodeIds.add(parentNodeId);

			// calculate and set the PlannedPercentage
			calculatePeriodicPlannedPercentage(wrapper, node);

			// calculate and set the SeasonTotal value
			calculateSeasonalTotalPlannedUnitAndCost(wrapper, node);

		}

		// Calculate periodic value and seasonal total value for mid level
		// nodes (startFromLevel)
		calculateAggregratedPlannedUnitAndCost(wrapper, parentNodeIds, lstMonthPeriod);

		// Calculate value for internal period from root to startFromLevel + 1
		// For mid-level and root node, the PlannedUnit, PlannedCost and
		// PlannedPercentage have already been populated in the
		// calculateAggregratedPlannedUnitAndCost() method
		calculateAllocatedPercentageAndTotalAllocatedUnit(wrapper, rootNode, this.startFromLevel + 1, lstMonthPeriod);
		// Seasonal allocated totals are summed from the monthly allocated units, so they come
		// after the allocated pass above. That pass in turn needs the parents' planned units to
		// have been aggregated first.
		calculateSeasonalTotalAllocatedUnitAndCost(wrapper, rootNode, this.startFromLevel + 1);
		// The custom-attribute rollup runs last, over the period values already written by the
		// passes above.
		calculateSourcingPlanInternalNodesForCustomAttribute();

	}

	/**
	 * Roll up custom attributes level by level, from the deepest attribute
	 * level up to the root level
	 */
	public void calculateSourcingPlanInternalNodesForCustomAttribute() {
		List<Node> lstRootNode = this.wrapper.getRootNode("Sourcing Period");
		int start = 0;
		Node rootNode = lstRootNode.get(0);
		SourcingPlanMaster master = wrapper.getBusinessobject();
		int productTypLevel = master.getLevelByAttributeName("Product Type");
		int countryLevel = master.getLevelByAttributeName("Country of Import");
		int channelLevel = master.getLevelByAttributeName("Channel Definition");
		// The deepest level used is the channel level if it exists, otherwise the country level,
		// otherwise the product-type level. A -1 result means the loop never runs.
		int endLevel = productTypLevel;
		if (channelLevel != -1) {
			endLevel = channelLevel;
		} else if (countryLevel != -1) {
			endLevel = countryLevel;
		}
		// Runs from deep to shallow so each parent sums children that have already been rolled up.
		// For example, an end level of 3 processes levels 3, 2, 1 and then 0.
		for (int curLevle = endLevel; curLevle >= start; curLevle--) {
			List<Node> lstNodes = this.wrapper.getChildNodesAtLevel(
				rootNode, "Sourcing Period", curLevle);
			this.rollupCustomAttributes(lstNodes, "Sourcing Period");
		}
	}

	/**
	 * Get custom attribute map
	 *
	 * @param nodePeriodAllocation
	 *            Period allocation
	 * @return Map custom attribute map
	 */
	private Map<String, String> getCustomAttributeMap(NodePeriodAllocation nodePeriodAllocation) {
		Map<String, String> mapCustomAttributes = nodePeriodAllocation.getCustomAttributes();
		if (mapCustomAttributes == null) {
			mapCustomAttributes = new HashMap<String, String>();
		}
		return mapCustomAttributes;
	}

	/**
	 * Rollup custom attributes from children node to parent
	 *
	 * @param nodes
	 *            Node in the same level for the data/middle level
	 */
	private void rollupCustomAttributes(List<Node> nodes, String typeLevel) {
		// For each node and period, rollup-enabled keys are first reset to "0" and then the
		// children's values are added. Keys that do not roll up keep the node's own value, so they
		// are not blanked by the children.
		for (Node node : nodes) {
			for (String period : lstMonthPeriod) {
				// Step 1: Initialize each attribute to default value unless
				// only when rollup is true
				// update collection when it has children node, then need to
				// rebuild map which could
				// be null if it has no children any more.
				NodePeriodAllocation nodePeriodAllocation = wrapper.getNodePeriodAllocation(node.getId(), period);
				Map<String, String> customAttributesMap = getCustomAttributeMap(nodePeriodAllocation);
				if (customAttributesMap == null) {
					customAttributesMap = new HashMap<String, String>();
				}
				Set<String> keySet = customAttributesMap.keySet();
				for (String key : keySet) {
					if (isRollupEnabled(key)) {
						customAttributesMap.put(key, "0");
					}
				}

				// Step 2: Rollup checked field except for its children is
				// null
				List<String> listChildren = node.getChildNodes(typeLevel);
				// A node with no child list has its rollup-enabled keys set to "0" in this branch.
				if (listChildren != null) {
					for (String childNodeId : listChildren) {
						Node childNode = wrapper.getNodeById(childNodeId);
						// Child ids that the wrapper cannot resolve are skipped.
						if (childNode == null) {
							continue;
						}
						NodePeriodAllocation periodAllocationChild = wrapper.getNodePeriodAllocation(childNodeId, period);
						if (periodAllocationChild.getCustomAttributes() != null) {
							Set<String> keys = periodAllocationChild.getCustomAttributes().keySet();
							for (String key : keys) {
								// If the rollup of the custom attribute is false,
								// ie, custom attribute is String Field, so copy the data from child to
								// parent, but firstly, we should copy the json data of the parent to
								// the customAttributesMap, for no fields will not be removed by
								// blank string
								if (!isRollupEnabled(key)) {
									customAttributesMap.put(key, getCustomAttributeMap(nodePeriodAllocation).get(key));
									continue;
								}
								// A key's first value is copied as it is and later ones are added
								// as doubles, so the result comes back in Double form. For
								// example, a parent reset to "0" with children "2" and "3" ends as
								// "5.0", and "2" plus "3.5" gives "5.5". Text that does not parse
								// as a number counts as 0.
								if (customAttributesMap.get(key) == null) {
									customAttributesMap.put(key, periodAllocationChild.getCustomAttributes().get(key));
								} else {
									double v = 0;
									double cv = 0;
									try {
										v = Double.parseDouble(customAttributesMap.get(key));
									} catch (NumberFormatException ex) {
										v = 0;
									}
									try {
										cv = Double.parseDouble(periodAllocationChild.getCustomAttributes().get(key));
									} catch (NumberFormatException ex) {
										cv = 0;
									}
									String totalValue = String.valueOf(new Double(v + cv));
									customAttributesMap.put(key, totalValue);
								}
							}
						}
					}
				} else {// Default value of custom attributes map is empty
					if (nodePeriodAllocation.getCustomAttributes() != null) {
						Set<String> keys = nodePeriodAllocation.getCustomAttributes().keySet();
						for (String key : keys) {
							// If the rollup of the custom attribute is false,
							// ie, custom attribute is String Field, so copy the data from current node to
							// parent, but firstly, we should copy the json data of the parent to
							// the customAttributesMap, for the no fields will not be removed by
							// blank string
							if (!isRollupEnabled(key)) {
								customAttributesMap.put(key, getCustomAttributeMap(nodePeriodAllocation).get(key));
								continue;
							}
							// data from the data node should keep the customer attributes,
							// set the rolled up data to 0.
							customAttributesMap.put(key, "0");
						}
					} else {// Empty custom attributes
						customAttributesMap = getCustomAttributeMap(nodePeriodAllocation);
						Set<String> keys = customAttributesMap.keySet();
						for (String key : keys) {
							if (isRollupEnabled(key)) {
								customAttributesMap.put(key, "0");
							}
						}
					}
				}
				nodePeriodAllocation.setCustomAttributes(customAttributesMap);
			}
		}
	}

	/**
	 * PercentPOA mode leaves planned values untouched and recomputes only allocated units, the
	 * seasonal allocated totals and the custom attributes.
	 */
	public void calculateSourcingPlanInternalNodesInPercentagePOAMode() {

		List<Node> lstRootNode = this.wrapper.getRootNode("Sourcing Period");

		Node rootNode = lstRootNode.get(0);

		// Calculate the AllocatedUnit for internal period from
		// startFromLevel + 1
		calculateAllocatedUnitInPercentageMode(wrapper, rootNode, this.startFromLevel + 1, lstMonthPeriod);
		calculateSeasonalTotalAllocatedUnitAndCost(wrapper, rootNode, this.startFromLevel + 1);
		calculateSourcingPlanInternalNodesForCustomAttribute();
	}

	/**
	 * The tree XML is updated and the Total and Balance trees are derived only after the
	 * mode-specific pass has finished, so they see the recalculated values.
	 */
	public void execute() {
		if (editBy.equals(EditBy.Unit)) {
			calculateSourcingPlanInternalNodes();
		} else {
			if (editBy.equals(EditBy.Percent)) {
				calculateSourcingPlanInternalNodesInPercentageMode();
			} else if (editBy.equals(EditBy.PercentPOA)) {
				calculateSourcingPlanInternalNodesInPercentagePOAMode();
			} else {
				calculateSourcingPlanInternalNodes();

			}

		}
		wrapper.updateTreeXml();
		calculateBalancedAndTotalNode(wrapper.getRootTree());
	}

	/**
	 * Returns early only when the plan is by season and seasonal totals are hidden. Otherwise each
	 * season slot becomes the sum of its months, with the cost truncated by intValue.
	 */
	private void calculateSeasonalTotalPlannedUnitAndCost(NodeTreeWrapper wrapper, Node node) {

		if (!isShowSeasonalTotal()) {
			if (this.isPlanBySeason) {
				return;
			}
		}

		Set<String> seasons = UpdaterUtil.getSeasonPeriodKeys(seasonPeriodsMap);
		String nodeId = node.getId();

		for (String seasonKey : seasons) {
			List<String> months = UpdaterUtil.getSeasonalMonthWeeks(seasonKey, this.seasonPeriodsMap);

			// Calculate total unit and cost for month and set it to season
			// key
			int totalUnitForMonth = 0;
			BigDecimal totalCostForMonth = BigDecimal.ZERO;
			for (String monthKey : months) {
				NodePeriodAllocation nodePeriodAllocation = wrapper.getNodePeriodAllocation(nodeId, monthKey);
				int unit = nodePeriodAllocation.getPlannedUnits();
				totalUnitForMonth += unit;
				totalCostForMonth = totalCostForMonth.add(BigDecimal.valueOf(nodePeriodAllocation.getPlannedCost()));
			}
			// TODO : check whether we can consider for percentage
			NodePeriodAllocation nodePeriodAllocation = wrapper.getNodePeriodAllocation(nodeId, seasonKey);
			nodePeriodAllocation.setPlannedCost(totalCostForMonth.intValue());
			nodePeriodAllocation.setPlannedUnits(totalUnitForMonth);
		}
	}

	/**
	 * Calculate seasonal total allocatedUnit and allocatedCost for the nodes
	 * at the given level.
	 *
	 * @param wrapper
	 * @param node
	 * @param startFromLevel
	 */
	private void calculateSeasonalTotalAllocatedUnitAndCost(NodeTreeWrapper wrapper, Node node, int startFromLevel) {

		if (!isShowSeasonalTotal()) {
			if (!this.isShowSeasonalTotal() && this.isPlanBySeason) {
				return;
			}
		}

		List<Node> lstNodes = wrapper.getChildNodesAtLevel(node, "Sourcing Period", startFromLevel);

		for (Node child : lstNodes) {
			Set<String> seasons = UpdaterUtil.getSeasonPeriodKeys(seasonPeriodsMap);
			String nodeId = child.getId();
			for (String seasonKey : seasons) {
				int totalUnitForMonth = 0;
				BigDecimal totalCostForMonth = BigDecimal.ZERO;
				List<String> months = UpdaterUtil.getSeasonalMonthWeeks(seasonKey, this.seasonPeriodsMap);
				for (String monthKey : months) {
					NodePeriodAllocation nodePeriodAllocation = wrapper.getNodePeriodAllocation(nodeId, monthKey);
					int unit = nodePeriodAllocation.getAllocatedUnits();
					totalUnitForMonth += unit;
					BigDecimal cost = BigDecimal.valueOf(nodePeriodAllocation.getAllocatedCost());
					totalCostForMonth = totalCostForMonth.add(cost);
				}
				NodePeriodAllocation nodePeriodAllocation = wrapper.getNodePeriodAllocation(nodeId, seasonKey);
				// TODO : Check whether to calculate the allocatedPercentage
				// for the season key
				nodePeriodAllocation.setAllocatedCost(totalCostForMonth.intValue());
				nodePeriodAllocation.setAllocatedUnits(totalUnitForMonth);
			}
		}

	}

	/**
	 * Calculate allocatedPercentage for each period and the total
	 * allocatedUnit and allocatedCost for the nodes at the given level.
	 *
	 * @param wrapper
	 * @param node
	 * @param startLevel
	 */
	private void calculateAllocatedPercentageAndTotalAllocatedUnit(NodeTreeWrapper wrapper, Node node, int startLevel,
		List<String> months)
	{

		List<Node> lstNodes = wrapper.getChildNodesAtLevel(node, "Sourcing Period", startLevel);

		for (Node child : lstNodes) {
			String parentNodeId = child.getParentNode("Sourcing Period");
			int totalAllocatedUnits = 0;
			BigDecimal totalAllocatedCost = BigDecimal.ZERO;
			for (String period : months) {
				BigDecimal percentage = BigDecimal.ZERO;
				NodePeriodAllocation nodePeriodAllocation = wrapper.getNodePeriodAllocation(child.getId(), period);
				NodePeriodAllocation parentNodePeriodAllocation = wrapper.getNodePeriodAllocation(parentNodeId, period);

				int plannedUnits = parentNodePeriodAllocation.getPlannedUnits();
				int allocatedUnit = nodePeriodAllocation.getAllocatedUnits();
				BigDecimal allocatedCost = BigDecimal.valueOf(nodePeriodAllocation.getAllocatedCost());
				if (plannedUnits != 0) {
					BigDecimal ratio = MathHelper.divide(MathHelper.getContext(),
						new BigDecimal(allocatedUnit), new BigDecimal(plannedUnits));
					percentage = MathHelper.round(SP_PERCENT_CONTEXT, MathHelper.multiply(
						MathHelper.getContext(), ratio, HUNDRED_PERCENTAGE));
				}
				nodePeriodAllocation.setAllocatedPercentage(percentage.doubleValue());
				totalAllocatedCost = totalAllocatedCost.add(allocatedCost);
				totalAllocatedUnits = totalAllocatedUnits + allocatedUnit;
			}
			child.setAllocatedUnits(totalAllocatedUnits);
			child.setAllocatedCost(totalAllocatedCost.intValue());
		}
	}

	/**
	 * Sum the periodic values of each passed in node and set them as the
	 * node's totals
	 *
	 * @param w
	 * @param parentNodeIds
	 * @param periods
	 */
	private void calculateAttributeTotal(NodeTreeWrapper w,
		Set<String> parentNodeIds, List<String> periods) {
		for (String node : parentNodeIds) {
			if (node == null) {
				continue;
			}
			NodePeriodAllocation nodePeriodAllocation;
			String parentNode = node;

			int totalUnit = 0;
			BigDecimal totalCost = BigDecimal.ZERO;
			Map<String, String> sumCustomAttributes = new HashMap<String, String>();
			for (String period : periods) {
				nodePeriodAllocation = w.getNodePeriodAllocation(parentNode, period);
				totalUnit += nodePeriodAllocation.getPlannedUnits();
				totalCost = totalCost.add(BigDecimal.valueOf(nodePeriodAllocation.getPlannedCost()));
				if (nodePeriodAllocation.getCustomAttributes() != null) {
					Set<String> keys = nodePeriodAllocation.getCustomAttributes().keySet();
					for (String key : keys) {
						if (!isRollupEnabled(key)) {
							continue;
						}
						if (sumCustomAttributes.get(key) == null) {
							sumCustomAttributes.put(key, nodePeriodAllocation.getCustomAttributes().get(key));
						} else {
							String totalValue = String.valueOf(new Double(sumCustomAttributes.get(key)).doubleValue()
								+ new Double(nodePeriodAllocation.getCustomAttributes().get(key)).doubleValue());
							sumCustomAttributes.put(key, totalValue);
						}
					}
				}
			}
			Node totalUnitNode = w.getNodeById(parentNode);
			totalUnitNode.setCustomAttributes(sumCustomAttributes);
			totalUnitNode.setPlannedUnits(totalUnit);
			totalUnitNode.setPlannedCost(totalCost.intValue());
		}
	}

	/**
	 * Get total summary of the mid-level nodes
	 * 
	 * @param wrapper
	 * @param parentNodeIds
	 * @param periods
	 */
	private void calculateAggregratedPlannedUnitAndCost(NodeTreeWrapper wrapper,
		Set<String> parentNodeIds, List<String> periods)
	{
		NodePeriodAllocation nodePeriodAllocation;

		Set<String> grandParentNodeIds = new HashSet<String>();

		for (String node : parentNodeIds) {
			if (node == null) {
				continue; // TODO : Check when this can happen
			}
			Node parentNode = wrapper.getNodeById(node);

			List<String> childNodeIds = parentNode.getChildNodes("Sourcing Period");

			for (String period : periods) {
				int totalUnit = 0;
				BigDecimal totalCost = BigDecimal.ZERO;
				// The parent's period custom attributes are replaced by this map, so they keep
				// only rollup-enabled keys.
				Map<String, String> sumCustomAttributes = new HashMap<String, String>();

				for (String childNodeId : childNodeIds) {
					nodePeriodAllocation = wrapper.getNodePeriodAllocation(childNodeId, period);
					totalUnit += nodePeriodAllocation.getPlannedUnits();
					totalCost = totalCost.add(BigDecimal.valueOf(nodePeriodAllocation.getPlannedCost()));
					if (nodePeriodAllocation.getCustomAttributes() != null) {
						Set<String> keys = nodePeriodAllocation.getCustomAttributes().keySet();
						for (String key : keys) {
							if (!isRollupEnabled(key)) {
								continue;
							}

							if (sumCustomAttributes.get(key) == null) {
								sumCustomAttributes.put(key, nodePeriodAllocation.getCustomAttributes().get(key));
							} else {
								String totalValue = String.valueOf(new Double(sumCustomAttributes.get(key))
									.doubleValue()
									+ new Double(nodePeriodAllocation.getCustomAttributes().get(key)).doubleValue());
								sumCustomAttributes.put(key, totalValue);
							}
						}
					}
				}

				nodePeriodAllocation = wrapper.getNodePeriodAllocation(node, period);
				nodePeriodAllocation.setPlannedUnits(totalUnit);
				nodePeriodAllocation.setPlannedCost(
					MathHelper.roundToInteger(SP_INTEGER_CONTEXT, totalCost));
				nodePeriodAllocation.setCustomAttributes(sumCustomAttributes);

			}
			// calculate and set the PlannedPercentage
			calculateAttributeTotal(wrapper, Collections.singleton(node), periods);
			calculatePeriodicPlannedPercentage(wrapper, parentNode);

			// calculate and set the SeasonTotal value
			calculateSeasonalTotalPlannedUnitAndCost(wrapper, parentNode);

			String grandParentNodeId = parentNode.getParentNode("Sourcing Period");
			if (grandParentNodeId != null) {
				grandParentNodeIds.add(grandParentNodeId);
			}
		}

		// Update attribute total, first for mid-level node
		calculateAttributeTotal(wrapper, parentNodeIds, periods);
		// An empty set means the root level was just handled, and that is the only way the
		// recursion ends.
		if (grandParentNodeIds.size() > 0) {
			calculateAggregratedPlannedUnitAndCost(wrapper, grandParentNodeIds, periods);
		}

	}

	/**
	 * Calculate tree for total and balance from root node tree
	 *
	 * @param rootNodeTree
	 *            The root node tree
	 */
	private void calculateBalancedAndTotalNode(NodeTree rootNodeTree) {
		// Each tree fetched here is also stored in trees, so updateNodeXml writes it back
		// afterwards.
		NodeTree nodeTreeForTotal = getPlanAggregatedNodeTree(srcPlanMaster, "Total");
		NodeTree nodeTreeForBalance = getPlanAggregatedNodeTree(srcPlanMaster, "Balance");

		Set<NodeTreeAttribute> treeAttrs = new HashSet<NodeTreeAttribute>();
		treeAttrs.add(NodeTreeAttribute.PLANNED_UNIT);
		treeAttrs.add(NodeTreeAttribute.PLANNED_COST);
		NodePostProcessInfo nodeInfo = new NodePostProcessInfo();
		nodeInfo.setShowSeasonalTotal(isShowSeasonalTotal());
		nodeInfo.setUpdateNodeTotal(true);

		Set<String> seasonKeys = UpdaterUtil.getSeasonPeriodKeys(this.seasonPeriodsMap);
		Set<String> allMonthKeys = new HashSet<String>();

		// By-season plans total over their period keys. Other plans total over the season map's
		// keys plus the season period keys.
		if (this.isPlanBySeason) {
			allMonthKeys.addAll(lstMonthPeriod);
		} else {
			allMonthKeys.addAll(seasonPeriodsMap.keySet());
			allMonthKeys.addAll(seasonKeys);
		}
		// Should be the sum of all nodes
		calculateTotalNodePlannedUnitsAndCost(nodeTreeForTotal, rootNodeTree, allMonthKeys);
		calculateTotalNodeCustomUnits(nodeTreeForTotal, rootNodeTree, allMonthKeys);
		calculateTotalNodeAllocatedUnitsAndCost(nodeTreeForTotal,this.startFromLevel + 1, allMonthKeys);

		// Set all the plan monthWeeks
		UpdateSRCPlanAggregatedNodeAttributeUtil updSrcPlan = new UpdateSRCPlanAggregatedNodeAttributeUtil
			(
				seasonPeriodsMap,
				treeAttrs,
				allMonthKeys);

		updSrcPlan.updateBalanceNode(nodeTreeForTotal,
			nodeTreeForBalance);
		updateNodeXml();
	}

	/**
	 * set planned units and cost for total node
	 *
	 * @param totalTree
	 * @param rootTree
	 */
	private void calculateTotalNodePlannedUnitsAndCost(NodeTree totalTree, NodeTree rootTree, Set<String> allMonthKeys) {
		// The total node is the first root of the total tree, and it is summed over every root of
		// the source tree. addPeriod runs before each key is read from the total tree.
		Node totalNode = totalTree.getRootNode("").get(0);
		List<Node> sourceSeason = rootTree.getRootNode("Sourcing Period");

		for (String seasonKey : allMonthKeys) {
			totalTree.addPeriod(seasonKey, "");
			// Calculate the sum - the componentMonth
			int totalUnits = 0;
			BigDecimal totalCost = BigDecimal.ZERO;
			for (Node sourcingMonthSys : sourceSeason) {
				NodePeriodAllocation nodeInfo = rootTree
					.getNodePeriodAllocations(sourcingMonthSys.getId(), seasonKey);
				totalUnits += nodeInfo.getPlannedUnits();
				totalCost = totalCost.add(BigDecimal.valueOf(nodeInfo.getPlannedCost()));
			}
			NodePeriodAllocation totalNodeDetail = totalTree
				.getNodePeriodAllocations(totalNode.getId(), seasonKey);
			totalNodeDetail.setPlannedUnits(totalUnits);
			totalNodeDetail.setPlannedCost(MathHelper.roundToInteger(SP_INTEGER_CONTEXT, totalCost));
		}

		int totalUnit = 0;
		BigDecimal totalCost = BigDecimal.ZERO;
		for (Node node : sourceSeason) {
			totalUnit += node.getPlannedUnits();
			totalCost = totalCost.add(BigDecimal.valueOf(node.getPlannedCost()));
		}
		totalNode.setPlannedUnits(totalUnit);
		totalNode.setPlannedCost(MathHelper.roundToInteger(SP_INTEGER_CONTEXT, totalCost));
	}

	/**
	 * The values are summed as int here, so from the second value of a key onward each must be an
	 * integer string, or new Integer throws NumberFormatException.
	 */
	private void calculateTotalNodeCustomUnits(NodeTree totalTree, NodeTree rootTree, Set<String> allMonthKeys) {
		Node totalNode = totalTree.getRootNode("").get(0);
		List<Node> lstChildren = rootTree.getRootNode("Sourcing Period");

		for (String seasonKey : allMonthKeys) {
			totalTree.addPeriod(seasonKey, "");
			// Calculate the sum for custom attributes -the componentMonth
			BigDecimal totalCost = BigDecimal.ZERO;
			Map<String, String> sumCustomAttributes = new HashMap<String, String>();
			for (Node sourcingMonthSys : lstChildren) {
				NodePeriodAllocation nodeInfo = rootTree.getNodePeriodAllocations(sourcingMonthSys.getId(), seasonKey);
				if (nodeInfo.getCustomAttributes() != null) {
					Set<String> caKeys = nodeInfo.getCustomAttributes().keySet();
					for (String key : caKeys) {
						if (!isRollupEnabled(key)) {
							continue;
						}
						if (sumCustomAttributes.get(key) == null) {
							sumCustomAttributes.put(key, nodeInfo.getCustomAttributes().get(key));
						} else {
							String totalValue = String.valueOf(new Integer(sumCustomAttributes.get(key)).intValue()
								+ new Integer(nodeInfo.getCustomAttributes().get(key)).intValue());
							sumCustomAttributes.put(key, totalValue);
						}
					}
				}
			}
			NodePeriodAllocation totalNodeDetail = totalTree.getNodePeriodAllocations(totalNode.getId(), seasonKey);
			totalNodeDetail.setCustomAttributes(sumCustomAttributes);
		}

		int totalUnit = 0;
		BigDecimal totalCost = BigDecimal.ZERO;
		Map<String, String> sumCustomAttributes = new HashMap<String, String>();
		for (Node node : lstChildren) {
			if (node.getCustomAttributes() != null) {
				Set<String> keys = node.getCustomAttributes().keySet();
				for (String key : keys) {
					if (!isRollupEnabled(key)) {
						continue;
					}
					if (sumCustomAttributes.get(key) == null) {
						sumCustomAttributes.put(key, node.getCustomAttributes().get(key));
					} else {
						String totalValue = String.valueOf(new Integer(sumCustomAttributes.get(key)).intValue()
							+ new Integer(node.getCustomAttributes().get(key)).intValue());
						sumCustomAttributes.put(key, totalValue);
					}
				}
			}
		}

		totalNode.setCustomAttributes(sumCustomAttributes);
	}

	/**
	 * set allocated units and cost for total node
	 *
	 * @param totalTree
	 * @param startLevel
	 *            level start from the root node
	 */
	protected void calculateTotalNodeAllocatedUnitsAndCost(NodeTree totalTree, int startLevel, Collection<String> allMonthKeys) {
		Node rootNode = wrapper.getRootNode("Sourcing Period").get(0);
		Node totalNode = totalTree.getRootNode("").get(0);
		List<Node> lstChildren = wrapper.getChildNodesAtLevel(rootNode, "Sourcing Period", startLevel);
		for (String seasonKey : allMonthKeys) {
			// Calculate the sum - the componentMonth
			int totalUnits = 0;
			BigDecimal totalCost = BigDecimal.ZERO;
			Map<String, String> sumCustomAttributes = new HashMap<String, String>();
			for (Node sourcingMonthSys : lstChildren) {
				NodePeriodAllocation nodeInfo = wrapper.getNodePeriodAllocation(sourcingMonthSys.getId(), seasonKey);
				int allocatedUnits = nodeInfo.getAllocatedUnits();
				BigDecimal allocatedCost = BigDecimal.valueOf(nodeInfo.getAllocatedCost());
				// Sum only for the checked custom attributes.
				totalUnits += allocatedUnits;
				totalCost = totalCost.add(allocatedCost);
				if (nodeInfo.getCustomAttributes() != null) {
					Set<String> keys = nodeInfo.getCustomAttributes().keySet();
					for (String key : keys) {
						if (!isRollupEnabled(key)) {
							continue;
						}
						if (sumCustomAttributes.get(key) == null) {
							sumCustomAttributes.put(key, nodeInfo.getCustomAttributes().get(key));
						} else {
							String totalValue = String.valueOf(new Double(sumCustomAttributes.get(key))
								.doubleValue()
								+ new Double(nodeInfo.getCustomAttributes().get(key)).doubleValue());
							sumCustomAttributes.put(key, totalValue);
						}
					}

				}
			}
			NodePeriodAllocation totalNodeDetail = totalTree.getNodePeriodAllocations(totalNode.getId(), seasonKey);
			totalNodeDetail.setAllocatedUnits(totalUnits);
			totalNodeDetail.setAllocatedCost(MathHelper.roundToInteger(SP_INTEGER_CONTEXT, totalCost));
			totalNodeDetail.setCustomAttributes(sumCustomAttributes);

		}

		int totalUnit = 0;
		BigDecimal totalCost = BigDecimal.ZERO;
		Map<String, String> sumCustomAttributes = new HashMap<String, String>();
		for (Node node : lstChildren) {
			// Calculate only for the checked custom attributes
			totalUnit += node.getAllocatedUnits();
			totalCost = totalCost.add(BigDecimal.valueOf(node.getAllocatedCost()));
			if (node.getCustomAttributes() != null) {
				Set<String> keys = node.getCustomAttributes().keySet();
				for (String key : keys) {
					if (!isRollupEnabled(key)) {
						continue;
					}
					if (sumCustomAttributes.get(key) == null) {
						sumCustomAttributes.put(key, node.getCustomAttributes().get(key));
					} else {
						String totalValue = String.valueOf(new Double(sumCustomAttributes.get(key)).doubleValue()
							+ new Double(node.getCustomAttributes().get(key)).doubleValue());
						sumCustomAttributes.put(key, totalValue);
					}
				}
			}
		}
		totalNode.setAllocatedUnits(totalUnit);
		totalNode.setCustomAttributes(sumCustomAttributes);
		totalNode.setAllocatedCost(MathHelper.roundToInteger(SP_INTEGER_CONTEXT, totalCost));
	}

	/**
	 * Uses the first related aggregated node whose description equals the given type, and returns
	 * null when there is none.
	 */
	private NodeTree getPlanAggregatedNodeTree(SourcingPlanMaster srcPlanMaster, String aggregatedNodeType) {
		List<String> objSelects = new ArrayList<String>();
		objSelects.add("id");
		FilterCondition filterCondition = new FilterCondition("description", ConditionOperator.EQUAL, aggregatedNodeType);
		List<Map> aggregatedNodes = srcPlanMaster.getRelatedObjects(PlanConsts.REL_SRC_PLAN_NODE,
			PlanConsts.TYPE_SOURCING_PLAN_AGGREGATED_NODE, false, true, 1, objSelects, null, filterCondition.toString(),
			"", "", "", null);
		if (aggregatedNodes.size() > 0) {
			Map map = aggregatedNodes.get(0);
			String id = (String) map.get("id");
			SourcingPlanNode planNode = new SourcingPlanInternalNode(id);
			String xml = planNode.getAttributeValue(PlanConsts.ATTR_SOURCING_PLAN_XML);
			NodeTree nodeTree = NodeTree.getInstance(xml);
			trees.put(id, nodeTree);
			return nodeTree;
		}
		return null;
	}

	/**
	 * Filled by getPlanAggregatedNodeTree and keyed by object id. Each tree's XML is written back
	 * to its object by updateNodeXml.
	 */
	private Map<String, NodeTree> trees = new HashMap<String, NodeTree>();

	private void updateNodeXml() {
		Set<String> ids = trees.keySet();
		for (String id : ids) {
			NodeTree nodeTree = trees.get(id);
			String xml = nodeTree.generateXML();
			new SurrogateObject(id).setAttributeValue(PlanConsts.ATTR_SOURCING_PLAN_XML, xml);
		}
	}

	/**
	 * Percentage mode derives monthly planned units from the stored planned percentages. The
	 * parents are then aggregated and allocated units are derived from allocated percentages.
	 */
	public void calculateSourcingPlanInternalNodesInPercentageMode() {

		List<Node> lstRootNode = this.wrapper.getRootNode("Sourcing Period");

		Node rootNode = lstRootNode.get(0);

		// 1. Calculate PlannedUnit/Cost for all the months, their
		// PlanedPercentage and CustomAttributes (Sum for checked field in
		// property file) for the nodes at startFromLevel. Calculate for each
		// summary node at each level from bottom to startLevel(middle)
		List<Node> lstNodes = this.wrapper.getChildNodesAtLevel(rootNode, "Sourcing Period",
			this.startFromLevel);

		Set<String> parentNodeIds = new HashSet<String>();

		for (Node node : lstNodes) {
			String nodeId = node.getId();
			// Calculate plannedUnits in periodically mode from planned %
			int totalUnit = 0;
			int totalCost = 0;
			// With seasonal totals shown, each season's planned units are the input, and every
			// month gets seasonUnits * percent / 100. For example, a season of 200 at 12.5% gives
			// 25. The node total is the sum of the rounded months and can differ from the season
			// inputs: three months at 33.33% of a season of 10 give 3 each under round-to-nearest,
			// so 9 in all.
			if (this.isShowSeasonalTotal()) {
				Set<String> seasonKeys = UpdaterUtil.getSeasonPeriodKeys(this.seasonPeriodsMap);
				for (String seasonKey : seasonKeys) {
					NodePeriodAllocation nodePeriodAllocationSeason = this.wrapper.getNodePeriodAllocation(nodeId, seasonKey);
					int unitForSeason = nodePeriodAllocationSeason.getPlannedUnits();
					List<String> months = UpdaterUtil.getSeasonalMonthWeeks(seasonKey, this.seasonPeriodsMap);
					for (String monthKey : months) {
						NodePeriodAllocation nodePeriodAllocation = this.wrapper.getNodePeriodAllocation(nodeId, monthKey);

						// Measured in percentage
						BigDecimal pp = BigDecimal.ZERO;
						// new BigDecimal(double) keeps the exact binary value of the percentage,
						// so a figure such as 33.3 carries a long tail until it is rounded to an
						// integer.
						BigDecimal plannedPercentage = new BigDecimal(nodePeriodAllocation.getPlannedPercentage());
						BigDecimal ratio = MathHelper
							.divide(MathHelper.getContext(), plannedPercentage, HUNDRED_PERCENTAGE);
						int unit = MathHelper.roundToInteger(SP_INTEGER_CONTEXT,
							BigDecimal.valueOf(unitForSeason).multiply(ratio));
						nodePeriodAllocation.setPlannedUnits(unit);
						totalUnit += nodePeriodAllocation.getPlannedUnits();
						totalCost += nodePeriodAllocation.getPlannedCost();
					}
				}
				node.setPlannedUnits(totalUnit);
				node.setPlannedCost(totalCost);
			} else {
				int totalUnitForLeaf = 0;
				int totalCostForLeaf = 0;
				// Without seasonal totals, the node's own planned units are the base, so 400 at
				// 25% gives 100. Those units are left unchanged, and only the node cost is
				// rewritten.
				BigDecimal plannedUnitsForLeaf = BigDecimal.valueOf(node.getPlannedUnits());
				for (String period : this.lstMonthPeriod) {
					NodePeriodAllocation nodePeriodAllocation = this.wrapper.getNodePeriodAllocation(nodeId, period);

					// Measured in percentage
					BigDecimal pp = BigDecimal.ZERO;
					BigDecimal plannedPercentage = new BigDecimal(nodePeriodAllocation.getPlannedPercentage());
					BigDecimal ratio = MathHelper.divide(MathHelper.getContext(), plannedPercentage, HUNDRED_PERCENTAGE);
					int unit = MathHelper.roundToInteger(SP_INTEGER_CONTEXT, plannedUnitsForLeaf.multiply(ratio));
					nodePeriodAllocation.setPlannedUnits(unit);

					totalUnitForLeaf += nodePeriodAllocation.getPlannedUnits();
					totalCostForLeaf += nodePeriodAllocation.getPlannedCost();
				}

				// Only the planned cost of the node is updated here, its
				// planned units stay as they are.
				node.setPlannedCost(totalCostForLeaf);
			}

			String parentNodeId = node.getParentNode("Sourcing Period");
			parentNodeIds.add(parentNodeId);

			// The cost-only seasonal pass leaves the season planned units alone, because in
			// seasonal mode they are the input the months were just derived from.
			if (isPlanBySeason || isShowSeasonalTotal()) {
				// calculate and set the SeasonTotal value cost
				calculateSeasonalTotalCostInPecentageMode(wrapper, node);

			} else {
				// calculate and set the SeasonTotal value
				calculateSeasonalTotalPlannedUnitAndCost(wrapper, node);
			}
		}

		// Calculate periodic value and seasonal total value for mid level
		// nodes (startLevel)
		calculateAggregratedPlannedUnitAndCost(wrapper, parentNodeIds, lstMonthPeriod);

		// Calculate the AllocatedUnit for internal period from
		// startLevel + 1
		calculateAllocatedUnitInPercentageMode(wrapper, rootNode, this.startFromLevel + 1, lstMonthPeriod);

		calculateSeasonalTotalAllocatedUnitAndCost(wrapper, rootNode, this.startFromLevel + 1);

		calculateSourcingPlanInternalNodesForCustomAttribute();

	}

	/**
	 * Season slots receive only the summed monthly cost, rounded under SP_INTEGER_CONTEXT, and
	 * their planned units stay as the input.
	 */
	private void calculateSeasonalTotalCostInPecentageMode(NodeTreeWrapper wrapper, Node node) {

		if (!isShowSeasonalTotal()) {
			if (this.isPlanBySeason) {
				return;
			}
		}

		Set<String> seasons = UpdaterUtil.getSeasonPeriodKeys(seasonPeriodsMap);
		String nodeId = node.getId();

		for (String seasonKey : seasons) {
			List<String> months = UpdaterUtil.getSeasonalMonthWeeks(seasonKey, this.seasonPeriodsMap);

			// Calculate total cost for month and set it to season key
			BigDecimal totalCostForMonth = BigDecimal.ZERO;
			for (String monthKey : months) {
				NodePeriodAllocation nodePeriodAllocation = wrapper.getNodePeriodAllocation(nodeId, monthKey);
				totalCostForMonth = totalCostForMonth.add(BigDecimal.valueOf(nodePeriodAllocation.getPlannedCost()));
			}
			NodePeriodAllocation nodePeriodAllocation = wrapper.getNodePeriodAllocation(nodeId, seasonKey);
			// Integer data
			nodePeriodAllocation.setPlannedCost(
				MathHelper.roundToInteger(SP_INTEGER_CONTEXT, totalCostForMonth));
		}
	}

	/**
	 * Inverse of the allocated-percentage pass. Allocated units are allocatedPercentage / 100 *
	 * the parent's planned units for the same period, so 25% of a parent's 160 gives 40. A parent
	 * with zero planned units yields 0.
	 */
	private void calculateAllocatedUnitInPercentageMode(NodeTreeWrapper wrapper, Node node, int startLevel,
		List<String> months)
	{

		List<Node> lstNodes = wrapper.getChildNodesAtLevel(node, "Sourcing Period", startLevel);

		for (Node child : lstNodes) {
			String parentNodeId = child.getParentNode("Sourcing Period");

			int totalAllocatedUnits = 0;
			BigDecimal totalAllocatedCost = BigDecimal.ZERO;
			for (String period : months) {
				BigDecimal auTemp = BigDecimal.ZERO;
				NodePeriodAllocation nodePeriodAllocation = wrapper.getNodePeriodAllocation(child.getId(), period);
				NodePeriodAllocation parentNodePeriodAllocation = wrapper.getNodePeriodAllocation(parentNodeId, period);

				int plannedUnits = parentNodePeriodAllocation.getPlannedUnits();
				BigDecimal allocatedPercentage = BigDecimal.valueOf(nodePeriodAllocation.getAllocatedPercentage());
				BigDecimal allocatedCost = BigDecimal.valueOf(nodePeriodAllocation.getAllocatedCost());
				// Measured in percentage
				if (plannedUnits != 0) {
					BigDecimal ratio = MathHelper.divide(MathHelper.getContext(), allocatedPercentage,
						HUNDRED_PERCENTAGE);
					auTemp = MathHelper.multiply(MathHelper.getContext(), ratio,
						BigDecimal.valueOf(plannedUnits));
				}
				// Each period is rounded before it is summed, so the child's total is the sum of
				// the rounded values.
				int allocatedUnit = MathHelper.roundToInteger(SP_INTEGER_CONTEXT, auTemp);

				nodePeriodAllocation.setAllocatedUnits(allocatedUnit);
				totalAllocatedCost = totalAllocatedCost.add(allocatedCost);
				totalAllocatedUnits = totalAllocatedUnits + allocatedUnit;
			}
			child.setAllocatedUnits(totalAllocatedUnits);
			child.setAllocatedCost(
				MathHelper.roundToInteger(SP_INTEGER_CONTEXT, totalAllocatedCost));
		}
	}
}
