/*
 * Builds per-row cell data for a supplier production view column. Period cells list the row node's
 * supplier period allocations, and those whose acPeriodId matches the column id get display text,
 * allocated units, asterisk count and capacity units. Non-period cells carry only the node's type
 * and description. Sourcing and supplier period names are resolved through a per-instance cache
 * keyed by period key, which preProcess does not clear, so resolved names persist across rows.
 * Editing reuses the read-only path, and each matched cell adds a vendor/country and period
 * summary.
 */
package com.calnera.apps.app.plan.capacity.data;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.facility.FacilityConstants;
import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.SourcingPlanAttributeValue;
import com.calnera.apps.app.plan.calendar.SourcingPlanMonth;
import com.calnera.apps.app.plan.calendar.SourcingPlanPeriod;
import com.calnera.apps.app.plan.calendar.SourcingPlanSeason;
import com.calnera.apps.app.plan.capacity.VendorCapacityPlan;
import com.calnera.apps.app.plan.data.RetrievePlanTableTextColumn;
import com.calnera.apps.app.plan.util.xml.Node;
import com.calnera.apps.app.plan.util.xml.NodeTree;
import com.calnera.apps.app.plan.util.xml.SupplierPeriodAllocation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class returns supplier period allocation values for the Supplier Production View > Vendor Production Period column
 *
 */
public class RetrieveSupplierViewProductionPeriodTextColumn extends RetrievePlanTableTextColumn {

	/**
	 * Cache from period key to display name, shared by getSourcingPeriodDisplayName and
	 * getSupplierPeriodDisplayName. A key resolved by one method is returned as-is by the other.
	 * Unknown periods are stored as an empty string, so they are not looked up again.
	 */
	private Map<String, String> supplierPeriodValues = new HashMap<String, String>();
	/**
	 * Copied into every result map as createdFromSP; preProcess resets it to false.
	 */
	private boolean isCreatedFromSP = false;
	private static final String PERIOD_DISPLAY_LIST = "periodDisplayList";
	private static final String DISPLAY_ATR = "displayAttr";
	private static final String DISPLAY_PERIOD = "displayPeriod";
	private static final String SUPPLIER_PERIOD = "supplierPeriod";
	private static final String AC_PERIOD_KEY = "acPeriodKey";
	private static final String PERIOD_DISPLAY_STRING = "periodDisplayStrng";
	private static final String ALLOCATED_UNITS = "allocatedUnits";
	private static final String SHOW_ASTERISK_COUNT = "ShowAsteriskCount";
	private static final String CAPACITY_UNITS = "CapacityUnits";

	@Override
	protected Map getEditData(String root, String rowNodeId, String columnNodeId, Node rowNode, NodeTree rowTree,
			int period, int col) {
		return getReadOnlyData(root, rowNodeId, columnNodeId, rowNode, rowTree, period, col);
	}

	@Override
	protected Map getReadOnlyData(String root, String rowNodeId, String columnNodeId, Node rowNode, NodeTree rowTree,
			int period, int col) {
		// createdFromSP is added before branching, so both period and non-period cells carry it.
		Map map = new HashMap();
		map.put("createdFromSP", isCreatedFromSP);

		/**
		 * Period cells display the supplier period allocations of the row node
		 */
		if (period >= 0) {

			// Each inner array is one group of supplier period keys, and the result mirrors this
			// shape as a list of cell lists. Every key gets one cell map, which stays empty when
			// the key has no allocation.
			String[][] supplierPeriodsArr = rowNode.getSupplierPeriods();
			List periodDisplayList = new ArrayList();
			int noOfCells = 0;
			for (String[] supplierPeriodArr : supplierPeriodsArr) {
				List cellList = new ArrayList();
				for (int j = 0; j < supplierPeriodArr.length; j++) {
					Map cellInfo = new HashMap();
					SupplierPeriodAllocation supplierPeriodAllocation = rowNode
							.getSupplierPeriodAllocation(supplierPeriodArr[j]);
					if (supplierPeriodAllocation != null) {
						String acPeriodKey = supplierPeriodAllocation.getAcPeriodId();
						cellInfo.put(AC_PERIOD_KEY, acPeriodKey);
						// Only allocations whose acPeriodId equals the column node id get display
						// fields and count toward noOfCells; the rest keep only acPeriodKey.
						if (columnNodeId.equals(acPeriodKey)) {
							cellInfo.put(PERIOD_DISPLAY_STRING, getPeriodDisplayString(root, supplierPeriodAllocation));
							cellInfo.put(ALLOCATED_UNITS, supplierPeriodAllocation.getAllocatedUnits());
							cellInfo.put(SHOW_ASTERISK_COUNT, supplierPeriodAllocation.getShowAsteriskCount());
							cellInfo.put(CAPACITY_UNITS, supplierPeriodAllocation.getCapacityUnits());
							noOfCells++;
						}
					}
					cellList.add(cellInfo);
				}
				periodDisplayList.add(cellList);
			}
			map.put(PERIOD_DISPLAY_LIST, periodDisplayList);

			List editableInfo = new ArrayList();
			// One edit entry is added per matched cell, all built from the same row node and
			// column id, so two matches give two equal maps.
			for (int i = 0; i < noOfCells; i++) {
				editableInfo.add(getEditSupplierPeriod(root, rowNode, columnNodeId));
			}
			map.put(SUPPLIER_PERIOD, editableInfo);
		} else {

			// Display only type and description of node
			SurrogateObject nodeObj = new SurrogateObject(rowNodeId);
			map.put("spNodeType", nodeObj.getData("type"));
			map.put("description", nodeObj.getData("description"));
		}

		return map;
	}

