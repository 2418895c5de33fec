/*
 * Produces the unassigned-period column of a supplier production view. prepareResultList reads the
 * plan's leaf level, time granularity and sourcing period keys, runs preProcess once, and then
 * collects the map getReadOnlyData returns for each row. A leaf node's unassigned units are the
 * planned units of sourcing periods that have no supplier period allocation. Non-leaf nodes sum
 * their Supplier Period children recursively, with results memoised per node id. Each row writes
 * into the single shared tempMap and returns that same instance, so the result list holds repeated
 * references to one map whose keys reflect the latest writes.
 */
package com.calnera.apps.app.plan.capacity.data;

import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.map.ColumnSettingsMap;
import com.calnera.apps.app.facility.FacilityConstants;
import com.calnera.apps.app.plan.PlanConstants;
import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.SourcingPlanAttributeValue;
import com.calnera.apps.app.plan.SourcingPlanNode;
import com.calnera.apps.app.plan.calendar.SPCTConsts;
import com.calnera.apps.app.plan.calendar.SourcingPlanMonth;
import com.calnera.apps.app.plan.calendar.SourcingPlanPeriod;
import com.calnera.apps.app.plan.calendar.SourcingPlanSeason;
import com.calnera.apps.app.plan.capacity.VendorCapacityPlan;
import com.calnera.apps.app.plan.data.RetrievePlanTableTextColumn;
import com.calnera.apps.app.plan.util.xml.Node;
import com.calnera.apps.app.plan.util.xml.NodeTree;
import com.calnera.apps.app.plan.util.xml.NodeTreeAttribute;
import com.calnera.apps.app.plan.util.xml.NodeTreeWrapper;
import com.calnera.apps.domain.util.EnoviaResourceBundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class returns unassigned period values for the Supplier Production View.
 *
 */
public class RetrieveSupplierViewUnassignedPeriodTextColumn extends RetrievePlanTableTextColumn {

	private NodeTreeWrapper wrapper;
	private int leafLevel;
	private List<String> sourcingPeriods;
	/**
	 * Maximum number of unassigned period names listed per leaf. It defaults to 1 and is replaced
	 * in preProcess when the resource bundle value parses as an integer.
	 */
	private int showCount = 1;
	public static final String LEAF_LEVEL = "leafLevel";
	public static final String PERIOD_TIME = "periodTime";
	public static final String SOURCING_PERIODS = "sourcingPeriods";
	public static final String DISPLAY_ATRR = "displayAttr";
	public static final String CHILD_UNASSIGNED_VALUE = "ChildUnassignedValue";
	public static final String CELL_LIST = "cellList";
	protected ColumnSettingsMap settingMap = null;
	// to identify created from from SP
	private boolean isCreatedFromSP = false;

	// key as leaf node id, value is the leaf node's display string
	private Map<String, String> leafNodeUnassignedPeriodString = new HashMap<String, String>();
	private static final String UNASSIGNED_ROW_COUNT_KEY = "emxSourcingAccelerator.VAP.ShowUnassignedPeriodRowCount";
	private Map<String, ArrayList<String>> leafNodeUnassignedPeriodStringArray = new HashMap<String, ArrayList<String>>();
	private Map<String, String> supplierPeriodValues = new HashMap<String, String>();
	/**
	 * Memo of unassigned units per node id, filled by getChildUnassignedValue so each subtree is
	 * summed once per instance.
	 */
	private Map<String, Integer> nodeUnassignedValues = new HashMap<String, Integer>();
	/**
	 * Accumulates the unassigned totals of level-0 nodes as they are first computed.
	 */
	private int totalUnassignedUnit = 0;
	private Map<String, Object> tempMap = new HashMap<>();
	private Map<String, Integer> leafNodeUnassignedPeriodCount = new HashMap<String, Integer>();
	@Override
	protected List<Map<String, ?>> prepareResultList() {
		settingMap = programMap.getColumnMap().getSettings();
		// The PeriodKey column setting is passed to getReadOnlyData as the column node id for
		// every row.
		String avlMode = (String) settingMap.get("PeriodKey");
		wrapper = new NodeTreeWrapper(parentOID);
		leafLevel = wrapper.getBusinessobject().getLeafNodeLevel();
		String periodTime = wrapper.getBusinessobject().getAttributeValue(PlanConsts.ATTR_SOURCING_PLAN_TIME_PERIOD);
		// Season granularity selects season-type sourcing period keys; any other value selects
		// month keys.
		sourcingPeriods = PlanConstants.SEASON.equals(periodTime)
				? wrapper.getBusinessobject().retrievePeriodPeriodKeys("Sourcing Period",
						SPCTConsts.TYPE_SOURCING_PLAN_SEASON)
				: wrapper.getBusinessobject().retrievePeriodPeriodKeys("Sourcing Period",
						SPCTConsts.TYPE_SOURCING_PLAN_MONTH);

		tempMap.put(LEAF_LEVEL, leafLevel);
		tempMap.put(PERIOD_TIME, periodTime);
		tempMap.put(SOURCING_PERIODS, sourcingPeriods);
		List<Map<String, ?>> resultList = new ArrayList<Map<String, ?>>();
		if (objectMapList != null) {
			preProcess(parentOID);
			Map objectMap;
			Node node;
			NodeTree tree;
			Integer periodIndex = null;
			for (int i = 0, len = objectMapList.size(); i < len; i++) {
				objectMap = objectMapList.get(i);
				// Row ids are split on 'z' into row id, column id and period index. An id with
				// three parts whose last part is 2 gives period 2, while an id with two or fewer
				// parts gives -1, a non-period cell.
				String[] indexes = ((String) objectMap.get("id")).split("z"); // (rowId / columnId (time
																				// period) / periodIndex)
				node = (Node) objectMap.get("node");
				tree = (NodeTree) objectMap.get("tree");
				periodIndex = indexes.length > 2 ? Integer.valueOf(indexes[2]) : -1;
				Map map = getReadOnlyData(parentOID, indexes[0], avlMode, node, tree, periodIndex, i);
				resultList.add(map);
			}
		}

		return resultList;
	}