	@Override
	protected void preProcess(String root) {
		super.preProcess(root);
		new VendorCapacityPlan(root);
		isCreatedFromSP = false;
	}

	private String getPeriodDisplayString(String root, SupplierPeriodAllocation supplierPeriodAllocation) {
		VendorCapacityPlan plan = new VendorCapacityPlan(root);
		Map attributeValues = plan.getAttributeValues(
				new String[] { PlanConsts.ATTR_SOURCING_PLAN_TIME_PERIOD, PlanConsts.ATTR_SHOW_PRODUCTION_VIEW });

		// A missing attribute parses as false, which leaves out the production period suffix.
		boolean showProductionPeriod = Boolean
				.parseBoolean((String) attributeValues.get(PlanConsts.ATTR_SHOW_PRODUCTION_VIEW));
		String sourcingPeriodKey = supplierPeriodAllocation.getPeriodId();
		StringBuilder periodDisplayString = new StringBuilder();

		// sourcing season name of supplier Period
		String sourcingSeasonNameDisplay = getSourcingPeriodDisplayName(root, sourcingPeriodKey);
		// The sourcing name is appended only when it is non-empty.
		if (sourcingSeasonNameDisplay != null && sourcingSeasonNameDisplay.length() > 0) {
			periodDisplayString.append(getSourcingPeriodDisplayName(root, sourcingPeriodKey));
		}
		// Supplier Period (month) name...
		if (showProductionPeriod) {
			String supplierPeriodKey = supplierPeriodAllocation.getProdPeriodId();
			String supplierPeriodDisplayName = getSupplierPeriodDisplayName(root, supplierPeriodKey);
			// getSupplierPeriodDisplayName returns an empty string rather than null for an unknown
			// period, so the slash is appended even then, giving the sourcing text followed by a
			// bare slash.
			if (supplierPeriodDisplayName != null) {
				periodDisplayString.append('/');
				periodDisplayString.append(supplierPeriodDisplayName);
			}
		}

		return periodDisplayString.toString();
	}

	private String getSourcingPeriodDisplayName(String root, String periodKey) {
		String displayName = supplierPeriodValues.get(periodKey);
		if (displayName == null) {
			// A season renders as its display name followed by its start-end month range in
			// parentheses. A month renders as its parent season's name, a space, then the month
			// name.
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
					// The parent season is found by selecting only its id and then opening it as a
					// SourcingPlanSeason.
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

	private String getSupplierPeriodDisplayName(String root, String periodKey) {
		String displayName = supplierPeriodValues.get(periodKey);
		if (displayName == null) {
			SourcingPlanPeriod sourcingPlanPeriod = SourcingPlanPeriod.getSourcingPlanPeriod(root, periodKey);
			if (sourcingPlanPeriod != null) {
				// Unlike the sourcing lookup, this gives the bare period display name with no
				// season prefix, unless the key was already cached by the other method.
				displayName = sourcingPlanPeriod.getDisplayName();
			} else {
				displayName = "";
			}
			supplierPeriodValues.put(periodKey, displayName);
		}
		return displayName;
	}

	private Map<String, String> getEditSupplierPeriod(String root, Node node, String periodKey) {
		// Vendor text follows the factory relation of the row node's Sourcing Period attribute
		// value: factory name, a slash, then factory country. It stays empty when no attribute
		// value is found.
		SourcingPlanAttributeValue attributeValue = SourcingPlanAttributeValue.getSourcingPlanAttributeValue(root,
				node.getAttributeValueKey("Sourcing Period"));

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

		// For Displaying Period/Date
		String displayPeriodStr = "";

		// Get Display period
		SourcingPlanPeriod sourcingPlanPeriod = SourcingPlanPeriod.getSourcingPlanPeriod(root, periodKey);

		// periodKey here is the column node id, resolved to its period display name or left empty.
		if (sourcingPlanPeriod != null) {
			displayPeriodStr = sourcingPlanPeriod.getDisplayName();
		}

		Map supplierPeriodMap = new HashMap();
		supplierPeriodMap.put(DISPLAY_ATR, displayVendorNameicutryStr);
		supplierPeriodMap.put(DISPLAY_PERIOD, displayPeriodStr);

		return supplierPeriodMap;

	}
}