	@Override
	protected Map<String, Object> getReadOnlyData(String root, String rowNodeId, String columnNodeId, Node rowNode,
			NodeTree rowTree, int period, int col) {
		if (period >= 0) {
			// A stored string means the leaf pass already ran for this node. A null result, from a
			// node never computed or one with no unassigned period, triggers the pass now.
			String leafNodePeriodString = leafNodeUnassignedPeriodString.get(rowNode.getId());

			// Entry with column id cell(no child process this)
			if (leafNodePeriodString == null) {
				getLeafNodeUnassignedValue(rowNode, root);
				leafNodePeriodString = leafNodeUnassignedPeriodString.get(rowNode.getId());
			}

			// Rows with no unassigned sourcing period skip the displayMapValue write, so they keep
			// whatever an earlier row left in the shared map.
			if (leafNodePeriodString != null) {
				Map unassignedValue = getEditSupplierPeriodLink(root, rowNode);
				tempMap.put("displayMapValue", unassignedValue);
			}
		} else {
			// Level-0 rows get a description only when isCreatedFromSP is true, and preProcess
			// sets it to false.
			if (isCreatedFromSP && rowNode.getLevel() == 0) {
				SourcingPlanNode spNode = new SourcingPlanNode(rowNodeId);
				String description = spNode.getData("description");
				tempMap.put("description", description);
			}
		}
		return tempMap;
	}

	@Override
	protected void preProcess(String root) {
		// A missing or non-numeric property throws and is ignored, which leaves showCount at its
		// previous value.
		try {
			showCount = Integer
					.valueOf(EnoviaResourceBundle.getProperty(RunningState.getContext(), UNASSIGNED_ROW_COUNT_KEY));
		} catch (Exception e) {
			// do nothing
		}

		new VendorCapacityPlan(root);
		isCreatedFromSP = false;
		tempMap.put("createdFromSP", isCreatedFromSP);
	}

	/**
	 * Suppose showCount is 1 and periods A, B and C exist, where A (10 units) and C (5 units) have
	 * no supplier allocation. The result is 15, the cell list holds only A's name, and A's name
	 * becomes the stored string.
	 */
	private Integer getLeafNodeUnassignedValue(Node leafNode, String root) {
		int value = 0;
		int iterateCount = 0;
		String firstString = null;
		ArrayList supplierList = new ArrayList();
		ArrayList displayList = new ArrayList();
		for (String periodKey : sourcingPeriods) {

			List supplierPeriods = leafNode.getSupplierPeriodAllocation(NodeTreeAttribute.DC_PERIOD, periodKey);
			if (supplierPeriods == null || supplierPeriods.size() == 0) {
				value = value + wrapper.getNodePeriodAllocation(leafNode.getId(), periodKey).getPlannedUnits();
				// The counter increments on every unassigned period, but only the first showCount
				// names are collected. firstString ends as the last name collected, or null if
				// none were.
				if (iterateCount++ < showCount) {
					firstString = getSourcingPeriodDisplayName(root, periodKey);
					displayList.add(firstString);
					supplierList.add(firstString);
				}
			}
		}
		// Writes CELL_LIST into the shared map, so leaves reached during recursion overwrite the
		// row's own list.
		tempMap.put(CELL_LIST, displayList);
		leafNodeUnassignedPeriodString.put(leafNode.getId(), firstString);
		leafNodeUnassignedPeriodStringArray.put(leafNode.getId(), supplierList);
		return value;
	}

	private String getSourcingPeriodDisplayName(String root, String periodKey) {
		String displayName = supplierPeriodValues.get(periodKey);
		if (displayName == null) {
			SourcingPlanPeriod sourcingPlanPeriod = SourcingPlanPeriod.getSourcingPlanPeriod(root, periodKey);
			if (sourcingPlanPeriod != null) {
				if (sourcingPlanPeriod instanceof SourcingPlanSeason) {
					SourcingPlanSeason season = (SourcingPlanSeason) sourcingPlanPeriod;
					displayName = String.format("%s(%s)", season.getDisplayName(), season.getStartEndMonthDisplayName());
				} else { // Month
					SourcingPlanMonth month = (SourcingPlanMonth) sourcingPlanPeriod;
					// get Season
					ArrayList selectables = new ArrayList();
					selectables.add("id");
					Map seasonMap = month.getSRCPlanSeason(selectables, null);
					String seasonID = (String) seasonMap.get("id");
					SourcingPlanSeason season = new SourcingPlanSeason(seasonID);
					displayName = season.getDisplayName() + " " + month.getDisplayName();
				}
			} else {
				displayName = "";
			}
			supplierPeriodValues.put(periodKey, displayName);
		}
		return displayName;
	}

	// Get Unassigned period link
	private Map<String, Object> getEditSupplierPeriodLink(String root, Node valueNode) {

		// Vendor text is the factory name, a slash and the factory country, read via the factory
		// relation of the node's Sourcing Period attribute value. It stays empty when no attribute
		// value is found.
		SourcingPlanAttributeValue attributeValue = SourcingPlanAttributeValue.getSourcingPlanAttributeValue(root,
				valueNode.getAttributeValueKey("Sourcing Period"));

		String displayVendorNameicutryStr = "";
		if (attributeValue != null) {
			ExpressionBuilder expressionBuilder = new ExpressionBuilder();
			ExpressionBuilder vendorNameAttribute = expressionBuilder.from(PlanConsts.REL_SRC_PLAN_FACTORY).to()
					.name();
			displayVendorNameicutryStr = attributeValue.getData(vendorNameAttribute.toString());

			// country
			expressionBuilder = new ExpressionBuilder();
			displayVendorNameicutryStr += "/"
					+ attributeValue.getData(expressionBuilder.from(PlanConsts.REL_SRC_PLAN_FACTORY).to()
							.attribute(FacilityConstants.ATTR_COUNTRY));
		}

		Integer unassignedValue = getChildUnassignedValue(valueNode, root);
		Map supplierPeriodMap = new HashMap();
		supplierPeriodMap.put(DISPLAY_ATRR, displayVendorNameicutryStr);
		supplierPeriodMap.put(CHILD_UNASSIGNED_VALUE, unassignedValue);
		return supplierPeriodMap;
	}

	private Integer getChildUnassignedValue(Node valueNode, String root) {

		// The memoised value is returned first, so repeated rows and shared subtrees are not
		// summed again.
		Integer value = nodeUnassignedValues.get(valueNode.getId());
		if (value != null) {
			return value;
		}

		// Leaf-level nodes use the per-period calculation, which is also memoised here.
		if (valueNode.getLevel() == leafLevel) {
			Integer unassigndedValue = getLeafNodeUnassignedValue(valueNode, root);
			nodeUnassignedValues.put(valueNode.getId(), unassigndedValue);
			return unassigndedValue;
		}

		List childIds = valueNode.getChildNodes("Supplier Period");
		// Nodes with Supplier Period children sum their unassigned values. A non-leaf node with
		// none reports all its planned units as unassigned.
		if (childIds != null && childIds.size() != 0) {
			int childValue = 0;
			for (String childID : (List<String>) childIds) {
				Node childNode = wrapper.getNodeById(childID);
				int unassigned = getChildUnassignedValue(childNode, root);
				childValue = childValue + unassigned;
			}
			nodeUnassignedValues.put(valueNode.getId(), childValue);
			// Only a root node's sum is added to the running total, and the memo limits this to
			// its first computation.
			if (valueNode.getLevel() == 0) {
				totalUnassignedUnit = totalUnassignedUnit + childValue;
			}
			return childValue;
		} else {
			// non leaf and no vendor assingment ,display actual
			nodeUnassignedValues.put(valueNode.getId(), valueNode.getPlannedUnits());
			return valueNode.getPlannedUnits();
		}
	}

	@Override
	protected Map<String, Object> getEditData(String root, String rowNodeId, String columnNodeId, Node rowNode,
			NodeTree rowTree, int period, int col) {
		return getReadOnlyData(root, rowNodeId, columnNodeId, rowNode, rowTree, period, col);
	}
}
